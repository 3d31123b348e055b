/*
 * Network response wrapper that pairs a Status with a single String of data.
 */
package com.parking.model;

public class GDPRResult {

    public Status status;

    public String data;
}
