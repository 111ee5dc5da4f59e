package net.torvomex.app.ui.specify_playlist.utils

import android.view.View
import net.torvomex.viewdata.data.models.play_list.PlayListItemViewData

/**
 * Receives taps on a playlist item's menu button, with the button as the popup's anchor.
 */
interface PopupMenuListener {
    fun onMenuClick(view: View, playList: PlayListItemViewData)
}
