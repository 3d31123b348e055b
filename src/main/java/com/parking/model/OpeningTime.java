/*
 * A Realm row with a string d and a list t of RealmString values. Zone keeps a list of these rows
 * in its times field.
 */
package com.parking.model;

import io.realm.OpeningTimeRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class OpeningTime extends RealmObject implements OpeningTimeRealmProxyInterface {

    public String d;

    /**
     * RealmList here holds RealmObject rows, so each string is wrapped in a RealmString rather
     * than stored bare.
     */
    public RealmList<RealmString> t;

    @Override
    public String realmGet$d() {
        return d;
    }

    @Override
    public RealmList<RealmString> realmGet$t() {
        return t;
    }

    @Override
    public void realmSet$d(String d) {
        this.d = d;
    }

    @Override
    public void realmSet$t(RealmList<RealmString> t) {
        this.t = t;
    }
}
