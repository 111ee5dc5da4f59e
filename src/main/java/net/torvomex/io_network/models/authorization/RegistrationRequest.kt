/*
 * Registration body. AuthorizationRemoteDataSource turns it into JSON with Gson, so the
 * SerializedName values are the keys that get sent.
 */
package net.torvomex.io_network.models.authorization

import com.google.gson.annotations.SerializedName

data class RegistrationRequest(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
    @SerializedName("nickname") val nickname: String,
    @SerializedName("name") val name: String,
    @SerializedName("surname") val surname: String,
    @SerializedName("token") val token: String
)
