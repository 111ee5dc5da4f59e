package net.torvomex.io_database.sources.list_posts

import io.reactivex.Single
import net.torvomex.io_database.models.post.Post

interface IListPostsLocalDataSource {
    fun isExist(postId: Int): Single<Boolean>
    /**
     * Stored posts of the post type, newest first; with a taxonomy id, only those in that term.
     */
    fun getPosts(postType: String, taxonomyId: String?): Single<List<Post>>
    /**
     * As getPosts, but only the posts marked for the slider.
     */
    fun getSliderPosts(postType: String, taxonomyId: String?): Single<List<Post>>
    /**
     * Replaces stored posts that have the same ids.
     */
    fun savePosts(posts: List<Post>)
    /**
     * Deletes the posts with these ids; with a post type, only those of that type.
     */
    fun removePosts(postType: String?, ids: List<Int>)
}
