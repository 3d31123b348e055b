/*
 * A saved location entry in Realm. It holds a GPSPoint link, a description and a long timestamp,
 * keyed by an integer id.
 */
package com.parking.model;

import io.realm.MyLocationRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class MyLocation extends RealmObject implements MyLocationRealmProxyInterface {

    /**
     * Realm needs this public no-argument constructor to create instances.
     */
    public MyLocation(){

    }

    /**
     * A long timestamp whose unit is not fixed in this class.
     */
    public long timeStamp;

    /**
     * This key is never set automatically, so unset instances share id 0.
     */
    @PrimaryKey
    public int id;

    public GPSPoint position;

    public String description;

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public GPSPoint realmGet$position() {
        return position;
    }

    @Override
    public long realmGet$timeStamp() {
        return timeStamp;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$position(GPSPoint position) {
        this.position = position;
    }

    @Override
    public void realmSet$timeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
