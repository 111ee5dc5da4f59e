package net.torvomex.app.utils.binding

import android.widget.ImageView
import net.torvomex.app.R
import net.torvomex.app.utils.GlideApp
import net.torvomex.viewdata.data.enums.PostType
import net.torvomex.viewdata.data.models.play_list.PlayListViewData

/**
 * Image setters used by the data-bound rows and the post screen.
 */

/**
 * Loads the cover at url, cropped to the view; no_image shows while it loads and when url is
 * null.
 */
fun ImageView.loadCover(url: String?) {
    GlideApp.with(this)
        .load(url)
        .centerCrop()
        .placeholder(R.drawable.no_image)
        .into(this)
}

/**
 * The small icon of a post's kind; unknown or missing kinds show no icon.
 */
fun ImageView.setThumbnail(type: PostType?) {
    when (type) {
        PostType.VIDEO -> setImageResource(R.drawable.ic_post_type_video)
        PostType.PODCAST -> setImageResource(R.drawable.ic_post_type_podcast)
        PostType.TEXT -> setImageResource(R.drawable.ic_post_type_text)
        PostType.MULTIPLE -> setImageResource(R.drawable.ic_post_type_multiple)
        else -> setImageDrawable(null)
    }
}

/**
 * A playlist shows the cover of its first post.
 */
fun loadImageVideoForPlayList(view: ImageView, playList: PlayListViewData?) {
    view.loadCover(playList?.playListItems?.firstOrNull()?.post?.imageUrl)
}
