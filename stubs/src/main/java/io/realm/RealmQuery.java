// Stand-in for Realm Java (io.realm), whose native core does not load on the JVM host.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A query over the stored objects of one class. Field names may be dotted paths through linked
 * objects, such as "lastMessage.postedAt".
 */
public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fieldNames = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * Keeps the objects whose field equals the value.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addCondition(fieldName, value);
    }

    /**
     * Keeps the objects whose numeric field equals the value.
     */
    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addCondition(fieldName, value);
    }

    /**
     * Keeps the objects whose boolean field equals the value.
     */
    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addCondition(fieldName, value);
    }

    /**
     * The first matching object in insertion order, or null.
     */
    public E findFirst() {
        List<E> found = evaluate(null, null);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Live results of the query in insertion order.
     */
    public RealmResults<E> findAll() {
        realm.checkOpen();
        return new RealmResults<>(realm, this, null, null);
    }

    /**
     * Live results of the query sorted by the field; nulls sort before other values.
     */
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        realm.checkOpen();
        Realm.Store.checkPath(clazz, fieldName);
        return new RealmResults<>(realm, this, fieldName, sortOrder);
    }

    private RealmQuery<E> addCondition(String fieldName, Object value) {
        Realm.Store.checkPath(clazz, fieldName);
        fieldNames.add(fieldName);
        values.add(value);
        return this;
    }

    /**
     * The stored objects that match now, sorted by the field when one is given.
     */
    List<E> evaluate(final String sortField, final Sort sortOrder) {
        // No thread check is made here, unlike Realm, which throws IllegalStateException when a
        // query runs on a thread other than its Realm's.
        realm.checkOpen();
        List<E> found = new ArrayList<>();
        for (RealmObject object : realm.store.table(clazz)) {
            boolean matches = true;
            for (int i = 0; i < fieldNames.size() && matches; i++) {
                matches = same(Realm.Store.valueAt(object, fieldNames.get(i)), values.get(i));
            }
            if (matches) {
                found.add(clazz.cast(object));
            }
        }
        if (sortField != null) {
            Collections.sort(found, (a, b) -> {
                int order = compare(Realm.Store.valueAt(a, sortField), Realm.Store.valueAt(b, sortField));
                return sortOrder == Sort.DESCENDING ? -order : order;
            });
        }
        return found;
    }

    private static boolean same(Object stored, Object wanted) {
        if (stored instanceof Number && wanted instanceof Number) {
            return ((Number) stored).longValue() == ((Number) wanted).longValue();
        }
        return stored == null ? wanted == null : stored.equals(wanted);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
