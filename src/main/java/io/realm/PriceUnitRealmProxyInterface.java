package io.realm;

/**
 * A realmGet$/realmSet$ pair for each stored PriceUnit field.
 */
public interface PriceUnitRealmProxyInterface {
    public int realmGet$rep();
    public void realmSet$rep(int value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public float realmGet$price();
    public void realmSet$price(float value);
}
