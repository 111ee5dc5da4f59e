/*
 * Runs the app's search and taxonomy screens end to end under Robolectric, fed by a local content
 * server on a free loopback port. setUp points the API URL property at that server, gives
 * WorkManager a fresh instance for this test's Application, and empties the default Realm;
 * tearDown clears that instance, stops Koin and stops the server. The first test runs
 * UpdateSearchWorker to fill the search store, opens search from the drawer and checks which post
 * ids each query lists. The second test opens a taxonomy's terms and then one term's posts. Every
 * asynchronous step is awaited through waitFor, which pumps the main looper.
 */
package net.torvomex.app.ui.search

import android.content.Context
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import io.realm.Realm
import kotlinx.coroutines.runBlocking
import net.torvomex.app.R
import net.torvomex.app.ui.list_taxonomies.ListTaxonomiesFragment
import net.torvomex.app.ui.main.MainActivity
import net.torvomex.app.utils.ura.UniversalRecyclerViewAdapter
import net.torvomex.app.work.workers.UpdateSearchWorker
import net.torvomex.io_database.sources.search.ISearchLocalDataSource
import net.torvomex.io_network.di.API_URL_PROPERTY
import net.torvomex.stub.server.ContentServer
import net.torvomex.viewdata.data.models.post.PostViewData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    /**
     * A new ContentServer per test instance; start(0) is called in setUp and its result becomes
     * the port in the API URL.
     */
    private val server = ContentServer()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Set before the worker or any activity is built, so every request in the test goes to
        // this server.
        System.setProperty(API_URL_PROPERTY, "http://127.0.0.1:${server.start(0)}/")
        // Robolectric leaves processName null (a device sets the package name), so WorkManager took this for a secondary
        // process and never ran work; and its static instance outlives a test's Application: give this test a fresh one.
        context.applicationInfo.processName = context.packageName
        // The cast fails with ClassCastException unless the test Application implements
        // Configuration.Provider.
        val configuration = (context as Configuration.Provider).workManagerConfiguration
        // setDelegate replaces the static instance that WorkManager.getInstance returns, so the
        // enqueue below uses this instance and this test's Application.
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, configuration, WorkManagerTaskExecutor(configuration.taskExecutor)))
        // Empties the store so the isEmpty precondition in the first test holds.
        Realm.getDefaultInstance().executeTransaction { it.deleteAll() }
    }

    @After
    fun tearDown() {
        // Clears the delegate so the next test does not inherit this test's WorkManager.
        WorkManagerImpl.setDelegate(null)
        stopKoin()
        server.stop()
    }

    @Test
    fun theWorkerFillsTheStoreAndAQueryListsTheMatchingPostsNewestFirst() {
        // The search store comes from the global Koin container that the app has started.
        val store = GlobalContext.get().get<ISearchLocalDataSource>()
        assertTrue(runBlocking { store.isEmpty() })
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(UpdateSearchWorker::class.java))
        // isEmpty is a suspend function, so each poll blocks on it; the worker runs on background
        // threads meanwhile.
        waitFor { !runBlocking { store.isEmpty() } }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val drawer = main.findViewById<MaterialDrawerSliderView>(R.id.slider).itemAdapter
        // The drawer items arrive asynchronously, so the first lookup below would fail on an empty
        // list.
        waitFor { drawer.adapterItems.isNotEmpty() }
        // Calls the click listener directly with no view and position 0; only the item picked by
        // its NAV_ITEM_SEARCH identifier matters.
        main.onDrawerItemClickListener(null, drawer.adapterItems.first { it.identifier == MainActivity.NAV_ITEM_SEARCH }, 0)
        waitFor { main.supportFragmentManager.findFragmentByTag("tag_search")?.isResumed == true }
        // Looked up only after the fragment has resumed, so this is the search fragment's list.
        val list = main.findViewById<RecyclerView>(R.id.contentView)

        // 201 comes with the search data only.
        main.searchView!!.setQuery("pilot", true)
        // The second argument submits the query; the list then holds only post 201.
        waitFor { list.ids() == listOf(201) }
        main.searchView!!.setQuery("interview", true)
        // Two posts match, listed newest first: 106 before 103.
        waitFor { list.ids() == listOf(106, 103) }
        main.searchView!!.setQuery("zebra", true)
        // A query with no match must clear the previous results, not leave them shown.
        waitFor { list.ids().isEmpty() }
    }

    @Test
    fun aTaxonomyListsItsTermsAndATermOpensItsPosts() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Opens the terms of the "category" taxonomy under the title "Topics".
        main.navigateToListTaxonomies("category", "Topics")
        waitFor { main.supportFragmentManager.findFragmentByTag("tag_taxonomies")?.isResumed == true }
        val terms = main.findViewById<RecyclerView>(R.id.contentView)
        // Also waits for a view holder at position 0, because the click below needs that row laid
        // out.
        waitFor { terms.adapter!!.itemCount == 2 && terms.findViewHolderForAdapterPosition(0) != null }
        assertEquals(listOf("Interviews", "News"), (terms.adapter as ListTaxonomiesFragment.TermsAdapter).terms.map { it.name })

        // Tapping the first term, "Interviews", opens that term's post list.
        terms.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        waitFor { main.supportFragmentManager.findFragmentByTag("tag_news")?.isResumed == true }
        val posts = main.findViewById<RecyclerView>(R.id.contentView)
        // Posts 106, 105 and 103, newest first.
        waitFor { posts.ids() == listOf(106, 105, 103) }
    }

    /**
     * The cast is unchecked because of the generic types; ids() only works on lists whose adapter
     * is a UniversalRecyclerViewAdapter of posts.
     */
    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.ids(): List<Int> =
        (adapter as UniversalRecyclerViewAdapter<PostViewData, *>).data.map { it.id }

    /**
     * Polls every 50 ms for up to 10 s; the body always runs at least once, even when the
     * condition already holds.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        do {
            // The sleep gives background threads (network, worker) time to finish before the main
            // looper runs what they queued.
            Thread.sleep(50)
            // Robolectric keeps main-thread tasks queued until idle() runs them, so without this
            // no UI update would ever land.
            shadowOf(Looper.getMainLooper()).idle()
        } while (!condition() && System.currentTimeMillis() < end)
        // The condition is checked again, so a timeout fails with "timed out".
        assertTrue("timed out", condition())
    }
}
