/*
 * A latitude and longitude pair stored in Realm without a primary key, so each stored point is its
 * own row. Cities, locations, tickets and zone outlines link to it.
 */
package com.parking.model;

import io.realm.GPSPointRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class GPSPoint extends RealmObject implements GPSPointRealmProxyInterface {

    /**
     * Realm needs a public no-argument constructor to build instances.
     */
    public GPSPoint(){

    }

    public double lat;

    public double lng;

    @Override
    public double realmGet$lat() {
        return lat;
    }

    @Override
    public double realmGet$lng() {
        return lng;
    }

    @Override
    public void realmSet$lat(double lat) {
        this.lat = lat;
    }

    @Override
    public void realmSet$lng(double lng) {
        this.lng = lng;
    }
}
