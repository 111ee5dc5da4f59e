/*
 * Tests playlist storage against the default Realm. fillStore empties the store and saves two
 * playlists through PostLocalDataSource.addToPlayList, with post 2 in both, so three entries exist
 * in all. PlayListLocalDataSource removes playlists by name and counts entries across all
 * playlists. SpecifyPlayListLocalDataSource reads one playlist by name and removes single entries.
 */
package net.torvomex.io_database

import io.realm.Realm
import net.torvomex.io_database.converters.toEntity
import net.torvomex.io_database.converters.toViewData
import net.torvomex.io_database.models.playlist.PlayList
import net.torvomex.io_database.sources.play_list.PlayListLocalDataSource
import net.torvomex.io_database.sources.post.PostLocalDataSource
import net.torvomex.io_database.sources.specify_play_list.SpecifyPlayListLocalDataSource
import net.torvomex.viewdata.data.models.play_list.PlayListItemViewData
import net.torvomex.viewdata.data.models.play_list.PlayListViewData
import net.torvomex.viewdata.data.models.post.PostViewData
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class PlayListLocalDataSourceTest {

    private val posts = PostLocalDataSource()
    private val playLists = PlayListLocalDataSource()
    private val specify = SpecifyPlayListLocalDataSource()

    /**
     * Builds an entry for a post with a titled post and the given added time.
     */
    private fun item(postId: Int, added: Long) =
        PlayListItemViewData(postId, PostViewData(id = postId, title = "Post $postId"), added)

    @Before
    fun fillStore() {
        Realm.getDefaultInstance().executeTransaction { it.deleteAll() }
        // The same post sits in both playlists.
        posts.addToPlayList(PlayListViewData("Road", mutableListOf(item(1, 100), item(2, 200))).toEntity())
        posts.addToPlayList(PlayListViewData("Home", mutableListOf(item(2, 300))).toEntity())
    }

    @Test
    fun playListRemovedByNameTakesItsItems() {
        // Worked count: 2 entries in Road plus 1 in Home makes 3.
        assertEquals(3, playLists.getPlayListsMediaCount().blockingGet())

        playLists.removePlayList("Road")

        assertEquals(listOf("Home"), playLists.getPlayLists().blockingGet().map { it.name })
        // Only Home's single entry is left after Road is removed.
        assertEquals(1, playLists.getPlayListsMediaCount().blockingGet())
        // The posts themselves stay stored.
        assertEquals(1, posts.getLocalPost(1).blockingGet().id)

        // Removing a name that does not exist changes nothing and does not throw.
        playLists.removePlayList("Nowhere")
        assertEquals(1, playLists.getPlayListsMediaCount().blockingGet())
    }

    @Test
    fun savingAPlayListAgainReplacesItsItems() {
        // Reads Road back into view data, adds post 3 and saves it under the same name.
        val road = posts.getPlayListByName("Road").blockingGet().toViewData()
        road.playListItems.add(item(3, 400))
        posts.addToPlayList(road.toEntity())

        assertEquals(listOf(1, 2, 3), posts.getPlayListByName("Road").blockingGet().playListItems.map { it.id })
        // Worked count: 4 is Road's 3 entries plus Home's 1; had the old items been kept as well
        // as the new ones, it would be 6.
        assertEquals(4, playLists.getPlayListsMediaCount().blockingGet())
    }

    @Test
    fun removingOneEntryLeavesTheOthersAndOtherPlayLists() {
        // The Road entry that points at post 2, the post also held by Home.
        val entry = specify.getPlayListByName("Road").blockingGet().playListItems.first { it.id == 2 }

        // The playlist passed in carries only the entry to remove, so just that entry is deleted.
        specify.removePlayList(PlayList().apply { playListItems.add(entry.toViewData().toEntity()) })

        assertEquals(listOf(1), specify.getPlayListByName("Road").blockingGet().playListItems.map { it.id })
        // Home's entry for the same post survives.
        assertEquals(listOf(2), specify.getPlayListByName("Home").blockingGet().playListItems.map { it.id })
        // A missing playlist name surfaces as NoSuchElementException.
        specify.getPlayListByName("Nowhere").test().assertError(NoSuchElementException::class.java)
    }
}
