// Stand-in for Realm's RealmResults (the real library needs native code for Android): the live
// result of a query on the in-memory store.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Live: the query runs again on each access, so the results follow every change to the store.
 * Sorts apply one after another, each stable, so the last one decides and earlier ones order its
 * ties. Iterating walks the results as they were when iteration started.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    final RealmStore store;

    private final Class<E> clazz;

    private final List<RealmQuery.Condition> conditions;

    private final List<Comparator<RealmObject>> sorts;

    RealmResults(RealmStore store, Class<E> clazz, List<RealmQuery.Condition> conditions, List<Comparator<RealmObject>> sorts) {
        this.store = store;
        this.clazz = clazz;
        this.conditions = conditions;
        this.sorts = sorts;
    }

    @SuppressWarnings("unchecked")
    private List<E> evaluate() {
        List<RealmObject> rows = new ArrayList<>();
        for (RealmObject object : store.table(clazz)) {
            boolean matches = true;
            for (RealmQuery.Condition condition : conditions) {
                if (!condition.matches(object)) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                rows.add(object);
            }
        }
        for (Comparator<RealmObject> sort : sorts) {
            rows.sort(sort);
        }
        return (List<E>) rows;
    }

    @Override
    public E get(int location) {
        return store.fresh(evaluate().get(location));
    }

    @Override
    public int size() {
        return evaluate().size();
    }

    @Override
    public Iterator<E> iterator() {
        List<E> rows = evaluate();
        for (E row : rows) {
            store.fresh(row);
        }
        return Collections.unmodifiableList(rows).iterator();
    }

    /** The first object; IndexOutOfBoundsException when there is none. */
    public E first() {
        return get(0);
    }

    /** New results, these sorted again by the field (stable, so ties keep this order). */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<Comparator<RealmObject>> more = new ArrayList<>(sorts);
        more.add(RealmStore.comparator(new String[]{fieldName}, new Sort[]{sortOrder}));
        return new RealmResults<>(store, clazz, conditions, more);
    }

    /** Deletes every object in the results (needs a transaction); false when there was none. */
    @SuppressWarnings("unchecked")
    public boolean deleteAllFromRealm() {
        List<E> rows = evaluate();
        store.delete((List<? extends RealmObject>) rows);
        return !rows.isEmpty();
    }
}
