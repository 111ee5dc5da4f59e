package net.torvomex.io_network.models.authorization

import com.google.gson.annotations.SerializedName

/**
 * Answer of the token endpoint (access and refresh token) and of registration, which sends only
 * the success flag; keys a response leaves out stay null (false for success).
 */
data class TokenResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
    @SerializedName("token_type") val tokenType: String? = null,
    @SerializedName("expires_in") val expiresIn: Long = 0
)
