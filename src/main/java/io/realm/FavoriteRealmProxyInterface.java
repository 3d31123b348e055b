/*
 * Declares accessor pairs for a favorite's int id, ticketId, description, pn string and int time.
 */
package io.realm;

public interface FavoriteRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$ticketId();
    public void realmSet$ticketId(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$pn();
    public void realmSet$pn(String value);
    public int realmGet$time();
    public void realmSet$time(int value);
}
