package net.torvomex.io_network.models.authorization

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user as the auth server describes the token's owner.
 */
data class UserResponse(
    @SerializedName("user") val user: UserData
)
