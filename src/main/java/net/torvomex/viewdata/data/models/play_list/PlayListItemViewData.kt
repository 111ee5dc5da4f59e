package net.torvomex.viewdata.data.models.play_list

import net.torvomex.viewdata.data.models.post.PostViewData

/**
 * One entry of a playlist: id is the post's id, added the time (ms) it was added, which orders
 * the entries.
 */
data class PlayListItemViewData(
    val id: Int? = null,
    var post: PostViewData? = null,
    val added: Long = 0
)
