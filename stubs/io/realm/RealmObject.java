// Stand-in for Realm's RealmObject (the real library needs native code for Android): the models
// extend it, and a stored object is the very instance the in-memory store keeps.
package io.realm;

/**
 * Base class of the models. An object is managed once the store holds it; its fields are read and
 * written directly, so a change made through realmSet$ inside a transaction is the stored value.
 * The bookkeeping fields are transient, so Gson neither reads nor writes them.
 */
public abstract class RealmObject {

    /** The store holding this object, null while unmanaged. */
    transient RealmStore realmStore;

    /** True once deleted from its store. */
    transient boolean realmRemoved;

    /**
     * Deletes this object from its store and from every list that holds it; links to it become
     * null. Needs an open transaction.
     */
    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        realmStore.delete(java.util.Collections.singletonList(this));
    }

    /**
     * False once the object has been deleted; an unmanaged object is always valid.
     */
    public final boolean isValid() {
        return !realmRemoved;
    }
}
