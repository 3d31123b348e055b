package io.realm;

import com.parking.model.GPSPoint;

/**
 * Realm accessors for MyLocation. position links to a single GPSPoint.
 */
public interface MyLocationRealmProxyInterface {
    public long realmGet$timeStamp();
    public void realmSet$timeStamp(long value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public GPSPoint realmGet$position();
    public void realmSet$position(GPSPoint value);
    public String realmGet$description();
    public void realmSet$description(String value);
}
