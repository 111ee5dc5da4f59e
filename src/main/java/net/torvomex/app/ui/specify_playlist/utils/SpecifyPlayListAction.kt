package net.torvomex.app.ui.specify_playlist.utils

import android.view.View
import net.torvomex.app.utils.ura.BindingAction
import net.torvomex.viewdata.data.models.play_list.PlayListItemViewData

/**
 * The listener variable of i_spec_play_list: its menu button calls onMenuClick, which is passed on
 * to the screen.
 */
class SpecifyPlayListAction(private val listener: PopupMenuListener) : BindingAction<PlayListItemViewData> {

    fun onMenuClick(view: View, item: PlayListItemViewData) {
        listener.onMenuClick(view, item)
    }
}
