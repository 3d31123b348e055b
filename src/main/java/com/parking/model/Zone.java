/*
 * A map zone stored in Realm and keyed by an integer id. It holds a title, a colour string,
 * polygon outlines as a list of PointsList rows and a list of OpeningTime rows. getZoneColor gives
 * callers a colour string that is always without '#'.
 */
package com.parking.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.ZoneRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class Zone extends RealmObject implements ZoneRealmProxyInterface {

    @PrimaryKey
    public int id;

    public String title;

    public String zoneColor;

    /**
     * A list of point lists, so one zone can hold several separate outlines.
     */
    public RealmList<PointsList> polygon;

    public RealmList<OpeningTime> times;

    /**
     * Returns "FFFF00" when no colour is stored. Otherwise it removes every '#', so "#00FF00"
     * gives "00FF00". The result is not checked for length or hex digits.
     */
    public String getZoneColor() {
        if (realmGet$zoneColor() == null)
            return "FFFF00";
        return realmGet$zoneColor().replaceAll("#", "");
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public RealmList<PointsList> realmGet$polygon() {
        return polygon;
    }

    @Override
    public RealmList<OpeningTime> realmGet$times() {
        return times;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$zoneColor() {
        return zoneColor;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$polygon(RealmList<PointsList> polygon) {
        this.polygon = polygon;
    }

    @Override
    public void realmSet$times(RealmList<OpeningTime> times) {
        this.times = times;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$zoneColor(String zoneColor) {
        this.zoneColor = zoneColor;
    }
}
