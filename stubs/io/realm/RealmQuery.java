// Stand-in for Realm's RealmQuery (the real library needs native code for Android): conditions on
// the in-memory store's objects of one class.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Each condition method adds to this query and returns it. Field names may follow links
 * ("city.id"); an object whose link on the way is null does not match.
 */
public class RealmQuery<E> {

    /** A test of one field's value. */
    private interface Test {
        boolean matches(Object value);
    }

    /** A condition on a whole object. */
    interface Condition {
        boolean matches(RealmObject object);
    }

    private final RealmStore store;

    private final Class<E> clazz;

    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    private RealmQuery<E> where(final String fieldName, final Test test) {
        conditions.add(new Condition() {
            @Override
            public boolean matches(RealmObject object) {
                Object value = RealmStore.valueAt(object, fieldName);
                return value != RealmStore.NO_VALUE && test.matches(value);
            }
        });
        return this;
    }

    private RealmQuery<E> equal(String fieldName, final Object expected) {
        return where(fieldName, new Test() {
            @Override
            public boolean matches(Object value) {
                return RealmStore.valueEquals(value, expected);
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    /** from &lt;= value &lt;= to. */
    public RealmQuery<E> between(String fieldName, final long from, final long to) {
        return where(fieldName, new Test() {
            @Override
            public boolean matches(Object value) {
                return value instanceof Number && ((Number) value).longValue() >= from && ((Number) value).longValue() <= to;
            }
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, final long value) {
        return where(fieldName, new Test() {
            @Override
            public boolean matches(Object fieldValue) {
                return fieldValue instanceof Number && ((Number) fieldValue).longValue() > value;
            }
        });
    }

    public RealmQuery<E> contains(String fieldName, final String value, final Case casing) {
        return where(fieldName, new Test() {
            @Override
            public boolean matches(Object fieldValue) {
                if (!(fieldValue instanceof String)) {
                    return false;
                }
                if (casing == Case.INSENSITIVE) {
                    return ((String) fieldValue).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
                }
                return ((String) fieldValue).contains(value);
            }
        });
    }

    private RealmResults<E> results(String[] fieldNames, Sort[] sortOrders) {
        List<Comparator<RealmObject>> sorts = new ArrayList<>();
        if (fieldNames != null) {
            sorts.add(RealmStore.comparator(fieldNames, sortOrders));
        }
        return new RealmResults<>(store, clazz, new ArrayList<>(conditions), sorts);
    }

    /** Live results: they follow the store's changes. */
    public RealmResults<E> findAll() {
        return results(null, null);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return results(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmResults<E> findAllSorted(String[] fieldNames, Sort[] sortOrders) {
        return results(fieldNames, sortOrders);
    }

    /** The first match in insertion order, or null when none. */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    /** The largest value of the field among the matches (Long, or Double for fractions), or null. */
    public Number max(String fieldName) {
        Number max = null;
        for (E object : findAll()) {
            Object value = RealmStore.valueAt(object, fieldName);
            if (value instanceof Number && (max == null || RealmStore.compareValues(value, max) > 0)) {
                max = (Number) value;
            }
        }
        if (max == null) {
            return null;
        }
        return max instanceof Float || max instanceof Double ? (Number) max.doubleValue() : (Number) max.longValue();
    }
}
