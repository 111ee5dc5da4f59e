/*
 * Result of a password change. message stays null when the server sends none.
 */
package net.torvomex.io_network.models.authorization

import com.google.gson.annotations.SerializedName

data class ChangePasswordResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String? = null
)
