// Stand-in for Realm Java 2.x, in-memory, for running the app on the JVM.
package io.realm;

import java.util.Collections;

/**
 * Base class of the app's models. It has no instance fields, so Gson sees only the subclass's own
 * fields; whether an object is stored is known only to the store.
 */
public abstract class RealmObject implements RealmModel {

    /**
     * Removes this object from the store; links to it from other stored objects are cleared.
     * Needs a write transaction, and throws if this object is not stored (never was, or already
     * deleted).
     */
    public final void deleteFromRealm() {
        MemoryStore.delete(Collections.singletonList(this), true);
    }
}
