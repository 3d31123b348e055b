// Stand-in for Realm's RealmList (the real library needs native code for Android): an ArrayList
// that Gson can fill as it is, and that a stored object's to-many fields hold.
package io.realm;

import java.util.ArrayList;

/**
 * A list of linked objects. Unmanaged it is a plain list; a stored object's list belongs to the
 * store, so adding to it needs a transaction and copies an unmanaged element into the store.
 */
public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {

    /** The store this list belongs to, null while unmanaged. */
    transient RealmStore store;

    public RealmList() {
    }

    @Override
    public boolean add(E object) {
        if (store != null) {
            store.checkInTransaction();
            object = store.copyIn(object, true);
        }
        return super.add(object);
    }

    /** Adds an already stored element without the checks above (the store's own use). */
    void addManaged(E object) {
        super.add(object);
    }

    /** The first element; IndexOutOfBoundsException when empty. */
    public E first() {
        return get(0);
    }

    /** The last element; IndexOutOfBoundsException when empty. */
    public E last() {
        return get(size() - 1);
    }
}
