package net.torvomex.io_database.models.menu

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The one stored menu: its top-level items in the API's order.
 */
open class Menu : RealmObject() {
    @PrimaryKey
    open var id: Int = ID
    open var items: RealmList<MenuItem> = RealmList()

    companion object {
        const val ID = 0
    }
}
