// Stand-in for Realm's FieldAttribute (the real library needs native code for Android): an
// attribute of a field in the in-memory schema description.
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
