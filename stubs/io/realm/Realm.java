// Stand-in for Realm (the real library needs native code for Android, so it can't run on a JVM):
// an in-memory object store doing the real work for the calls the app makes.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A handle on the store of a configuration. Every instance for the same configuration name shares
 * one store for the life of the process, and its transaction: a nested beginTransaction, or a write
 * outside a transaction, throws IllegalStateException. Objects returned are the stored instances
 * themselves, so a realmSet$ on them inside a transaction changes the stored value.
 */
public class Realm {

    private static RealmConfiguration defaultConfiguration;

    private final RealmStore store;

    private Realm(RealmStore store) {
        this.store = store;
    }

    /** Gives a default configuration ("default.realm") when none is set; clears nothing. */
    public static void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(RealmStore.forName(defaultConfiguration.name));
    }

    /**
     * Drops everything stored under the configuration's name: objects read from it become
     * invalid, an open transaction is dropped and auto-updating adapters stop listening.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        RealmStore.forName(configuration.name).clear();
        return true;
    }

    public void beginTransaction() {
        if (store.inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.inTransaction = true;
    }

    /** Ends the transaction, then tells the auto-updating adapters. */
    public void commitTransaction() {
        store.checkInTransaction();
        store.inTransaction = false;
        for (Runnable listener : new ArrayList<>(store.commitListeners)) {
            listener.run();
        }
    }

    /** Nothing to release: the store lives on for the other instances. */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    /**
     * Copies the object, and the objects and lists it links to, into the store and returns the
     * stored object; a class with a @PrimaryKey updates the stored row with that key in place.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        store.checkInTransaction();
        return store.fresh(store.copyIn(object, true));
    }

    /** The same for each object, in order; returns the stored objects. */
    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        store.checkInTransaction();
        List<E> stored = new ArrayList<>();
        if (objects == null) {
            return stored;
        }
        Map<Object, Object> copies = new IdentityHashMap<>();
        for (E object : objects) {
            stored.add(store.fresh(store.copyIn(object, true, copies)));
        }
        return stored;
    }

    /** Copies the object in; an existing primary key throws IllegalArgumentException. */
    public void insert(RealmObject object) {
        store.checkInTransaction();
        store.copyIn(object, false);
    }

    public void insertOrUpdate(RealmObject object) {
        store.checkInTransaction();
        store.copyIn(object, true);
    }

    /** A new stored object with default values and empty lists. */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        store.checkInTransaction();
        return store.create(clazz, false, null);
    }

    /** A new stored object with the primary key; an existing key throws IllegalArgumentException. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        store.checkInTransaction();
        return store.create(clazz, true, primaryKeyValue);
    }
}
