/*
 * Checks the Realm-backed stores for post lists, taxonomy terms and the menu against the default
 * Realm, which is emptied before each test. Entities are built from view data with toEntity and
 * read back through Rx Singles with blockingGet. The post test covers filtering by post type, term
 * id and slider flag, ordering by postDate, removal by id, and how linked terms are kept. The
 * other tests cover replacing a term by id and replacing the whole menu.
 */
package net.torvomex.io_database

import io.realm.Realm
import net.torvomex.io_database.converters.toEntity
import net.torvomex.io_database.converters.toViewData
import net.torvomex.io_database.sources.list_posts.ListPostsLocalDataSource
import net.torvomex.io_database.sources.menu.MenuLocalDataSource
import net.torvomex.io_database.sources.taxonomy.TaxonomyLocalDataSource
import net.torvomex.viewdata.data.models.menu.MenuViewData
import net.torvomex.viewdata.data.models.post.PostViewData
import net.torvomex.viewdata.data.models.taxonomy.TaxonomyViewData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class ListPostsLocalDataSourceTest {

    /**
     * Term ids 4 and 5 are what getPosts and getSliderPosts receive below, passed as strings.
     */
    private val news = TaxonomyViewData(id = 4, name = "News", taxonomy = "category")
    private val music = TaxonomyViewData(id = 5, name = "Music", taxonomy = "category")

    @Before
    fun clearStore() {
        Realm.getDefaultInstance().executeTransaction { it.deleteAll() }
    }

    @Test
    fun postsAreListedByTypeAndTermNewestFirst() {
        val source = ListPostsLocalDataSource()
        // Three "post" posts dated 100, 300 and 200 and one "video"; post 2 alone is a slider and
        // is linked to both terms.
        source.savePosts(listOf(
            PostViewData(id = 1, postType = "post", postDate = 100, taxonomies = listOf(news)),
            PostViewData(id = 2, postType = "post", postDate = 300, taxonomies = listOf(music, news), slider = true),
            PostViewData(id = 3, postType = "post", postDate = 200, taxonomies = listOf(music)),
            PostViewData(id = 4, postType = "video", postDate = 400, taxonomies = listOf(news))
        ).map { it.toEntity() })

        // Newest first by postDate: 300 (post 2), 200 (post 3), 100 (post 1); post 4 is left out
        // by its type.
        assertEquals(listOf(2, 3, 1), source.getPosts("post", null).blockingGet().map { it.id })
        // Term 4 links posts 1, 2 and 4; the type filter drops 4, leaving 2 (300) before 1 (100).
        assertEquals(listOf(2, 1), source.getPosts("post", "4").blockingGet().map { it.id })
        // Posts 2 and 3 carry term 5, but only post 2 is a slider.
        assertEquals(listOf(2), source.getSliderPosts("post", "5").blockingGet().map { it.id })
        // The newest post under term 5 is post 2, whose category reads "Music", its first listed
        // term.
        assertEquals("Music", source.getPosts("post", "5").blockingGet().first().toViewData().category)

        // Removes posts 2 and 4 by id; post 4 is a video, so the "post" list below only loses post
        // 2.
        source.removePosts(null, listOf(2, 4))
        assertFalse(source.isExist(2).blockingGet())
        assertTrue(source.isExist(1).blockingGet())
        assertEquals(listOf(3, 1), source.getPosts("post", null).blockingGet().map { it.id })
        // A term linked from posts is stored once and survives their removal.
        assertEquals(listOf("Music", "News"), TaxonomyLocalDataSource().getTaxonomies("category").blockingGet().map { it.name })
    }

    @Test
    fun taxonomiesAreListedByKind() {
        val source = TaxonomyLocalDataSource()
        source.saveTaxonomies(listOf(news, music, TaxonomyViewData(id = 9, name = "Jazz", taxonomy = "genre")).map { it.toEntity() })
        // Saving term id 4 again replaces its name, so "News" no longer shows up.
        source.saveTaxonomies(listOf(news.copy(name = "Headlines").toEntity()))

        // The "genre" term Jazz is left out; both id order and name order give Headlines before
        // Music here.
        assertEquals(listOf("Headlines", "Music"), source.getTaxonomies("category").blockingGet().map { it.name })
    }

    @Test
    fun savedMenuReplacesTheOldOneAndFindsItemsAtAnyDepth() {
        val source = MenuLocalDataSource()
        // This first menu has to be gone after the second save.
        source.saveMenu(listOf(MenuViewData(id = "old", title = "Old")).map { it.toEntity() })
        val menu = listOf(
            MenuViewData(id = "b", title = "Videos", childs = listOf(MenuViewData(id = "b1", title = "Live", childs = emptyList()))),
            MenuViewData(id = "a", title = "About", contentType = "URL", url = "https://media.example/about", childs = emptyList())
        )
        // A second save replaces the whole menu, not only items with matching ids.
        source.saveMenu(menu.map { it.toEntity() })

        // The round trip keeps the saved order (b before a), nested children and every field.
        assertEquals(menu, source.getMenu().blockingGet().map { it.toViewData() })
        // Item b1 is a child of b, so the lookup searches nested items as well as top-level ones.
        assertEquals("Live", source.getMenuItem("b1").blockingGet().title)
        // The item from the replaced menu is no longer found, which surfaces as
        // NoSuchElementException.
        source.getMenuItem("old").test().assertError(NoSuchElementException::class.java)
    }
}
