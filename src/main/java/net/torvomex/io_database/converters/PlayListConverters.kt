/*
 * Converts playlists and their entries between Realm entities and view data. Each entry's post
 * goes through the post converters. In the entity direction, each entry also gets the key that
 * PlayListItem uses as its primary key.
 */
package net.torvomex.io_database.converters

import io.realm.RealmList
import net.torvomex.io_database.models.playlist.PlayList
import net.torvomex.io_database.models.playlist.PlayListItem
import net.torvomex.viewdata.data.models.play_list.PlayListItemViewData
import net.torvomex.viewdata.data.models.play_list.PlayListViewData

fun PlayList.toViewData() = PlayListViewData(
    name = name,
    playListItems = playListItems.mapTo(mutableListOf()) { it.toViewData() }
)

fun PlayListViewData.toEntity(): PlayList {
    val viewData = this
    return PlayList().apply {
        // A null name becomes the empty string, because the primary key field is non-null.
        name = viewData.name.orEmpty()
        playListItems = viewData.playListItems.mapTo(RealmList()) { it.toEntity() }
    }
}

fun PlayListItem.toViewData() = PlayListItemViewData(
    id = id,
    post = post?.toViewData(),
    added = added
)

/**
 * The entry's key comes from the post id and the time added, so converting the same entry again
 * gives the same row.
 */
fun PlayListItemViewData.toEntity(): PlayListItem {
    val viewData = this
    return PlayListItem().apply {
        // Post id 42 added at 1000 gives key "42:1000"; a null id gives "null:1000".
        key = PlayListItem.keyOf(viewData.id, viewData.added)
        id = viewData.id
        // A missing post stays null instead of becoming an empty Post row.
        post = viewData.post?.toEntity()
        added = viewData.added
    }
}
