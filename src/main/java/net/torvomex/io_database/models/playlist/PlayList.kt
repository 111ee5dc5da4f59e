package net.torvomex.io_database.models.playlist

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A playlist, keyed by its name: saving a playlist under a stored name replaces that one.
 */
open class PlayList : RealmObject() {
    @PrimaryKey
    open var name: String = ""
    open var playListItems: RealmList<PlayListItem> = RealmList()
}
