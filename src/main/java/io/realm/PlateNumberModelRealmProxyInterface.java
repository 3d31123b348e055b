package io.realm;

/**
 * The single accessor pair of PlateNumberModel, whose plate text is its primary key.
 */
public interface PlateNumberModelRealmProxyInterface {
    public String realmGet$plateNumber();
    public void realmSet$plateNumber(String value);
}
