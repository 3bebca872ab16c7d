// Stand-in for Realm Java (io.realm), whose native core does not load on the JVM host.
package io.realm.internal;

/**
 * Implemented by the proxy classes Realm generates for managed objects. This stand-in generates none,
 * so model constructors never see an instance of it.
 */
public interface RealmObjectProxy {

    /**
     * Initialises the proxy's state from the object context.
     */
    void realm$injectObjectContext();
}
