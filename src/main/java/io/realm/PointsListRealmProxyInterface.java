package io.realm;

import com.parking.model.GPSPoint;

/**
 * Realm accessors for PointsList. points is a to-many RealmList of GPSPoint.
 */
public interface PointsListRealmProxyInterface {
    public RealmList<GPSPoint> realmGet$points();
    public void realmSet$points(RealmList<GPSPoint> value);
}
