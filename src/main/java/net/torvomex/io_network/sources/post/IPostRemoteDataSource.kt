package net.torvomex.io_network.sources.post

import io.reactivex.Single
import net.torvomex.io_network.models.post.PostViewedResponse
import net.torvomex.viewdata.data.models.post.PostViewData

interface IPostRemoteDataSource {

    /**
     * The public post with this id (and post type, when given); fails when there is none.
     */
    fun getPost(postId: Int, postType: String?): Single<PostViewData>

    /**
     * Counts one view of the post on the server.
     */
    fun setAsViewed(postId: Int, postType: String): Single<PostViewedResponse>

    /**
     * Ids of the posts the store build must not open.
     */
    suspend fun fetchBlockedByGooglePosts(): List<Int>
}
