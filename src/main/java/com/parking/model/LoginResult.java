/*
 * Login response wrapper that pairs a Status with a Token.
 */
package com.parking.model;

public class LoginResult {
    public Status status;

    public Token data;
}
