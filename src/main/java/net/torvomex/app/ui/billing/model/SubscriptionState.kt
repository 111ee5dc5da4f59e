/*
 * Holds whether a subscription is active, together with its price as text.
 */
package net.torvomex.app.ui.billing.model

data class SubscriptionState(
    val isSubscriptionActive: Boolean,
    val price: String
)
