/*
 * Response wrapper whose status is a bare int rather than a Status object, with a long as its
 * data.
 */
package com.parking.model;

public class HashResult {

    public int Status;

    public long data;
}
