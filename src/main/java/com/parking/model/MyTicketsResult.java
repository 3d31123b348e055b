/*
 * Response wrapper that pairs a Status with a RealmList of ParkingTicket rows.
 */
package com.parking.model;

import io.realm.RealmList;

public class MyTicketsResult {

    public Status status;

    public RealmList<ParkingTicket> data;
}
