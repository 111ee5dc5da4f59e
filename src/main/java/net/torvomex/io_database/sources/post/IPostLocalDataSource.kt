package net.torvomex.io_database.sources.post

import io.reactivex.Single
import net.torvomex.io_database.models.playlist.PlayList
import net.torvomex.io_database.models.post.Post

interface IPostLocalDataSource {
    /**
     * Saves the playlist with its items and their posts, replacing a stored one of the same name.
     */
    fun addToPlayList(playList: PlayList)
    fun getPlayListByName(name: String): Single<PlayList>
    fun getPlayLists(): Single<List<PlayList>>
    /**
     * Up to limit random posts of the post type, leaving out the post with this id.
     */
    fun getRecommendedPosts(id: Int, postType: String, limit: Int): Single<List<Post>>
    /**
     * Emits an error when no post with this id is stored.
     */
    fun getLocalPost(postId: Int): Single<Post>
    fun getLocalPostByLink(postLink: String): Single<Post>
    fun savePost(post: Post)
    /**
     * Posts whose title or one of whose tags contains the query, ignoring case, newest first.
     */
    suspend fun search(query: String): List<Post>
    suspend fun savePostsBlockedByGooglePlay(list: List<Int>)
    suspend fun getPostsBlockedByGoogle(): List<Int>
}
