/*
 * Callbacks a host implements to hear of a selected row or a toggled city favorite.
 */
package com.parking.gui.tickets;

import com.parking.model.City;

import io.realm.RealmObject;

public interface ITicketSelectedInterface {
    void onItemSelected(RealmObject object);

    void cityFavoriteToggled(City city);
}
