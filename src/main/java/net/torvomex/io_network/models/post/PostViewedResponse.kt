package net.torvomex.io_network.models.post

import com.google.gson.annotations.SerializedName

/**
 * views is the post's view count after this view was added.
 */
data class PostViewedResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("views") val views: Int = 0
)
