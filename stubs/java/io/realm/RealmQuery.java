// Stand-in for Realm Java 2.x, in-memory, for running the app on the JVM.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Conditions on the Java fields of one model class. Chained conditions must all hold; or() starts
 * an alternative, so a.or().b.c means a OR (b AND c); beginGroup/endGroup put parentheses.
 * A group is a list of alternatives, each a list of conditions.
 */
public class RealmQuery<E extends RealmModel> {

    private final Class<E> mClass;
    private final Deque<List<List<Predicate<Object>>>> mGroups = new ArrayDeque<>();

    RealmQuery(Class<E> clazz) {
        mClass = clazz;
        mGroups.push(newGroup());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    /**
     * The casing argument is ignored and matching is always case-insensitive in this stub, unlike
     * Realm, where Case.SENSITIVE matches the letters' case exactly.
     */
    public RealmQuery<E> contains(String fieldName, final String value, final Case casing) {
        final Field field = MemoryStore.field(mClass, fieldName);
        return add(new Predicate<Object>() {
            @Override
            public boolean test(Object object) {
                Object fieldValue = MemoryStore.read(field, object);
                if (!(fieldValue instanceof String)) {
                    return false;
                }
                return ((String) fieldValue).toLowerCase(Locale.ROOT)
                        .contains(value.toLowerCase(Locale.ROOT));
            }
        });
    }

    public RealmQuery<E> beginGroup() {
        mGroups.push(newGroup());
        return this;
    }

    public RealmQuery<E> or() {
        mGroups.peek().add(new ArrayList<Predicate<Object>>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (mGroups.size() < 2) {
            throw new IllegalStateException("endGroup() without beginGroup()");
        }
        return add(matchAny(mGroups.pop()));
    }

    public E findFirst() {
        List<E> rows = MemoryStore.find(mClass, condition());
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(mClass, condition());
    }

    public long count() {
        return MemoryStore.find(mClass, condition()).size();
    }

    private RealmQuery<E> equal(String fieldName, final Object value) {
        final Field field = MemoryStore.field(mClass, fieldName);
        return add(new Predicate<Object>() {
            @Override
            public boolean test(Object object) {
                return MemoryStore.sameValue(MemoryStore.read(field, object), value);
            }
        });
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = mGroups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private Predicate<Object> condition() {
        if (mGroups.size() != 1) {
            throw new IllegalStateException("beginGroup() without endGroup()");
        }
        return matchAny(mGroups.peek());
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<Predicate<Object>>());
        return group;
    }

    /**
     * True when every condition of at least one alternative holds.
     */
    private static Predicate<Object> matchAny(final List<List<Predicate<Object>>> group) {
        return new Predicate<Object>() {
            @Override
            public boolean test(Object object) {
                for (List<Predicate<Object>> alternative : group) {
                    boolean all = true;
                    for (Predicate<Object> condition : alternative) {
                        if (!condition.test(object)) {
                            all = false;
                            break;
                        }
                    }
                    if (all) {
                        return true;
                    }
                }
                return false;
            }
        };
    }
}
