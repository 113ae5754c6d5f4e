// Stand-in for Realm Java 2.x, in-memory, for running the app on the JVM.
package io.realm;

import android.content.Context;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A lightweight handle over the one process-wide in-memory store (see MemoryStore). Every
 * getDefaultInstance call returns a new handle; they all see the same data.
 */
public class Realm {

    public static final String DEFAULT_REALM_NAME = "default.realm";

    private static Context sContext;
    private static RealmConfiguration sDefaultConfiguration;

    /**
     * True while a write transaction begun on this handle is open, so close can end it.
     */
    private boolean mInTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static synchronized void init(Context context) {
        sContext = context;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        // Works without init; Realm throws IllegalStateException until Realm.init has been called.
        return new Realm();
    }

    /**
     * Empties the store and drops every registered change listener.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        // Clears even while handles are open; Realm throws IllegalStateException then.
        MemoryStore.clear();
        return true;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Only one thread writes at a time: this waits for another thread's transaction to end.
     */
    public void beginTransaction() {
        MemoryStore.beginWrite();
        mInTransaction = true;
    }

    /**
     * Ends the write; if it changed data, every results object with listeners re-runs its query
     * and calls them.
     */
    public void commitTransaction() {
        mInTransaction = false;
        MemoryStore.endWrite();
    }

    /**
     * There is no rollback: if the transaction throws, the changes it made stay and the write
     * ends before the exception goes on.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    /**
     * Ends a write transaction this handle left open; otherwise nothing to release.
     */
    public void close() {
        if (mInTransaction && MemoryStore.isWriting()) {
            commitTransaction();
        }
        mInTransaction = false;
    }

    /**
     * Stores a copy of the object and of every object reachable from it; a primary key that is
     * already stored throws.
     */
    public void insert(RealmModel object) {
        MemoryStore.store(Collections.singletonList(object), false);
    }

    /**
     * Stores a copy of the object and of every object reachable from it; an object whose primary
     * key is already stored updates that stored object in place.
     */
    public void insertOrUpdate(RealmModel object) {
        MemoryStore.store(Collections.singletonList(object), true);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        MemoryStore.store(objects, true);
    }

    /**
     * Like insert, and returns the stored copies.
     */
    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        return MemoryStore.store(objects, false);
    }

    /**
     * Returns a deep copy that is not stored, so changes to it do not reach the store.
     */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return MemoryStore.detach(realmObject);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        MemoryStore.deleteAll(clazz);
    }
}
