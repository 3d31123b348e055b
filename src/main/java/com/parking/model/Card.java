/*
 * A Realm-stored card record keyed by an integer id, with a title, an integer status and a default
 * flag. CardResult delivers it from the network as a list.
 */
package com.parking.model;

import io.realm.CardRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class Card extends RealmObject implements CardRealmProxyInterface {

    /**
     * Storing a second Card with the same id under update semantics replaces the first.
     */
    @PrimaryKey
    public int id;

    public String title;

    public int status;

    /**
     * Nothing here stops several stored cards from having this flag set together.
     */
    public boolean isDefault;

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isDefault() {
        return isDefault;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$isDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
