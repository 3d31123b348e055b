/*
 * Declares accessor pairs for a city's fields. Beyond plain values such as name and flags, it
 * links to other stored objects through a GPSPoint position and a RealmList of Ticket objects.
 */
package io.realm;

import com.parking.model.GPSPoint;
import com.parking.model.Ticket;

public interface CityRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public boolean realmGet$isFavorite();
    public void realmSet$isFavorite(boolean value);
    public GPSPoint realmGet$position();
    public void realmSet$position(GPSPoint value);
    public boolean realmGet$deactivated();
    public void realmSet$deactivated(boolean value);
    /**
     * The list getter returns a RealmList of Ticket objects.
     */
    public RealmList<Ticket> realmGet$tickets();
    public void realmSet$tickets(RealmList<Ticket> value);
}
