package io.realm;

/**
 * The accessor pair for the wrapped string value.
 */
public interface RealmStringRealmProxyInterface {
    public String realmGet$value();
    public void realmSet$value(String value);
}
