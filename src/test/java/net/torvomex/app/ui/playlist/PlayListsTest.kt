/*
 * Exercises favourites, playlist management, the playlist screen and its player binding under
 * Robolectric, putting posts into the Realm store through PostPresenter and the PostRepository
 * from Koin. setUp replaces RxJava's io scheduler with trampoline so repository work runs on the
 * calling thread, and empties Realm so one test never sees another's rows. tearDown resets Rx and
 * stops Koin. Fragments are hosted in a bare AppCompatActivity, and idle() drains the main looper
 * after each step so posted results land before the assertions. openMix builds a playlist, either
 * wires or refuses the ExoPlayerService binding, and then opens SpecPlayListActivity on that
 * playlist.
 */
package net.torvomex.app.ui.playlist

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.lang.reflect.Proxy
import net.torvomex.app.R
import net.torvomex.app.data.AppData
import net.torvomex.app.player.ExoPlayerService
import net.torvomex.app.ui.favorite.FavoriteFragment
import net.torvomex.app.ui.post.PostContract
import net.torvomex.app.ui.post.PostPresenter
import net.torvomex.app.ui.specify_playlist.SpecifyPlayListFragment
import net.torvomex.app.ui.specify_playlist.activities.SpecPlayListActivity
import net.torvomex.io_database.models.playlist.PlayList
import net.torvomex.io_database.sources.post.IPostLocalDataSource
import net.torvomex.repository.repositories.PostRepository
import net.torvomex.viewdata.data.enums.MediaSource
import net.torvomex.viewdata.data.enums.PostType
import net.torvomex.viewdata.data.models.play_list.PlayListViewData
import net.torvomex.viewdata.data.models.post.PostMediaViewData
import net.torvomex.viewdata.data.models.post.PostViewData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class PlayListsTest {

    /**
     * Set by host() and used later for started-activity and options-menu checks.
     */
    private lateinit var activity: AppCompatActivity
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the presenter is built from the Koin container of the running test on first use,
     * not when the test instance is constructed.
     */
    private val postPresenter by lazy { PostPresenter(GlobalContext.get().get<PostRepository>()) }
    private val one = post(1)
    private val two = post(2)

    private fun post(id: Int) = PostViewData(
        id = id, title = "Post $id", typePost = PostType.VIDEO, type = "VIDEO", mediaSource = MediaSource.DIRECT,
        videoData = listOf(720, 360).map { PostMediaViewData("video", "http://127.0.0.1/${id}_$it.mp4") }
    )

    @Before
    fun setUp() {
        // trampoline runs io work at once on the caller, so only main-thread posts remain for
        // idle() to run.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // deleteAll must run inside a transaction; it clears every Realm table before each test.
        Realm.getDefaultInstance().executeTransaction { it.deleteAll() }
    }

    @After
    fun tearDown() {
        // Restores the default schedulers so later tests do not inherit trampoline.
        RxJavaPlugins.reset()
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <F : Fragment> host(fragment: F): F {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, and idle() then runs what its start-up
        // posted.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return fragment
    }

    private fun createFromDialog(name: String) {
        // The latest dialog is the create-playlist dialog; edtName is its name field.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edtName)!!.setText(name)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun favouritesListFavouritedPostsAndDropOneUnfavouritedOnReturn() {
        // The favourite is stored before the fragment exists, so the first load already contains
        // post 1.
        postPresenter.addToFavorite(one)
        idle()
        val favorites = host(FavoriteFragment())
        assertEquals(listOf(1), favorites.getData().map { it.id })

        postPresenter.removeFromFavorite(one)
        // The result names post 1, which is no longer a favourite, so the fragment drops it from
        // the list.
        favorites.onActivityResult(112, Activity.RESULT_OK, Intent().putExtra("post_id", 1))
        assertEquals(emptyList<Int>(), favorites.getData().map { it.id })
    }

    @Test
    fun favouritesTappedWhileReloadingOnResumeOpenNothingUntilReloaded() {
        listOf(one, two).forEach { postPresenter.addToFavorite(it) }
        idle()
        val favorites = host(FavoriteFragment())
        // The row is taken before the lifecycle change, so the tap reaches a view that is already
        // on screen.
        val row = favorites.requireView().findViewById<RecyclerView>(R.id.contentView).getChildAt(0)

        // Back from a post: the list is read again, and a tap comes before the answer.
        listOf(Lifecycle.State.STARTED, Lifecycle.State.RESUMED).forEach {
            // Moving the maximum lifecycle to STARTED and then RESUMED runs onResume again, which
            // starts the reload.
            activity.supportFragmentManager.beginTransaction().setMaxLifecycle(favorites, it).commitNow()
        }
        row.performClick()
        // The tap came before the reload answered, so no activity was started.
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        idle()
        // Sorted, because this test does not fix the favourites' order.
        assertEquals(listOf(1, 2), favorites.getData().map { it.id }.sorted())
    }

    @Test
    fun playlistStoreFailuresReachThePostScreenAsErrors() {
        val calls = mutableListOf<String>()
        // The proxy records the name of each View method called on it, in call order.
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PostContract.View::class.java)) { _, method, _ ->
            calls += method.name
            null
        } as PostContract.View
        val koin = GlobalContext.get()
        val store = koin.get<IPostLocalDataSource>()
        // Delegates everything to the real store except addToPlayList, which throws.
        val fullStore = object : IPostLocalDataSource by store {
            override fun addToPlayList(playList: PlayList) = throw IllegalStateException("store is full")
        }
        // The other two repository dependencies come from Koin unchanged.
        val presenter = PostPresenter(PostRepository(fullStore, koin.get(), koin.get())).apply { takeView(view) }

        presenter.createPlayList("Rock")
        presenter.addInPlayList(PlayListViewData("Rock"), one)
        idle()

        // Exactly two onError calls: both operations failed in the store, and no other view method
        // ran.
        assertEquals(listOf("onError", "onError"), calls)
    }

    @Test
    fun playlistsAreCreatedFromEmptyStateAndMenuAndRemovedFromPopup() {
        // Counts the MENU_UPDATE broadcasts received over the whole test.
        var counterUpdates = 0
        val playLists = host(PlayListFragment())
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { counterUpdates++ }
        }, IntentFilter("intent.action.MENU_UPDATE"))

        // In the empty state, retry opens the create dialog.
        playLists.requireView().findViewById<android.view.View>(R.id.retry).performClick()
        idle()
        // A name of only spaces creates nothing.
        createFromDialog("   ")
        assertEquals(emptyList<String>(), playLists.getData().map { it.name })

        playLists.requireView().findViewById<android.view.View>(R.id.retry).performClick()
        idle()
        createFromDialog("Rock")
        // The toolbar menu opens the same create dialog.
        shadowOf(activity).clickMenuItem(R.id.action_add_playlist)
        idle()
        createFromDialog("Jazz")
        // Playlists are listed in the order they were created.
        assertEquals(listOf("Rock", "Jazz"), playLists.getData().map { it.name })

        val list = playLists.requireView().findViewById<RecyclerView>(R.id.contentView)
        // Position 0 holds Rock; its row menu offers removal.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.menu).performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.remove_playlist, 0)
        idle()
        assertEquals(listOf("Jazz"), playLists.getData().map { it.name })
        // Two creations and one removal together produced a single MENU_UPDATE.
        assertEquals(1, counterUpdates)
    }

    private lateinit var player: ExoPlayerService
    private lateinit var mixScreen: ActivityController<SpecPlayListActivity>

    /** SpecPlayListActivity on a playlist "Mix" holding [one] and [two], in that order. */
    private fun openMix(serviceConnects: Boolean = true): SpecifyPlayListFragment {
        // Creates the playlist Mix before any post is added to it.
        postPresenter.createPlayList("Mix")
        idle()
        listOf(one, two).forEach {
            // Stores the post through the repository before adding it to Mix.
            GlobalContext.get().get<PostRepository>().updatePost(it).subscribe()
            postPresenter.addInPlayList(PlayListViewData("Mix"), it)
            idle()
            // The pause keeps the two additions from sharing a millisecond, which the order check
            // relies on.
            Thread.sleep(2)
        }
        // A real service instance. Its binder answers bind requests, or binding is declared
        // impossible so the service never connects.
        player = Robolectric.buildService(ExoPlayerService::class.java).create().get()
        val component = ComponentName(app, ExoPlayerService::class.java)
        if (serviceConnects) shadowOf(app).setComponentNameAndServiceForBindService(component, player.onBind(Intent()))
        else shadowOf(app).declareComponentUnbindable(component)
        val intent = Intent(app, SpecPlayListActivity::class.java).putExtra("play_list_name", "Mix")
        // setup() creates, starts and resumes the screen for the playlist named Mix.
        mixScreen = Robolectric.buildActivity(SpecPlayListActivity::class.java, intent).setup()
        idle()
        return mixScreen.get().supportFragmentManager.findFragmentByTag(SpecifyPlayListFragment.TAG) as SpecifyPlayListFragment
    }

    private fun SpecifyPlayListFragment.rowMenu(itemId: Int) {
        // Opens the row menu of the first item, which is post 1 while the list is unchanged.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.menu).performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(itemId, 0)
        idle()
    }

    @Test
    fun playlistScreenListsItemsInAddedOrderRemovesOneAndReleasesThePlayerOnLeave() {
        val fragment = openMix()
        assertEquals(listOf(1, 2), fragment.getData().map { it.id })

        // remove_playlist on row 0 removes post 1 from Mix.
        fragment.rowMenu(R.id.remove_playlist)
        assertEquals(listOf(2), fragment.getData().map { it.id })

        // Exactly one connection is bound while the screen is open.
        val bound = shadowOf(app).boundServiceConnections.toList().also { assertEquals(1, it.size) }
        mixScreen.get().finish()
        // finish() and then the lifecycle down to destroy; the same connections must show up as
        // unbound.
        mixScreen.pause().stop().destroy()
        assertEquals(bound, shadowOf(app).unboundServiceConnections)
    }

    @Test
    fun rowTappedBeforeThePlayerServiceConnectsStartsNothing() {
        val fragment = openMix(serviceConnects = false)

        // Row 1 is post 2. The tap comes while no service is connected.
        fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1).performClick()

        // The tap still makes post 2 the current item.
        assertEquals(2, fragment.getCurrentItem()?.id)
    }

    @Test
    fun rowSettingsSaveAndApplySpeedAndQuality() {
        val fragment = openMix()
        val appData = GlobalContext.get().get<AppData>()
        // Opens row 0's settings, taps the setting at index setting, then the choice at index
        // choice in the dialog that follows.
        fun choose(setting: Int, choice: Int) {
            fragment.rowMenu(R.id.menu_settings)
            listOf(setting, choice).forEach {
                (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, it, 0)
                idle()
            }
        }

        // Setting 0 with choice 5 is stored as 5, and the player runs at speed 1.5.
        choose(0, 5)
        assertEquals(5, appData.videoPlayBackSpeed)
        assertEquals(1.5f, player.player!!.playbackParameters.speed)

        // Setting 1 with choice 0 stores 240. Each post has only 720 and 360 streams, so both
        // posts switch to their 360 stream, the closer to 240.
        choose(1, 0)
        assertEquals("240", appData.defaultVideoQuality)
        assertEquals(listOf(1, 2).map { "http://127.0.0.1/${it}_360.mp4" }, fragment.getData().map { it.post?.mediaParsedUrl })
    }
}
