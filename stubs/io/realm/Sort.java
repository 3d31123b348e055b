// Stand-in for Realm's Sort (the real library needs native code for Android): sort order of the
// in-memory queries.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
