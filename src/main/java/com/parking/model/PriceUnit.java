/*
 * A Realm row without a primary key that holds two integers, rep and type, and a float price.
 * Ticket keeps a list of these in pricePerUnit.
 */
package com.parking.model;

import io.realm.PriceUnitRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class PriceUnit extends RealmObject implements PriceUnitRealmProxyInterface {

    /**
     * rep and type are plain integers with no range checks here.
     */
    public int rep;

    public int type;

    /**
     * A float, so amounts such as 0.1 are stored approximately.
     */
    public float price;

    @Override
    public float realmGet$price() {
        return price;
    }

    @Override
    public int realmGet$rep() {
        return rep;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$price(float price) {
        this.price = price;
    }

    @Override
    public void realmSet$rep(int rep) {
        this.rep = rep;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }
}
