// Stand-in for Realm's RealmSchema (the real library needs native code for Android): an
// in-memory description of the stored classes, by class name.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    /** Adds a class with no fields and returns its description. */
    public RealmObjectSchema create(String className) {
        RealmObjectSchema objectSchema = new RealmObjectSchema(className);
        classes.put(className, objectSchema);
        return objectSchema;
    }

    /** The class's description, or null when there is no such class. */
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }
}
