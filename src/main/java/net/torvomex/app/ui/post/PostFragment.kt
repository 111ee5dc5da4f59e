/*
 * Shows one post and plays its media, either locally through a bound ExoPlayerService or on a cast
 * device when a cast session is connected. onStart binds the service, and the connection callback
 * drives everything else: the first time it creates the settings dialog and asks the presenter to
 * load the post from the fragment arguments. If a post is already held, it only restores the cover
 * and play button. The presenter answers through the view methods, and setData fills the screen,
 * action buttons, tabs and recommendations. post, exoService and isExoServiceBound are shared
 * across these calls, and exoService may only be touched while isExoServiceBound is true. The
 * playback position is written back to the post and stored through the presenter on pause, unbind
 * and quality changes, so a later playVideo can seek to it.
 */
package net.torvomex.app.ui.post

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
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
import android.view.ViewStub
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torvomex.core_ein_des_ein.extensions.gone
import com.torvomex.core_ein_des_ein.extensions.observe
import com.torvomex.core_ein_des_ein.extensions.visible
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.Calendar
import java.util.Locale
import net.torvomex.app.R
import net.torvomex.app.data.AppData
import net.torvomex.app.data.enums.MediaIntentType
import net.torvomex.app.databinding.DSubscriptionBinding
import net.torvomex.app.databinding.FPostBinding
import net.torvomex.app.player.ExoPlayerService
import net.torvomex.app.player.MediaData
import net.torvomex.app.ui.feedback.FeedbackFragment
import net.torvomex.app.ui.main.MainActivity
import net.torvomex.app.ui.new_playlist.NewPlayListDialogFragment
import net.torvomex.app.ui.playlists.PlayListsDialogFragment
import net.torvomex.app.ui.post.activities.PostActivity
import net.torvomex.app.ui.post.dialogs.PostSettingsDialogFragment
import net.torvomex.app.ui.post.dialogs.SettingsItemDialogFragment
import net.torvomex.app.ui.utils.VideoPlayerBasicFragment
import net.torvomex.app.utils.ItemClickSupport
import net.torvomex.app.utils.addRange
import net.torvomex.app.utils.binding.loadCover
import net.torvomex.app.utils.binding.setThumbnail
import net.torvomex.app.utils.services.ChromeCastService
import net.torvomex.app.utils.services.ConnectivityService
import net.torvomex.app.utils.services.DownloadService
import net.torvomex.app.utils.services.advertising.IAdvertisingService
import net.torvomex.app.utils.text_view.movement_method.LinkMovementMethodCompatibleWithSelection
import net.torvomex.app.utils.toSpanned
import net.torvomex.app.utils.ura.BindingAction
import net.torvomex.app.utils.ura.UniversalRecyclerViewAdapter
import net.torvomex.viewdata.data.enums.PostType
import net.torvomex.viewdata.data.models.play_list.PlayListViewData
import net.torvomex.viewdata.data.models.post.PostViewData
import org.koin.android.ext.android.inject
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import org.sufficientlysecure.htmltextview.OnClickATagListener
import pub.devrel.easypermissions.EasyPermissions
import timber.log.Timber

/**
 * Acts as the presenter's view and as the listener for several sources: permissions, cast setup,
 * ad closing and settings-dialog item clicks. retainInstance keeps this object across
 * configuration changes, so post and recommendedPosts outlive the view and are replayed onto the
 * new views in onViewCreated.
 */
