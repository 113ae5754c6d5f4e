// Stand-in for Realm Java 2.x, in-memory, for running the app on the JVM.
package io.realm;

/**
 * The store lives in memory, so the file name and the asset file are accepted and not used: no
 * asset data is loaded.
 */
public class RealmConfiguration {

    private RealmConfiguration() {
    }

    public static class Builder {

        /**
         * This works without any setup here, while Realm 2.x throws unless Realm.init(Context) ran
         * before a Builder is made.
         */
        public Builder() {
        }

        public Builder name(String filename) {
            return this;
        }

        public Builder assetFile(String assetFile) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
