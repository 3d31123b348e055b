/*
 * Stores the signed-in user's profile and session data as one Realm row: name, email, a hash
 * value, a token and a link to a saved MyLocation. The constructor fixes the primary key at 1, so
 * every instance maps to the same row. Saving with update semantics overwrites that row instead of
 * adding another. Fields are read and written through the realmGet$/realmSet$ accessors, which
 * Realm's proxy overrides on managed objects.
 */
package com.parking.model;

import io.realm.AppSettingsRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class AppSettings extends RealmObject implements AppSettingsRealmProxyInterface {

    /**
     * Setting the key through the accessor gives every new AppSettings id 1. A plain insert of a
     * second instance would clash with the stored row, so callers must update in place.
     */
    public AppSettings(){
        realmSet$id(1);
    }

    /**
     * The primary key is always 1 unless a caller changes it, which keeps settings to a single
     * row.
     */
    @PrimaryKey
    public int id;

    public String firstName;

    public String lastName;

    public String email;

    public long hash;

    public String token;

    /**
     * A link to another Realm object rather than a copy. Deleting the AppSettings row does not
     * delete the MyLocation row.
     */
    public MyLocation myLocation;

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public long realmGet$hash() {
        return hash;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public MyLocation realmGet$myLocation() {
        return myLocation;
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void realmSet$hash(long hash) {
        this.hash = hash;
    }

    /**
     * Callers can replace the id set by the constructor, and doing so would create a separate
     * settings row when saved.
     */
    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$myLocation(MyLocation myLocation) {
        this.myLocation = myLocation;
    }

    @Override
    public void realmSet$token(String token) {
        this.token = token;
    }
}
