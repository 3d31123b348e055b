package io.realm;

/**
 * Realm accessors for GPSPoint: one pair for each coordinate.
 */
public interface GPSPointRealmProxyInterface {
    public double realmGet$lat();
    public void realmSet$lat(double value);
    public double realmGet$lng();
    public void realmSet$lng(double value);
}
