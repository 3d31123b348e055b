// Stand-in for Realm's RealmConfiguration (the real library needs native code for Android): names
// the in-memory store; every configuration with the same name shares one store in the process.
package io.realm;

public class RealmConfiguration {

    final String name;

    final long schemaVersion;

    final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        this.name = builder.name;
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
    }

    public static class Builder {

        private String name = "default.realm";

        private long schemaVersion;

        private RealmMigration migration;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * The version the store is at. An in-memory store starts empty at this version, so the
         * migration is never needed.
         */
        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
