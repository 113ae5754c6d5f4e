// Stand-in for Realm Java 2.x, in-memory, for running the app on the JVM.
package io.realm;

/**
 * Whether string conditions of a query compare letters with or without their case.
 */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
