package net.torvomex.io_network.models.post

import com.google.gson.annotations.SerializedName

/**
 * A post the store build must not open.
 */
data class PostBlockedByGoogle(
    @SerializedName("id") val id: Int
)
