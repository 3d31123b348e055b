package io.realm;

import com.parking.model.RealmString;

/**
 * Realm accessors for OpeningTime. t is a to-many RealmList of RealmString.
 */
public interface OpeningTimeRealmProxyInterface {
    public String realmGet$d();
    public void realmSet$d(String value);
    public RealmList<RealmString> realmGet$t();
    public void realmSet$t(RealmList<RealmString> value);
}
