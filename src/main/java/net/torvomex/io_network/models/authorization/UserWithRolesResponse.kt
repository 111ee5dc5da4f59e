package net.torvomex.io_network.models.authorization

import com.google.gson.annotations.SerializedName

/**
 * A member as the content site knows it, with roles, priority role and subscription.
 */
data class UserWithRolesResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("data") val data: UserData
)
