// Part of the Realm stand-in (the real library needs native code for Android): the in-memory
// store behind Realm, RealmQuery and RealmResults. Not a Realm class; package-private.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One store per configuration name, kept for the life of the process. It holds the stored
 * instances of each model class in insertion order; a stored object is a model instance made with
 * the model's no-argument constructor, so @Ignore fields keep that constructor's values. Fields are
 * reached by reflection on the model's declared fields (static, transient and @Ignore ones are not
 * stored).
 */
final class RealmStore {

    /** What valueAt gives when a link on the way to the field is null. */
    static final Object NO_VALUE = new Object();

    private static final Map<String, RealmStore> STORES = new HashMap<>();

    private static final Map<Class<?>, ModelClass> MODELS = new HashMap<>();

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

    boolean inTransaction;

    /** Run after each commit (auto-updating adapters). */
    final List<Runnable> commitListeners = new ArrayList<>();

    /** The stored fields of one model class. */
    private static final class ModelClass {
        Constructor<?> constructor;
        final Map<String, Field> fields = new LinkedHashMap<>();
        final List<Field> links = new ArrayList<>();
        final List<Field> lists = new ArrayList<>();
        final List<Field> ignored = new ArrayList<>();
        Field primaryKey;
    }

    static RealmStore forName(String name) {
        RealmStore store = STORES.get(name);
        if (store == null) {
            store = new RealmStore();
            STORES.put(name, store);
        }
        return store;
    }

