package net.torvomex.app.ui.list_posts.utils

import android.view.View
import net.torvomex.app.utils.ura.BindingAction
import net.torvomex.viewdata.data.models.post.PostViewData

/**
 * The listener variable of i_new: its menu button calls onMenuClick, which is passed on to the
 * screen.
 */
class PostAction(private val listener: PopupMenuListener) : BindingAction<PostViewData> {

    fun onMenuClick(view: View, post: PostViewData) {
        listener.onMenuClick(view, post)
    }
}
