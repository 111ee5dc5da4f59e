/*
 * Shows one post list with paging, pull-to-refresh, a horizontal slider, per-row menus, and the
 * rating and changelog dialogs. Every user action goes to the injected
 * ListPostsContract.Presenter. Paging state is kept in currentPage, isPageLoading and isLastPage.
 * loadData and the scroll listener set isPageLoading before asking for data. addData,
 * hideRemoteDataUpdating and onConnectionError clear it, so the scroll listener never asks for a
 * page while one is pending. selectedPost links a row menu to the favourite and playlist results
 * that come back later. The presenter gets takeView before the first request, is detached in
 * onDestroyView and is disposed only in onDestroy.
 */
package net.torvomex.app.ui.list_posts

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.g00fy2.versioncompare.Version
import com.google.android.material.snackbar.Snackbar
import net.torvomex.app.R
import net.torvomex.app.databinding.FListPostsBinding
import net.torvomex.app.ui.BaseFragment
import net.torvomex.app.ui.feedback.FeedbackFragment
import net.torvomex.app.ui.list_posts.utils.PopupMenuListener
import net.torvomex.app.ui.list_posts.utils.PostAction
import net.torvomex.app.ui.main.MainActivity
import net.torvomex.app.ui.new_playlist.NewPlayListDialogFragment
import net.torvomex.app.ui.playlists.PlayListsDialogFragment
import net.torvomex.app.ui.post.activities.PostActivity
import net.torvomex.app.utils.ItemClickSupport
import net.torvomex.app.utils.services.DownloadService
import net.torvomex.app.utils.toSpanned
import net.torvomex.app.utils.ura.BindingAction
import net.torvomex.app.utils.ura.UniversalRecyclerViewAdapter
import net.torvomex.viewdata.data.models.play_list.PlayListViewData
import net.torvomex.viewdata.data.models.post.PostViewData
import org.koin.android.ext.android.inject

/**
 * The home screen (IS_HOME) and every post list that the drawer opens (KEY_POST_TYPE,
 * KEY_POST_TAXONOMY, KEY_POST_TAXONOMY_ID).
 */
class ListPostsFragment : BaseFragment(), ListPostsContract.View, PopupMenuListener {

    companion object {
        /**
         * Argument key; when true, the type and taxonomy arguments are ignored and the list shows
         * DEFAULT_HOME_CONTENT_TYPE.
         */
        const val IS_HOME = "IS_HOME"

        /**
         * A next page is asked for when the last shown row is this close to the end.
         */
        private const val PAGE_LOAD_THRESHOLD = 3
    }

    /**
     * Lazy: the first access in onViewCreated resolves it, and because the presenter is registered
     * as a factory, each fragment instance gets its own.
     */
    private val presenter: ListPostsContract.Presenter by inject()

    private val downloadService: DownloadService by inject()

    private lateinit var binding: FListPostsBinding

    private lateinit var adapter: UniversalRecyclerViewAdapter<PostViewData, BindingAction<PostViewData>>

    private lateinit var sliderAdapter: UniversalRecyclerViewAdapter<PostViewData, BindingAction<PostViewData>>

    /**
     * Both dialogs are built once with the fragment and reused for every row; onViewCreated sets
     * the presenter as their parent.
     */
    private val newPlaylistDialog = NewPlayListDialogFragment()

    private val playlistDialog = PlayListsDialogFragment()

    /**
     * Filled in onViewCreated; a missing KEY_POST_TYPE argument leaves an empty type.
     */
    private lateinit var postType: String
    private var taxonomy: String? = null
    private var taxonomyId: String? = null

    /**
     * currentPage is the last page index addData received; the scroll listener asks for
     * currentPage + 1.
     */
    private var currentPage = ListPostsPresenter.FIRST_PAGE_INDEX
    private var isPageLoading = false
    /**
     * Set once an empty later page arrives; loadData and any first page reset it, which turns
     * scroll paging back on.
     */
    private var isLastPage = false

    /**
     * The post whose row menu was opened last; the menu's actions and their results refer to it.
     */
    private var selectedPost: PostViewData? = null

