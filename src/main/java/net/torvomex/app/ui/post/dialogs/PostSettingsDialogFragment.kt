/*
 * Builds an AlertDialog list from the strings assembled in buildItems and forwards each tap as the
 * post plus the tapped position. newInstance sets the listener, mode and appData, and
 * initFavorites sets the favourite state; all must be set before the dialog is created, since
 * onCreateDialog reads them once. Index 0 is always speed and 1 always quality; indexes 2 to 6
 * exist only when the post actions are shown.
 */
package net.torvomex.app.ui.post.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import net.torvomex.app.R
import net.torvomex.app.data.AppData
import net.torvomex.viewdata.data.models.post.PostViewData

/**
 * The media settings of one post: playback speed and quality (with the saved values), then, when
 * the post actions are shown, share, download, favourite, share link and add to playlist. A tap
 * reports the post and the item's index to the listener; the indexes keep this order.
 */
class PostSettingsDialogFragment : DialogFragment() {

    interface PlaybackSettingsItemClickListener {
        fun onItemClick(post: PostViewData, index: Int)
    }

    /**
     * A tap while no post is set does nothing.
     */
    var post: PostViewData? = null

    private var listener: PlaybackSettingsItemClickListener? = null

    private var showPostActions: Boolean = true

    private var mode: Mode = Mode.SINGLE_POST

    private var appData: AppData? = null

    /**
     * Chooses between the remove and add favourite labels at index 4.
     */
    private var isFavorite: Boolean = false

    fun initFavorites(isFavorite: Boolean) {
        this.isFavorite = isFavorite
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = when (mode) {
            Mode.SINGLE_POST -> buildItems()
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.post_settings_title)
            .setItems(items.toTypedArray()) { _, index ->
                post?.also { listener?.onItemClick(it, index) }
            }
            .create()
    }

    private fun buildItems(): List<String> {
        val speeds = resources.getStringArray(R.array.settings_video_playback_values)
        // The saved speed is an index into the values array; a missing or out-of-range index, such
        // as 9 in a four-entry array, shows no value.
        val speed = appData?.videoPlayBackSpeed?.let { speeds.getOrNull(it) }.orEmpty()
        val quality = appData?.defaultVideoQuality.orEmpty()
        val items = mutableListOf(
            getString(R.string.post_settings_speed, speed),
            getString(R.string.post_settings_quality, quality)
        )
        // Without post actions the list stops at two items, indexes 0 and 1.
        if (showPostActions) {
            items += getString(R.string.post_settings_share)
            items += getString(R.string.post_settings_download)
            items += getString(
                if (isFavorite) R.string.post_settings_remove_favorite else R.string.post_settings_add_favorite
            )
            items += getString(R.string.post_settings_share_link)
            items += getString(R.string.post_settings_add_playlist)
        }
        return items
    }

    companion object {

        enum class Mode {
            SINGLE_POST
        }

        fun newInstance(
            listener: PlaybackSettingsItemClickListener,
            showPostActions: Boolean = true,
            mode: Mode,
            appData: AppData
        ): PostSettingsDialogFragment = PostSettingsDialogFragment().also {
            it.listener = listener
            it.showPostActions = showPostActions
            it.mode = mode
            it.appData = appData
        }
    }
}
