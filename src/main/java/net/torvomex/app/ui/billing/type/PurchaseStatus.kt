package net.torvomex.app.ui.billing.type

/**
 * Outcome of a store purchase flow; only SUCCESS records a subscription.
 */
enum class PurchaseStatus {
    SUCCESS,
    CANCELED,
    FAILED
}
