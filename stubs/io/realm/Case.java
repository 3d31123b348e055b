// Stand-in for Realm's Case (the real library needs native code for Android): whether a string
// condition of the in-memory queries minds upper and lower case.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