class PostFragment : VideoPlayerBasicFragment(), PostContract.View,
    EasyPermissions.PermissionCallbacks, ChromeCastService.ChromeCastListener,
    IAdvertisingService.OnAdListener, PostSettingsDialogFragment.PlaybackSettingsItemClickListener {

    /**
     * Replaced on every onCreateView, so listeners set on the old views are lost when the view is
     * recreated. Touching it before the first onCreateView throws.
     */
    private lateinit var binding: FPostBinding

    /**
     * Assigned only in onServiceConnected. Reading it before the first connection throws
     * UninitializedPropertyAccessException, which is why calls such as pauseVideoPlayback and
     * onResume test isExoServiceBound first.
     */
    private lateinit var exoService: ExoPlayerService

    /**
     * Set by onServiceConnected and cleared when unbinding succeeds or the connection drops. It
     * also stops bindExoPlayerService from binding a second time.
     */
    private var isExoServiceBound = false

    /**
     * Read by the back-press callback to decide whether back only leaves fullscreen. It is changed
     * through toggledFullscreen.
     */
    var isInFullscreen: Boolean = false

    /**
     * Stays null until setData runs. When the service connects, this value picks between a first
     * load (null) and a resume (non-null).
     */
    private var post: PostViewData? = null

    /**
     * Created by initMediaSettingsDialog during initData. initFavoriteMenu, initNotFavoriteMenu,
     * showMediaSettingsDialog and onItemClick all use it, so it must exist before setData runs.
     */
    private lateinit var settingsDialog: PostSettingsDialogFragment

    /**
     * Rebuilt each time a speed or quality list is shown, so it always holds the most recent list
     * and callback.
     */
    private lateinit var settingsItemDialog: SettingsItemDialogFragment

    /**
     * Stays false until checkIsPostHasSettings enables it. onCreateOptionsMenu reads it to show or
     * hide the settings item.
     */
    private var showSettingsMenuButton = false

    /**
     * The Koin inject() delegates resolve each dependency lazily, on first access.
     */
    private val appData: AppData by inject()

    private val chromeCastService: ChromeCastService by inject()

    private val presenter: PostContract.Presenter by inject()

    private val connectivityService: ConnectivityService by inject()

    private val downloadService: DownloadService by inject()

    private val advertisingService: IAdvertisingService by inject()

    /**
     * Cached so a recreated view can show the list again without a new request. setData only asks
     * for recommendations while this list is empty.
     */
    private var recommendedPosts = listOf<PostViewData>()

    /**
     * The dialog for creating a new playlist. Its parent is set to the presenter in onViewCreated,
     * so its results reach the presenter.
     */
    private val dialog = NewPlayListDialogFragment()

    private val playlistDialog = PlayListsDialogFragment()

    /**
     * Binding is asynchronous, so the data load waits for this callback. Until it fires, no post
     * is requested on a first open.
     */
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {

            exoService = (service as ExoPlayerService.LocalBinder).getService()
            isExoServiceBound = true
            // With no post yet, this is the first connection, so the data load starts here. A
            // retained post only needs its cover and play button shown again.
            if (post == null) {
                initData()
            } else {
                resumeVideo()
            }
        }

        // The system calls this when the service connection is lost unexpectedly, not on a normal
        // unbind. Here it only clears the flag.
        override fun onServiceDisconnected(name: ComponentName) {
            isExoServiceBound = false
        }
    }

    /**
     * A post with a null type also counts here, so resumeVideo shows no video cover for it.
     */
    private fun isTextOrUnknownPostType(): Boolean {
        return post?.typePost == null || post?.typePost == PostType.TEXT || post?.typePost == PostType.UNKNOWN
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes, so onCreate does not run again and the
        // fields keep their values.
        retainInstance = true
        // Needed so onCreateOptionsMenu is called to add the settings item and the cast route
        // button.
        setHasOptionsMenu(true)
    }

    override fun onStart() {
        super.onStart()
        // Binding again on every start lets the fragment recover after unbindExoPlayerService. The
        // guard inside prevents a double bind.
        bindExoPlayerService()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FPostBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with presenter.dropView in onDestroy.
        presenter.takeView(this)
        chromeCastService.takeView(this)
        // Only a retained post triggers this. On a fresh instance, post is null and the data
        // arrives later through the service connection.
        post?.let {
            setData(it)
        }
        showRecommendedPosts(recommendedPosts)
        addOnBackPressedCallback()
        onBindEvents()
        // A session may already be active from an earlier screen. Passing it to the presenter
        // makes isCastConnected true, so startVideoPlayback sends media to the cast device.
        if (chromeCastService.isCastApiAvailable()) {
            chromeCastService.startConnection(this)
            Timber.e("Cast startConnection")
            val castContext: CastContext = CastContext.getSharedInstance(requireContext())
            Timber.e("Cast castContext $castContext")
            Timber.e("Cast castContext ${castContext.sessionManager.currentCastSession}")

            if (castContext.sessionManager.currentCastSession != null) {
                val castSession = castContext.sessionManager.currentCastSession!!
                presenter.setCastSession(castSession)
            }
        }
        // Both dialogs report their results straight to the presenter.
        dialog.parent = presenter
        playlistDialog.parent = presenter
    }

    private fun onBindEvents() {
        // The collection runs in the lifecycleScope of viewLifecycleOwner, so it is tied to this
        // view and not to the retained fragment.
        viewLifecycleOwner.lifecycleScope.observe(downloadService.downloadedEvent) {
            Snackbar.make(binding.rootView, R.string.podcast_downloaded, Snackbar.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * The settings dialog is created before the load is requested because the load ends in
     * setData, whose favorite setup calls settingsDialog.initFavorites.
     */
    private fun initData() {
        initMediaSettingsDialog()
        loadData(true)
        presenter.getPlayLists()
    }

    /**
     * The callback is registered with viewLifecycleOwner, so it is removed along with the view.
     * Outside fullscreen it disables itself before calling onBackPressed. Otherwise the dispatcher
     * would route that call straight back to this callback and never leave the fragment.
     */
    private fun addOnBackPressedCallback() {
        val ctx = requireActivity()
        val dispatcher = ctx.onBackPressedDispatcher
        dispatcher.addCallback(viewLifecycleOwner) {
            when {
                isInFullscreen -> toggledFullscreen(false)
                !isInFullscreen -> {
                    isEnabled = false
                    closeFragment()
                }
            }
        }
    }

    /**
     * Unbinding first saves the playback position and stops the service while the post and service
     * are still available.
     */
    private fun closeFragment() {
        unbindExoPlayerService()
        requireActivity().onBackPressed()
    }

    /**
     * Binds through the application context so the binding is not tied to the activity instance.
     * unbindService must be called on the same context, which unbindExoPlayerService does.
     */
    private fun bindExoPlayerService() {
        if (!isExoServiceBound) {
            val serviceIntent = Intent(requireActivity(), ExoPlayerService::class.java)
            serviceIntent.putExtra(MEDIA_INTENT_TYPE, MediaIntentType.POST)
            requireActivity().applicationContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * The steps run in this order: save the position (this needs the service), stop the service,
     * then unbind. If nothing is bound, the whole expression is null and nothing happens. An
     * IllegalArgumentException from unbindService means the connection was not registered, so the
     * flag is cleared as well. On any other failure the flag stays true.
     */
    private fun unbindExoPlayerService() {
        (if (isExoServiceBound) {
            runCatching {
                saveCurrentPlaybackPosition()
                exoService.stopSelf()
                activity?.applicationContext?.unbindService(connection)
            }
        } else null)?.also { result ->
            result.exceptionOrNull()?.also {
                if (it is IllegalArgumentException) {
                    isExoServiceBound = false
                }
            }
            result.onSuccess { isExoServiceBound = false }
        }
    }

    /**
     * Connection and unknown-host errors get a retry action that reloads the post. Any other error
     * gets an action that opens the feedback screen, and the tag check keeps it from being added
     * twice.
     */
    override fun onError(e: Throwable, onClick: (() -> Unit)?) {
        if (e is ConnectException || e is UnknownHostException) {
            super.onError(e) { loadData(true) }
        } else {
            super.onError(e) {
                if (requireActivity().supportFragmentManager.findFragmentByTag("tag_feedback") == null) {
                    val fragment = FeedbackFragment()
                    requireActivity().supportFragmentManager
                        .beginTransaction()
                        .replace(
                            R.id.fragment_container, fragment,
                            "tag_feedback"
                        )
                        .commit()
                }
            }
        }
    }

    /**
     * SINGLE_POST mode is passed, and this fragment becomes the dialog's item-click listener, so
     * selections come back to onItemClick.
     */
    override fun initMediaSettingsDialog() {
        settingsDialog =
            PostSettingsDialogFragment.newInstance(
                this,
                mode = PostSettingsDialogFragment.Companion.Mode.SINGLE_POST,
                appData = appData
            )
    }

    /**
     * Returns false for a null post and for a null or empty mediaParsedUrl.
     */
    private fun isMediaAvailable(data: PostViewData?): Boolean {
        return !data?.mediaParsedUrl.isNullOrEmpty()
    }

    /**
     * Shows the filled bookmark and makes the next click remove the favorite. The presenter is
     * then expected to call initNotFavoriteMenu, which swaps the icon and the listener back.
     */
    override fun initFavoriteMenu() {
        settingsDialog.initFavorites(true)
        binding.layoutPostScrolling.btnAddFavorite.setImageResource(R.drawable.ic_page_bookmark_filled)
        binding.layoutPostScrolling.btnAddFavorite.setOnClickListener {
            presenter.removeFromFavorite(post!!)
        }
    }

    override fun initNotFavoriteMenu() {
        settingsDialog.initFavorites(false)
        binding.layoutPostScrolling.btnAddFavorite.setImageResource(R.drawable.ic_page_bookmark)
        binding.layoutPostScrolling.btnAddFavorite.setOnClickListener {
            presenter.addToFavorite(post!!)
        }
    }

    /**
     * The settings item stays hidden until checkIsPostHasSettings turns on showSettingsMenuButton
     * and the menu is invalidated. The cast button is wired into the media_route_menu_item entry.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_post, menu)
        menu.findItem(R.id.action_settings).isVisible = showSettingsMenuButton
        val ctx = activity
        ctx?.also {
            val item = CastButtonFactory.setUpMediaRouteButton(it, menu, R.id.media_route_menu_item)
            Timber.e("Cast onCreateOptionsMenu -> setUpMediaRouteButton")
            Timber.e("Cast onCreateOptionsMenu -> $item")
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The settings item opens the media settings dialog for the current post.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings -> {
                showMediaSettingsDialog(post!!)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Does nothing while there is no post, or when the post is a page. It is called from setData
     * and from every invalidateOptionsMenu, and each call replaces the earlier click listeners
     * rather than adding new ones.
     */
    private fun initActionButtons() {
        val data = post
        if (data != null && !data.isPage) {
            binding.layoutPostScrolling.btnAddFavorite.visibility = View.VISIBLE
            // Only podcast, video and multiple posts get fullscreen, playlist and download
            // controls.
            if (PostType.PODCAST == data.typePost || PostType.VIDEO == data.typePost || PostType.MULTIPLE == data.typePost) {
                binding.rootView.findViewById<AppCompatImageView>(R.id.exo_fullscreen_icon)
                    .setOnClickListener { toggledFullscreen(!isInFullscreen) }
                binding.layoutPostScrolling.btnAddPlaylist.visibility = View.VISIBLE
                binding.layoutPostScrolling.btnDownload.visibility = View.VISIBLE
                binding.layoutPostScrolling.btnAddPlaylist.setOnClickListener {
                    playlistDialog.show(
                        childFragmentManager,
                        "playlistDialog"
                    )
                }
                binding.layoutPostScrolling.btnDownload.setOnClickListener {
                    // Both storage permissions must be held before downloading. If they are
                    // missing, the request result comes back through onRequestPermissionsResult,
                    // and onPermissionsGranted starts the same download.
                    if (EasyPermissions.hasPermissions(
                            requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        downloadRemoveFile(data)
                    } else {
                        EasyPermissions.requestPermissions(
                            this, getString(R.string.need_access_to_save_file),
                            REQUEST_CODE_WRITE_EXT_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    }
                }
            }
            if (data.favorite) {
                initFavoriteMenu()
            } else {
                initNotFavoriteMenu()
            }

            // The share button appears only for a non-empty share link, so a post without a link
            // keeps it in its layout default state.
            val shareLink = data.shareLink
            if (!shareLink.isNullOrEmpty()) {
                binding.layoutPostScrolling.btnShare.visibility = View.VISIBLE
                binding.layoutPostScrolling.btnShare.setOnClickListener { sharePost(data) }
            }
        }
    }

    /**
     * Only multiple-type posts use tabs, and each tab appears only when its media list is
     * non-empty. The video tab plays mediaParsedUrl and the podcast tab plays audioUrl. The
     * podcast tab's selection is later read by downloadRemoveFile.
     */
    private fun initTabs() {
        post?.also {
            if (PostType.MULTIPLE == it.typePost) {
                if (it.videoData?.isNotEmpty() == true) {
                    binding.layoutPostScrolling.videoTab.visibility = View.VISIBLE
                }
                if (it.audioData?.isNotEmpty() == true) {
                    binding.layoutPostScrolling.podcastTab.visibility = View.VISIBLE
                }
                binding.layoutPostScrolling.videoTab.setOnClickListener { _ ->
                    startVideoPlayback(it.mediaParsedUrl)
                    binding.layoutPostScrolling.videoTab.isSelected = true
                    binding.layoutPostScrolling.podcastTab.isSelected = false
                }
                binding.layoutPostScrolling.podcastTab.setOnClickListener { _ ->
                    startVideoPlayback(it.audioUrl)
                    binding.layoutPostScrolling.videoTab.isSelected = false
                    binding.layoutPostScrolling.podcastTab.isSelected = true
                }
            }
        }
    }

    /**
     * Dismisses whichever playlist dialog is open, then reloads the playlists so the list reflects
     * the change.
     */
    override fun hideDialog() {
        if (dialog.isVisible) {
            dialog.dismiss()
        }
        if (playlistDialog.isVisible) {
            playlistDialog.dismiss()
        }
        presenter.getPlayLists()
    }

    override fun setPlayLists(playLists: List<PlayListViewData>) {
        playlistDialog.setPlaylists(playLists)
    }

    /**
     * The tag "dialog" identifies this dialog in childFragmentManager.
     */
    override fun showCreateNewPlaylistDialog() {
        dialog.show(childFragmentManager, "dialog")
    }

    /**
     * A newly created playlist receives the current post right away.
     */
    override fun playlistCreated(playlist: PlayListViewData) {
        presenter.addInPlayList(playlist, post!!)
    }

    override fun postAddedToPlaylist() {
        Snackbar.make(
            binding.layoutPostScrolling.contentLayout,
            R.string.post_added_to_playlist, Snackbar.LENGTH_SHORT
        ).show()
    }

    /**
     * Sends a local broadcast with the action intent.action.MENU_UPDATE so the menu can refresh
     * its playlist counter.
     */
    override fun updateMenuPlayListCounter() {
        activity?.also {
            LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("intent.action.MENU_UPDATE"))
        }
    }

    override fun getData(): PostViewData {
        return post!!
    }

    /**
     * A non-zero POST_ID takes priority and loads by id together with POST_TYPE. Without an id,
     * POST_LINK is used, and with neither nothing is requested. LOCAL must be present in the
     * arguments, because casting a missing value to Boolean throws. openPost sets POST_ID and
     * LOCAL but not POST_TYPE, so getString(POST_TYPE) yields null for those fragments.
     */
    override fun loadData(pullToRefresh: Boolean) {
        val args = arguments
        args?.apply {
            val id = getInt(POST_ID)
            if (id != 0) {
                Timber.i("POST ID $id")
                presenter.getPost(id, getString(POST_TYPE), get(LOCAL) as Boolean)
            } else if (getString(POST_LINK) != null) {
                presenter.loadPost(getString(POST_LINK)!!, get(LOCAL) as Boolean)
            }
        }
    }

    /**
     * Uses the exception's own message when present, and the generic error string otherwise.
     */
    override fun getErrorMessage(e: Throwable?, pullToRefresh: Boolean): String {
        return e?.message ?: getString(R.string.error)
    }

    /**
     * The list is stored first so a recreated view can show it again. A click opens the post at
     * that position, always as a local post. An empty list hides both the title and the list.
     */
    override fun showRecommendedPosts(posts: List<PostViewData>) {
        recommendedPosts = posts
        if (posts.isNotEmpty()) {
            binding.layoutPostScrolling.recommendedList.visibility = View.VISIBLE
            val adapter = UniversalRecyclerViewAdapter<PostViewData, BindingAction<PostViewData>>(4, R.layout.i_recommended)
            binding.layoutPostScrolling.recommendedList.adapter = adapter
            ItemClickSupport.addTo(binding.layoutPostScrolling.recommendedList)
                .setOnItemClickListener { _, position, _ ->
                    openPost(true, posts[position].id)
                }
            addRange(adapter, posts)
            binding.layoutPostScrolling.recommendedTitle.visibility = View.VISIBLE
        } else {
            binding.layoutPostScrolling.recommendedTitle.visibility = View.GONE
            binding.layoutPostScrolling.recommendedList.visibility = View.GONE
        }
    }

    /**
     * The mini controller stub is inflated once. After inflation the ViewStub is replaced in the
     * hierarchy, so later lookups return null and the ?.also skips them.
     */
    override fun onCastSetupFinished() {
        view?.also { it ->
            it.findViewById<ViewStub>(R.id.cast_minicontroller)?.also { it.inflate() }
        }
        invalidateOptionsMenu()
    }

    override fun onCastSetupError() {
        Timber.e("Chrome cast setup error")
    }

    /**
     * Local playback is paused before the post is sent to the cast device, passing 0 and true, so
     * both outputs do not play at once.
     */
    override fun onChromeCastConnected(session: CastSession?) {
        presenter.setCastSession(session)
        post?.also { data ->

            if (isExoServiceBound) {
                exoService.takeIf { it.isPlaying }?.player?.pause()
            }
            presenter.loadRemoteMedia(data, 0, true)
        }
        invalidateOptionsMenu()
    }

    /**
     * The stored appData.videoPlayBackSpeed is used as the index of the highlighted entry in the
     * speed list.
     */
    override fun showVideoSpeedDialog() {
        activity?.also { ctx ->
            val items = resources.getStringArray(R.array.settings_video_playback_values).toList()
            val selectedItemPosition = appData.videoPlayBackSpeed
            settingsItemDialog = SettingsItemDialogFragment.newInstance(items, selectedItemPosition) {
                presenter.onChangeVideoPlayBackSpeed(it)
            }
            settingsItemDialog.show(childFragmentManager, "SettingsItemDialogFragment")
        }
    }

    /**
     * Ignored while the service is not bound.
     */
    override fun changeVideoPlayBackSpeed(value: Float) {
        if (isExoServiceBound) {
            exoService.player?.setPlaybackSpeed(value.toFloat())
        }
    }

    override fun showMediaSettingsDialog(post: PostViewData) {
        settingsDialog.post = post
        settingsDialog.show(childFragmentManager, "PostSettingsDialogFragment")
    }

    /**
     * Reapplies the stored speed and default quality through the presenter. The false passed with
     * the quality is given to onChangeVideoQuality as it stands.
     */
    override fun setSavedVideoSettings(post: PostViewData) {
        presenter.onChangeVideoPlayBackSpeed(appData.videoPlayBackSpeed)
        presenter.onChangeVideoQuality(appData.defaultVideoQuality, false)
    }

    /**
     * The choice reads the player's current position and hands it to the presenter with the
     * selected label, so playback can continue from the same point in the new quality. If there is
     * no player, nothing is sent.
     */
    override fun showVideoQualityDialog(items: List<String>, selected: Int) {
        activity?.also { ctx ->
            settingsItemDialog = SettingsItemDialogFragment.newInstance(items.toList(), selected) { index ->
                exoService.player?.also {
                    val time = it.currentPosition
                    val selection = items[index]
                    presenter.onChangeQualityClick(time, selection)
                }
            }
            settingsItemDialog.show(childFragmentManager, "SettingsItemDialogFragment")
        }
    }

    /**
     * The dialog appears only if the user has not opted out and the current time is past the
     * stored next-show time. Both buttons schedule the next showing from the checkbox, and OK also
     * opens the subscription screen.
     */
    override fun showSubscriptionDialog() {
        activity?.also { ctx ->
            if (!appData.getNextSubscriptionDialogShow()) {
                val nextTime = appData.getNextSubscriptionDialogTime()
                val today = Calendar.getInstance().timeInMillis
                if (today > nextTime) {
                    val builder = AlertDialog.Builder(ctx)
                    val inflater = requireActivity().layoutInflater
                    val binding = DSubscriptionBinding.inflate(inflater)
                    val checkbox = binding.checkbox
                    val dialog = builder.setView(binding.root)
                        .setPositiveButton(R.string.d_subscription_ok) { _, _ ->
                            setUpBillingFragment()
                            calculateTimeForNextSubscription(checkbox.isChecked)
                        }
                        .setNegativeButton(R.string.d_subscription_cancel) { _, _ ->
                            calculateTimeForNextSubscription(checkbox.isChecked)
                        }
                        .create()
                    dialog.show()
                }
            }
        }
    }

    /**
     * A checked box stores the never-show flag and leaves the time as is. Otherwise the next
     * showing moves one calendar month ahead. Calendar.add clamps the day, so from the 31st the
     * result lands on the last day of a shorter following month.
     */
    private fun calculateTimeForNextSubscription(dontShowNextTime: Boolean) {
        if (dontShowNextTime) {
            appData.saveNextSubscriptionDialogShow(dontShowNextTime)
        } else {
            Calendar.getInstance().also { calendar ->
                calendar.add(Calendar.MONTH, 1)
                appData.saveNextSubscriptionDialogTime(calendar.timeInMillis)
            }
        }
    }

    /**
     * Only a MainActivity host can open the subscription screen. Any other host ignores the
     * request.
     */
    private fun setUpBillingFragment() {
        activity?.also { ctx ->
            if (ctx is MainActivity) {
                ctx.showSubscription()
            }

        }
    }

    /**
     * Besides rebuilding the activity menu, this reruns initActionButtons so the buttons follow
     * the current post and cast state.
     */
    override fun invalidateOptionsMenu() {
        activity?.invalidateOptionsMenu()
        initActionButtons()
    }

    /**
     * Reattaches the player to the view only once the service is bound. On a first start the
     * connection has not arrived yet, and playVideo attaches the player later.
     */
    override fun onResume() {
        chromeCastService.addSessionManagerListener()
        super.onResume()
        if (isExoServiceBound) {
            binding.videoView.player = exoService.player
        }
    }

    /**
     * Saves the position while the service is still bound, then detaches the player from the view
     * until onResume reattaches it.
     */
    override fun onPause() {
        super.onPause()
        chromeCastService.removeSessionManagerListener()
        saveCurrentPlaybackPosition()
        binding.videoView.player = null
    }

    /**
     * Because the instance is retained, this runs only when the fragment is really finished. It
     * stops and unbinds the player service.
     */
    override fun onDestroy() {
        presenter.dropView()
        unbindExoPlayerService()
        super.onDestroy()
    }

    /**
     * Removes the item-click support added in showRecommendedPosts. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, and that exception is
     * swallowed here.
     */
    override fun onDestroyView() {
        ItemClickSupport.removeFrom(binding.layoutPostScrolling.recommendedList)
        try {
            activity?.unregisterReceiver(onDownloadCompleted)
        } catch (e: IllegalArgumentException) {
        }
        super.onDestroyView()
    }

    override fun getCurrentActivity(): Activity {
        return requireActivity()
    }

    /**
     * Leaves the screen through the normal back path, which includes this fragment's own back
     * callback.
     */
    override fun postUnavailable() {
        requireActivity().onBackPressed()
    }

    /**
     * Fullscreen freezes the collapsing toolbar so it cannot scroll. Leaving fullscreen restores
     * scroll, enter-always-collapsed and snap.
     */
    fun toggledFullscreen(fullscreen: Boolean) {
        isInFullscreen = fullscreen
        if (fullscreen) {
            enterFullScreen(binding.rootView, binding.layoutPostScrolling.contentLayout, binding.appBar)
            (binding.collapsingToolbar.layoutParams as AppBarLayout.LayoutParams).scrollFlags =
                AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
        } else {
            exitFullScreen(binding.rootView, binding.layoutPostScrolling.contentLayout, binding.appBar)
            (binding.collapsingToolbar.layoutParams as AppBarLayout.LayoutParams).scrollFlags =
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                        AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED or
                        AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        }
    }

    /**
     * Stores paused as the inverse of isPlaying and the player's content position. If there is no
     * player, both become null. The post is written through the presenter only while the service
     * is bound.
     */
    override fun saveCurrentPlaybackPosition() {
        if (post != null) {
            post?.also { post ->
                if (isExoServiceBound) {
                    post.paused = exoService.player?.let { !it.isPlaying }
                    post.currentPosition = exoService.player?.contentPosition
                    presenter.updatePostInDb(post)
                }
            }
        }
    }

    /**
     * Restarts the post's media at its stored currentPosition, because playVideo seeks to that
     * value.
     */
    override fun continueVideoPlayback() {
        pauseVideoPlayback()
        startVideoPlayback(post?.mediaParsedUrl)
    }

    override fun pauseVideoPlayback() {
        if (isExoServiceBound) {
            exoService.takeIf { it.isPlaying }?.player?.pause()
        }
    }

    /**
     * Requires non-null data, since data!! throws otherwise. It also rechecks the subscription
     * each time.
     */
    override fun setData(data: PostViewData?) {
        Timber.i("data $data")
        binding.appBar.visibility = View.VISIBLE
        binding.layoutPostScrolling.contentLayout.visibility = View.VISIBLE
        checkSubscriptionState()
        post = data!!
        // The title is HTML, and only its plain text is kept. API 24 and above use compact mode;
        // older versions use the deprecated one-argument fromHtml.
        binding.layoutPostScrolling.title.text =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(
                    post?.title,
                    Html.FROM_HTML_MODE_COMPACT
                ).toString()
            } else {
                Html.fromHtml(post?.title).toString()
            }
        initActionButtons()
        initTabs()
        playlistDialog.setModel(post)
        binding.layoutPostScrolling.postTypeIcon.setThumbnail(post!!.typePost)
        // Capitalizes only the first character of the type string, using locale-independent rules.
        binding.layoutPostScrolling.postTypeDescription.text =
            post!!.type.capitalize(Locale.ROOT)
        binding.layoutPostScrolling.date.visibility = View.VISIBLE
        binding.layoutPostScrolling.date.text = post!!.dateFormatted
        binding.layoutPostScrolling.description.blockQuoteStripColor =
            resources.getColor(R.color.iconTint)
        binding.layoutPostScrolling.description.blockQuoteBackgroundColor =
            resources.getColor(R.color.mainBackground)
        // Images inside the description are fetched over HTTP into the text view. Link taps go to
        // onClickTagListener, and the movement method keeps text selectable while links stay
        // clickable.
        binding.layoutPostScrolling.description.setHtml(
            data.description,
            HtmlHttpImageGetter(binding.layoutPostScrolling.description, null, true)
        )
        binding.layoutPostScrolling.description.setOnClickATagListener(onClickTagListener)
        binding.layoutPostScrolling.description.movementMethod =
            LinkMovementMethodCompatibleWithSelection()
        // The post's type string is compared with the enum name. A text post never shows the play
        // button, and any other post shows it only when a media URL is available.
        if (post?.type == PostType.TEXT.name) {
            binding.playBtn.visibility = View.GONE
        } else {
            binding.playBtn.visibility = View.VISIBLE
            if (isMediaAvailable(data)) {
                binding.layoutPostScrolling.videoTab.isSelected = true
                binding.playBtn.setOnClickListener { startVideoPlayback(post?.mediaParsedUrl) }
            } else {
                binding.playBtn.visibility = View.GONE
            }
        }
        // Recommendations are requested only for non-page posts, and only while none are cached,
        // so a retained list is not fetched again.
        if (!data.isPage && recommendedPosts.isEmpty()) {
            presenter.getRecommendedPosts(post!!, data.postType)
        }
        initCommentsSection()
        invalidateOptionsMenu()

        // The cover is shown last, after invalidateOptionsMenu has set up the buttons again.
        showCover(post?.imageUrl)
    }

    private fun initCommentsSection() {}

    /**
     * Only restores the cover and play button; it does not start playback. Text, unknown and
     * untyped posts are skipped.
     */
    private fun resumeVideo() {
        if (!isTextOrUnknownPostType() && isExoServiceBound) {
            showVideoCover()
        }
    }

    /**
     * Builds one MediaData item; the second argument is true only for podcasts, and imageUrl is
     * passed twice. Playback starts at currentPosition, or 0 when it is null, so a stored 90000
     * seeks to 90 s. With restore true and paused true, the player stays paused; every other case
     * plays once ready. Callers here rely on the default restore of false.
     */
    private fun playVideo(url: String, restore: Boolean = false): PostViewData? = post?.also {
        val artist = it.title?.toSpanned().toString()
        val mediaData = MediaData(
            it.id, post?.typePost == PostType.PODCAST, url, it.imageUrl, it.imageUrl,
            artist, it.category, ""
        )
        exoService.initializePlayer(listOf(mediaData))
        binding.playBtn.gone()
        binding.cover.gone()
        val position = it.currentPosition ?: 0L
        exoService.player?.also { player ->
            binding.videoView.player = player
            player.seekTo(position)
            player.prepare()
            if (restore && it.paused == true) {
                player.pause()
            } else {
                player.playWhenReady = true
            }
            binding.videoView.visible()
        }
        loadVideoArtWork()
    }

    private fun showVideoCover() {
        post?.also {
            binding.layoutPostScrolling.postTypeIcon.setThumbnail(it.typePost)
            binding.cover.visible()
            showCover(it.imageUrl)
            binding.playBtn.visible()
        }
    }

    /**
     * The cover is loaded as a bitmap and used as the player view's default artwork.
     * Glide.with(this) ties the request to this fragment's lifecycle.
     */
    private fun loadVideoArtWork() {
        Glide
            .with(this)
            .asBitmap()
            .load(post?.imageUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    binding.videoView.defaultArtwork = BitmapDrawable(resources, resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    private fun showMessageLinkCanNotBeOpened() {
        Snackbar.make(
            binding.root,
            R.string.error_link_can_not_be_opened,
            Snackbar.LENGTH_SHORT
        ).show()
    }

    // Plays on the cast device when a session is connected, otherwise locally if online.
    override fun startVideoPlayback(url: String?) {
        // With a cast session, the url argument is ignored, and the whole post goes to the
        // presenter for remote playback.
        if (presenter.isCastConnected()) {
            if (post != null) {
                presenter.loadRemoteMedia(post!!, 0, true)
            }
        } else {
            // A null url falls back to mediaParsedUrl, and if both are null nothing plays. When
            // offline, a ConnectException goes to onError, whose retry reloads the post.
            if (connectivityService.isInternetOn()) {
                (url ?: post?.mediaParsedUrl)?.also { playVideo(it) }
            } else {
                onError(ConnectException(getString(R.string.no_internet_connection)))
            }
        }
    }

    /**
     * Hands the result to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied
     * on this fragment.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Continues the download that triggered the request. The request code is not checked.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        post?.also {
            downloadRemoveFile(it)
        }

    }

    /**
     * A denial starts nothing, and the next download click asks again.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {

    }

    override fun showCover(url: String?) {
        binding.cover.loadCover(url)
    }

    /**
     * Called from every setData, so the subscription state is checked again for each post shown.
     */
    override fun checkSubscriptionState() {
        presenter.checkForSubscription()
    }

    /**
     * Pauses local playback before ads load, with this fragment as the ad listener so onAdClosed
     * can resume playback. The host must be a PostActivity, or the cast throws.
     */
    override fun showHaveNotPurchasedSubscription() {
        activity?.also { ctx ->
            if (isExoServiceBound) {
                exoService.takeIf { it.isPlaying }?.player?.pause()
            }
            advertisingService.loadAds(ctx, this)
            (ctx as PostActivity).showHaveNotPurchasedSubscription()
            advertisingService.showMREC(ctx, R.id.appodealMrecView)
        }
    }

    /**
     * Handled only when the host is a PostActivity.
     */
    override fun showHavePurchasedSubscription() {
        if (activity is PostActivity) {
            (activity as PostActivity).showHavePurchasedSubscription()
        }
    }

    /**
     * The service is unbound first, which also saves the position and stops it. The new fragment
     * gets POST_ID and LOCAL, and the back stack entry is named after the id so back returns here.
     * The new fragment binds its own service in onStart.
     */
    private fun openPost(isLocal: Boolean, postId: Int) {
        unbindExoPlayerService()
        parentFragmentManager.commit {
            val fragment = PostFragment()
            fragment.arguments = bundleOf(POST_ID to postId, LOCAL to isLocal)
            setReorderingAllowed(true)
            addToBackStack(postId.toString())
            setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_right,
                R.anim.slide_pop_in_right,
                R.anim.slide_pop_out_right
            )
            replace(R.id.fragment_container, fragment, postId.toString())
        }
    }

    /**
     * The tag check allows only one WebFragment at a time. It is added to the back stack, and
     * commitAllowingStateLoss lets the transaction run even after state has been saved.
     */
    override fun openCommentsInWeb(link: String) {
        val fragment = requireActivity().supportFragmentManager.findFragmentByTag(
            "WebFragment"
        )
        if (fragment == null) {
            val fragmentWeb = WebFragment()
            val fragmentBundle = Bundle()
            fragmentBundle.putString(POST_LINK, link)
            fragmentWeb.arguments = fragmentBundle
            requireActivity().supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.fragment_container, fragmentWeb,
                    "WebFragment"
                )
                .addToBackStack(null)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Shows the settings item only for media posts whose arguments do not set POST_INFO to true.
     * Without arguments nothing changes, and the flag is never reset to false here.
     */
    override fun checkIsPostHasSettings(post: PostViewData) {
        arguments?.also {
            val showSystemAction = !it.getBoolean(POST_INFO, false)
            val hasSettings = post.isMediaPost
            showSettingsMenuButton = showSystemAction && hasSettings
            if (showSettingsMenuButton) {
                activity?.invalidateOptionsMenu()
            }
        }
    }

    /**
     * Hands this fragment's own arguments (id or link) to the WebFragment. The replace is not
     * added to the back stack.
     */
    override fun openPostInWeb(link: String) {
        val fragment = requireActivity().supportFragmentManager.findFragmentByTag(
            "WebFragment"
        )
        if (fragment == null) {
            val fragmentPost = WebFragment()
            fragmentPost.arguments = arguments
            requireActivity().supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.fragment_container, fragmentPost,
                    "WebFragment"
                )
                .commit()
        }
    }

    /**
     * Converts seconds to milliseconds, so 75 becomes 75000, then restarts playback there. The
     * multiplication is done in Int before the conversion to Long.
     */
    private fun navigateToTime(position: Int) {
        val millis = position * 1000
        post?.also { post ->
            post.currentPosition = millis.toLong()
        }
        continueVideoPlayback()
    }

    /**
     * Opens the link in a custom tab. A launch failure shows a snackbar instead of crashing. The
     * listener returns true after every click, whether or not the launch worked.
     */
    private val onClickTagListener = OnClickATagListener { widget, spannedText, href ->
        val builder = CustomTabsIntent.Builder()
        runCatching {
            builder.build().launchUrl(requireActivity(), Uri.parse(href))
        }.onFailure { showMessageLinkCanNotBeOpened() }
        true
    }

    /**
     * Tells the presenter whether the podcast tab is selected, along with the post.
     */
    private fun downloadRemoveFile(post: PostViewData) {
        presenter.downloadFile(post, binding.layoutPostScrolling.podcastTab.isSelected)
    }

    override fun downloadPost(url: String?, name: String?) {
        downloadService.downloadFile(url, name)
    }

    /**
     * Shows the same downloaded message as the downloadedEvent handler in onBindEvents.
     */
    private var onDownloadCompleted: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctxt: Context, intent: Intent) {
            Snackbar.make(
                binding.rootView,
                R.string.podcast_downloaded,
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    override fun fileDeleted() {
        Snackbar.make(
            binding.rootView,
            R.string.podcast_removed,
            Snackbar.LENGTH_SHORT
        ).show()
    }

    private fun onPlaybackStateStop() {
        binding.playBtn.visibility = View.VISIBLE
        binding.videoView.visibility = View.GONE
    }

    /**
     * The settings dialog is dismissed before acting. 0 opens speed and 1 opens quality. 2 and 5
     * both share, 3 downloads, and 6 opens playlists. 4 clicks the favorite button, reusing
     * whichever add or remove listener it currently holds.
     */
    override fun onItemClick(post: PostViewData, index: Int) {
        settingsDialog.dismiss()
        when (index) {
            0 -> presenter.onChangeVideoSpeedClick()
            1 -> presenter.onChangeVideoQualityClick()
            2 -> sharePost(post)
            3 -> post.also(::downloadRemoveFile)
            4 -> binding.layoutPostScrolling.btnAddFavorite.callOnClick()
            5 -> sharePost(post)
            6 -> playlistDialog.show(childFragmentManager, "playlistDialog")
        }
    }

    /**
     * Playback restarts only if the service is bound and not already playing, calling prepare
     * before play. The presenter is notified in every case.
     */
    override fun onAdClosed() {
        if (isExoServiceBound) {
            if (!exoService.isPlaying) {
                exoService.player?.prepare()
                exoService.player?.play()
            }
        }
        presenter.onAdClosed()
    }

    /**
     * These are argument and extra keys. loadData requires LOCAL, and
     * REQUEST_CODE_WRITE_EXT_STORAGE is the request code given to EasyPermissions.
     */
    companion object {
        const val LOCAL = "local"
        const val MEDIA_INTENT_TYPE = "media_intent_type"
        const val POST_ID = "post_id"
        const val POST_INFO = "post_info"
        const val POST_LINK = "post_link"
        const val POST_TYPE = "post_type"
        private const val REQUEST_CODE_WRITE_EXT_STORAGE = 654
    }

}
