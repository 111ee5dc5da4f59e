package net.torvomex.io_database.models.post

import io.realm.RealmObject

/**
 * One media entry of a post. It has no primary key, so each saved post gets its own rows.
 */
open class PostMedia : RealmObject() {
    open var type: String? = null
    open var url: String? = null
}
