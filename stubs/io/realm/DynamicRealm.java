// Stand-in for Realm's DynamicRealm (the real library needs native code for Android): what a
// RealmMigration gets, giving access to an in-memory schema description.
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
