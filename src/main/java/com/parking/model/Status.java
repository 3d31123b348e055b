/*
 * Shared response status with an integer code and a message string.
 */
package com.parking.model;

public class Status {

    public int code;

    public String message;
}
