/*
 * A Realm row that wraps an ordered list of GPSPoint links. Zone uses a list of these as its
 * polygon.
 */
package com.parking.model;

import io.realm.PointsListRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class PointsList extends RealmObject implements PointsListRealmProxyInterface {

    /**
     * RealmList keeps insertion order, so the point order is preserved when stored and read back.
     */
    public RealmList<GPSPoint> points;

    @Override
    public RealmList<GPSPoint> realmGet$points() {
        return points;
    }

    @Override
    public void realmSet$points(RealmList<GPSPoint> points) {
        this.points = points;
    }
}
