/*
 * A city stored in Realm that also acts as a parent row in an expandable RecyclerView list. Its
 * Ticket list supplies the child rows, and the list starts collapsed. It also stores a GPS
 * position, a description and deactivated and favorite flags, reached through Realm accessors so
 * that managed proxies read stored values.
 */
package com.parking.model;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import io.realm.CityRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.List;

@RealmClass
public class City extends RealmObject implements ParentListItem, CityRealmProxyInterface {

    @PrimaryKey
    public int id;

    public String name;

    public String description;

    /**
     * A linked GPSPoint row; GPSPoint has no primary key, so each stored city position becomes its
     * own row.
     */
    public GPSPoint position;

    /**
     * Ordered links to Ticket rows. The same list is handed to the expandable list as the
     * children.
     */
    public RealmList<Ticket> tickets;

    public boolean deactivated;

    public boolean isFavorite;

    /**
     * Returns the tickets list through the accessor so a managed City yields the stored list. If
     * tickets was never set on an unmanaged City this is null, and the expandable adapter gets no
     * child list.
     */
    @Override
    public List<?> getChildItemList() {
        return realmGet$tickets();
    }

    /**
     * Every City starts collapsed, whatever its ticket count.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    @Override
    public boolean realmGet$deactivated() {
        return deactivated;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isFavorite() {
        return isFavorite;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public GPSPoint realmGet$position() {
        return position;
    }

    @Override
    public RealmList<Ticket> realmGet$tickets() {
        return tickets;
    }

    @Override
    public void realmSet$deactivated(boolean deactivated) {
        this.deactivated = deactivated;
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
    public void realmSet$isFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$position(GPSPoint position) {
        this.position = position;
    }

    @Override
    public void realmSet$tickets(RealmList<Ticket> tickets) {
        this.tickets = tickets;
    }
}
