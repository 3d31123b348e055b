// Stand-in for Realm's RealmObjectSchema (the real library needs native code for Android): the
// in-memory description of one class, its field names mapped to their types and attributes.
package io.realm;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmObjectSchema {

    /** A field's type: a value class, or the class description its list links to. */
    private static final class FieldDescription {
        final Object type;
        final List<FieldAttribute> attributes;

        FieldDescription(Object type, FieldAttribute[] attributes) {
            this.type = type;
            this.attributes = Arrays.asList(attributes);
        }
    }

    private final String className;

    private final Map<String, FieldDescription> fields = new LinkedHashMap<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        fields.put(fieldName, new FieldDescription(fieldType, attributes));
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        fields.put(fieldName, new FieldDescription(objectSchema, new FieldAttribute[0]));
        return this;
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    /** Keeps the field's type and attributes under the new name. */
    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        FieldDescription field = fields.remove(currentFieldName);
        if (field == null) {
            throw new IllegalArgumentException(className + " has no field " + currentFieldName);
        }
        fields.put(newFieldName, field);
        return this;
    }
}
