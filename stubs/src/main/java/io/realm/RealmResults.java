// Stand-in for Realm Java (io.realm), whose native core does not load on the JVM host.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Live results of a query: they show the stored objects as they are now, after every write.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm realm;
    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort sortOrder;
    private List<E> rows;
    private int version = -1;

    RealmResults(Realm realm, RealmQuery<E> query, String sortField, Sort sortOrder) {
        this.realm = realm;
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    private List<E> rows() {
        if (rows == null || version != realm.store.version) {
            rows = query.evaluate(sortField, sortOrder);
            version = realm.store.version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /**
     * The first object; throws IndexOutOfBoundsException when there is none.
     */
    public E first() {
        if (rows().isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows().get(0);
    }

    /**
     * Deletes every object of the results from the Realm, inside a transaction.
     *
     * @return false when there was nothing to delete.
     */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        List<RealmObject> objects = new ArrayList<>();
        for (E object : rows()) {
            objects.add((RealmObject) object);
        }
        realm.store.delete(objects);
        return !objects.isEmpty();
    }

    /**
     * Calls the listener after each committed transaction that changes these results or their
     * objects.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        realm.checkOpen();
        // The calling thread is not checked here, unlike Realm, which throws IllegalStateException
        // when a listener is added on a thread without a Looper.
        realm.store.addListener(this, listener);
    }
}
