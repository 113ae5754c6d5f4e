// Stand-in for Realm Java 2.x, in-memory, for running the app on the JVM.
package io.realm;

/**
 * Called after a write transaction that changed data has been committed.
 */
public interface RealmChangeListener<T> {
    void onChange(T element);
}
