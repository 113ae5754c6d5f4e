// Stand-in for Realm Java 2.x, in-memory, for running the app on the JVM.
package io.realm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A plain list of model objects; Gson builds it through the no-argument constructor. Lists held
 * by stored objects are the store's links.
 */
public class RealmList<E extends RealmModel> extends ArrayList<E> {

    /**
     * Realm's RealmList is an AbstractList, not an ArrayList.
     */
    public RealmList() {
    }

    /**
     * Iterates a copy taken outside other threads' write transactions, as Realm's readers see
     * their own version of a list while another thread writes it.
     */
    @Override
    public Iterator<E> iterator() {
        return MemoryStore.snapshot(this).iterator();
    }

    /**
     * Removes the stored elements from the store, then empties this list. Needs a write
     * transaction.
     */
    public boolean deleteAllFromRealm() {
        List<E> items = new ArrayList<>(this);
        MemoryStore.delete(items, false);
        clear();
        return !items.isEmpty();
    }
}
