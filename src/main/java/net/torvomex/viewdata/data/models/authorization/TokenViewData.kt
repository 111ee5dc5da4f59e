/*
 * Holds the access token together with the refresh token that renews it.
 */
package net.torvomex.viewdata.data.models.authorization

data class TokenViewData(
    val accessToken: String,
    val refreshToken: String
)
