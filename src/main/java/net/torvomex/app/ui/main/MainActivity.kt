/*
 * Hosts a single content area behind a navigation drawer and a toolbar, and acts as the view for a
 * presenter that builds the menu and resolves navigation. onCreate inflates the layout, calls
 * takeView before loadMenu, and wires back handling, the toolbar, search, push registration and a
 * local broadcast receiver. The presenter later calls back into initNavItems, the navigateTo*
 * methods and the subscription methods. Drawer clicks go to presenter.navigateTo when the item has
 * a non-negative identifier and no sub-items, and to a local show* method otherwise. Every screen
 * change ends in navigateToDestination, which replaces the one fragment in fragment_container, and
 * that fragment's tag decides whether the user is on the home screen.
 */
package net.torvomex.app.ui.main

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import androidx.activity.addCallback
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.torvomex.core_ein_des_ein.extensions.setDebounceOnClickListener
import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.descriptionRes
import com.mikepenz.materialdrawer.model.interfaces.descriptionText
import com.mikepenz.materialdrawer.model.interfaces.iconRes
import com.mikepenz.materialdrawer.model.interfaces.iconUrl
import com.mikepenz.materialdrawer.model.interfaces.nameRes
import com.mikepenz.materialdrawer.model.interfaces.nameText
import com.mikepenz.materialdrawer.util.updateItem
import net.torvomex.app.R
import net.torvomex.app.custom_view.CustomExpandableItem
import net.torvomex.app.custom_view.CustomPrimaryItem
import net.torvomex.app.custom_view.CustomSecondaryItem
import net.torvomex.app.custom_view.CustomSwitchDrawerItem
import net.torvomex.app.custom_view.CustomTitleItem
import net.torvomex.app.custom_view.SocialsMenuItem
import net.torvomex.app.data.AppData
import net.torvomex.app.databinding.AppBarMainBinding
import net.torvomex.app.push.fcm.FirebaseRegistrationIntentService
import net.torvomex.app.push.hms.HMSRegistrationIntentService
import net.torvomex.app.ui.BaseActivity
import net.torvomex.app.ui.authorization.activity.AuthorizeActivity
import net.torvomex.app.ui.billing.BillingFragment
import net.torvomex.app.ui.custom_content.CustomContentFragment
import net.torvomex.app.ui.favorite.FavoriteFragment
import net.torvomex.app.ui.feedback.FeedbackFragment
import net.torvomex.app.ui.list_posts.ListPostsFragment
import net.torvomex.app.ui.list_taxonomies.ListTaxonomiesFragment
import net.torvomex.app.ui.playlist.PlayListFragment
import net.torvomex.app.ui.post.activities.PostActivity
import net.torvomex.app.ui.search.SearchFragment
import net.torvomex.app.ui.speaker.SpeakerProfileFragment
import net.torvomex.app.ui.splash.SplashActivity
import net.torvomex.app.utils.MainServicesUtils
import net.torvomex.app.utils.openTab
import net.torvomex.app.utils.services.advertising.IAdvertisingService
import net.torvomex.app.utils.toSpanned
import net.torvomex.app.work.workers.UpdateSearchWorker
import net.torvomex.viewdata.data.enums.ContentType
import net.torvomex.viewdata.data.models.common.MenuData
import net.torvomex.viewdata.data.models.common.NavItem
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityRetainedScope
import org.koin.core.scope.Scope
import timber.log.Timber
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.random.Random

class MainActivity : BaseActivity(), MainContract.View, InstallStateUpdatedListener, AndroidScopeComponent {

    /**
     * activityRetainedScope keeps this Koin scope alive across configuration changes, so
     * dependencies scoped to it outlive a single activity instance.
     */
    override val scope: Scope by activityRetainedScope()

    /**
     * The presenter is used between takeView in onCreate and dropView in onDestroy.
     */
    private val presenter: MainContract.Presenter by inject()
    private val appData: AppData by inject()
    private val advertisingService: IAdvertisingService by inject()

    private var updateManager: AppUpdateManager? = null
    private lateinit var actionBarDrawerToggle: ActionBarDrawerToggle
    private lateinit var binding: AppBarMainBinding

