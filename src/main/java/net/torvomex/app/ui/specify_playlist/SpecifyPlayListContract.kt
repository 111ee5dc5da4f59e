package net.torvomex.app.ui.specify_playlist

import net.torvomex.app.ui.BasePresenter
import net.torvomex.app.ui.BaseView
import net.torvomex.viewdata.data.models.play_list.PlayListItemViewData

/**
 * The playlist screen: the items of one playlist, played in order by the player service.
 */
interface SpecifyPlayListContract {

    interface View : BaseView {

        fun loadData(pullToRefresh: Boolean)

        /**
         * Items in the order they were added; null or empty shows the no-image placeholder.
         */
        fun setData(data: List<PlayListItemViewData>?)

        fun getData(): List<PlayListItemViewData>

        /**
         * The item at the player's current position, or null when there is none.
         */
        fun getCurrentItem(): PlayListItemViewData?

        fun removePlayList(item: PlayListItemViewData)

        fun updateMenuPlayListCounter()

        fun refreshPlayListItems()

        fun applyPlayBackSettings()

        fun invalidateOptionsMenu()

        fun continueVideoPlayback()

        fun pauseVideoPlayback()

        fun showMediaSettingsDialog(playList: PlayListItemViewData)

        fun initMediaSettingsDialog()

        fun showVideoSpeedDialog()

        fun changeVideoPlayBackSpeed(value: Float)

        fun showVideoQualityDialog(items: List<String>, selected: Int)
    }

    interface Presenter : BasePresenter<View> {

        fun loadPlayListItems(name: String)

        fun removePlayListItem(item: PlayListItemViewData)

        fun getMediaUrl(item: PlayListItemViewData)

        fun onChangeVideoSpeedClick()

        fun onChangeVideoQualityClick()

        /**
         * Takes the index of the chosen speed, which is saved as the default.
         */
        fun onChangeVideoPlayBackSpeed(index: Int)

        /**
         * currentPosition is the player's position in the current item, saved before the switch.
         */
        fun onChangeQualityClick(currentPosition: Long, quality: String)

        fun onChangeVideoQuality(quality: String, autoPlay: Boolean)

        fun changePlayListQuality(quality: String, autoPlay: Boolean)
    }
}
