/*
 * Drives the home list in MainActivity against a local content server and the Realm store. It also
 * checks the list presenter's rating and changelog dialog rules through a view that only records
 * calls. setUp empties Realm, so each test starts with no stored posts. startHome waits until at
 * least five posts are listed and row 1 is bound. Some tests seed the store through the local data
 * source first. One test replaces the remote data source in Koin with a wrapper that holds back
 * page 1. posts and ids read the adapter's data, not the views, so they also see rows that are not
 * bound.
 */
package net.torvomex.app.ui.list_posts

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import com.g00fy2.versioncompare.Version
import io.realm.Realm
import java.lang.reflect.Proxy
import java.util.concurrent.CountDownLatch
import net.torvomex.app.R
import net.torvomex.app.data.AppData
import net.torvomex.app.ui.favorite.FavoriteFragment
import net.torvomex.app.ui.main.MainActivity
import net.torvomex.app.ui.post.activities.PostActivity
import net.torvomex.app.utils.ura.UniversalRecyclerViewAdapter
import net.torvomex.io_database.converters.toEntity
import net.torvomex.io_database.sources.list_posts.IListPostsLocalDataSource
import net.torvomex.io_network.di.API_URL_PROPERTY
import net.torvomex.io_network.sources.list_posts.IListPostsRemoteDataSource
import net.torvomex.stub.server.ContentServer
import net.torvomex.viewdata.data.models.post.PostViewData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** Home in MainActivity over the stand-in server: pages 107..103, then 102, 101. */
@RunWith(RobolectricTestRunner::class)
class ListPostsTest {

    private val server = ContentServer()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        System.setProperty(API_URL_PROPERTY, "http://127.0.0.1:${server.start(0)}/")
        // Realm only allows deletes inside a transaction.
        Realm.getDefaultInstance().executeTransaction { it.deleteAll() }
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun homeShowsTheServersPostsAndTheNextPageOnScroll() {
        val (_, list) = startHome()
        // Page 1 lists the newest five posts, in descending id order.
        assertEquals(listOf(107, 106, 105, 104, 103), list.ids().take(5))

        // Scrolling to the last row is what makes the list request the next page.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitFor { list.ids() == listOf(107, 106, 105, 104, 103, 102, 101) }
    }

    @Test
    fun storedPostsShownBeforePageOneStillPageOnToTheEnd() {
        val all = listOf(107, 106, 105, 104, 103, 102, 101)
        // Stores all seven posts without titles; postDate is in milliseconds, id * 1000.
        GlobalContext.get().get<IListPostsLocalDataSource>()
            .savePosts(all.map { PostViewData(id = it, postType = "post", postDate = it * 1000L).toEntity() })
        // The server's page 1 is held back until the stored posts have been scrolled to the end.
        val pageOne = CountDownLatch(1)
        // The real remote source is taken before its binding is replaced, so the wrapper can
        // delegate to it.
        val remote = GlobalContext.get().get<IListPostsRemoteDataSource>()
        // Loaded before MainActivity is built, so the remote source resolved from then on is the
        // wrapper.
        loadKoinModules(module {
            single<IListPostsRemoteDataSource> {
                object : IListPostsRemoteDataSource by remote {
                    /**
                     * Blocks the thread that delivers page 1 until the latch opens; every other
                     * page passes straight through.
                     */
                    override fun getPosts(page: Int, postType: String, taxonomy: String?, taxonomyId: String?, authorizationToken: String?, role: String?) =
                        remote.getPosts(page, postType, taxonomy, taxonomyId, authorizationToken, role).doOnSuccess { if (page == 1) pageOne.await() }
                }
            }
        })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.contentView)
        // Only the stored posts can be listed at this point, because page 1 is still held.
        waitFor { list.ids() == all }
        // Three round trips from the top to the end of the stored posts, each followed by one
        // looper round, all while page 1 is held.
        repeat(3) { list.scrollToPosition(0); waitFor { true }; list.scrollToPosition(all.size - 1); waitFor { true } }

