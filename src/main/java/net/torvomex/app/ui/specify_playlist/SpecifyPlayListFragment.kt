/*
 * Shows the items of one named playlist and plays them through a bound ExoPlayerService, with
 * dialogs for playback speed and video quality. onCreate binds the service through the application
 * context, and onViewCreated attaches the presenter, builds the list adapter and calls loadData.
 * The presenter answers through setData, which turns the items into MediaData and hands them to
 * the player if the service is already bound. isExoServiceBound guards most uses of exoService.
 * currentPosition, the last tapped row, chooses the cover image, the item whose settings are
 * shown, and the position sent with a quality change.
 */
package net.torvomex.app.ui.specify_playlist

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.appcompat.widget.AppCompatImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.net.ConnectException
import java.net.UnknownHostException

import net.torvomex.app.R
import net.torvomex.app.data.AppData
import net.torvomex.app.data.enums.MediaIntentType
import net.torvomex.app.databinding.FSpecifyPlayListBinding
import net.torvomex.app.player.ExoPlayerService
import net.torvomex.app.player.MediaData
import net.torvomex.app.ui.BaseView
import net.torvomex.app.ui.feedback.FeedbackFragment
import net.torvomex.app.ui.post.dialogs.PostSettingsDialogFragment
import net.torvomex.app.ui.post.dialogs.SettingsItemDialogFragment
import net.torvomex.app.ui.specify_playlist.utils.PopupMenuListener
import net.torvomex.app.ui.specify_playlist.utils.SpecifyPlayListAction
import net.torvomex.app.ui.utils.VideoPlayerBasicFragment
import net.torvomex.app.utils.GlideApp
import net.torvomex.app.utils.ItemClickSupport
import net.torvomex.app.utils.removeToPosition
import net.torvomex.app.utils.services.ConnectivityService
import net.torvomex.app.utils.ura.BindingAction
import net.torvomex.app.utils.ura.UniversalRecyclerViewAdapter
import net.torvomex.viewdata.data.enums.PostType
import net.torvomex.viewdata.data.models.play_list.PlayListItemViewData
import net.torvomex.viewdata.data.models.post.PostViewData

import org.koin.android.ext.android.inject

/**
 * Acts as the MVP view for the presenter, as the popup menu listener for list rows, and as the
 * item listener of the post settings dialog.
 */
