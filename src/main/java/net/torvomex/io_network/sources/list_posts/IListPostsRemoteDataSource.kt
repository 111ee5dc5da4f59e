package net.torvomex.io_network.sources.list_posts

import io.reactivex.Single
import net.torvomex.io_network.models.post.PostsResponse
import net.torvomex.viewdata.data.models.post.PostViewData

/**
 * With a token and a role the request goes to the signed-in user's posts, otherwise to the
 * public ones.
 */
interface IListPostsRemoteDataSource {

    fun getPosts(
        page: Int,
        postType: String,
        taxonomy: String?,
        taxonomyId: String?,
        authorizationToken: String?,
        role: String?
    ): Single<List<PostViewData>>

    /**
     * Posts changed after date (milliseconds) and the ids deleted since; categoryId 0 means
     * every category.
     */
    fun getUpdatedPosts(
        page: Int,
        date: Long,
        categoryId: Int,
        authorizationToken: String?,
        role: String?
    ): Single<PostsResponse>
}
