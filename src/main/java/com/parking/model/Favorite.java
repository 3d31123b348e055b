/*
 * A Realm-stored favorite entry keyed by an integer id. It holds a description, an integer time, a
 * string pn and a ticket id kept as a String. Fields go through the generated Realm accessors.
 */
package com.parking.model;

import io.realm.FavoriteRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class Favorite extends RealmObject implements FavoriteRealmProxyInterface {

    /**
     * Saving a Favorite with an existing id under update semantics overwrites that entry.
     */
    @PrimaryKey
    public int id;

    public String description;

    /**
     * A plain integer with no unit recorded in this class.
     */
    public int time;

    public String pn;

    /**
     * Held as text, while Ticket's own id is a long. Any lookup has to convert between the two.
     */
    public String ticketId;

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$pn() {
        return pn;
    }

    @Override
    public String realmGet$ticketId() {
        return ticketId;
    }

    @Override
    public int realmGet$time() {
        return time;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$pn(String pn) {
        this.pn = pn;
    }

    @Override
    public void realmSet$ticketId(String ticketId) {
        this.ticketId = ticketId;
    }

    @Override
    public void realmSet$time(int time) {
        this.time = time;
    }
}
