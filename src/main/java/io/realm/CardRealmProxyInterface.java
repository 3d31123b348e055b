/*
 * Declares accessor pairs for a card's id, title, default flag and status.
 */
package io.realm;

public interface CardRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public boolean realmGet$isDefault();
    public void realmSet$isDefault(boolean value);
    public int realmGet$status();
    public void realmSet$status(int value);
}
