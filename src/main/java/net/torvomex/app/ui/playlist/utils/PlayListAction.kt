package net.torvomex.app.ui.playlist.utils

import android.view.View
import net.torvomex.app.utils.ura.BindingAction
import net.torvomex.viewdata.data.models.play_list.PlayListViewData

/**
 * The listener variable of i_play_list: its menu button calls onMenuClick, which is passed on to
 * the screen.
 */
class PlayListAction(private val listener: PopupMenuListener) : BindingAction<PlayListViewData> {

    fun onMenuClick(view: View, playList: PlayListViewData) {
        listener.onMenuClick(view, playList)
    }
}
