package net.torvomex.viewdata.data.models.play_list

/**
 * A named playlist; the name identifies it.
 */
data class PlayListViewData(
    val name: String? = null,
    val playListItems: MutableList<PlayListItemViewData> = mutableListOf()
)
