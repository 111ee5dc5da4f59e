package net.torvomex.io_network.models.post

import com.google.gson.annotations.SerializedName

/**
 * One page of posts. deleted holds the ids of posts removed since the requested date; it is
 * null when the request asked for no date.
 */
data class PostsResponse(
    @SerializedName("posts") val posts: List<PostResponse>? = null,
    @SerializedName("deleted") val deleted: List<Int>? = null
)
