/*
 * A ticket offer stored in Realm and keyed by a long id. It links to its City and Zone and carries
 * pricing data. That data includes a base price, an all-day price, lists of PriceUnit and
 * DynamicTableModel rows, a ZoneTableModel list st, granularity settings and minimum and maximum
 * selling times. Streets are stored as RealmString rows. The four plain getters route through
 * realmGet$ so that managed proxies return the stored values.
 */
package com.parking.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.TicketRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class Ticket extends RealmObject implements TicketRealmProxyInterface {

    /**
     * A long primary key. A ticket saved with an existing id under update semantics overwrites
     * that row.
     */
    @PrimaryKey
    public long id;

    public String title;

    public boolean isOff;

    /**
     * A forward link to City. City.tickets is a separate list, and setting either side here does
     * not update the other.
     */
    public City city;

    public String currency;

    /**
     * maxSellingTime and minSellingTime are unchecked ints. Nothing here enforces min at or below
     * max.
     */
    public int maxSellingTime;

    public int minSellingTime;

    /**
     * An integer code whose values are not defined in this class.
     */
    public int tariff_type;

    public float price;

    /**
     * An ordered list of wrapped strings. Read the text through RealmString.getValue.
     */
    public RealmList<RealmString> streets;

    public int carType;

    /**
     * A link to a Zone row. A null zone makes getZone return null.
     */
    public Zone zone;

    public int extGranularity;

    public boolean dynamicRepeat;

    /**
     * An ordered list of linked DynamicTableModel rows. Those rows have their own primary keys, so
     * they can be shared between tickets.
     */
    public RealmList<DynamicTableModel> dt;

    public int granularity;

    /**
     * PriceUnit rows have no primary key, so each stored ticket creates its own copies of its
     * units.
     */
    public RealmList<PriceUnit> pricePerUnit;

    public RealmList<ZoneTableModel> st;

    /**
     * allDayTicket and allDayTicketPrice are independent. The price is stored even when the flag
     * is false.
     */
    public boolean allDayTicket;

    public float allDayTicketPrice;

    /**
     * Reads through the accessor so that a managed proxy returns the stored title.
     */
    public String getTitle() {
        return realmGet$title();
    }

    public Zone getZone() {
        return realmGet$zone();
    }

    public int getTariff_type() {
        return realmGet$tariff_type();
    }

    public int getCarType() {
        return realmGet$carType();
    }

    @Override
    public boolean realmGet$allDayTicket() {
        return allDayTicket;
    }

    @Override
    public float realmGet$allDayTicketPrice() {
        return allDayTicketPrice;
    }

    @Override
    public int realmGet$carType() {
        return carType;
    }

    @Override
    public City realmGet$city() {
        return city;
    }

    @Override
    public String realmGet$currency() {
        return currency;
    }

    @Override
    public RealmList<DynamicTableModel> realmGet$dt() {
        return dt;
    }

    @Override
    public boolean realmGet$dynamicRepeat() {
        return dynamicRepeat;
    }

    @Override
    public int realmGet$extGranularity() {
        return extGranularity;
    }

    @Override
    public int realmGet$granularity() {
        return granularity;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isOff() {
        return isOff;
    }

    @Override
    public int realmGet$maxSellingTime() {
        return maxSellingTime;
    }

    @Override
    public int realmGet$minSellingTime() {
        return minSellingTime;
    }

    @Override
    public float realmGet$price() {
        return price;
    }

    @Override
    public RealmList<PriceUnit> realmGet$pricePerUnit() {
        return pricePerUnit;
    }

    @Override
    public RealmList<ZoneTableModel> realmGet$st() {
        return st;
    }

    @Override
    public RealmList<RealmString> realmGet$streets() {
        return streets;
    }

    @Override
    public int realmGet$tariff_type() {
        return tariff_type;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public Zone realmGet$zone() {
        return zone;
    }

    @Override
    public void realmSet$allDayTicket(boolean allDayTicket) {
        this.allDayTicket = allDayTicket;
    }

    @Override
    public void realmSet$allDayTicketPrice(float allDayTicketPrice) {
        this.allDayTicketPrice = allDayTicketPrice;
    }

    @Override
    public void realmSet$carType(int carType) {
        this.carType = carType;
    }

    @Override
    public void realmSet$city(City city) {
        this.city = city;
    }

    @Override
    public void realmSet$currency(String currency) {
        this.currency = currency;
    }

    @Override
    public void realmSet$dt(RealmList<DynamicTableModel> dt) {
        this.dt = dt;
    }

    @Override
    public void realmSet$dynamicRepeat(boolean dynamicRepeat) {
        this.dynamicRepeat = dynamicRepeat;
    }

    @Override
    public void realmSet$extGranularity(int extGranularity) {
        this.extGranularity = extGranularity;
    }

    @Override
    public void realmSet$granularity(int granularity) {
        this.granularity = granularity;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$isOff(boolean isOff) {
        this.isOff = isOff;
    }

    @Override
    public void realmSet$maxSellingTime(int maxSellingTime) {
        this.maxSellingTime = maxSellingTime;
    }

    @Override
    public void realmSet$minSellingTime(int minSellingTime) {
        this.minSellingTime = minSellingTime;
    }

    @Override
    public void realmSet$price(float price) {
        this.price = price;
    }

    @Override
    public void realmSet$pricePerUnit(RealmList<PriceUnit> pricePerUnit) {
        this.pricePerUnit = pricePerUnit;
    }

    @Override
    public void realmSet$st(RealmList<ZoneTableModel> st) {
        this.st = st;
    }

    @Override
    public void realmSet$streets(RealmList<RealmString> streets) {
        this.streets = streets;
    }

    @Override
    public void realmSet$tariff_type(int tariff_type) {
        this.tariff_type = tariff_type;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$zone(Zone zone) {
        this.zone = zone;
    }
}
