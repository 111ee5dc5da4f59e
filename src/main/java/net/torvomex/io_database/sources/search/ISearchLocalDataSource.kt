package net.torvomex.io_database.sources.search

import net.torvomex.io_database.models.post.Post

/**
 * The search runs over the stored posts (see IPostLocalDataSource.search); this source fills
 * them from the search data.
 */
interface ISearchLocalDataSource {
    /**
     * True while no post is stored, so there is nothing to search yet.
     */
    suspend fun isEmpty(): Boolean
    /**
     * Adds the posts that are not stored yet; stored posts keep their own data and state.
     */
    suspend fun saveSearchData(posts: List<Post>)
}
