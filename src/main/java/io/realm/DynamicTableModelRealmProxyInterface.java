/*
 * Declares accessor pairs for a priced row with a long id, a d string, an int duration and a float
 * price.
 */
package io.realm;

public interface DynamicTableModelRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$d();
    public void realmSet$d(String value);
    public int realmGet$duration();
    public void realmSet$duration(int value);
    public float realmGet$price();
    public void realmSet$price(float value);
}
