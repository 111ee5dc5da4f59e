/*
 * Connects the playlist screen to PlayListRepository: each action subscribes to a repository call
 * and passes the result or error to the attached view. takeView must be called before results can
 * reach a screen, and every view call uses a safe call, so results arriving after dropView are
 * dropped. Creating a playlist reloads the whole list rather than inserting the new entry.
 */
package net.torvomex.app.ui.playlist

import net.torvomex.repository.repositories.PlayListRepository
import net.torvomex.viewdata.data.models.play_list.PlayListViewData
import net.torvomex.viewdata.data.models.post.PostViewData

import timber.log.Timber

class PlayListPresenter(
    private val playListRepository: PlayListRepository
) : PlayListContract.Presenter {

    /**
     * Null whenever no screen is attached; takeView sets it and dropView clears it.
     */
    var view: PlayListContract.View? = null

    override fun removePlayList(playList: PlayListViewData) {
        playListRepository.removePlayList(playList)
            .subscribe({
                view?.removePlayList(it)
                view?.updateMenuPlayListCounter()
            }, {
                Timber.e(it)
            })
    }

    override fun loadPlayLists(withLoading: Boolean) {
        if (withLoading) view?.showLoading()
        playListRepository.getPlayLists()
            .subscribe({
                view?.setData(it)
                // The indicator is hidden on both success and error, so it never stays up when
                // withLoading is true.
                if (withLoading) view?.hideLoading()
            }, {
                view?.onError(it)
                if (withLoading) view?.hideLoading()
            })
    }

    override fun takeView(view: PlayListContract.View) {
        this.view = view
    }

    override fun dropView() {
        this.view = null
    }

    override fun getPlayLists() {
    }

    override fun showCreatePlaylistDialog() {
    }

    override fun createPlayList(name: String) {
        playListRepository.createPlayList(name)
            .subscribe({
                loadPlayLists()
            }, {
                Timber.e(it)
                view?.onError(it)
            })
    }

    override fun addInPlayList(playList: PlayListViewData, post: PostViewData) {
    }

    override fun addToFavorite(post: PostViewData) {
    }

    override fun removeFromFavorite(post: PostViewData) {
    }

    override fun downloadFile(selectedPost: PostViewData) {
    }
}
