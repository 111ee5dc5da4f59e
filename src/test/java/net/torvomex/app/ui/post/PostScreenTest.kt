/*
 * Runs PostActivity and PostRepository against a ContentServer on a free port. Before each test
 * the Realm store is emptied and ExoPlayerService is bound to a real service instance. Tests open
 * the activity with extras keyed by PostFragment constants and wait for network and Rx work to
 * post back to the main thread. They then read views, the player's current item, the store sources
 * from Koin, or the server's private view counts. tearDown clears the flavor property that one
 * test sets, then stops Koin and the server.
 */
package net.torvomex.app.ui.post

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import io.realm.Realm
import net.torvomex.app.Flavor
import net.torvomex.app.R
import net.torvomex.app.data.AppData
import net.torvomex.app.player.ExoPlayerService
import net.torvomex.app.ui.post.activities.PostActivity
import net.torvomex.io_database.converters.toEntity
import net.torvomex.io_database.sources.favorite.IFavoriteLocalDataSource
import net.torvomex.io_database.sources.post.IPostLocalDataSource
import net.torvomex.io_network.di.API_URL_PROPERTY
import net.torvomex.repository.repositories.PostRepository
import net.torvomex.stub.server.ContentServer
import net.torvomex.viewdata.data.enums.MediaSource
import net.torvomex.viewdata.data.enums.PostType
import net.torvomex.viewdata.data.models.common.VideoExtractionException
import net.torvomex.viewdata.data.models.post.PostMediaViewData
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

/** PostActivity over the stand-in server (posts 101..108, 103 blocked and hosted on YouTube). */
@RunWith(RobolectricTestRunner::class)
class PostScreenTest {

    private val server = ContentServer()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var service: ExoPlayerService

    /**
     * A getter, so every use resolves the source from the current Koin container.
     */
    private val store get() = GlobalContext.get().get<IPostLocalDataSource>()

    @Before
    fun setUp() {
        // Port 0 gives a free port; the URL must be set before the activity builds its network
        // access.
        System.setProperty(API_URL_PROPERTY, "http://127.0.0.1:${server.start(0)}/")
        Realm.getDefaultInstance().executeTransaction { it.deleteAll() }
        // A real service whose binder answers bind requests, so the player under test is this
        // instance's.
        service = Robolectric.buildService(ExoPlayerService::class.java).create().get()
        shadowOf(context as android.app.Application).setComponentNameAndServiceForBindService(
            ComponentName(context, ExoPlayerService::class.java), service.onBind(Intent())
        )
    }

    @After
    fun tearDown() {
        // Cleared so the dev flavor set by one test does not carry over to the next.
        System.clearProperty(Flavor.PROPERTY)
        stopKoin()
        server.stop()
    }

    @Test
    fun postOpenedByIdShowsItsTextAndThreeRecommendedAndIsCounted() {
        // Four other posts are stored locally before 101 is opened; three of them show up as
        // recommendations.
        listOf(102, 104, 107, 108).forEach { store.savePost(PostViewData(id = it, postType = "post").toEntity()) }
        // LOCAL false makes the screen load post 101 from the server.
        val activity = open(PostFragment.POST_ID to 101, PostFragment.POST_TYPE to "post", PostFragment.LOCAL to false)

        waitFor { activity.text(R.id.title) == "City budget explained" }
        assertEquals("City budget explained: full text.", activity.text(R.id.description))
        waitFor { activity.findViewById<RecyclerView>(R.id.recommendedList).adapter?.itemCount == 3 }
        // The server had counted 12 views of 101.
        waitFor { serverViews()[101] == 13 }
    }

    @Test
    fun finishingTheScreenWithoutBackReleasesThePlayerService() {
        val controller = launch(PostFragment.POST_ID to 101, PostFragment.LOCAL to false)
        waitFor { controller.get().text(R.id.title) == "City budget explained" }
        // Exactly one service connection is bound once the post is shown.
        val bound = shadowOf(context as android.app.Application).boundServiceConnections.toList().also { assertEquals(1, it.size) }

        controller.get().finish()
        // The screen is finished without a back press and the lifecycle runs to destroy; the bound
        // connections must show up as unbound.
        controller.pause().stop().destroy()

        assertEquals(bound, shadowOf(context as android.app.Application).unboundServiceConnections)
    }

    @Test
    fun favouriteButtonStoresThePost() {
        val activity = open(PostFragment.POST_ID to 101, PostFragment.LOCAL to false)
        waitFor { activity.text(R.id.title) == "City budget explained" }

        activity.findViewById<View>(R.id.btnAddFavorite).performClick()

        // isPostFavorite is read with blockingGet on each poll until it reports true.
        waitFor { GlobalContext.get().get<IFavoriteLocalDataSource>().isPostFavorite(101).blockingGet() }
    }

