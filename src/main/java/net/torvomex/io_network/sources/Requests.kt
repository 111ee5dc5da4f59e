package net.torvomex.io_network.sources

import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * A user with both a token and a role is served by the authorized paths.
 */
internal fun isSignedIn(authorizationToken: String?, role: String?) =
    !authorizationToken.isNullOrEmpty() && !role.isNullOrEmpty()

internal fun JsonObject.toRequestBody(): RequestBody =
    toString().toRequestBody("application/json".toMediaType())
