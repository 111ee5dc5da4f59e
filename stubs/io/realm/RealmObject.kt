// Stand-in for Realm's RealmObject: Realm is served, but its native libraries can't run here.
package io.realm

/**
 * Base of the stored model classes. Their state lives in their own fields, which the in-memory
 * store reads and writes by reflection; this class holds none.
 */
abstract class RealmObject : RealmModel {

    /**
     * Deletes this stored object, and takes it out of every list and link that held it. Only for
     * an object read from the store, inside a write transaction.
     */
    fun deleteFromRealm() {
        RealmStore.checkInTransaction()
        check(RealmStore.isManaged(this)) { "Only objects read from the Realm can be deleted" }
        RealmStore.delete(this)
    }
}
