package net.torvomex.io_network.models.search

import com.google.gson.annotations.SerializedName
import net.torvomex.io_network.models.post.PostResponse

/**
 * The posts the app keeps for searching on the device.
 */
data class SearchResponse(
    @SerializedName("posts") val posts: List<PostResponse>? = null
)
