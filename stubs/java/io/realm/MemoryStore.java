// Stand-in for Realm Java 2.x, in-memory, for running the app on the JVM.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

/**
 * The process-wide store: for each model class, its stored objects in insertion order. Stored
 * objects are kept by reference, so what the app sets on an object it read from the store is seen
 * by later reads. Objects handed to insert/insertOrUpdate/copyToRealm are copied in (with every
 * object reachable through model and RealmList fields, each into its own class), so the caller's
 * objects stay outside the store. All table access synchronizes on TABLES; one thread at a time
 * holds the write lock.
 */
final class MemoryStore {

    private static final Map<Class<?>, List<Object>> TABLES = new LinkedHashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    private static final Set<RealmResults<?>> WATCHED =
            Collections.newSetFromMap(new IdentityHashMap<RealmResults<?>, Boolean>());

    /**
     * Set by every write made in the current transaction; read and written only by the thread
     * holding WRITE_LOCK.
     */
    private static boolean sChanged;

    /** Counts the commits that changed data. */
    private static volatile long sVersion;

    private MemoryStore() {
    }

    // ---- transactions and change listeners

    static void beginWrite() {
        if (WRITE_LOCK.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        WRITE_LOCK.lock();
        sChanged = false;
    }

    static boolean isWriting() {
        return WRITE_LOCK.isHeldByCurrentThread();
    }

    static void endWrite() {
        if (!WRITE_LOCK.isHeldByCurrentThread()) {
            throw new IllegalStateException("Not in a write transaction.");
        }
        boolean changed = sChanged;
        sChanged = false;
        if (changed) {
            sVersion++;
        }
        WRITE_LOCK.unlock();
        if (changed) {
            List<RealmResults<?>> watched;
            synchronized (WATCHED) {
                watched = new ArrayList<RealmResults<?>>(WATCHED);
            }
            // Listeners run at once on the committing thread; Realm calls them later on each
            // results' own looper thread.
            for (RealmResults<?> results : watched) {
                results.onStoreChanged();
            }
        }
    }

    /** A copy of the list, taken when no other thread is in a write transaction. */
    static <E> List<E> snapshot(List<E> list) {
        boolean otherThreads = !WRITE_LOCK.isHeldByCurrentThread();
        if (otherThreads) {
            // A read waits for another thread's transaction to end; Realm reads never block on
            // writers.
            WRITE_LOCK.lock();
        }
        try {
            return new ArrayList<>(list);
        } finally {
            if (otherThreads) {
                WRITE_LOCK.unlock();
            }
        }
    }

    /**
     * Only the store's own writes come here: setting a field on a stored object outside a
     * transaction does not throw, unlike Realm.
     */
    private static void checkWrite() {
        if (!WRITE_LOCK.isHeldByCurrentThread()) {
            throw new IllegalStateException(
                    "Cannot modify managed objects outside of a write transaction.");
        }
        sChanged = true;
    }

    static long version() {
        return sVersion;
    }

    static void watch(RealmResults<?> results, boolean watched) {
        synchronized (WATCHED) {
            if (watched) {
                WATCHED.add(results);
            } else {
                WATCHED.remove(results);
            }
        }
    }

    static void clear() {
        synchronized (TABLES) {
            TABLES.clear();
        }
        synchronized (WATCHED) {
            WATCHED.clear();
        }
    }

    // ---- reads

    static <E> List<E> find(Class<E> clazz, Predicate<Object> condition) {
        List<E> rows = new ArrayList<>();
        synchronized (TABLES) {
            List<Object> table = TABLES.get(clazz);
            if (table != null) {
                for (Object object : table) {
                    if (condition.test(object)) {
                        rows.add(clazz.cast(object));
                    }
                }
            }
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    static <E> E detach(E object) {
        synchronized (TABLES) {
            // Any object is copied, stored or not; Realm's copyFromRealm throws
            // IllegalArgumentException for an unmanaged one.
            return (E) copy(object, false, false, new IdentityHashMap<Object, Object>());
        }
    }

    // ---- writes

    @SuppressWarnings("unchecked")
    static <E> List<E> store(Iterable<? extends E> objects, boolean update) {
        checkWrite();
        List<E> stored = new ArrayList<>();
        Map<Object, Object> done = new IdentityHashMap<>();
        synchronized (TABLES) {
            for (E object : objects) {
                stored.add((E) copy(object, true, update, done));
            }
        }
        return stored;
    }

    /**
     * Removes the given objects (by identity) and clears every link to them. With strict, an
     * object that is not stored throws; otherwise it is skipped.
     */
    static void delete(Collection<?> objects, boolean strict) {
        checkWrite();
        Set<Object> dead = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        synchronized (TABLES) {
            for (Object object : objects) {
                List<Object> table = TABLES.get(object.getClass());
                int index = table == null ? -1 : indexOf(table, object);
                if (index >= 0) {
                    // The removed object stays usable; in Realm it becomes invalid and reading it
                    // throws.
                    table.remove(index);
                    dead.add(object);
                } else if (strict) {
                    throw new IllegalStateException(
                            "Object is not stored: it was never added or is already deleted.");
                }
            }
            unlink(dead);
        }
    }

    static void deleteAll(Class<?> clazz) {
        checkWrite();
        synchronized (TABLES) {
            List<Object> table = TABLES.remove(clazz);
            if (table != null) {
                Set<Object> dead = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
                dead.addAll(table);
                unlink(dead);
            }
        }
    }

    /**
     * Copies src and everything reachable from it. Into the store: an already stored object is
     * used as it is, an object whose primary key is stored is written over that stored object
     * (update) or throws (no update), and a RealmList field left null becomes an empty list. Out
     * of the store: a detached copy. done maps each source object to its copy, so shared objects
     * stay shared.
     */
    private static Object copy(Object src, boolean intoStore, boolean update,
            Map<Object, Object> done) {
        if (src == null) {
            return null;
        }
        if (done.containsKey(src)) {
            return done.get(src);
        }
        Class<?> clazz = src.getClass();
        Object target = null;
        if (intoStore) {
            List<Object> table = TABLES.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                TABLES.put(clazz, table);
            }
            if (indexOf(table, src) >= 0) {
                return src;
            }
            Field key = primaryKey(clazz);
            if (key != null) {
                Object value = read(key, src);
                for (Object stored : table) {
                    if (sameValue(read(key, stored), value)) {
                        target = stored;
                        break;
                    }
                }
                if (target != null && !update) {
                    throw new IllegalArgumentException("Primary key value already exists: "
                            + value + " (" + clazz.getSimpleName() + ")");
                }
            }
            if (target == null) {
                target = newInstance(clazz);
                table.add(target);
            }
        } else {
            target = newInstance(clazz);
        }
        done.put(src, target);
        for (Field field : fields(clazz)) {
            Object value = read(field, src);
            if (value instanceof RealmModel) {
                value = copy(value, intoStore, update, done);
            } else if (value instanceof RealmList
                    || (intoStore && value == null && field.getType() == RealmList.class)) {
                RealmList<RealmModel> list = new RealmList<>();
                if (value != null) {
                    for (Object element : (List<?>) value) {
                        list.add((RealmModel) copy(element, intoStore, update, done));
                    }
                }
                value = list;
            }
            write(field, target, value);
        }
        return target;
    }

    /**
     * Clears model fields that point at a dead object and takes dead objects out of RealmList
     * fields, in every stored object.
     */
    private static void unlink(Set<Object> dead) {
        if (dead.isEmpty()) {
            return;
        }
        for (List<Object> table : TABLES.values()) {
            for (Object object : table) {
                for (Field field : fields(object.getClass())) {
                    Object value = read(field, object);
                    if (value instanceof RealmModel && dead.contains(value)) {
                        write(field, object, null);
                    } else if (value instanceof RealmList) {
                        List<?> list = (List<?>) value;
                        for (int i = list.size() - 1; i >= 0; i--) {
                            if (dead.contains(list.get(i))) {
                                list.remove(i);
                            }
                        }
                    }
                }
            }
        }
    }

    // ---- reflection helpers

    /**
     * The instance fields of clazz and its superclasses, static and transient ones left out.
     */
    static List<Field> fields(Class<?> clazz) {
        synchronized (FIELDS) {
            List<Field> fields = FIELDS.get(clazz);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class;
                        c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        // Fields marked @Ignore are still kept and copied here; Realm leaves them
                        // out.
                        if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                                && !field.isSynthetic()) {
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                FIELDS.put(clazz, fields);
            }
            return fields;
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException(
                "Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(
                    clazz.getName() + " needs a constructor without arguments", e);
        }
    }

    private static int indexOf(List<Object> table, Object object) {
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Numbers compare by value whatever their boxed type (an int 0 equals a long 0); anything
     * else by equals.
     */
    static boolean sameValue(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Float || a instanceof Double || b instanceof Float
                    || b instanceof Double) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a == null ? b == null : a.equals(b);
    }
}
