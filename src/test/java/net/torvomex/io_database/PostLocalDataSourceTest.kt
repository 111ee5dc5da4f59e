/*
 * Tests the post store against the default Realm, emptied before each test. Posts are saved and
 * replaced by id through PostLocalDataSource and read back by id, by share link and by text search
 * over titles and tags. FavoriteLocalDataSource reads the favorite flag of those same posts.
 * Further tests cover missing posts, recommended posts, the blocked-id list, and how
 * SearchLocalDataSource merges search data into a store that already holds posts.
 */
package net.torvomex.io_database

import io.realm.Realm
import kotlinx.coroutines.runBlocking
import net.torvomex.io_database.converters.toEntity
import net.torvomex.io_database.converters.toViewData
import net.torvomex.io_database.sources.favorite.FavoriteLocalDataSource
import net.torvomex.io_database.sources.post.PostLocalDataSource
import net.torvomex.io_database.sources.search.SearchLocalDataSource
import net.torvomex.viewdata.data.enums.PostType
import net.torvomex.viewdata.data.models.post.PostMediaViewData
import net.torvomex.viewdata.data.models.post.PostViewData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class PostLocalDataSourceTest {

    private val posts = PostLocalDataSource()
    private val favorites = FavoriteLocalDataSource()

    /**
     * A video post with one tag, created 20, one direct video entry and no audio, so the round
     * trip covers typed and list fields.
     */
    private val jazz = PostViewData(
        id = 7, title = "Morning Jazz Session", type = PostType.VIDEO.name, typePost = PostType.VIDEO,
        postType = "post", shareLink = "https://media.example/jazz", tags = listOf("Blues"), created = 20,
        videoData = listOf(PostMediaViewData("DIRECT", "https://media.example/jazz.mp4")), audioData = emptyList()
    )

    @Before
    fun clearStore() {
        Realm.getDefaultInstance().executeTransaction { it.deleteAll() }
    }

    @Test
    fun savedPostComesBackByIdLinkSearchAndAsFavourite() = runBlocking {
        posts.savePost(jazz.toEntity())
        // Post 8 has no tags and an older created value (10) than post 7.
        posts.savePost(jazz.copy(id = 8, title = "Evening news", tags = null, created = 10).toEntity())

        // Every field comes back unchanged after the save.
        assertEquals(jazz, posts.getLocalPost(7).blockingGet().toViewData())
        assertEquals(7, posts.getLocalPostByLink("https://media.example/jazz").blockingGet().id)
        // Lower-case "jazz" finds the title "Morning Jazz Session", so matching ignores case.
        assertEquals(listOf(7), posts.search("jazz").map { it.id })
        // "BLU" matches only the tag "Blues", so tags are searched as well as titles.
        assertEquals(listOf(7), posts.search("BLU").map { it.id })
        // "n" matches both titles; 7 (created 20) comes before 8 (created 10).
        assertEquals(listOf(7, 8), posts.search("n").map { it.id })
        assertFalse(favorites.isPostFavorite(7).blockingGet())

        // Saving under a stored id replaces that post.
        posts.savePost(jazz.copy(favorite = true).toEntity())
        // Post 7 is now a favorite after being saved again under its id.
        assertEquals(listOf(7), favorites.getFavoritePosts().blockingGet().map { it.id })
        assertTrue(favorites.isPostFavorite(7).blockingGet())
        // An empty query lists both posts: still two, so the second save of id 7 replaced the post
        // instead of adding another.
        assertEquals(2, posts.search("").size)
    }

    @Test
    fun missingPostIsAnError() {
        // A missing id or link surfaces as a NullPointerException error in the Single.
        posts.getLocalPost(99).test().assertError(NullPointerException::class.java)
        posts.getLocalPostByLink("https://media.example/none").test().assertError(NullPointerException::class.java)
    }

    @Test
    fun recommendedPostsLeaveOutTheOpenPostAndOtherTypes() {
        (1..5).forEach { posts.savePost(jazz.copy(id = it).toEntity()) }
        // Post 6 has type "page", so it must never be recommended for "post".
        posts.savePost(jazz.copy(id = 6, postType = "page").toEntity())

        // Asks for 3 posts of type "post" for open post 1; which of 2 to 5 come back is not fixed,
        // so only the count and the range are checked.
        val recommended = posts.getRecommendedPosts(1, "post", 3).blockingGet().map { it.id }
        assertEquals(3, recommended.size)
        assertTrue(recommended.all { it in 2..5 })
    }

    @Test
    fun blockedPostIdsAreKeptOnce() = runBlocking {
        // Id 5 is saved twice; the list keeps it once.
        posts.savePostsBlockedByGooglePlay(listOf(3, 5))
        posts.savePostsBlockedByGooglePlay(listOf(5))
        assertEquals(setOf(3, 5), posts.getPostsBlockedByGoogle().toSet())
        assertEquals(2, posts.getPostsBlockedByGoogle().size)
    }

    @Test
    fun searchDataFillsAnEmptyStoreWithoutOverwritingStoredPosts() = runBlocking {
        val search = SearchLocalDataSource()
        assertTrue(search.isEmpty())
        // The stored post 7 has fields the search data lacks: the favorite flag and a description.
        posts.savePost(jazz.copy(favorite = true, description = "full text").toEntity())

        // The search data holds a bare post 7 and a new post 9.
        search.saveSearchData(listOf(PostViewData(id = 7, title = "Morning Jazz Session").toEntity(),
            PostViewData(id = 9, title = "Rock hour", tags = listOf("guitar")).toEntity()))

        assertFalse(search.isEmpty())
        val stored = posts.getLocalPost(7).blockingGet()
        // The stored post keeps its favorite flag and its description, so search data does not
        // overwrite a post that is already stored.
        assertTrue(stored.favorite)
        assertEquals("full text", stored.description)
        // Post 9 was added and can be found by its tag.
        assertEquals(listOf(9), posts.search("guitar").map { it.id })
    }
}