    /**
     * Missing arguments count as not home.
     */
    private val isHome: Boolean
        get() = arguments?.getBoolean(IS_HOME, false) == true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FListPostsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isHome) {
            postType = MainActivity.DEFAULT_HOME_CONTENT_TYPE
        } else {
            postType = arguments?.getString(MainActivity.KEY_POST_TYPE) ?: ""
            taxonomy = arguments?.getString(MainActivity.KEY_POST_TAXONOMY)
            taxonomyId = arguments?.getString(MainActivity.KEY_POST_TAXONOMY_ID)
        }

        // The view is attached before the dialogs get the presenter and before loadData, so
        // answers to the first request find a view.
        presenter.takeView(this)
        newPlaylistDialog.parent = presenter
        playlistDialog.parent = presenter

        adapter = UniversalRecyclerViewAdapter(4, R.layout.i_new)
        adapter.addAction(2, PostAction(this))
        binding.contentView.layoutManager = LinearLayoutManager(requireContext())
        binding.contentView.adapter = adapter
        binding.contentView.addOnScrollListener(onScrollListener)
        // A tap reads the post at that position from the adapter's current data and hands only its
        // id to the presenter.
        ItemClickSupport.addTo(binding.contentView)
            .setOnItemClickListener { _, position, _ ->
                presenter.openPost(adapter.data[position].id)
            }

        sliderAdapter = UniversalRecyclerViewAdapter(4, R.layout.i_new)
        // Horizontal list for the slider; its taps are handled the same way as list taps.
        binding.postSlider.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.postSlider.adapter = sliderAdapter
        ItemClickSupport.addTo(binding.postSlider)
            .setOnItemClickListener { _, position, _ ->
                presenter.openPost(sliderAdapter.data[position].id)
            }

        // Pull-to-refresh asks only for posts newer than the newest shown date; with an empty list
        // that date is 0.
        binding.swipeRefreshLayout.setOnRefreshListener {
            presenter.getLastUpdatedPosts(postType, taxonomy, taxonomyId, newestPostDate())
        }

        loadData()

        // Only home shows these dialogs, and only on a fresh creation; after a configuration
        // change savedInstanceState is non-null, so they are not asked for again.
        if (isHome && savedInstanceState == null) {
            presenter.openRateDialogIfNeeded()
            presenter.openChangelogDialogIfNeeded(Version(currentVersionName()))
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from another screen checks the subscription again.
        presenter.havePurchasedSubscription()
    }

    /**
     * Listeners are removed and the view is detached here because the view can be destroyed while
     * the fragment lives on, for example on the back stack; the presenter's work ends only in
     * onDestroy.
     */
    override fun onDestroyView() {
        ItemClickSupport.removeFrom(binding.contentView)
        ItemClickSupport.removeFrom(binding.postSlider)
        binding.contentView.removeOnScrollListener(onScrollListener)
        presenter.unbindView()
        presenter.dropView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }

    /**
     * Also used by the empty state's retry button, so a retry starts paging over from the first
     * page.
     */
    private fun loadData() {
        currentPage = ListPostsPresenter.FIRST_PAGE_INDEX
        isLastPage = false
        // Page 1 is requested once the stored posts show; no later page is asked for before it.
        isPageLoading = true
        presenter.getPostsList(postType, taxonomy, taxonomyId, true)
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            // With 20 rows and the threshold of 3, a request starts once row index 17 or later is
            // visible. An empty list never pages. isPageLoading is set before the call, so further
            // scroll events do not repeat the request.
            if (!isPageLoading && !isLastPage && adapter.itemCount > 0
                && lastVisible >= adapter.itemCount - PAGE_LOAD_THRESHOLD
            ) {
                isPageLoading = true
                presenter.getRemotePosts(currentPage + 1, postType, taxonomy, taxonomyId)
            }
        }
    }

    /**
     * The newest date among the shown posts; 0 when none is shown.
     */
    private fun newestPostDate(): Long = adapter.data.maxOfOrNull { it.postDate } ?: 0L

    /**
     * getPackageInfo with an int flag is deprecated on newer Android versions, hence the
     * suppression; versionName may be null.
     */
    @Suppress("DEPRECATION")
    private fun currentVersionName(): String? = requireContext().packageManager
        .getPackageInfo(requireContext().packageName, 0).versionName

    /**
     * On home, a toolbar title tap scrolls the list back to the top.
     */
    fun onToolbarTitleClicked() {
        binding.contentView.smoothScrollToPosition(0)
    }

    override fun setData(data: List<PostViewData?>) {
        // Null entries are dropped before display; the error layout is hidden only when something
        // remains, otherwise its visibility stays as it was.
        adapter.setData(data.filterNotNull())
        if (adapter.data.isNotEmpty()) {
            binding.layoutError.errorContent.visibility = View.GONE
        }
    }

    override fun addData(data: List<PostViewData>, isFirstPage: Boolean, pageIndex: Int) {
        // Every page answer ends the pending load and makes pageIndex the current page, even when
        // the page is empty.
        isPageLoading = false
        currentPage = pageIndex
        if (isFirstPage) {
            isLastPage = false
            adapter.setData(data)
        } else if (data.isEmpty()) {
            // An empty later page marks the end, so the scroll listener stops asking; currentPage
            // still moves to that page's index.
            isLastPage = true
        } else {
            // Posts already shown (for example from the store) are not added twice.
            val shownIds = adapter.data.map { it.id }.toSet()
            // For example, shown ids 1, 2, 3 and a page of 3, 4 give 1, 2, 3, 4: shown order is
            // kept and new posts go at the end.
            val list = adapter.data.toMutableList()
            list.addAll(data.filter { it.id !in shownIds })
            adapter.setData(list)
        }
    }

    override fun showEmptyDataLoaded(isEmpty: Boolean) {
        // The empty state appears only when the presenter reports no data and nothing is on
        // screen; posts already shown keep it hidden.
        if (isEmpty && adapter.data.isEmpty()) {
            binding.layoutError.errorTitle.setText(R.string.error_empty_list_title)
            binding.layoutError.errorDescription.setText(R.string.error_empty_list_description)
            binding.layoutError.retry.setText(R.string.refresh)
            binding.layoutError.retry.setOnClickListener { loadData() }
            binding.layoutError.errorContent.visibility = View.VISIBLE
        } else {
            binding.layoutError.errorContent.visibility = View.GONE
        }
    }

    override fun showRemoteDataUpdating() {
        binding.swipeRefreshLayout.isRefreshing = true
    }

    override fun hideRemoteDataUpdating() {
        // Also clears the page guard, so a finished or failed remote update does not block later
        // scroll paging.
        isPageLoading = false
        binding.swipeRefreshLayout.isRefreshing = false
    }

    override fun showSwipeRefreshLayout(show: Boolean) {
        binding.swipeRefreshLayout.isRefreshing = show
    }

    /**
     * The store now holds the updated posts without the deleted ones, so the list is read from it
     * again.
     */
    override fun postDataUpdated() {
        binding.swipeRefreshLayout.isRefreshing = false
        presenter.getLocalPosts(postType, taxonomy, taxonomyId, false)
    }

    override fun refreshMenuIfNeeded() {
        activity?.invalidateOptionsMenu()
    }

    override fun onConnectionError() {
        // Releases the pending load, so scrolling can ask again once the connection is back.
        isPageLoading = false
        Snackbar.make(binding.root, R.string.no_internet_connection, Snackbar.LENGTH_LONG).show()
    }

    override fun showSliderContent(posts: List<PostViewData>) {
        sliderAdapter.setData(posts)
        // An empty slider list hides the slider entirely.
        binding.postSlider.visibility = if (posts.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun showSliderIndicator(count: Int) {
        binding.sliderIndicator.removeAllViews()
        // One dot per slider post; a single post needs no indicator.
        if (count > 1) {
            // Each dot gets a margin of half its size on every side, so 8 px dots sit 8 px apart,
            // 16 px centre to centre.
            val size = resources.getDimensionPixelSize(R.dimen.slider_indicator_size)
            repeat(count) {
                val dot = View(requireContext())
                dot.setBackgroundResource(R.drawable.slider_indicator_dot)
                dot.layoutParams = LinearLayout.LayoutParams(size, size).apply {
                    setMargins(size / 2, size / 2, size / 2, size / 2)
                }
                binding.sliderIndicator.addView(dot)
            }
            binding.sliderIndicator.visibility = View.VISIBLE
        } else {
            binding.sliderIndicator.visibility = View.GONE
        }
    }

    override fun openPost(isLocal: Boolean, postId: Int) {
        val intent = Intent(activity, PostActivity::class.java)
        intent.putExtra("post_id", postId)
        // post_id and local are the extra keys PostActivity is started with; isLocal comes from
        // the presenter.
        intent.putExtra("local", isLocal)
        startActivity(intent)
    }

    override fun onMenuClick(view: View, post: PostViewData) {
        // Remembered before the menu opens because the favourite and playlist results arrive later
        // through methods that refer to it.
        selectedPost = post
        val popupMenu = PopupMenu(requireContext(), view)
        popupMenu.inflate(R.menu.popup_menu_post)
        // Exactly one of the two favourite items shows, chosen by the post's current flag;
        // download shows only when the post has media.
        popupMenu.menu.findItem(R.id.add_favorite).isVisible = !post.favorite
        popupMenu.menu.findItem(R.id.remove_favorite).isVisible = post.favorite
        popupMenu.menu.findItem(R.id.download).isVisible = post.mediaData.isNotEmpty()
        // Known items return true as handled; any other id returns false.
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.add_favorite -> presenter.addToFavorite(post)
                R.id.remove_favorite -> presenter.removeFromFavorite(post)
                R.id.add_playlist -> {
                    // The playlists are requested before the dialog opens; setPlayLists fills the
                    // dialog whenever they arrive.
                    playlistDialog.setModel(post)
                    presenter.getPlayLists()
                    playlistDialog.show(childFragmentManager, "playlistDialog")
                }
                R.id.download -> presenter.downloadFile(post)
                else -> return@setOnMenuItemClickListener false
            }
            true
        }
        popupMenu.show()
    }

    override fun initFavoriteMenu() {
        // Changes the flag on the remembered post object in place and redraws all rows, so that
        // row's menu offers the opposite action next time; with no selected post, only the redraw
        // happens.
        selectedPost?.favorite = true
        adapter.notifyDataSetChanged()
    }

    override fun initNotFavoriteMenu() {
        selectedPost?.favorite = false
        adapter.notifyDataSetChanged()
    }

    override fun showCreateNewPlaylistDialog() {
        newPlaylistDialog.show(childFragmentManager, "newPlaylistDialog")
    }

    override fun setPlayLists(playLists: List<PlayListViewData>) {
        playlistDialog.setPlaylists(playLists)
    }

    override fun hideDialog() {
        // Each dialog is dismissed only if it is showing, so calling this with neither open does
        // nothing.
        if (newPlaylistDialog.isVisible) {
            newPlaylistDialog.dismiss()
        }
        if (playlistDialog.isVisible) {
            playlistDialog.dismiss()
        }
    }

    override fun playlistCreated(playlist: PlayListViewData) {
        // A newly created playlist receives the post whose menu started the flow; with no selected
        // post, nothing is added.
        selectedPost?.let { presenter.addInPlayList(playlist, it) }
    }

    override fun postAddedToPlaylist() {
        Snackbar.make(binding.root, R.string.post_added_to_playlist, Snackbar.LENGTH_SHORT).show()
    }

    override fun updateMenuPlayListCounter() {
        activity?.also {
            // Sends only the ACTION_MENU_UPDATE signal within the app, with no extras; nothing is
            // sent when the fragment has no activity.
            LocalBroadcastManager.getInstance(it).sendBroadcast(Intent(MainActivity.ACTION_MENU_UPDATE))
        }
    }

    override fun downloadPost(url: String, name: String) {
        downloadService.downloadFile(url, name)
    }

    /**
     * Both subscription results are passed to MainActivity and ignored when the host is another
     * activity.
     */
    override fun showHaveNotPurchasedSubscription() {
        (activity as? MainActivity)?.showHaveNotPurchasedSubscription()
    }

    override fun showHavePurchasedSubscription() {
        (activity as? MainActivity)?.showHavePurchasedSubscription()
    }

    override fun showAskRatingDialog() {
        // Whole stars from 0 to 5, read with toInt; the dialog cannot be cancelled, so it closes
        // only through one of its three buttons.
        val ratingBar = RatingBar(requireContext()).apply {
            numStars = 5
            stepSize = 1f
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val container = LinearLayout(requireContext()).apply {
            gravity = android.view.Gravity.CENTER
            addView(ratingBar)
        }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.rate_dialog_title)
            .setMessage(R.string.rate_dialog_message)
            .setView(container)
            .setCancelable(false)
            .setPositiveButton(R.string.rate) { _, _ -> presenter.onRateButtonClick(ratingBar.rating.toInt()) }
            .setNeutralButton(R.string.rate_later) { _, _ -> presenter.onRateLaterButtonClick() }
            .setNegativeButton(R.string.rate_never) { _, _ -> presenter.onNoRateButtonClick() }
            .show()
    }

    override fun showAskRatingOnPlayStoreDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.rate_store_title)
            .setMessage(R.string.rate_store_message)
            .setPositiveButton(R.string.rate) { _, _ -> openStorePage() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun openStorePage() {
        val packageName = requireContext().packageName
        try {
            // The store app's market link is tried first; if no app can handle it, the same
            // package opens on the web page instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
        }
    }

    /**
     * A low rating asks what to improve and offers the feedback screen.
     */
    override fun showRatingCompetitionDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.rate_feedback_title)
            .setMessage(R.string.rate_feedback_message)
            .setPositiveButton(R.string.rate_feedback_button) { _, _ ->
                (activity as? MainActivity)?.navigateToDestination(FeedbackFragment(), "tag_feedback")
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun showChangelogDialog(changelog: String) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.changelog_title)
            .setMessage(changelog.toSpanned())
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
