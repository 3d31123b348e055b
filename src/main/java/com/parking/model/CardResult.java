/*
 * Network response wrapper that pairs a Status with a RealmList of Card rows.
 */
package com.parking.model;

import io.realm.RealmList;

public class CardResult {
    public Status status;

    public RealmList<Card> data;
}
