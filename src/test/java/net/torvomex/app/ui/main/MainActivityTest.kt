/*
 * Drives MainActivity under Robolectric against a ContentServer started on a free port. The tests
 * check the drawer menu built from the server's answer, what each drawer entry opens, the one-time
 * handling of a post_id extra, the fallback to the stored menu, logout, and push token
 * registration. setUp must run before any activity starts, because the API base URL is passed in a
 * system property. tearDown stops Koin and then the server. The helpers find drawer items, click
 * them through the activity's own listener, and poll with waitFor while idling the main looper,
 * because network work finishes on other threads and posts its results back.
 */
package net.torvomex.app.ui.main

import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.ViewGroup
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import androidx.test.core.app.ApplicationProvider
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.Nameable
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import net.torvomex.app.R
import net.torvomex.app.custom_view.CustomSwitchDrawerItem
import net.torvomex.app.data.AppData
import net.torvomex.app.push.PushRegistrationIntentService
import net.torvomex.app.push.fcm.FirebaseRegistrationIntentService
import net.torvomex.app.push.hms.HMSRegistrationIntentService
import net.torvomex.app.ui.list_posts.ListPostsFragment
import net.torvomex.app.ui.list_taxonomies.ListTaxonomiesFragment
import net.torvomex.app.ui.post.activities.PostActivity
import net.torvomex.app.ui.splash.SplashActivity
import net.torvomex.io_network.di.API_URL_PROPERTY
import net.torvomex.stub.server.ContentServer
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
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
class MainActivityTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own server.
     */
    private val server = ContentServer()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each read asks the Koin container current at that moment; a stored value would
     * keep an AppData from a container that stopKoin has already cleared.
     */
    private val appData: AppData get() = GlobalContext.get().get()

    @Before
    fun setUp() {
        // Port 0 lets the server take any free port; the returned port goes into the base URL,
        // which has to be set before an activity builds its network access.
        val port = server.start(0)
        System.setProperty(API_URL_PROPERTY, "http://127.0.0.1:$port/")
    }

    @After
    fun tearDown() {
        // Koin's GlobalContext is cleared after each test so the next one does not reuse this
        // test's objects.
        stopKoin()
        server.stop()
    }

    @Test
    fun splashOpensMainWithTheServersMenuAndTheFixedEntries() {
        // setup() runs create, start and resume. By then the splash has started MainActivity and
        // finished itself, and nextStartedActivity reports the started activity.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)

        // The splash's own intent is reused, so MainActivity starts as it would after the splash.
        val main = startMain(next)
        // The whole list is compared in order, so a missing, extra or moved entry fails the test.
        assertEquals(
            listOf(
                "Home", "Podcasts", "Topics", "Web site", "Follow us", "Your activities",
                "Favourites", "Playlists", "Search", "Extras", "Remove ads", "Push notifications",
                "Night mode", "Feedback", "Info", "About us", "Login"
            ),
            main.drawerItems().map { it.name(main) }
        )
        // subItems is loosely typed, hence the cast to IDrawerItem before names are read.
        assertEquals(listOf("News", "Interviews"), main.item("Home").subItems.map { (it as IDrawerItem<*>).name(main) })
        // No playlists are stored, so the count is 0, followed by the video_audio_count text.
        assertEquals("0 ${main.getString(R.string.video_audio_count)}", main.item("Playlists").description(main))
    }

    @Test
    fun eachContentTypeOpensItsScreen() {
        val main = startMain()

        main.click("Podcasts")
        // Fragment transactions run on the main looper after the click, hence the wait before the
        // lookup.
        waitFor { main.supportFragmentManager.findFragmentByTag("tag_news") != null }
        val posts = main.supportFragmentManager.findFragmentByTag("tag_news") as ListPostsFragment
        // Podcasts reuses the posts list under the tag tag_news, with the post type passed as an
        // argument.
        assertEquals("podcast", posts.requireArguments().getString(MainActivity.KEY_POST_TYPE))

        main.click("Topics")
        waitFor { main.supportFragmentManager.findFragmentByTag("tag_taxonomies") != null }
        val taxonomies = main.supportFragmentManager.findFragmentByTag("tag_taxonomies") as ListTaxonomiesFragment
        assertEquals("category", taxonomies.requireArguments().getString(MainActivity.KEY_TAXONOMY))

        main.click("About us")
        // peekNextStartedActivity leaves the intent in the queue, so nextStartedActivity can still
        // take it on the next line.
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val post = shadowOf(main).nextStartedActivity
        assertEquals(PostActivity::class.java.name, post.component?.className)
        assertEquals(301, post.getIntExtra("post_id", 0))

        main.click("Search")
        // The search view is checked only after the search fragment is resumed, because before
        // that it may not be open yet.
        waitFor { main.supportFragmentManager.findFragmentByTag("tag_search")?.isResumed == true }
        assertTrue(main.searchView!!.isSearchOpen)

        main.click("Web site")
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals("http://127.0.0.1:8089/", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun aPostIdExtraOpensThePostOnceAndNotAgainWhenRecreated() {
        // The id is given as the string "101". The PostActivity that starts carries it as the int
        // 101, so MainActivity converts it.
        val intent = Intent(context, MainActivity::class.java).putExtra("post_id", "101")
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        assertEquals(101, shadowOf(controller.get()).nextStartedActivity.getIntExtra("post_id", 0))

        // As when the night mode switch recreates the activity.
        controller.recreate()

        // The first intent was already taken above, so null means that recreating the activity
        // started no second PostActivity.
        assertEquals(null, shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun theStoredMenuIsShownWhenTheServerCannotBeReached() {
        // A first run stores a menu and its update time; that activity is finished so only the
        // next instance remains.
        startMain().finish()
        // With the server stopped, the later forced refresh cannot succeed.
        server.stop()
        // Past the refresh interval, so the presenter forces a refresh, which fails.
        appData.saveLastUpdateMenuTime(System.currentTimeMillis() - 4 * 60 * 60 * 1000L)

        val main = startMain()

        // Home coming first shows that the drawer was filled from the stored menu.
        assertEquals("Home", main.drawerItems().first().name(main))
    }

    @Test
    fun logoutClearsTheTokensAndRestartsThroughSplash() {
        // With these values stored the drawer has a Logout entry; item() would throw
        // NoSuchElementException otherwise.
        appData.saveRefreshToken("refresh")
        appData.saveAuthorizationToken("access")
        appData.saveAuthorizationRole("subscriber")
        val main = startMain()

        main.click("Logout")

        // The cleared values read back as empty strings, not null.
        assertEquals("", appData.authorizationToken)
        assertEquals("", appData.authorizationRole)
        assertEquals(SplashActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun pushSwitchRegistersTheTokenWithTheServerWhereHmsIsAvailable() {
        // Registers a package named com.huawei.hwid with the shadow package manager, which is what
        // makes HMS count as available in this test.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.huawei.hwid" })
        val main = startMain()

        val pushSwitch = main.item("Push notifications") as CustomSwitchDrawerItem
        // Calls the switch's listener directly with a throwaway Switch view instead of toggling
        // the UI; true turns push on.
        pushSwitch.onCheckedChangeListener!!.onCheckedChanged(pushSwitch, android.widget.Switch(main), true)
        // Turning push on only enqueues work, so the HMS registration service has to appear among
        // the pending jobs.
        val jobs = (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs
        assertTrue(jobs.any { it.service.className == HMSRegistrationIntentService::class.java.name })

        // Robolectric's job scheduler does not run jobs: the enqueued work is handed over here.
        val service = Robolectric.setupService(HMSRegistrationIntentService::class.java)
        // The refresh action sends the token to the server and sets sentTokenToServer.
        service.onHandleWork(Intent(PushRegistrationIntentService.ACTION_REFRESH_TOKEN))
        assertTrue(appData.sentTokenToServer)

        // Reads the token from HmsInstanceId with the same app id and the HCM scope, so the server
        // can be asked about it.
        val token = com.huawei.hms.aaid.HmsInstanceId.getInstance(context)
            .getToken(context.getString(R.string.huawei_push_app_id), "HCM")
        // A successful delete shows that the server held the token; it also removes the token
        // there.
        assertTrue(serverDeletesToken(token))

        // The refresh registers the token again after the delete above. The delete action then
        // turns push off and removes the token, so a second server delete finds nothing.
        service.onHandleWork(Intent(PushRegistrationIntentService.ACTION_REFRESH_TOKEN))
        service.onHandleWork(Intent(PushRegistrationIntentService.ACTION_DELETE_TOKEN))
        assertEquals(false, appData.pushNotificationsEnabled)
        assertEquals(false, serverDeletesToken(token))
    }

    @Test
    fun firebaseRegistrationFailsHandledWithoutGoogleServersAndSendsNothing() {
        // With no Google servers reachable the Firebase token request fails, and the service has
        // to handle that failure itself.
        Robolectric.setupService(FirebaseRegistrationIntentService::class.java)
            .onHandleWork(Intent(PushRegistrationIntentService.ACTION_REFRESH_TOKEN))
        // Push stays enabled, nothing is marked as sent, and a count of 0 shows the server holds
        // no token at all.
        assertEquals(true, appData.pushNotificationsEnabled)
        assertEquals(false, appData.sentTokenToServer)
        assertEquals(0, serverDeleteToken("none").getInt("count"))
    }

    /** The stand-in answers success only for a token that it holds. */
    private fun serverDeletesToken(token: String) = serverDeleteToken(token).getBoolean("success")

    /** The stand-in's answer also counts the tokens that it holds. */
    private fun serverDeleteToken(token: String): JSONObject {
        // The token travels in the query string; the POST body is empty.
        val url = "${System.getProperty(API_URL_PROPERTY)}thepushserver/deletetoken/?device_type=huawei&device_token=$token"
        val request = Request.Builder().url(url).post(ByteArray(0).toRequestBody()).build()
        // use closes the response after its body has been read into a JSONObject.
        return OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
    }

    private fun startMain(intent: Intent = Intent(context, MainActivity::class.java)): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // setup() returns before the menu request finishes. Waiting for a non-empty drawer means
        // callers always see a filled menu.
        waitFor { main.drawerItems().isNotEmpty() }
        return main
    }

    /** The drawer is looked up under the DrawerLayout: the home list has a view with the same id. */
    private fun MainActivity.drawerItems(): List<IDrawerItem<*>> {
        // The first child of the content view is cast to DrawerLayout, and the slider is its first
        // MaterialDrawerSliderView child.
        val drawer = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as DrawerLayout
        return drawer.children.filterIsInstance<MaterialDrawerSliderView>().first().itemAdapter.adapterItems
    }

    /**
     * Takes the first item whose text matches and throws NoSuchElementException when none does.
     */
    private fun MainActivity.item(name: String) = drawerItems().first { it.name(this) == name }

    private fun MainActivity.click(name: String) {
        val item = item(name)
        // Calls the activity's item click listener directly, with no view and the item's index in
        // the adapter list.
        onDrawerItemClickListener(null, item, drawerItems().indexOf(item))
    }

    /**
     * Items that are not Nameable give null, so they never match a name.
     */
    private fun IDrawerItem<*>.name(context: Context) = (this as? Nameable)?.name?.getText(context)

    /**
     * The cast throws for items that are not describable drawer items.
     */
    private fun IDrawerItem<*>.description(context: Context) =
        (this as com.mikepenz.materialdrawer.model.BaseDescribeableDrawerItem<*, *>).description?.getText(context)

    /** Lets the io threads finish and runs what they posted to the main thread. */
    private fun waitFor(condition: () -> Boolean) {
        // Polls for at most ten seconds, then checks once more so that a timeout fails with the
        // message "timed out".
        val end = System.currentTimeMillis() + 10_000
        do {
            // The sleep gives background threads time to finish; idle then runs whatever they
            // posted to the main thread.
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        } while (!condition() && System.currentTimeMillis() < end)
        assertTrue("timed out", condition())
    }
}
