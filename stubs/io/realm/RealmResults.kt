// Stand-in for Realm's RealmResults: Realm is served, but its native libraries can't run here.
package io.realm

/**
 * The objects a query found, in query order. They are the stored objects themselves (managed):
 * take copyFromRealm copies to keep them apart from the store.
 */
class RealmResults<E : RealmModel> internal constructor(
    private val items: List<E>
) : AbstractList<E>() {

    override val size: Int get() = items.size

    override fun get(index: Int): E = items[index]

    /**
     * Deletes all found objects from the store. Needs a write transaction.
     */
    fun deleteAllFromRealm(): Boolean {
        RealmStore.checkInTransaction()
        items.forEach { RealmStore.delete(it) }
        return items.isNotEmpty()
    }
}
