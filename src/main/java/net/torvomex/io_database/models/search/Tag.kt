package net.torvomex.io_database.models.search

import io.realm.RealmObject

/**
 * A tag word of a post; the search matches its value.
 */
open class Tag : RealmObject() {
    open var value: String = ""
}
