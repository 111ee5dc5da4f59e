package net.torvomex.viewdata.data.models.common

/**
 * The drawer's content: the menu entries and the number of media items across all playlists.
 */
data class MenuData(
    val items: List<NavItem>,
    val playListsMediaCount: Int
)
