// Stand-in for Realm Java 2.x, in-memory, for running the app on the JVM.
package io.realm;

/**
 * Marker for classes the store can hold.
 */
public interface RealmModel {
}
