// Stand-in for Realm Java (io.realm), whose native core does not load on the JVM host.
package io.realm;

/**
 * Sort order of query results.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
