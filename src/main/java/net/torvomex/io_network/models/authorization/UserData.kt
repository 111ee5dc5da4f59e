package net.torvomex.io_network.models.authorization

import com.google.gson.annotations.SerializedName

/**
 * Every key is mapped explicitly, so properties can be renamed without changing the JSON;
 * subscription and priorityRole stay null when the response omits them.
 */
data class UserData(
    @SerializedName("ID") val id: Long, // User ID
    @SerializedName("user_email") val email: String, // User's email
    @SerializedName("user_login") val userLogin: String, // User's login
    @SerializedName("user_nicename") val userNicename: String, // User's nicename
    @SerializedName("user_registered") val userRegistered: String, // User registration date
    @SerializedName("roles") val roles: List<String>, // User roles
    @SerializedName("subscription") val subscription: Subscription? = null, // Optional subscription, nullable
    @SerializedName("priority_role") val priorityRole: String? = null // Optional priority role, nullable
)
