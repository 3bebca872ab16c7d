// Stand-in for Realm Java (io.realm), whose native core does not load on the JVM host.
package io.realm;

/**
 * Told after a committed transaction that changed the object or results it listens to.
 */
public interface RealmChangeListener<T> {

    /**
     * Called with the changed object or results.
     */
    void onChange(T t);
}
