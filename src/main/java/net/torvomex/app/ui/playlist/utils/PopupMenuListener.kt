package net.torvomex.app.ui.playlist.utils

import android.view.View
import net.torvomex.viewdata.data.models.play_list.PlayListViewData

/**
 * Receives taps on a playlist row's menu button, with the button as the popup's anchor.
 */
interface PopupMenuListener {
    fun onMenuClick(view: View, playList: PlayListViewData)
}
