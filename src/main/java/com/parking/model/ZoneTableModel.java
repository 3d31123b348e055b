/*
 * Holds one zone price row whose start and end times are kept as "HH:mm" strings and turned into
 * millisecond values on demand. The realmGet$/realmSet$ methods read and write the public fields
 * directly, and the two time getters read through realmGet$ rather than the fields.
 */
package com.parking.model;

import io.realm.RealmObject;
import io.realm.ZoneTableModelRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.annotations.RealmClass;

import java.text.SimpleDateFormat;

@RealmClass
public class ZoneTableModel extends RealmObject implements ZoneTableModelRealmProxyInterface {

    public String d;
    public float price;
    public String timeFrom;
    public String timeTo;

    @Ignore
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Any exception, such as a null or malformed string, yields 0, which is the same value "00:00"
     * gives in a zero-offset zone.
     */
    public long getTimeFrom() {

        try {
            return timeFormat.parse(realmGet$timeFrom()).getTime();
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Works like getTimeFrom, for the end time.
     */
    public long getTimeTo() {
        try {
            return timeFormat.parse(realmGet$timeTo()).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String realmGet$d() {
        return d;
    }

    @Override
    public float realmGet$price() {
        return price;
    }

    @Override
    public String realmGet$timeFrom() {
        return timeFrom;
    }

    @Override
    public String realmGet$timeTo() {
        return timeTo;
    }

    @Override
    public void realmSet$d(String d) {
        this.d = d;
    }

    @Override
    public void realmSet$price(float price) {
        this.price = price;
    }

    @Override
    public void realmSet$timeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    @Override
    public void realmSet$timeTo(String timeTo) {
        this.timeTo = timeTo;
    }
}