    private static ModelClass model(Class<?> type) {
        ModelClass model = MODELS.get(type);
        if (model != null) {
            return model;
        }
        model = new ModelClass();
        try {
            model.constructor = type.getDeclaredConstructor();
            model.constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " has no no-argument constructor", e);
        }
        for (Class<?> c = type; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                if (field.isAnnotationPresent(Ignore.class)) {
                    model.ignored.add(field);
                    continue;
                }
                model.fields.put(field.getName(), field);
                if (RealmObject.class.isAssignableFrom(field.getType())) {
                    model.links.add(field);
                } else if (RealmList.class.isAssignableFrom(field.getType())) {
                    model.lists.add(field);
                }
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    model.primaryKey = field;
                }
            }
        }
        MODELS.put(type, model);
        return model;
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(ModelClass model) {
        try {
            return model.constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** The stored objects of a class, in insertion order (the live list; callers copy it). */
    List<RealmObject> table(Class<?> type) {
        List<RealmObject> table = tables.get(type);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(type, table);
        }
        return table;
    }

    /** A new stored object of the class, its list fields empty lists of this store. */
    private RealmObject newStored(Class<?> type) {
        ModelClass model = model(type);
        RealmObject object = (RealmObject) newInstance(model);
        for (Field field : model.lists) {
            set(field, object, newList());
        }
        object.realmStore = this;
        table(type).add(object);
        return object;
    }

    private RealmList<Object> newList() {
        RealmList<Object> list = new RealmList<>();
        list.store = this;
        return list;
    }

    private RealmObject findByPrimaryKey(Class<?> type, Object key) {
        Field primaryKey = model(type).primaryKey;
        for (RealmObject object : table(type)) {
            if (valueEquals(get(primaryKey, object), key)) {
                return object;
            }
        }
        return null;
    }

    /** createObject: a new stored object, with the primary key set when withKey. */
    @SuppressWarnings("unchecked")
    <E> E create(Class<E> type, boolean withKey, Object key) {
        if (withKey && findByPrimaryKey(type, key) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + key);
        }
        RealmObject object = newStored(type);
        if (withKey) {
            Field primaryKey = model(type).primaryKey;
            Class<?> keyType = primaryKey.getType();
            if (key instanceof Number && (keyType == int.class || keyType == Integer.class)) {
                key = ((Number) key).intValue();
            } else if (key instanceof Number && (keyType == long.class || keyType == Long.class)) {
                key = ((Number) key).longValue();
            }
            set(primaryKey, object, key);
        }
        return (E) object;
    }

    <E> E copyIn(E object, boolean update) {
        return copyIn(object, update, new IdentityHashMap<Object, Object>());
    }

    /**
     * Copies an object and what it links to into the store and returns the stored object. A class
     * with a primary key updates the stored row with that key in place (update true; false throws
     * when the key exists), so links to the row see the new values. An object this store already
     * holds is returned as it is; only unmanaged objects linked to it are copied in. copies maps
     * each source already copied in this call to its stored object.
     */
    @SuppressWarnings("unchecked")
    <E> E copyIn(E object, boolean update, Map<Object, Object> copies) {
        if (object == null) {
            return null;
        }
        RealmObject source = (RealmObject) object;
        if (source.realmStore == this) {
            if (source.realmRemoved) {
                throw new IllegalStateException("The object has been deleted from Realm.");
            }
            adopt(source, update, copies);
            return object;
        }
        Object copied = copies.get(source);
        if (copied != null) {
            return (E) copied;
        }
        Class<?> type = source.getClass();
        ModelClass model = model(type);
        RealmObject target = null;
        if (model.primaryKey != null) {
            Object key = get(model.primaryKey, source);
            target = findByPrimaryKey(type, key);
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + key);
            }
            if (target == null) {
                target = newStored(type);
                set(model.primaryKey, target, key);
            }
        } else {
            target = newStored(type);
        }
        copies.put(source, target);
        for (Field field : model.fields.values()) {
            Object value = get(field, source);
            if (model.links.contains(field)) {
                set(field, target, copyIn(value, update, copies));
            } else if (model.lists.contains(field)) {
                RealmList<Object> list = (RealmList<Object>) get(field, target);
                if (list == null || list.store != this) {
                    list = newList();
                    set(field, target, list);
                }
                fillList(list, (List<Object>) value, update, copies);
            } else {
                set(field, target, value);
            }
        }
        return (E) target;
    }

    /** Makes a stored list hold copies of the source's elements (none when source is null). */
    private void fillList(RealmList<Object> target, List<Object> source, boolean update, Map<Object, Object> copies) {
        List<Object> elements = source == null ? Collections.emptyList() : new ArrayList<>(source);
        target.clear();
        for (Object element : elements) {
            target.addManaged(copyIn(element, update, copies));
        }
    }

    /** Copies in the unmanaged objects and lists a stored object was given. */
    @SuppressWarnings("unchecked")
    private void adopt(RealmObject object, boolean update, Map<Object, Object> copies) {
        if (copies.containsKey(object)) {
            return;
        }
        copies.put(object, object);
        ModelClass model = model(object.getClass());
        for (Field field : model.links) {
            RealmObject linked = (RealmObject) get(field, object);
            if (linked != null && linked.realmStore != this) {
                set(field, object, copyIn(linked, update, copies));
            }
        }
        for (Field field : model.lists) {
            RealmList<Object> list = (RealmList<Object>) get(field, object);
            if (list == null || list.store != this) {
                RealmList<Object> stored = newList();
                fillList(stored, list, update, copies);
                set(field, object, stored);
            } else {
                for (int i = 0; i < list.size(); i++) {
                    Object element = list.get(i);
                    if (element != null && ((RealmObject) element).realmStore != this) {
                        list.set(i, copyIn(element, update, copies));
                    }
                }
            }
        }
    }

    /**
     * Deletes stored objects: they leave their tables and every list holding them, links to them
     * become null, and they are no longer valid.
     */
    void delete(Collection<? extends RealmObject> objects) {
        checkInTransaction();
        final Set<RealmObject> gone = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
        for (RealmObject object : objects) {
            if (object.realmStore == this && !object.realmRemoved) {
                gone.add(object);
            }
        }
        if (gone.isEmpty()) {
            return;
        }
        for (List<RealmObject> table : tables.values()) {
            table.removeIf(gone::contains);
        }
        for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
            ModelClass model = model(entry.getKey());
            for (RealmObject object : entry.getValue()) {
                for (Field field : model.links) {
                    if (gone.contains(get(field, object))) {
                        set(field, object, null);
                    }
                }
                for (Field field : model.lists) {
                    ((RealmList<?>) get(field, object)).removeIf(gone::contains);
                }
            }
        }
        for (RealmObject object : gone) {
            object.realmRemoved = true;
        }
    }

    /** Drops everything (Realm.deleteRealm): objects become invalid, no transaction is open. */
    void clear() {
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject object : table) {
                object.realmRemoved = true;
            }
        }
        tables.clear();
        inTransaction = false;
        commitListeners.clear();
    }

    /**
     * Sets an object's @Ignore fields back to what a new instance has: Realm does not store them,
     * so an object read from the store has them at their defaults.
     */
    <E> E fresh(E object) {
        if (object == null) {
            return null;
        }
        ModelClass model = model(object.getClass());
        if (!model.ignored.isEmpty()) {
            Object defaults = newInstance(model);
            for (Field field : model.ignored) {
                set(field, object, get(field, defaults));
            }
        }
        return object;
    }

    /**
     * The value of a field, following links for a dotted path such as "city.id"; NO_VALUE when a
     * link on the way is null.
     */
    static Object valueAt(Object object, String path) {
        Object value = object;
        for (String name : path.split("\\.")) {
            if (value == null) {
                return NO_VALUE;
            }
            Field field = model(value.getClass()).fields.get(name);
            if (field == null) {
                throw new IllegalArgumentException("Invalid field name: " + name + " in " + value.getClass().getSimpleName());
            }
            value = get(field, value);
        }
        return value;
    }

    private static boolean isIntegral(Object value) {
        return value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte;
    }

    /** Numbers compare by value (an Integer equals a long field holding the same number). */
    static boolean valueEquals(Object a, Object b) {
        if (a == NO_VALUE || b == NO_VALUE) {
            return false;
        }
        if (a instanceof Number && b instanceof Number) {
            if (isIntegral(a) && isIntegral(b)) {
                return ((Number) a).longValue() == ((Number) b).longValue();
            }
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    /** Ascending order of field values: null first, false before true, numbers by value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a == NO_VALUE) {
            a = null;
        }
        if (b == NO_VALUE) {
            b = null;
        }
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (isIntegral(a) && isIntegral(b)) {
                return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    /** Orders by the first field, ties by the next, each in its own direction. */
    static Comparator<RealmObject> comparator(final String[] fieldNames, final Sort[] sortOrders) {
        return new Comparator<RealmObject>() {
            @Override
            public int compare(RealmObject a, RealmObject b) {
                for (int i = 0; i < fieldNames.length; i++) {
                    int result = compareValues(valueAt(a, fieldNames[i]), valueAt(b, fieldNames[i]));
                    if (result != 0) {
                        return sortOrders[i] == Sort.DESCENDING ? -result : result;
                    }
                }
                return 0;
            }
        };
    }
}
