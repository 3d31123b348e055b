/*
 * Declares one realmGet$/realmSet$ pair per AppSettings field: hash, token, id, location, first
 * and last name, and email. GsonRequest reads the token through this interface to decide whether
 * to send a token header.
 */
package io.realm;

import com.parking.model.MyLocation;

public interface AppSettingsRealmProxyInterface {
    public long realmGet$hash();
    public void realmSet$hash(long value);
    public String realmGet$token();
    public void realmSet$token(String value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public MyLocation realmGet$myLocation();
    public void realmSet$myLocation(MyLocation value);
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
}