    @Test
    fun playingStartsTheStreamNearestToTheSavedQuality() {
        // The streams are 360, 1080 and 480, and the saved quality is 720. Their distances are
        // 360, 360 and 240, so the 480 stream is expected.
        val streams = listOf("360", "1080", "480").map { PostMediaViewData("video/mp4", "http://127.0.0.1/m/talk_$it.mp4") }
        store.savePost(
            PostViewData(
                id = 500, title = "Talk", type = PostType.VIDEO.name, typePost = PostType.VIDEO,
                postType = "post", mediaSource = MediaSource.DIRECT, videoData = streams
            ).toEntity()
        )
        GlobalContext.get().get<AppData>().saveDefaultVideoQuality("720")
        // LOCAL true reads the post from the store saved above, not from the server.
        val activity = open(PostFragment.POST_ID to 500, PostFragment.LOCAL to true)
        waitFor { activity.text(R.id.title) == "Talk" }

        activity.findViewById<View>(R.id.playBtn).performClick()

        // The URI of the media item the player started shows which stream was chosen.
        val uri = service.player!!.currentMediaItem!!.localConfiguration!!.uri.toString()
        assertEquals("http://127.0.0.1/m/talk_480.mp4", uri)
    }

    @Test
    fun linkThatIsNotStoredOpensTheWebPage() {
        val link = "http://127.0.0.1/post/999/"
        // No post in the emptied store has this link, so the screen falls back to a WebFragment.
        val activity = open(PostFragment.POST_LINK to link, PostFragment.LOCAL to true)

        waitFor { activity.supportFragmentManager.findFragmentByTag("WebFragment") != null }
        val web = activity.supportFragmentManager.findFragmentByTag("WebFragment")!!
        // The shadow WebView records the last URL it was asked to load.
        assertEquals(link, shadowOf(web.view as android.webkit.WebView).lastLoadedUrl)
    }

    @Test
    fun mediaThatCantBeExtractedStillShowsThePostWithAnError() {
        // With the dev flavor, post 103 opens and its title is shown even though its media cannot
        // be extracted.
        System.setProperty(Flavor.PROPERTY, "dev")
        val activity = open(PostFragment.POST_ID to 103, PostFragment.LOCAL to false)

        waitFor { activity.text(R.id.title) == "Talk with a builder" }
        // The error text may sit in any view, so the whole window tree is searched.
        waitFor { activity.window.decorView.shows(activity.getString(R.string.video_extraction_error)) }
    }

    @Test
    fun postBlockedForTheStoreBuildIsNotShown() {
        // Without the flavor property, 103 is blocked: the activity finishes and the title stays
        // empty.
        val activity = open(PostFragment.POST_ID to 103, PostFragment.LOCAL to false)

        waitFor { activity.isFinishing }
        assertTrue(activity.text(R.id.title).isEmpty())
    }

    @Test
    fun extractionRules() {
        val repository = GlobalContext.get().get<PostRepository>()
        // Builds a video post, saves it to the store and returns it.
        fun post(id: Int, source: MediaSource, vararg urls: String) = PostViewData(
            id = id, type = PostType.VIDEO.name, typePost = PostType.VIDEO, mediaSource = source,
            videoData = urls.map { PostMediaViewData("video/mp4", it) }
        ).also { store.savePost(it.toEntity()) }
        // Both naming styles, -720p and _360, yield a quality.
        post(1, MediaSource.DIRECT, "http://h/a-720p.mp4", "http://h/a_360.mp4")
        post(2, MediaSource.YOUTUBE, "http://h/b.mp4")
        post(3, MediaSource.DIRECT)

        // test() subscribes at once; the three results are destructured in order of ids 1, 2 and
        // 3.
        val (extracted, youtube, noMedia) = listOf(1, 2, 3).map { repository.getPostWithExtractedMedia(it, null, true).test() }
        // Each stream ends when it has produced exactly one value or one error.
        waitFor { listOf(extracted, youtube, noMedia).all { it.valueCount() + it.errorCount() == 1 } }
        // Qualities are listed as 360 and then 720, while mediaParsedUrl is the 720 stream.
        assertEquals(listOf(360, 720), extracted.values()[0].mediaParsedInfo!!.map { it.quality })
        assertEquals("http://h/a-720p.mp4", extracted.values()[0].mediaParsedUrl)
        // A YouTube source and a post with no media both fail with VideoExtractionException.
        youtube.assertError(VideoExtractionException::class.java)
        noMedia.assertError(VideoExtractionException::class.java)
    }

    /**
     * Returns the controller so tests can drive the lifecycle themselves.
     */
    private fun launch(vararg extras: Pair<String, Any>) = Robolectric.buildActivity(
        PostActivity::class.java, Intent(context, PostActivity::class.java).putExtras(bundleOf(*extras))
    ).setup()

    private fun open(vararg extras: Pair<String, Any>): PostActivity = launch(*extras).get()

    private fun PostActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Searches the view tree depth-first for a TextView showing exactly the given text.
     */
    private fun View.shows(text: String): Boolean =
        (this is TextView && this.text.toString() == text) ||
            (this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) })

    /**
     * Reads ContentServer's private views map by reflection, keyed by post id.
     */
    @Suppress("UNCHECKED_CAST")
    private fun serverViews() = ContentServer::class.java.getDeclaredField("views")
        .apply { isAccessible = true }.get(server) as Map<Int, Int>

    /**
     * Polls in 50 ms steps for up to ten seconds, then checks once more so that a timeout fails
     * with "timed out".
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        do {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        } while (!condition() && System.currentTimeMillis() < end)
        assertTrue("timed out", condition())
    }
}
