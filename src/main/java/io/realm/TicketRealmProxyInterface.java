/*
 * Declares the paired realmGet$ and realmSet$ accessors through which a ticket's persisted fields
 * are read and written. The fields mix scalars such as identifier, tariff type, currency, prices,
 * granularities, selling-time bounds and flags, single links to a Zone and a City, and RealmList
 * collections of other model objects.
 */
package io.realm;

import com.parking.model.City;
import com.parking.model.DynamicTableModel;
import com.parking.model.PriceUnit;
import com.parking.model.RealmString;
import com.parking.model.Zone;
import com.parking.model.ZoneTableModel;

public interface TicketRealmProxyInterface {
   /**
    * The identifier is a long here, whereas the Zone accessors use an int identifier.
    */
   public long realmGet$id();
   public int realmGet$tariff_type();
   public String realmGet$currency();
   public int realmGet$carType();
   public float realmGet$price();
   public void realmSet$id(long value);
   public void realmSet$tariff_type(int value);
   public void realmSet$currency(String value);
   public void realmSet$carType(int value);
   public void realmSet$price(float value);
   /**
    * Collection fields are RealmList values, with a getter and a setter that each handle the whole
    * list.
    */
   public RealmList<PriceUnit> realmGet$pricePerUnit();
   public void realmSet$pricePerUnit(RealmList<PriceUnit> value);
   public RealmList<DynamicTableModel> realmGet$dt();
   public void realmSet$dt(RealmList<DynamicTableModel> value);
   public int realmGet$granularity();
   public void realmSet$granularity(int value);
   public RealmList<ZoneTableModel> realmGet$st();
   public void realmSet$st(RealmList<ZoneTableModel> value);
   public Zone realmGet$zone();
   public void realmSet$zone(Zone value);
   public String realmGet$title();
   public void realmSet$title(String value);
   public City realmGet$city();
   public void realmSet$city(City value);
   public boolean realmGet$allDayTicket();
   public void realmSet$allDayTicket(boolean value);
   public float realmGet$allDayTicketPrice();
   public void realmSet$allDayTicketPrice(float value);
   /**
    * Streets are held as RealmString objects, so the list elements are model objects rather than
    * String values.
    */
   public RealmList<RealmString> realmGet$streets();
   public void realmSet$streets(RealmList<RealmString> value);
   public boolean realmGet$isOff();
   public void realmSet$isOff(boolean value);
   public boolean realmGet$dynamicRepeat();
   public void realmSet$dynamicRepeat(boolean value);
   public int realmGet$extGranularity();
   public void realmSet$extGranularity(int value);
   public int realmGet$minSellingTime();
   public void realmSet$minSellingTime(int value);
   public int realmGet$maxSellingTime();
   public void realmSet$maxSellingTime(int value);
}
