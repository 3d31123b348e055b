/*
 * Response holding only an integer id and a long validFrom.
 */
package com.parking.model;

public class ParkingTicketResponse {
    public int id;

    public long validFrom;

}
