/*
 * Declares accessors for a row holding start and end times as strings, a float price and the
 * string d.
 */
package io.realm;

public interface ZoneTableModelRealmProxyInterface {
   public String realmGet$timeFrom();
   public String realmGet$timeTo();
   public float realmGet$price();
   public String realmGet$d();
   public void realmSet$timeFrom(String value);
   public void realmSet$timeTo(String value);
   public void realmSet$price(float value);
   public void realmSet$d(String value);
}
