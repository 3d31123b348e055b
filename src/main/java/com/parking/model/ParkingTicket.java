/*
 * A parking ticket record stored in Realm and keyed by a long id. It holds several long
 * timestamps, a validity window, a status and type, a price, a string pn and a GPSPoint location.
 * dayString is indexed for queries, and mapAction is kept out of storage. Like the other models,
 * each stored field has a realmGet$/realmSet$ pair, which Realm's proxy overrides so that managed
 * objects read and write the database.
 */
package com.parking.model;

import io.realm.ParkingTicketRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class ParkingTicket extends RealmObject implements ParkingTicketRealmProxyInterface {
    /**
     * The primary key. Storing another ticket with this id under update semantics replaces the
     * row.
     */
    @PrimaryKey
    public long id;

    /**
     * A second long id kept apart from both id and ticketId. Nothing in this class keeps the three
     * in step.
     */
    public long initialId;

    public long localTimestamp;

    /**
     * A flag only. Archived tickets stay stored until something deletes them.
     */
    public boolean archived;

    public long ticketId;

    public boolean isAllDayTicket;

    public int status;

    /**
     * Indexed so that equality queries and sorts on this field can use Realm's search index.
     * Despite its name, it is held as a long.
     */
    @Index
    public long dayString;


    /**
     * validFrom and validTo are plain longs. No check here requires validFrom to be at or before
     * validTo.
     */
    public long validFrom;

    public long validTo;

    public int ticketType;

    /**
     * A long offset with no unit or sign rule recorded in this class.
     */
    public long timeDiff;

    @Ignore
    public boolean mapAction;

    public long ticketBuyTimestamp;

    public String pn;


    public long timestamp;

    /**
     * A float amount, subject to binary rounding when summed.
     */
    public float price;

    /**
     * A link to a separate GPSPoint row. Deleting the ticket leaves that point stored.
     */
    public GPSPoint location;

    /**
     * Each getter returns its field directly. On a managed object Realm's proxy overrides these so
     * that values come from the database.
     */
    @Override
    public boolean realmGet$archived() {
        return archived;
    }

    @Override
    public long realmGet$dayString() {
        return dayString;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public long realmGet$initialId() {
        return initialId;
    }

    @Override
    public boolean realmGet$isAllDayTicket() {
        return isAllDayTicket;
    }

    @Override
    public long realmGet$localTimestamp() {
        return localTimestamp;
    }

    @Override
    public GPSPoint realmGet$location() {
        return location;
    }

    @Override
    public String realmGet$pn() {
        return pn;
    }

    @Override
    public float realmGet$price() {
        return price;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public long realmGet$ticketBuyTimestamp() {
        return ticketBuyTimestamp;
    }

    @Override
    public long realmGet$ticketId() {
        return ticketId;
    }

    @Override
    public int realmGet$ticketType() {
        return ticketType;
    }

    @Override
    public long realmGet$timeDiff() {
        return timeDiff;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public long realmGet$validFrom() {
        return validFrom;
    }

    @Override
    public long realmGet$validTo() {
        return validTo;
    }

    @Override
    public void realmSet$archived(boolean archived) {
        this.archived = archived;
    }

    @Override
    public void realmSet$dayString(long dayString) {
        this.dayString = dayString;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$initialId(long initialId) {
        this.initialId = initialId;
    }

    @Override
    public void realmSet$isAllDayTicket(boolean isAllDayTicket) {
        this.isAllDayTicket = isAllDayTicket;
    }

    @Override
    public void realmSet$localTimestamp(long localTimestamp) {
        this.localTimestamp = localTimestamp;
    }

    @Override
    public void realmSet$location(GPSPoint location) {
        this.location = location;
    }

    @Override
    public void realmSet$pn(String pn) {
        this.pn = pn;
    }

    @Override
    public void realmSet$price(float price) {
        this.price = price;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$ticketBuyTimestamp(long ticketBuyTimestamp) {
        this.ticketBuyTimestamp = ticketBuyTimestamp;
    }

    @Override
    public void realmSet$ticketId(long ticketId) {
        this.ticketId = ticketId;
    }

    @Override
    public void realmSet$ticketType(int ticketType) {
        this.ticketType = ticketType;
    }

    @Override
    public void realmSet$timeDiff(long timeDiff) {
        this.timeDiff = timeDiff;
    }

    @Override
    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void realmSet$validFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    @Override
    public void realmSet$validTo(long validTo) {
        this.validTo = validTo;
    }
}
