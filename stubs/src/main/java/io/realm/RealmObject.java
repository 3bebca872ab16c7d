// Stand-in for Realm Java (io.realm), whose native core does not load on the JVM host.
package io.realm;

/**
 * Base class of the models. An instance is managed once a Realm stores it; the state fields are
 * transient, so Gson and the store's field copies skip them.
 */
public abstract class RealmObject implements RealmModel {

    /** The store that manages this object, null while unmanaged. */
    transient Realm.Store store;
    /** Set once the object is deleted from its Realm. */
    transient boolean deleted;

    /**
     * False once the object is deleted from its Realm; an unmanaged object is always valid.
     */
    public final boolean isValid() {
        // Here only deletion makes this false, while Realm also reports false once the object's
        // Realm is closed.
        return !deleted;
    }

    /**
     * Calls the listener after each committed transaction that changes this object or an object
     * it links to.
     */
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (store == null) {
            throw new IllegalArgumentException("Cannot add listener to an unmanaged RealmObject");
        }
        store.addListener(this, listener);
    }

    /**
     * Removes every listener of this object.
     */
    public final void removeAllChangeListeners() {
        if (store != null) {
            store.removeListeners(this);
        }
    }
}
