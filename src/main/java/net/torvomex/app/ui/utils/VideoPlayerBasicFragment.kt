package net.torvomex.app.ui.utils

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.material.appbar.AppBarLayout
import net.torvomex.app.R
import net.torvomex.app.ui.BaseFragment
import net.torvomex.app.utils.toSpanned
import net.torvomex.viewdata.data.models.post.PostViewData

/**
 * Base for the screens that show a player in their app bar. Fullscreen turns the screen to
 * landscape, hides the system bars, the action bar and the content below the player, and lets the
 * app bar (with the player in its first child) fill the screen; exitFullScreen undoes each step.
 */
abstract class VideoPlayerBasicFragment : BaseFragment() {

    private var playerContainerHeight: Int? = null

    fun enterFullScreen(rootView: View, contentView: View, appBar: AppBarLayout) {
        val activity = requireActivity()
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        WindowCompat.getInsetsController(activity.window, rootView).apply {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
        (activity as? AppCompatActivity)?.supportActionBar?.hide()
        contentView.visibility = View.GONE
        appBar.layoutParams = appBar.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
        appBar.getChildAt(0)?.also { container ->
            if (playerContainerHeight == null) playerContainerHeight = container.layoutParams.height
            container.layoutParams = container.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
        }
        appBar.setExpanded(true, false)
    }

    fun exitFullScreen(rootView: View, contentView: View, appBar: AppBarLayout) {
        val activity = requireActivity()
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        WindowCompat.getInsetsController(activity.window, rootView)
            .show(WindowInsetsCompat.Type.systemBars())
        (activity as? AppCompatActivity)?.supportActionBar?.show()
        contentView.visibility = View.VISIBLE
        appBar.layoutParams = appBar.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
        playerContainerHeight?.also { height ->
            appBar.getChildAt(0)?.also { container ->
                container.layoutParams = container.layoutParams.apply { this.height = height }
            }
        }
        playerContainerHeight = null
    }

    /**
     * Offers the post's title and share link to the apps that take plain text.
     */
    fun sharePost(post: PostViewData) {
        val title = post.title?.toSpanned()?.toString().orEmpty()
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, listOf(title, post.shareLink.orEmpty()).filter { it.isNotEmpty() }.joinToString("\n"))
        }
        startActivity(Intent.createChooser(intent, getString(R.string.share_post)))
    }
}
