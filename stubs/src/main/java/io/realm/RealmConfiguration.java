// Stand-in for Realm Java (io.realm), whose native core does not load on the JVM host.
package io.realm;

/**
 * Names the Realm that getDefaultInstance opens.
 */
public class RealmConfiguration {

    /**
     * The configuration keeps only this name, while Realm's configuration also records the schema
     * version, the migration and the other builder settings.
     */
    final String fileName;

    RealmConfiguration(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Builds a configuration; the Realm is named "default.realm" unless name is called.
     */
    public static class Builder {

        private String fileName = "default.realm";

        /**
         * Sets the name of the Realm.
         */
        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.fileName = filename;
            return this;
        }

        /**
         * Drops the stored data when the schema changes. The in-memory store has no schema version,
         * so there is nothing to migrate.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(fileName);
        }
    }
}
