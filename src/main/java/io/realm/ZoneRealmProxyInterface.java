/*
 * Declares the read and write accessors for a zone's identifier, title and color string, plus its
 * polygon as a list of point lists and its opening times.
 */
package io.realm;

import com.parking.model.OpeningTime;
import com.parking.model.PointsList;

public interface ZoneRealmProxyInterface {
   public int realmGet$id();
   public String realmGet$title();
   public String realmGet$zoneColor();
   public RealmList<PointsList> realmGet$polygon();
   public RealmList<OpeningTime> realmGet$times();
   public void realmSet$id(int value);
   public void realmSet$title(String value);
   public void realmSet$zoneColor(String value);
   public void realmSet$polygon(RealmList<PointsList> value);
   public void realmSet$times(RealmList<OpeningTime> value);
}
