// Stand-in for Realm Java (io.realm), whose native core does not load on the JVM host.
package io.realm;

/**
 * Marks a class whose instances Realm can store.
 */
public interface RealmModel {
}