    /**
     * Assigned in initSearchView during onCreate, so it is null before then; only this class can
     * reassign it.
     */
    var searchView: MaterialSearchView? = null
        private set

    /**
     * Any local broadcast with ACTION_MENU_UPDATE makes the presenter recount playlist media; the
     * new count comes back through showPlayListsMediaCount.
     */
    private val menuCountersUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            presenter.getPlayListsMediaCount()
        }
    }

    /**
     * Server-defined items get non-negative identifiers from abs(hashCode) and navigate by their
     * tag. Fixed items use the negative NAV_ITEM_* constants and are matched below. An expandable
     * server item matches no case, so clicking it only expands it. Switch items have no case here
     * because their changes arrive through the checked-change listeners. Returning false leaves
     * the event unconsumed, so the drawer's own click handling still runs.
     */
    internal val onDrawerItemClickListener: (View?, IDrawerItem<*>, Int) -> Boolean = { v, drawerItem, _ ->
        v?.isSelected = true
        if (drawerItem.identifier >= 0 && !isDrawerItemExpandable(drawerItem)) {
            navigateTo(drawerItem.tag.toString())
        } else {
            when (drawerItem.identifier) {
                NAV_ITEM_PLAYLIST -> showPlaylists()
                NAV_ITEM_FAVORITES -> showFavorites()
                NAV_ITEM_SEARCH -> showSearch()
                NAV_ITEM_FEEDBACK -> showFeedback()
                NAV_ITEM_SUBSCRIPTION -> showSubscription()
                NAV_ITEM_AUTHORIZE -> handleAuthorize()
            }
        }
        false
    }

    /**
     * Turning the switch on enqueues a token refresh with the available push service, and turning
     * it off enqueues a token deletion.
     */
    private val onPushNotificationChangeListener = object : OnCheckedChangeListener {
        override fun onCheckedChanged(drawerItem: IDrawerItem<*>, buttonView: CompoundButton, isChecked: Boolean) {
            if (isChecked) {
                sendPushToken()
            } else {
                deletePushToken()
            }
        }
    }

    private val onNightModeChangeListener = object : OnCheckedChangeListener {
        override fun onCheckedChanged(drawerItem: IDrawerItem<*>, buttonView: CompoundButton, isChecked: Boolean) {
            handleNightMode(isChecked)
        }
    }

    override val currentActivity: Activity
        get() = this

    /**
     * Glide attaches headless SupportRequestManagerFragment instances to the activity. Without
     * this filter, one of them could be the last fragment and be taken for the visible screen.
     */
    private val currentFragment: Fragment?
        get() = supportFragmentManager.fragments.findLast {
            it !is SupportRequestManagerFragment
        }

    /**
     * Only navigateToHomeScreen uses "tag_home". A ListPostsFragment opened through
     * navigateToListPosts is tagged "tag_news" and does not count as home.
     */
    internal val isCurrentFragmentHome: Boolean
        get() = currentFragment?.tag == "tag_home"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AppBarMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // takeView must come before loadMenu, because the presenter answers the menu request by
        // calling initNavItems on this view.
        presenter.takeView(this)
        presenter.loadMenu()
        addOnBackPressedListener()
        initToolbar()
        initSearchView()
        initPushNotifications()
        registerReceivers()
        // Shows home only on a fresh start; a recreated activity keeps the fragment that the
        // fragment manager restored.
        showStartingDestination(savedInstanceState)
        // The extras open their screen once; a recreated activity keeps the restored screen.
        if (savedInstanceState == null) showRequiredFragmentIfExists()
    }

    /**
     * Checks run in priority order: close the search, then close the drawer, then return to home.
     * A back press on the home screen disables this callback and calls onBackPressed, so the
     * dispatcher falls through to the default handling. Without disabling it first, that call
     * would reach this callback again.
     */
    private fun addOnBackPressedListener() = binding
        .run {
            onBackPressedDispatcher.addCallback(this@MainActivity) {
                when {
                    layoutToolbar.searchView.isSearchOpen -> layoutToolbar.searchView.closeSearch()
                    root.isDrawerOpen(slider) -> root.closeDrawer(slider)
                    !isCurrentFragmentHome -> navigateToHomeScreen()
                    else -> {
                        isEnabled = false
                        onBackPressed()
                    }
                }
            }
        }

    override fun showStartingDestination(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) navigateToHome()
    }

    /**
     * Sets up ads and shows the bottom banner in appodealBannerView; the subscription check that
     * leads here is requested on every onResume.
     */
    override fun showHaveNotPurchasedSubscription() {
        Timber.d("showHaveNotPurchasedSubscription")
        advertisingService.initAppodeal(activity = this@MainActivity)
        advertisingService.showBottomBanner(activity = this@MainActivity, resId = R.id.appodealBannerView)
    }

    /**
     * Hides the banner in the same view that showHaveNotPurchasedSubscription fills.
     */
    override fun showHavePurchasedSubscription() {
        Timber.d("showHavePurchasedSubscription")
        advertisingService.hide(activity = this@MainActivity, resId = R.id.appodealBannerView)
    }

    override fun navigateToHome() = navigateToHomeScreen()

    /**
     * Runs three independent checks on the launch intent, and more than one can fire. A post_id
     * string extra such as "123" is parsed to 123 and opens PostActivity with local=false, while
     * "0" opens nothing. Data in the intent opens PostActivity with the full data string as
     * post_link and local=true. A positive Int speakerId shows that speaker's profile here. Any
     * exception, such as a non-numeric post_id or a speakerId that is not an Int, is logged and
     * skips the remaining checks.
     */
    override fun showRequiredFragmentIfExists() {
        try {
            if (intent != null) {
                if (intent.extras != null) {
                    if (intent?.extras?.get("post_id") != null) {
                        val post = intent.extras!!.getString("post_id")?.toInt()
                        if (post != 0) {
                            // This local intent shadows the activity's intent only inside this
                            // block, so the later checks still read the launch intent.
                            val intent = Intent(this, PostActivity::class.java)
                            intent.putExtra("post_id", post)
                            intent.putExtra("local", false)
                            startActivity(intent)
                        }
                    }
                }
                if (intent.data != null) {
                    val url = intent.dataString
                    val intent = Intent(this, PostActivity::class.java)
                    intent.putExtra("post_link", url).also {
                        it.putExtra("local", true)
                    }
                    startActivity(intent)
                }
                if (intent.extras != null && intent.extras!!.get("speakerId") != null) {
                    val speakerId = intent.extras!!.get("speakerId") as Int
                    if (speakerId > 0) {
                        val speakerProfileFragment = SpeakerProfileFragment().apply {
                            val bundle = Bundle()
                            bundle.putInt("speakerId", speakerId)
                            arguments = bundle
                        }
                        navigateToDestination(speakerProfileFragment, "tag_speakers")
                    }
                }
            }
        } catch (exc: Exception) {
            Timber.e(exc)
        }
    }

    /**
     * Schedules a daily search-data update that needs a network connection and first runs about 5
     * seconds after scheduling. Because it is unique work with KEEP, calling this again while the
     * work exists leaves the current schedule unchanged.
     */
    override fun startSearchDataWorker() {
        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        val periodicWorkRequest = PeriodicWorkRequest.Builder(
                UpdateSearchWorker::class.java,
                1,
                TimeUnit.DAYS).setInitialDelay(5, TimeUnit.SECONDS)
                .setConstraints(constraints)
                .build()
        WorkManager.getInstance(this@MainActivity)
                .enqueueUniquePeriodicWork("UPDATE_SEARCH_DATA", ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest)
    }

    /**
     * Enqueues a one-off run with no constraints and no unique name, so each call adds another
     * run.
     */
    override fun startSearchDataWorkerImmediately() {
        WorkManager.getInstance(this@MainActivity)
                .enqueue(OneTimeWorkRequest.from(UpdateSearchWorker::class.java))
    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent inside this process.
     */
    private fun registerReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(
                menuCountersUpdateReceiver,
                IntentFilter(ACTION_MENU_UPDATE)
        )
    }

    private fun unregisterReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(menuCountersUpdateReceiver)
    }

    /**
     * The drawer indicator is turned off so that the custom ic_menu icon is shown instead. With
     * the indicator off, the toggle sends navigation-icon taps to the toolbar navigation click
     * listener, which opens the drawer.
     */
    private fun initToolbar() {
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        actionBarDrawerToggle = ActionBarDrawerToggle(
                this,
                binding.root,
                binding.layoutToolbar.toolbar,
                R.string.material_drawer_open,
                R.string.material_drawer_close
        ).apply {
            setDrawerIndicatorEnabled(false)
        }
        actionBarDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_menu)
        actionBarDrawerToggle.setToolbarNavigationClickListener {
            binding.root.openDrawer(GravityCompat.START)
        }
        // A title tap on the home screen is passed to the home ListPostsFragment; on any other
        // screen it returns to home. The debounce keeps rapid repeat taps from firing twice.
        binding.layoutToolbar.toolbarTitle.setDebounceOnClickListener {
            if (isCurrentFragmentHome) {
                (currentFragment as? ListPostsFragment)?.onToolbarTitleClicked()
            } else {
                navigateToHomeScreen()
            }
        }
    }

    /**
     * Voice search and submit-on-click are turned off, and long text is ellipsized.
     */
    private fun initSearchView() {
        searchView = binding.layoutToolbar.searchView
        binding.layoutToolbar.searchView.visibility = View.VISIBLE
        binding.layoutToolbar.searchView.setVoiceSearch(false)
        binding.layoutToolbar.searchView.setEllipsize(true)
        binding.layoutToolbar.searchView.setSubmitOnClick(false)
    }

    /**
     * Rebuilds the whole drawer in a fixed order. Server items of the list-posts, list-taxonomies
     * and URL types come first, keeping their menu order. Then come the socials row and the
     * activities, extra and info sections, with SINGLE_POST items under info, and the login/logout
     * entry is last. setNewList replaces all previous items, so every call starts from scratch.
     */
    override fun initNavItems(menu: MenuData) {
        val navSliderItems = mutableListOf<IDrawerItem<*>>()
        menu.items.filter {
            it.type == ContentType.LIST_POSTS ||
                    it.type == ContentType.LIST_TAXONOMIES ||
                    it.type == ContentType.URL
        }.run { initNavContent(navSliderItems, this) }

        navSliderItems += SocialsMenuItem().apply {
            divider = false
            nameRes = R.string.menu_title_follow_us
            // Decorative rows get a random identifier; the fixed negative constants are kept for
            // items that the click listener or updateItem must find.
            identifier = Random.nextLong()
        }
        navSliderItems += CustomTitleItem().apply {
            nameRes = R.string.menu_title_your_activities
            identifier = Random.nextLong()
        }
        navSliderItems += CustomPrimaryItem().apply {
            nameRes = R.string.menu_favorite
            iconRes = R.drawable.ic_favorite
            identifier = NAV_ITEM_FAVORITES
        }
        navSliderItems += CustomPrimaryItem().apply {
            // The playlist count is taken from the menu data here; later changes arrive through
            // showPlayListsMediaCount.
            descriptionText = "${menu.playListsMediaCount} ${getString(R.string.video_audio_count)}"
            nameRes = R.string.menu_playlists
            iconRes = R.drawable.ic_playlist
            identifier = NAV_ITEM_PLAYLIST
        }
        navSliderItems += CustomPrimaryItem().apply {
            nameRes = R.string.search_hint
            iconRes = R.drawable.ic_search
            identifier = NAV_ITEM_SEARCH
        }
        navSliderItems += CustomTitleItem().apply {
            nameRes = R.string.menu_title_extra
            identifier = Random.nextLong()
        }
        navSliderItems += CustomPrimaryItem().apply {
            nameRes = R.string.menu_remove_ads
            descriptionRes = R.string.menu_notifications_description
            iconRes = R.drawable.ic_remove_ads
            identifier = NAV_ITEM_SUBSCRIPTION
        }
        navSliderItems += CustomSwitchDrawerItem().apply {
            nameRes = R.string.menu_push
            iconRes = R.drawable.ic_push_notification
            identifier = NAV_ITEM_PUSH
            // The switch starts from the stored preference, and its changes go to
            // onPushNotificationChangeListener.
            isChecked = appData.pushNotificationsEnabled
            isSelectable = false
            onCheckedChangeListener = onPushNotificationChangeListener
        }
        // The night-mode switch is offered only on Android 10 (Q) and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            navSliderItems += CustomSwitchDrawerItem().apply {
                nameRes = R.string.menu_night
                iconRes = R.drawable.ic_night_mode
                identifier = NAV_ITEM_NIGHT_MODE
                isChecked = appData.isDarkThemeForce
                isSelectable = false
                onCheckedChangeListener = onNightModeChangeListener
            }
        }
        navSliderItems += CustomPrimaryItem().apply {
            nameRes = R.string.menu_feedback
            iconRes = R.drawable.ic_feedback
            identifier = NAV_ITEM_FEEDBACK
        }

        navSliderItems += CustomTitleItem().apply {
            nameRes = R.string.menu_title_info
            identifier = Random.nextLong()
        }
        menu.items.filter { it.type == ContentType.SINGLE_POST }.run { initNavContent(navSliderItems, this) }

        // The label depends only on whether a token is stored. Both variants share
        // NAV_ITEM_AUTHORIZE, and handleAuthorize decides which action to take.
        if (appData.authorizationToken.isEmpty()) {
            navSliderItems += CustomPrimaryItem().apply {
                iconRes = R.drawable.ic_login
                nameRes = R.string.menu_login
                identifier = NAV_ITEM_AUTHORIZE
            }
        } else {
            navSliderItems += CustomPrimaryItem().apply {
                iconRes = R.drawable.ic_logout
                nameRes = R.string.menu_logout
                identifier = NAV_ITEM_AUTHORIZE
            }
        }

        binding.slider.apply {
            itemAdapter.setNewList(navSliderItems)
            onDrawerItemClickListener = this@MainActivity.onDrawerItemClickListener
        }
    }

    /**
     * updateItem replaces the drawer item that has identifier NAV_ITEM_PLAYLIST with this new
     * object. Name and icon must be set again, or the replacement would lose them.
     */
    override fun showPlayListsMediaCount(playListsMediaCount: Int) {
        binding.slider.updateItem(CustomPrimaryItem().apply {
            descriptionText = "$playListsMediaCount ${getString(R.string.video_audio_count)}"
            nameRes = R.string.menu_playlists
            iconRes = R.drawable.ic_playlist
            identifier = NAV_ITEM_PLAYLIST
        })
    }

    // Items with an unknown (null) child count are treated as expandable
    private fun initNavContent(sliderItems: MutableList<IDrawerItem<*>>, items: List<NavItem>) {
        items.forEach {
            sliderItems += if (it.childCount == 0) generateCustomPrimaryItem(it)
            else generateCustomExpandableItem(it)
        }
    }

    /**
     * abs of an Int hashCode widened to Long is never negative, even for Int.MIN_VALUE, which
     * becomes 2147483648, so the click listener sends these items to navigateTo with their tag. An
     * id whose hashCode is -42 gets identifier 42. Two ids with equal hash codes would share an
     * identifier. An empty icon URL is not applied.
     */
    private fun generateCustomPrimaryItem(item: NavItem) = CustomPrimaryItem().apply {
        nameText = toSpanned(item.name)
        tag = item.id
        identifier = abs(item.id.hashCode().toLong())
        item.iconUrl?.let {
            if (it.isNotEmpty()) iconUrl = it
        }
    }

    /**
     * Builds nested levels recursively: children with a child count of 0 become secondary items,
     * and the rest become expandable again. children must be non-null whenever the child count is
     * not 0, including when the count is null, or the !! throws. The icon URL falls back to an
     * empty string instead of being skipped.
     */
    private fun generateCustomExpandableItem(item: NavItem): CustomExpandableItem = CustomExpandableItem(binding.slider.adapter).apply {
        nameText = toSpanned(item.name)
        tag = item.id
        identifier = abs(item.id.hashCode().toLong())
        isSelectable = true
        iconUrl = item.iconUrl ?: ""
        subItems = item
            .children!!
            .map {
                if (it.childCount == 0) generateCustomSecondaryItem(it)
                else generateCustomExpandableItem(it)
            }
            .toMutableList()
    }

    private fun generateCustomSecondaryItem(item: NavItem) = CustomSecondaryItem()
            .apply {
                nameText = toSpanned(item.name)
                tag = item.id
                identifier = abs(item.id.hashCode().toLong())
                iconUrl = item.iconUrl ?: ""
            }

    /**
     * Any item with sub-items counts as expandable, and the click listener never navigates from
     * it.
     */
    private fun isDrawerItemExpandable(drawerItem: IDrawerItem<*>) =
            drawerItem.subItems.isNotEmpty()

    override fun openBrowser(url: String) = openTab(this@MainActivity, url)

    /**
     * Opens AuthorizeActivity only when both the token and the role are empty. Otherwise it clears
     * the refresh token, token and role and restarts through SplashActivity. The drawer labels
     * this item by the token alone, so an empty token with a stored role shows the login label but
     * takes the clearing branch. finish() is called on both paths, so Back cannot return to this
     * activity.
     */
    private fun handleAuthorize() {
        if (appData.authorizationToken.isEmpty() && appData.authorizationRole.isEmpty()) {
            startActivity(Intent(this, AuthorizeActivity::class.java))
            overridePendingTransition(R.anim.fade_in, R.anim.slide_out_up)
            finish()
        } else {
            appData.apply {
                saveRefreshToken("")
                saveAuthorizationToken("")
                saveAuthorizationRole("")
            }
            startActivity(Intent(this, SplashActivity::class.java))
            overridePendingTransition(R.anim.fade_in, R.anim.slide_out_up)
            finish()
        }
    }

    private fun showCustomContent(title: String, url: String) {
        supportFragmentManager.findFragmentByTag("tag_custom_content")?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
        CustomContentFragment().apply {
            val bundle = Bundle()
            bundle.putString("customContentTitle", title)
            bundle.putString("customContentUrl", url)
            arguments = bundle
        }.run { navigateToDestination(this, "tag_custom_content") }
    }

    private fun showSearch() {
        navigateToDestination(SearchFragment(), "tag_search")
    }

    /**
     * Reuses the tagged instance only while the fragment manager still holds it. Because replace
     * is done without a back stack, that is normally only while it is the fragment on screen.
     */
    private fun showPlaylists() {
        showImgTitle()
        val playListFragment = supportFragmentManager.findFragmentByTag(PlayListFragment.TAG)
        if (playListFragment == null) {
            navigateToDestination(PlayListFragment(), PlayListFragment.TAG)
        } else {
            navigateToDestination(playListFragment, PlayListFragment.TAG)
        }
    }

    private fun showFavorites() {
        showImgTitle()
        val favoriteFragment = supportFragmentManager.findFragmentByTag("tag_favorite")
        if (favoriteFragment == null) {
            navigateToDestination(FavoriteFragment.newInstance(), "tag_favorite")
        } else {
            navigateToDestination(favoriteFragment, "tag_favorite")
        }
    }

    /**
     * Public so that other code can open the billing screen; each call creates a new
     * BillingFragment.
     */
    fun showSubscription() {
        navigateToDestination(BillingFragment(), "BillingFragment")
    }

    /**
     * Any existing feedback fragment is removed in its own transaction before a new one replaces
     * the container.
     */
    private fun showFeedback() {
        supportFragmentManager.findFragmentByTag("tag_feedback")?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
        FeedbackFragment().apply {
            arguments = Bundle()
        }.run { navigateToDestination(this, "tag_feedback") }
    }

    override fun showImgTitle() {
        binding.layoutToolbar.toolbarTitle.visibility = View.VISIBLE
    }

    /**
     * Replaces the container content without addToBackStack, so system Back never pops fragments;
     * the back callback handles the return to home instead. commit() runs asynchronously and
     * throws if it is called after the state has been saved.
     */
    fun navigateToDestination(fragment: Fragment, tag: String) {
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .commit()
    }

    /**
     * The presenter resolves the drawer item's tag into a concrete destination.
     */
    override fun navigateTo(tag: String) = presenter.navigateTo(tag)

    /**
     * The IS_HOME flag and the "tag_home" tag together mark the home screen that
     * isCurrentFragmentHome checks.
     */
    internal fun navigateToHomeScreen() {
        val fragment = ListPostsFragment().apply {
            val bundle = Bundle()
            bundle.putBoolean("IS_HOME", true)
            arguments = bundle
        }
        navigateToDestination(fragment, "tag_home")
    }

    /**
     * The taxonomy and its id may be null, and they are stored in the bundle as they are.
     */
    override fun navigateToListPosts(postType: String, taxonomy: String?, taxonomyId: String?) {
        val fragment = ListPostsFragment()
        val bundle = Bundle()
        bundle.putString(KEY_POST_TYPE, postType)
        bundle.putString(KEY_POST_TAXONOMY, taxonomy)
        bundle.putString(KEY_POST_TAXONOMY_ID, taxonomyId)
        fragment.arguments = bundle
        navigateToDestination(fragment, "tag_news")
    }

    override fun navigateToListTaxonomies(taxonomy: String?, title: String?) {
        val fragment = ListTaxonomiesFragment()
        val bundle = Bundle()
        bundle.putString(KEY_TAXONOMY, taxonomy)
        bundle.putString("KEY_TITLE", title)
        fragment.arguments = bundle
        navigateToDestination(fragment, "tag_taxonomies")
    }

    /**
     * Does nothing unless both the type and the id are non-empty. The id must be numeric, such as
     * "42", which becomes 42, or toInt throws here without being caught.
     */
    override fun navigateToSinglePost(postType: String?, postId: String?, postInfo: Boolean) {
        if (!postType.isNullOrEmpty()) {
            if (!postId.isNullOrEmpty()) {
                val intent = Intent(this, PostActivity::class.java)
                intent.putExtra("post_id", postId.toInt())
                intent.putExtra("post_type", postType)
                intent.putExtra("local", false)
                intent.putExtra("post_info", postInfo)
                startActivity(intent)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The drawer toggle must see configuration changes to keep its icon state correct.
        actionBarDrawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncing after restore makes the toggle match whether the drawer is open or closed.
        actionBarDrawerToggle.syncState()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The slider writes its selection state into outState first, then the same bundle goes to
        // the default state saving.
        super.onSaveInstanceState(binding.slider.saveInstanceState(outState))
    }

    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            updateManager?.completeUpdate()
        }
    }

    /**
     * Runs only when push is enabled and the token has not yet been sent. On Android 8 (O) and
     * newer, a low-importance default channel is created first, because notifications there need a
     * channel. Google Play services are tried before the HMS registration service; when neither is
     * present, nothing is registered.
     */
    private fun initPushNotifications() {
        this@MainActivity
            .takeIf {
                this@MainActivity.appData.pushNotificationsEnabled &&
                        !this@MainActivity.appData.sentTokenToServer
            }
            ?.run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channelId = getString(R.string.default_notification_channel_id)
                    val channelName = getString(R.string.default_notification_channel_name)
                    getSystemService(NotificationManager::class.java)
                            ?.createNotificationChannel(
                                    NotificationChannel(
                                            channelId,
                                            channelName,
                                            NotificationManager.IMPORTANCE_LOW
                                    )
                            )
                }
                when {
                    MainServicesUtils.checkGooglePlayServices(this@MainActivity) -> FirebaseRegistrationIntentService.enqueueWork(
                            this@MainActivity,
                            Intent(this@MainActivity, FirebaseRegistrationIntentService::class.java)
                    )
                    MainServicesUtils.checkHuaweiMobileServices(this@MainActivity) -> HMSRegistrationIntentService.enqueueWork(
                            this@MainActivity,
                            Intent(this@MainActivity, HMSRegistrationIntentService::class.java)
                    )
                    else -> Unit
                }
            }
    }

    /**
     * Stores the choice, then applies it app-wide with setDefaultNightMode, which recreates
     * running AppCompat activities. This activity then restarts with saved state and keeps its
     * current screen instead of going home.
     */
    private fun handleNightMode(isNightMode: Boolean) {
        appData.setIsDarkThemeForce(isNightMode)
        when (isNightMode) {
            true -> AppCompatDelegate.MODE_NIGHT_YES
            false -> AppCompatDelegate.MODE_NIGHT_NO
        }
            .run { AppCompatDelegate.setDefaultNightMode(this) }
    }

    /**
     * When neither service is available, no work is enqueued and nothing is logged.
     */
    private fun sendPushToken() {
        when {
            MainServicesUtils.checkGooglePlayServices(this@MainActivity) -> FirebaseRegistrationIntentService.enqueueWork(
                    this@MainActivity,
                    Intent(this@MainActivity, FirebaseRegistrationIntentService::class.java)
                            .apply { action = "ACTION_REFRESH_TOKEN" }
            )
            MainServicesUtils.checkHuaweiMobileServices(this@MainActivity) -> HMSRegistrationIntentService.enqueueWork(
                    this@MainActivity,
                    Intent(this@MainActivity, HMSRegistrationIntentService::class.java)
                            .apply { action = "ACTION_REFRESH_TOKEN" }
            )
        }
    }

    /**
     * The same service order as sendPushToken, but this path logs an error when neither service is
     * present.
     */
    private fun deletePushToken() {
        when {
            MainServicesUtils.checkGooglePlayServices(this@MainActivity) -> FirebaseRegistrationIntentService.enqueueWork(
                    this@MainActivity,
                    Intent(this@MainActivity, FirebaseRegistrationIntentService::class.java)
                            .apply { action = "ACTION_DELETE_TOKEN" }
            )
            MainServicesUtils.checkHuaweiMobileServices(this@MainActivity) -> HMSRegistrationIntentService.enqueueWork(
                    this@MainActivity,
                    Intent(this@MainActivity, HMSRegistrationIntentService::class.java)
                            .apply { action = "ACTION_DELETE_TOKEN" }
            )
            else -> Timber.e("There is no any push notification services available")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are handled only by the default implementation.
        when (requestCode) {
            // Forwarded to the topmost fragment
            65 -> {
                supportFragmentManager.fragments.last().onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the ad banner follows subscription changes made on other
        // screens.
        presenter.havePurchasedSubscription()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops a destroyed activity from receiving menu updates, and dropView
        // stops the presenter from calling into it.
        unregisterReceivers()
        presenter.dropView()
    }

    companion object {
        const val PLAY_SERVICES_RESOLUTION_REQUEST = 8787
        const val REQUEST_CODE_UPDATE = 8788

        const val DEFAULT_HOME_CONTENT_TYPE = "post"

        const val KEY_TAXONOMY = "KEY_TAXONOMY"
        const val KEY_POST_TYPE = "KEY_POST_TYPE"
        const val KEY_POST_TAXONOMY = "KEY_POST_TAXONOMY"
        const val KEY_POST_TAXONOMY_ID = "KEY_POST_TAXONOMY_ID"

        /**
         * Negative constants never collide with the non-negative abs(hashCode) identifiers of
         * server items, and the click listener's identifier >= 0 test relies on that split.
         */
        const val NAV_ITEM_PLAYLIST = -100L
        const val NAV_ITEM_FAVORITES = -101L
        const val NAV_ITEM_PUSH = -102L
        const val NAV_ITEM_SUBSCRIPTION = -103L
        const val NAV_ITEM_FEEDBACK = -104L
        const val NAV_ITEM_IMPRINT = -105L
        const val NAV_ITEM_PRIVACY_POLICY = -106L
        const val NAV_ITEM_HOME = -107L
        const val NAV_ITEM_SEARCH = -108L
        const val NAV_ITEM_AUTHORIZE = -109L
        const val NAV_ITEM_NIGHT_MODE = -110L

        /**
         * This is the action that menuCountersUpdateReceiver listens for through the local
         * broadcast manager.
         */
        const val ACTION_MENU_UPDATE = "intent.action.MENU_UPDATE"
        const val ACTION_REFRESH_CONTENT = "intent.action.REFRESH_CONTENT"
    }
}
