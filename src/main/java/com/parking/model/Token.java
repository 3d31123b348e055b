/*
 * Holds a single token string from a login response.
 */
package com.parking.model;

public class Token {
    public String token;
}
