/*
 * A response wrapper that carries only a Status and no data.
 */
package com.parking.model;

public class ResetPasswordResult {
    public Status status;
}
