package net.torvomex.viewdata.data.models.authorization

/**
 * A user's web subscription. subscribe and subscriptionAccount are the pages to subscribe and to
 * manage the account; the timestamps are Unix seconds.
 */
data class SubscriptionViewData(
    val subscribe: String,
    val subscriptionAccount: String,
    val startDateTimestamp: Long,
    val endDateTimestamp: Long
) {
    /**
     * Active from its start until its end date, both read against the device clock.
     */
    fun isSubscriptionActiveByDate(): Boolean {
        val nowSeconds = System.currentTimeMillis() / 1000
        return nowSeconds in startDateTimestamp until endDateTimestamp
    }
}
