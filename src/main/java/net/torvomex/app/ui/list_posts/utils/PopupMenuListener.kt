package net.torvomex.app.ui.list_posts.utils

import android.view.View
import net.torvomex.viewdata.data.models.post.PostViewData

/**
 * Receives taps on a post row's menu button, with the button as the popup's anchor.
 */
interface PopupMenuListener {
    fun onMenuClick(view: View, post: PostViewData)
}
