/*
 * Response wrapper that pairs a Status with a plain java.util.List of Ticket objects.
 */
package com.parking.model;

import java.util.List;

public class TicketResult {

    public Status status;

    public List<Ticket> data;
}
