/*
 * Wraps one String in a Realm object so that strings can sit in RealmList fields such as
 * Ticket.streets and OpeningTime.t.
 */
package com.parking.model;

import io.realm.RealmObject;
import io.realm.RealmStringRealmProxyInterface;
import io.realm.annotations.RealmClass;

@RealmClass
public class RealmString extends RealmObject implements RealmStringRealmProxyInterface {
    /**
     * A private field, so reads and writes always go through the accessors below.
     */
    private String value;
    public RealmString() {
    }
    /**
     * Sets the value through the accessor so the same path serves both managed and unmanaged
     * objects.
     */
    public RealmString(String value) {
        realmSet$value(value);
    }
    /**
     * Routes through realmGet$value so a managed proxy reads the stored string.
     */
    public String getValue() {
        return realmGet$value();
    }

    public void setValue(String value) {
        realmSet$value(value);
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }
}
