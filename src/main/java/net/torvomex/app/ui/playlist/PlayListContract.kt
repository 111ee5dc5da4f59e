/*
 * Defines the calls between the playlist screen and its presenter. Because Presenter also extends
 * IDialogPresenter, it can serve directly as the new-playlist dialog's parent.
 */
package net.torvomex.app.ui.playlist

import net.torvomex.app.ui.BasePresenter
import net.torvomex.app.ui.BaseView
import net.torvomex.app.ui.post.interfaces.IDialogPresenter
import net.torvomex.viewdata.data.models.play_list.PlayListViewData

interface PlayListContract {

    interface Presenter : BasePresenter<View>, IDialogPresenter {
        fun loadPlayLists(withLoading: Boolean = false)
        fun removePlayList(playList: PlayListViewData)
    }

    interface View : BaseView {

        /**
         * Returns whatever the presenter's load call returns, or null when there is no presenter.
         */
        fun loadData(withLoading: Boolean): Unit?
        fun setData(data: List<PlayListViewData>?)
        fun getData(): List<PlayListViewData>
        fun updateMenuPlayListCounter()
        fun removePlayList(playList: PlayListViewData)
    }

}
