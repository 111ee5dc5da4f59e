package net.torvomex.app.ui.billing.model

import net.torvomex.app.ui.billing.type.PurchaseStatus

/**
 * subscriptionId and purchaseToken are set only for a SUCCESS result.
 */
data class HuaweiBillingResult(
    val status: PurchaseStatus,
    val subscriptionId: String? = null,
    val purchaseToken: String? = null
)
