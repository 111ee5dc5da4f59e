package net.torvomex.app.ui.post.interfaces

import net.torvomex.viewdata.data.models.play_list.PlayListViewData
import net.torvomex.viewdata.data.models.post.PostViewData

/**
 * The presenter side of the post actions shared by the post screen, the post lists and the
 * playlist dialogs (PlayListsDialogFragment and NewPlayListDialogFragment call it as their parent).
 */
interface IDialogPresenter {

    fun addInPlayList(playList: PlayListViewData, post: PostViewData)

    fun getPlayLists()

    fun createPlayList(name: String)

    fun showCreatePlaylistDialog()

    fun addToFavorite(post: PostViewData)

    fun removeFromFavorite(post: PostViewData)

    fun downloadFile(selectedPost: PostViewData)
}
