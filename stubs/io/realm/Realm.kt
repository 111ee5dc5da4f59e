// Stand-in for Realm (io.realm.Realm): Realm is served, but its native libraries can't run here.
// An in-memory store (RealmStore) does the work; nothing is written to disk, so the data lasts
// as long as the process.
package io.realm

import android.content.Context
import java.io.Closeable

/**
 * A handle on the process-wide store. Writes (insertOrUpdate, copyToRealmOrUpdate, deletes) need
 * an open write transaction; only one is open at a time, and others wait for it.
 */
class Realm private constructor() : Closeable {

    private var closed = false

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    fun beginTransaction() {
        checkOpen()
        RealmStore.begin()
    }

    fun commitTransaction() = RealmStore.commit()

    /**
     * Undoes every change since beginTransaction.
     */
    fun cancelTransaction() = RealmStore.cancel()

    /**
     * Commits when the block returns; cancels and rethrows when it throws.
     */
    fun executeTransaction(transaction: Transaction) {
        beginTransaction()
        try {
            transaction.execute(this)
        } catch (e: Throwable) {
            cancelTransaction()
            throw e
        }
        commitTransaction()
    }

    /**
     * Stores a copy of the object and of all it links to; an object with the primary key of a
     * stored one replaces it.
     */
    fun insertOrUpdate(realmObject: RealmModel) {
        checkOpen()
        RealmStore.checkInTransaction()
        RealmStore.upsert(realmObject)
    }

    fun insertOrUpdate(objects: Collection<RealmModel>) {
        objects.forEach { insertOrUpdate(it) }
    }

    /**
     * As insertOrUpdate, and returns the stored object. The class must have a primary key.
     */
    fun <E : RealmModel> copyToRealmOrUpdate(realmObject: E): E {
        checkOpen()
        RealmStore.checkInTransaction()
        require(RealmStore.primaryKeyField(realmObject.javaClass) != null) {
            "${realmObject.javaClass.simpleName} has no primary key"
        }
        @Suppress("UNCHECKED_CAST")
        return RealmStore.upsert(realmObject) as E
    }

    /**
     * A detached deep copy, which stays readable after close and shares nothing with the store.
     */
    fun <E : RealmModel> copyFromRealm(realmObject: E): E {
        checkOpen()
        return RealmStore.detach(realmObject)
    }

    fun <E : RealmModel> copyFromRealm(realmObjects: Iterable<E>): List<E> {
        checkOpen()
        return realmObjects.map { RealmStore.detach(it) }
    }

    fun <E : RealmModel> where(clazz: Class<E>): RealmQuery<E> {
        checkOpen()
        return RealmQuery(clazz)
    }

    /**
     * Deletes every stored object.
     */
    fun deleteAll() {
        checkOpen()
        RealmStore.checkInTransaction()
        RealmStore.deleteAll()
    }

    override fun close() {
        closed = true
    }

    private fun checkOpen() = check(!closed) { "This Realm instance has already been closed" }

    companion object {

        /**
         * Realm needs this once before first use (in Application.onCreate); the in-memory store
         * needs nothing from the context.
         */
        @JvmStatic
        fun init(context: Context) {
        }

        @JvmStatic
        fun getDefaultInstance(): Realm = Realm()
    }
}
