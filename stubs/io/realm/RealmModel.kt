// Stand-in for Realm's RealmModel: Realm is served, but its native libraries can't run here.
package io.realm

/**
 * Marks the classes the in-memory store keeps (see RealmStore).
 */
interface RealmModel
