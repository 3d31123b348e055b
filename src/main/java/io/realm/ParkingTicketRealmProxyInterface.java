package io.realm;

import com.parking.model.GPSPoint;

/**
 * Realm accessors for ParkingTicket. The @Ignore field mapAction has no pair: Realm does not
 * store it.
 */
public interface ParkingTicketRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public long realmGet$initialId();
    public void realmSet$initialId(long value);
    public long realmGet$localTimestamp();
    public void realmSet$localTimestamp(long value);
    public boolean realmGet$archived();
    public void realmSet$archived(boolean value);
    public long realmGet$ticketId();
    public void realmSet$ticketId(long value);
    public boolean realmGet$isAllDayTicket();
    public void realmSet$isAllDayTicket(boolean value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public long realmGet$dayString();
    public void realmSet$dayString(long value);
    public long realmGet$validFrom();
    public void realmSet$validFrom(long value);
    public long realmGet$validTo();
    public void realmSet$validTo(long value);
    public int realmGet$ticketType();
    public void realmSet$ticketType(int value);
    public long realmGet$timeDiff();
    public void realmSet$timeDiff(long value);
    public long realmGet$ticketBuyTimestamp();
    public void realmSet$ticketBuyTimestamp(long value);
    public String realmGet$pn();
    public void realmSet$pn(String value);
    public long realmGet$timestamp();
    public void realmSet$timestamp(long value);
    public float realmGet$price();
    public void realmSet$price(float value);
    public GPSPoint realmGet$location();
    public void realmSet$location(GPSPoint value);
}
