package net.torvomex.io_database.models.post

import io.realm.RealmObject

/**
 * A chapter mark of a post's media: start in seconds and title.
 */
open class Timeline : RealmObject() {
    open var time: Int = 0
    open var title: String = ""
}
