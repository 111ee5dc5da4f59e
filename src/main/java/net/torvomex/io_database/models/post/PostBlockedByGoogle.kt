package net.torvomex.io_database.models.post

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The id of a post that may not be opened in the store build.
 */
open class PostBlockedByGoogle : RealmObject() {
    @PrimaryKey
    open var id: Int = 0
}
