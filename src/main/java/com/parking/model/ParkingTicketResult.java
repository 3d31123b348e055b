/*
 * Response wrapper that pairs a Status with one ParkingTicket.
 */
package com.parking.model;

public class ParkingTicketResult {

    public Status status;

    public ParkingTicket data;
}
