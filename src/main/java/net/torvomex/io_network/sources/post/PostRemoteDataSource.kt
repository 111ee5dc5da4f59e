/*
 * Reads one post by id through the same posts endpoint that the lists use, reports a view, and
 * fetches the blocked-post ids. Only getPost needs the init data hash first.
 */
package net.torvomex.io_network.sources.post

import com.google.gson.JsonObject
import io.reactivex.Single
import net.torvomex.io_network.api.MainApi
import net.torvomex.io_network.converters.toViewData
import net.torvomex.io_network.models.post.PostViewedResponse
import net.torvomex.io_network.sources.toRequestBody
import net.torvomex.viewdata.data.models.post.PostViewData

class PostRemoteDataSource(private val api: MainApi) : IPostRemoteDataSource {

    /**
     * Asks the posts path (under the init data's hash) for this one id.
     */
    override fun getPost(postId: Int, postType: String?): Single<PostViewData> =
        api.getInitData().flatMap { initData ->
            val body = JsonObject().apply {
                addProperty("id", postId)
                // A null postType is sent as a JSON null member.
                addProperty("post_type", postType)
            }
            // The map below takes the first post. An empty or null posts list makes first() throw
            // NoSuchElementException, which fails the Single.
            api.getPosts(body.toRequestBody(), initData.hash)
        }.map { response -> response.posts.orEmpty().first().toViewData() }

    override fun setAsViewed(postId: Int, postType: String): Single<PostViewedResponse> =
        api.setViewed(postId, postType)

    /**
     * Only the ids are kept, and the rest of each returned item is dropped.
     */
    override suspend fun fetchBlockedByGooglePosts(): List<Int> =
        api.fetchBlockedByGooglePosts().map { it.id }
}
