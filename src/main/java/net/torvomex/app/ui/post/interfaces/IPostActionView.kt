package net.torvomex.app.ui.post.interfaces

import net.torvomex.viewdata.data.models.play_list.PlayListViewData

/**
 * The view side of the post actions (favourite, playlists, download) that IDialogPresenter's
 * implementations call back.
 */
interface IPostActionView {

    fun initFavoriteMenu()

    fun initNotFavoriteMenu()

    fun setPlayLists(playLists: List<PlayListViewData>)

    fun showCreateNewPlaylistDialog()

    fun hideDialog()

    fun playlistCreated(playlist: PlayListViewData)

    fun postAddedToPlaylist()

    fun updateMenuPlayListCounter()

    /**
     * Both may be null: a post's parsed media URL and title are optional.
     */
    fun downloadPost(url: String?, name: String?)

    fun fileDeleted()

    fun checkSubscriptionState()
}
