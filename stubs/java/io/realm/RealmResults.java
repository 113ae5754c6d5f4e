// Stand-in for Realm Java 2.x, in-memory, for running the app on the JVM.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * A read-only list of the objects a query matched when it ran. While it has change listeners,
 * every commit that changed data makes it run its query again and then call them: on the thread
 * that created it when that thread has a Looper (posted there), else on the committing thread.
 * A listener added after a commit that came later than the query is called for it too.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Class<E> mClass;
    private final Predicate<Object> mCondition;
    private final Looper mLooper;
    private final List<RealmChangeListener<RealmResults<E>>> mListeners =
            new CopyOnWriteArrayList<>();
    private volatile List<E> mRows;
    private volatile long mVersion;

    RealmResults(Class<E> clazz, Predicate<Object> condition) {
        mClass = clazz;
        mCondition = condition;
        mLooper = Looper.myLooper();
        mVersion = MemoryStore.version();
        mRows = MemoryStore.find(clazz, condition);
    }

    @Override
    public E get(int location) {
        return mRows.get(location);
    }

    @Override
    public int size() {
        return mRows.size();
    }

    public E first() {
        return get(0);
    }

    /**
     * Removes these objects from the store and empties this list. Needs a write transaction.
     */
    public boolean deleteAllFromRealm() {
        List<E> rows = mRows;
        MemoryStore.delete(rows, false);
        mRows = new ArrayList<>();
        return !rows.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        MemoryStore.watch(this, true);
        if (MemoryStore.version() != mVersion) {
            onStoreChanged();
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            MemoryStore.watch(this, false);
        }
    }

    public void removeChangeListeners() {
        mListeners.clear();
        MemoryStore.watch(this, false);
    }

    void onStoreChanged() {
        Runnable update = new Runnable() {
            @Override
            public void run() {
                mVersion = MemoryStore.version();
                mRows = MemoryStore.find(mClass, mCondition);
                for (RealmChangeListener<RealmResults<E>> listener : mListeners) {
                    listener.onChange(RealmResults.this);
                }
            }
        };
        // Without a Looper the listeners run at once on the committing thread, whereas Realm
        // refuses listeners on a thread without a Looper.
        if (mLooper == null) {
            update.run();
        } else {
            new Handler(mLooper).post(update);
        }
    }
}
