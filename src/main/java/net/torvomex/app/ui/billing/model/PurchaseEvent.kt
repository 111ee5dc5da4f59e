/*
 * Pairs a billing client with one of its events and whether the event concerns subscribing.
 */
package net.torvomex.app.ui.billing.model

import net.torvomex.app.ui.billing.client.BillingEvent
import net.torvomex.app.ui.billing.client.IBillingClient

data class PurchaseEvent(
    val billingClient: IBillingClient,
    val billingEvent: BillingEvent,
    val subscribe: Boolean
)
