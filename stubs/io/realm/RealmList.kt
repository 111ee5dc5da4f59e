// Stand-in for Realm's RealmList: Realm is served, but its native libraries can't run here.
package io.realm

/**
 * A list field of a model. The store keeps the list of a stored object as it keeps its other
 * fields; deleting an object also removes it from every stored list.
 */
class RealmList<E> : ArrayList<E> {

    constructor() : super()

    constructor(vararg items: E) : super(items.asList())

    /**
     * Deletes every element from the store and empties the list. Needs a write transaction.
     */
    fun deleteAllFromRealm(): Boolean {
        RealmStore.checkInTransaction()
        val items = toList()
        items.forEach { item -> if (item is RealmModel && RealmStore.isManaged(item)) RealmStore.delete(item) }
        clear()
        return items.isNotEmpty()
    }
}
