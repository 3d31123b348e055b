/*
 * A Realm row keyed by a long id that holds a price, an integer duration and a string field d.
 * Ticket stores a list of these rows.
 */
package com.parking.model;

import io.realm.DynamicTableModelRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class DynamicTableModel extends RealmObject implements DynamicTableModelRealmProxyInterface {

    /**
     * A long primary key, so rows with equal ids replace each other when saved with update.
     */
    @PrimaryKey
    public long id;

    public String d;

    /**
     * Stored as a float, so decimal amounts are subject to binary rounding.
     */
    public float price;

    /**
     * An integer with no unit recorded here.
     */
    public int duration;

    @Override
    public String realmGet$d() {
        return d;
    }

    @Override
    public int realmGet$duration() {
        return duration;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public float realmGet$price() {
        return price;
    }

    @Override
    public void realmSet$d(String d) {
        this.d = d;
    }

    @Override
    public void realmSet$duration(int duration) {
        this.duration = duration;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$price(float price) {
        this.price = price;
    }
}
