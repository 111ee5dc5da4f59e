package net.torvomex.io_database.models.playlist

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import net.torvomex.io_database.models.post.Post

/**
 * One playlist entry. id is the post's id and added the time (ms) it was added; the key joins the
 * two, so the same post may sit in several playlists, each entry on its own row.
 */
open class PlayListItem : RealmObject() {
    @PrimaryKey
    open var key: String = ""
    open var id: Int? = null
    open var post: Post? = null
    open var added: Long = 0

    companion object {
        fun keyOf(id: Int?, added: Long) = "$id:$added"
    }
}
