/*
 * Holds one subscription record that Gson fills from JSON, and UserData carries it in an optional
 * field.
 */
package net.torvomex.io_network.models.authorization

import com.google.gson.annotations.SerializedName

/**
 * Gson reads productName, which has no SerializedName, from the key "productName" as written; each
 * start and end date arrives both as a Long timestamp and as a string.
 */
data class Subscription(
    @SerializedName("subscribe") val subscribe: String,
    @SerializedName("subscription_account") val subscriptionAccount: String,
    val productName: String,
    @SerializedName("subscription_id") val subscriptionID: String,
    @SerializedName("subscription_collection_method") val subscriptionCollectionMethod: String,
    @SerializedName("subscription_customer") val subscriptionCustomer: String,
    @SerializedName("planId") val planID: String,
    @SerializedName("quantity") val quantity: Long,
    @SerializedName("start_date_timestamp") val startDateTimestamp: Long,
    @SerializedName("start_date") val startDate: String,
    @SerializedName("end_date_timestamp") val endDateTimestamp: Long,
    @SerializedName("end_date") val endDate: String
)
