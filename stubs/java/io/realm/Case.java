// Stand-in for Realm Java 2.x, in-memory, for running the app on the JVM.
package io.realm;

/**
 * String conditions of a query compare letters without their case.
 */
public enum Case {
    /**
     * Realm also has SENSITIVE, which is absent here.
     */
    INSENSITIVE
}