        // Releases page 1.
        pageOne.countDown()
        // The server's posts carry titles, the stored ones none.
        waitFor {
            // Scrolling stays inside the condition, so every round asks for the next page until
            // the list reaches the end.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            // Done when all seven ids are listed in order and each carries a title, that is, each
            // now comes from the server.
            list.posts().map { it.id to it.title.isNullOrEmpty() } == all.map { it to false }
        }
    }

    @Test
    fun pullToRefreshDropsAPostTheServerListsAsDeleted() {
        // The server lists 99 as deleted after this date.
        GlobalContext.get().get<IListPostsLocalDataSource>()
            .savePosts(listOf(PostViewData(id = 99, postType = "post", postDate = 1_700_000_000_000).toEntity()))
        val (main, list) = startHome()
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)

        // Calls the refresh listener directly, as a swipe would.
        refresh.pull()

        // Once the store has dropped it, the list is read from the store again.
        waitFor { !refresh.isRefreshing && 107 in storedIds() && 99 !in storedIds() && list.ids().toSet() == storedIds() }
    }

    @Test
    fun pullToRefreshWithTheServerGoneStopsTheSpinner() {
        val (main, _) = startHome()
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The server stops only after home has loaded, so only the refresh fails.
        server.stop()

        refresh.pull()

        // The spinner turns on at once, before the failed request is handled.
        assertTrue(refresh.isRefreshing)
        waitFor { !refresh.isRefreshing }
    }

    /**
     * Reads SwipeRefreshLayout's private mListener field to reach the listener that the screen
     * set.
     */
    private fun SwipeRefreshLayout.pull() = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        .apply { isAccessible = true }.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    @Test
    fun tappingAPostOpensItsScreen() {
        val (main, list) = startHome()

        // Row 1 holds post 106.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PostActivity::class.java.name, intent.component?.className)
        // The post screen receives the post's id in the "post_id" extra.
        assertEquals(106, intent.getIntExtra("post_id", 0))
    }

    @Test
    fun aPostFavouredFromItsMenuAppearsInFavourites() {
        val (main, list) = startHome()

        // Opens the menu of row 0, which is post 107.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.menu).performClick()
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        // Acts as a tap on the menu's add-to-favourites item.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.add_favorite))
        shadowOf(Looper.getMainLooper()).idle()

        val favorites = FavoriteFragment.newInstance()
        main.navigateToDestination(favorites, FavoriteFragment.TAG)
        // The favourites screen loads its data asynchronously, so the test waits until it is
        // resumed and has items.
        waitFor { favorites.isResumed && favorites.getData().isNotEmpty() }
        assertEquals(listOf(107), favorites.getData().map { it.id })
    }

    @Test
    fun ratingDialogComesAfterSevenDaysAndAgainSevenDaysAfterLater() {
        val (presenter, calls) = presenterWithRecordingView()
        val appData = GlobalContext.get().get<AppData>()
        // Converts days to a time in the past in milliseconds. The 1000L turns the product into a
        // Long; for example, 7 days gives 604,800,000 ms before now.
        fun ago(days: Int) = System.currentTimeMillis() - days * 24 * 60 * 60 * 1000L

        // No first-login date is stored yet, so no dialog; the 6-day date also gives none, and the
        // 7-day date shows the rating dialog.
        presenter.openRateDialogIfNeeded()
        appData.saveFirstUserLoginDate(ago(6))
        presenter.openRateDialogIfNeeded()
        appData.saveFirstUserLoginDate(ago(7))
        presenter.openRateDialogIfNeeded()
        // After "later", a later date 6 days back gives no dialog, and 7 days back shows the
        // rating dialog again.
        presenter.onRateLaterButtonClick()
        appData.saveUserRateAppLaterDate(ago(6))
        presenter.openRateDialogIfNeeded()
        appData.saveUserRateAppLaterDate(ago(7))
        presenter.openRateDialogIfNeeded()
        // After "no", the next check shows nothing. A rating of 4 leads to the store dialog and a
        // rating of 3 to the competition dialog.
        presenter.onNoRateButtonClick()
        presenter.openRateDialogIfNeeded()
        presenter.onRateButtonClick(4)
        presenter.onRateButtonClick(3)

        val rating = "showAskRatingDialog"
        assertEquals(listOf(rating, rating, "showAskRatingOnPlayStoreDialog", "showRatingCompetitionDialog"), calls)
    }

    @Test
    fun changelogShowsOncePerNewerVersionAndNeverWhenEmpty() {
        val (presenter, calls) = presenterWithRecordingView()
        // The presenter reads the changelog text from the "app_data" preferences under
        // "changelog", so the test writes it there directly.
        val preferences = context.getSharedPreferences("app_data", Context.MODE_PRIVATE)

        // With no changelog text stored, no dialog is shown.
        presenter.openChangelogDialogIfNeeded(Version("1.2.0"))
        assertEquals(emptyList<String>(), calls)

        preferences.edit().putString("changelog", "New player").commit()
        // Version 1.2.0 shows the dialog once; repeating 1.2.0 and the older 1.1.9 show nothing,
        // and the newer 1.3.0 shows it again.
        presenter.openChangelogDialogIfNeeded(Version("1.2.0"))
        presenter.openChangelogDialogIfNeeded(Version("1.2.0"))
        presenter.openChangelogDialogIfNeeded(Version("1.1.9"))
        assertEquals(listOf("showChangelogDialog"), calls)
        presenter.openChangelogDialogIfNeeded(Version("1.3.0"))
        assertEquals(listOf("showChangelogDialog", "showChangelogDialog"), calls)
    }

    private fun presenterWithRecordingView(): Pair<ListPostsContract.Presenter, MutableList<String>> {
        val calls = mutableListOf<String>()
        // The proxy implements the view interface and records each method name. It returns null
        // for every call, so it only fits view methods that return nothing or a nullable value.
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ListPostsContract.View::class.java)) { _, method, _ ->
            calls += method.name
            null
        } as ListPostsContract.View
        val presenter = GlobalContext.get().get<ListPostsContract.Presenter>()
        // The presenter is the one from Koin, attached to the recording view, so every call it
        // makes on the view is recorded.
        presenter.takeView(view)
        return presenter to calls
    }

    private fun startHome(): Pair<MainActivity, RecyclerView> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.contentView)
        // Row 1 must be bound as well, because tests click it straight after this returns.
        waitFor { list.ids().size >= 5 && list.findViewHolderForAdapterPosition(1) != null }
        return main to list
    }

    private fun storedIds(): Set<Int> =
        GlobalContext.get().get<IListPostsLocalDataSource>().getPosts("post", null).blockingGet().map { it.id }.toSet()

    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.posts(): List<PostViewData> = (adapter as UniversalRecyclerViewAdapter<PostViewData, *>).data

    private fun RecyclerView.ids(): List<Int> = posts().map { it.id }

    private fun waitFor(condition: () -> Boolean) {
        // The deadline is 10 s. Each round sleeps first, then runs what background threads posted
        // to the main thread.
        val end = System.currentTimeMillis() + 10_000
        do {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        } while (!condition() && System.currentTimeMillis() < end)
        // The final check makes a loop that ended on the deadline fail with "timed out".
        assertTrue("timed out", condition())
    }
}
