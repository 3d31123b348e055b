// Stand-in for Realm's RealmMigration (the real library needs native code for Android). The
// in-memory store always starts at the configured schema version, so no migration ever runs.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