class SpecifyPlayListFragment : VideoPlayerBasicFragment(), SpecifyPlayListContract.View,
        PopupMenuListener,
        PostSettingsDialogFragment.PlaybackSettingsItemClickListener {



    /**
     * Injected lazily through Koin; it is attached in onViewCreated and detached in onDestroyView.
     */
    private val presenter: SpecifyPlayListContract.Presenter by inject()

    /**
     * Assigned in onCreateView, so it is replaced on each new view while the retained fragment
     * instance lives on.
     */
    private lateinit var binding: FSpecifyPlayListBinding

    private val appData: AppData by inject()

    /**
     * Holds the last speed or quality dialog shown; each showing replaces it.
     */
    private var settingsItemDialog: SettingsItemDialogFragment? = null

    /**
     * Index into adapter.data. It starts at 0 and is changed only by the row click listener.
     */
    private var currentPosition = 0

    /**
     * Created in initMediaSettingsDialog from onViewCreated and reused for every item, with only
     * its post swapped.
     */
    private lateinit var settingsDialog: PostSettingsDialogFragment

    private val connectivityService: ConnectivityService by inject()

    private lateinit var adapter: UniversalRecyclerViewAdapter<PlayListItemViewData, BindingAction<PlayListItemViewData>>

    /**
     * True only between onServiceConnected and onServiceDisconnected; check it before touching
     * exoService.
     */
    private var isExoServiceBound: Boolean = false

    /**
     * Assigned only in onServiceConnected; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var exoService: ExoPlayerService

    /**
     * Loads only when there are arguments and the internet is on. Otherwise it reports a
     * ConnectException, which onError turns into a retry action that calls loadData again.
     */
    override fun loadData(pullToRefresh: Boolean) {
        if (arguments != null && connectivityService.isInternetOn()) {
            // The !! throws if the arguments lack PLAY_LIST_NAME.
            presenter.loadPlayListItems(arguments?.getString(PLAY_LIST_NAME)!!)
        } else {
            onError(ConnectException(getString(R.string.no_internet_connection)))
            // No request was started in this branch, so the loading indicator is closed here.
            hideLoading()
        }
    }

    /**
     * The same instance must be passed to bindService in onCreate and to unbindService in
     * onDestroy.
     */
    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast expects the service to return its LocalBinder.
            val binder = service as ExoPlayerService.LocalBinder
            exoService = binder.getService()
            // The flag is set after exoService is assigned, so any code that checks the flag finds
            // the field initialized.
            isExoServiceBound = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            isExoServiceBound = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance is kept across configuration changes, so the service is bound once, through
        // the application, rather than on every recreation.
        retainInstance = true
        setHasOptionsMenu(true)
        val intent = Intent(requireActivity(), ExoPlayerService::class.java)
        intent.putExtra("media_intent_type", MediaIntentType.PLAY_LIST)
        // Binding through the application context means recreating the activity does not break the
        // connection. BIND_AUTO_CREATE starts the service if it is not running.
        requireActivity().applicationContext.bindService(
                intent, connection,
                Context.BIND_AUTO_CREATE
        )
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the root view itself.
        binding = FSpecifyPlayListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_post, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> {
                // getCurrentItem gives null for an empty list, so nothing opens, but the event is
                // still consumed.
                getCurrentItem()?.let { showMediaSettingsDialog(it) }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.takeView(this)
        adapter = UniversalRecyclerViewAdapter<PlayListItemViewData, BindingAction<PlayListItemViewData>>(4, R.layout.i_spec_play_list)
                .also { it.addAction(2, SpecifyPlayListAction(this)) }

        binding.contentScrolling.recyclerView.adapter = adapter
        binding.contentScrolling.recyclerView.setHasFixedSize(true)
        // Created before loading, because setData and menu taps may need the dialog.
        initMediaSettingsDialog()
        loadData(true)
        // On a row tap, the play button is hidden, the row index is stored and the menu is
        // refreshed. Playback moves only if the service is bound. For example, tapping the third
        // row pauses, seeks to window 2 at 0 ms, then prepares and plays.
        ItemClickSupport.addTo(binding.contentScrolling.recyclerView)
                .setOnItemClickListener { _, position, _ ->

                    binding.playBtn.visibility = View.GONE
                    currentPosition = position
                    invalidateOptionsMenu()
                    // As with the play button, playback waits for the service connection.
                    if (!isExoServiceBound) return@setOnItemClickListener
                    exoService.player?.pause()
                    exoService.player?.seekTo(position, 0)
                    setUpPlayingState()
                }
        // The fullscreen icon sits inside the player controls, so it is looked up from the root
        // view.
        binding.root.findViewById<AppCompatImageView>(R.id.exo_fullscreen_icon).setOnClickListener {
            toggledFullscreen(!isInFullscreen)
        }


    }

    /**
     * Swaps the cover for the video and starts playback. It reads exoService directly, so callers
     * check isExoServiceBound first.
     */
    private fun setUpPlayingState() {
        binding.videoView.visibility = View.VISIBLE
        binding.cover.visibility = View.INVISIBLE
        exoService.player?.prepare()
        exoService.player?.playWhenReady = true
    }

    override fun onError(e: Throwable, onClick: (() -> Unit)?) {
        // Network failures get a retry that reloads. Any other error gets an action that opens
        // FeedbackFragment.
        if (e is ConnectException || e is UnknownHostException)
            super.onError(e) {
                loadData(true)
            }
        else {
            super.onError(e) {
                // The tag lookup keeps repeated taps from stacking a second feedback screen.
                if (requireActivity().supportFragmentManager.findFragmentByTag("tag_feedback") == null)
                    requireActivity().supportFragmentManager.beginTransaction().replace(
                            R.id.fragment_container,
                            FeedbackFragment(),
                            "tag_feedback"
                    ).commit()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reattaches the player that onPause detached, but only once the service is bound.
        if (isExoServiceBound) {
            binding.videoView.player = exoService.player
        }
    }


    override fun onPause() {
        super.onPause()
        // The view is detached before pausing, so the player outlives this screen without holding
        // its view.
        binding.videoView.player = null
        pauseVideoPlayback()
    }

    override fun onDestroyView() {
        // Removed before super so the click listener does not outlive this view's RecyclerView.
        ItemClickSupport.removeFrom(binding.contentScrolling.recyclerView)
        presenter.dropView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Matches the bind in onCreate on the same context. With the instance retained, this runs
        // only when the fragment is finally destroyed.
        requireActivity().applicationContext.unbindService(connection)
        super.onDestroy()
    }

    var isInFullscreen = false
    /**
     * Stores the new state, then enters or leaves fullscreen using the content view, scrolling
     * content and app bar.
     */
    fun toggledFullscreen(fullscreen: Boolean) {
        isInFullscreen = fullscreen
        if (fullscreen)
            enterFullScreen(binding.contentView, binding.contentScrolling.contentLayout, binding.appBar)
        else
            exitFullScreen(binding.contentView, binding.contentScrolling.contentLayout, binding.appBar)

    }

    /**
     * Reuses the single dialog instance with the chosen item's post.
     */
    override fun showMediaSettingsDialog(playList: PlayListItemViewData) {
        settingsDialog.post = playList.post
        settingsDialog.show(childFragmentManager, "PostSettingsDialogFragment")
    }

    override fun initMediaSettingsDialog() {
        settingsDialog =
                PostSettingsDialogFragment.newInstance(
                        this,
                        false,
                        PostSettingsDialogFragment.Companion.Mode.SINGLE_POST
                        , appData
                )
    }

    /**
     * The options come from the string array, with appData.videoPlayBackSpeed preselected. The
     * choice goes to the presenter. Returns early when the fragment is detached, since resources
     * would be unavailable.
     */
    override fun showVideoSpeedDialog() {
        if (activity == null) return
        settingsItemDialog = SettingsItemDialogFragment.newInstance(
                resources.getStringArray(R.array.settings_video_playback_values).toList(),
                appData.videoPlayBackSpeed
        ) { presenter.onChangeVideoPlayBackSpeed(it) }
        settingsItemDialog?.show(childFragmentManager, "SettingsItemDialogFragment")
    }

    /**
     * Reads exoService without checking isExoServiceBound.
     */
    override fun changeVideoPlayBackSpeed(value: Float) {
        exoService.player?.setPlaybackSpeed(value)
    }

    /**
     * The selected index is turned into its label, items[it], before reaching the presenter.
     * Nothing is sent when the service has no player.
     */
    override fun showVideoQualityDialog(items: List<String>, selected: Int) {
        if (activity == null) return

        settingsItemDialog =
                SettingsItemDialogFragment.newInstance(items.toList(), selected) {
                    exoService.player?.apply {
                        // player's playback position, not the selected list item
                        val position = currentPosition
                        // currentPosition here is the adapter index set by the last row tap, or 0.
                        // Picking index 1 of ["720p", "480p"] sends that index with "480p".
                        presenter.onChangeQualityClick(
                                position,
                                items[it]
                        )
                    }
                }
        settingsItemDialog?.show(childFragmentManager, "SettingsItemDialogFragment")
    }

    fun onPlayingError() {
        // Routes to the string-resource onError, with no retry action.
        onError(R.string.video_extraction_error)
    }

    /**
     * Pauses only when the service is bound and reports that it is playing.
     */
    override fun pauseVideoPlayback() {
        if (isExoServiceBound) {
            if (exoService.isPlaying)
                exoService.player?.pause()
        }
    }

    override fun refreshPlayListItems() {
        // Rebuilds the player queue from the adapter's current items, for example after a removal.
        setPlaylist(adapter.data)
    }

    override fun applyPlayBackSettings() {
        // Reapplies the stored speed and default quality through the presenter after a new
        // playlist is set.
        presenter.onChangeVideoPlayBackSpeed(appData.videoPlayBackSpeed)
        presenter.onChangeVideoQuality(appData.defaultVideoQuality, false)
    }

    override fun invalidateOptionsMenu() {
        // Does nothing while the fragment is detached.
        activity?.invalidateOptionsMenu()
    }

    override fun updateMenuPlayListCounter() {
        if (activity != null)
            // Sent through the app-local broadcast manager, so only receivers inside this app see
            // the menu update.
            LocalBroadcastManager.getInstance(activity as Context)
                    .sendBroadcast(Intent("intent.action.MENU_UPDATE"))

    }

    override fun continueVideoPlayback() {
        if (isExoServiceBound)
            exoService.player?.play()
    }

    /**
     * A null or empty list shows the no_image background. Otherwise the queue is built, the stored
     * settings are applied, and the cover of the item at currentPosition is loaded.
     */
    override fun setData(data: List<PlayListItemViewData>?) {
        adapter.data = data

        // Display media item
        if (!data.isNullOrEmpty()) {
            setPlaylist(data)
            applyPlayBackSettings()
            GlideApp.with(binding.cover).load(data[currentPosition].post?.imageUrl).centerCrop()
                    .placeholder(
                            R.drawable.no_image
                    ).into(
                            binding.cover
                    )
            binding.playBtn.visibility = View.VISIBLE
            // Without internet, the tap reports a ConnectException with a reload retry. With
            // internet, the button is hidden, and playback starts only if the service is bound.
            binding.playBtn.setOnClickListener {
                val internetOn = connectivityService.isInternetOn()
                if (internetOn) {
                    binding.playBtn.visibility = View.GONE
                    if (isExoServiceBound)
                        setUpPlayingState()
                } else {
                    onError(ConnectException(getString(R.string.no_internet_connection)))
                }
            }
        } else
            binding.videoView.setBackgroundResource(R.drawable.no_image)
    }

    /**
     * Maps each item to MediaData in list order, so adapter positions equal player window indexes
     * for the seekTo in the row click listener. The !! throws for an item without a post id.
     * Titles are HTML-decoded to plain text, in compact mode on API 24 and later. If the service
     * is not bound yet, the list is dropped.
     */
    private fun setPlaylist(data: List<PlayListItemViewData>) {
        val playList = data.map {
            MediaData(
                    it.post?.id!!,
                    it.post?.typePost == PostType.PODCAST,
                    it.post?.mediaParsedUrl,
                    it.post?.imageUrl,
                    it.post?.imageUrl,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                            it.post?.title,
                            Html.FROM_HTML_MODE_COMPACT
                    ).toString()
                    else Html.fromHtml(it.post?.title).toString(),
                    it.post?.category,
                    ""
            )
        }
        if (isExoServiceBound) {
            exoService.initializePlayer(playList)
            binding.videoView.player = exoService.player

        }
    }

    override fun removePlayList(item: PlayListItemViewData) {
        // Matches by id, so the item removed is the first adapter entry with that id.
        val position = adapter.data.indexOfFirst { it.id == item.id }
        adapter.removeToPosition(position)
    }

    override fun getCurrentItem(): PlayListItemViewData? {
        // Any exception, such as an out-of-range index on an empty list, gives null.
        return try {
            adapter.data[currentPosition]
        } catch (e: Exception) {
            null
        }
    }

    override fun getData(): List<PlayListItemViewData> {
        return adapter.data
    }

    override fun onMenuClick(view: View, playList: PlayListItemViewData) {
        showMenu(view, playList)
    }

    /**
     * The popup offers the settings dialog or removal. Removal goes through the presenter, and the
     * view itself is not changed here.
     */
    private fun showMenu(v: View, playListItem: PlayListItemViewData) {
        val popup = PopupMenu(activity, v)

        popup.menuInflater.inflate(R.menu.popup_menu_playlist, popup.menu)

        popup.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_settings -> {
                    showMediaSettingsDialog(playListItem)
                    true
                }
                R.id.remove_playlist -> {
                    presenter.removePlayListItem(playListItem)
                    true
                }
                else -> false
            }
        }

        popup.show()
    }

    /**
     * Brings the play button back and hides the video surface.
     */
    private fun onPlaybackStateStop() {
        binding.playBtn.visibility = View.VISIBLE
        binding.videoView.visibility = View.GONE
    }

    /**
     * Index 0 opens the speed flow and 1 the quality flow. Other indexes are ignored, and post is
     * not read.
     */
    override fun onItemClick(post: PostViewData, index: Int) {
        when (index) {
            0 -> presenter.onChangeVideoSpeedClick()
            1 -> presenter.onChangeVideoQualityClick()
        }
    }

    companion object {
        /**
         * Argument key read by loadData for the playlist name.
         */
        const val PLAY_LIST_NAME = "play_list_name"
        const val TAG = "tag_play_list_item"
    }
}
