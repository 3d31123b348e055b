/*
 * Stores plate number strings in Realm with the text itself as the primary key, so each distinct
 * plate occupies exactly one row.
 */
package com.parking.model;

import io.realm.PlateNumberModelRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PlateNumberModel extends RealmObject implements PlateNumberModelRealmProxyInterface {

    /**
     * A String primary key. Saving "AB123" twice with update semantics leaves one row.
     */
    @PrimaryKey
    public String plateNumber;

    /**
     * Goes through the accessor rather than the field so a managed proxy returns the stored value.
     */
    public String getPlateNumber() {
        return realmGet$plateNumber();
    }

    @Override
    public String realmGet$plateNumber() {
        return plateNumber;
    }

    @Override
    public void realmSet$plateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }
}
