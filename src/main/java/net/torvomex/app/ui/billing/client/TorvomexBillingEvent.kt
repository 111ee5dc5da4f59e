package net.torvomex.app.ui.billing.client

/**
 * Torvomex billing configuration.
 *
 * Describes how the subscription is sold on the Torvomex website
 * (web checkout and account management page).
 */
interface TorvomexBillingEvent {

    /**
     * Default price shown in the app.
     * Also used as fallback value when no store price is available.
     */
    val defaultPrice: String

    /**
     * Link to open website-based checkout.
     */
    val webUrl: String

    /**
     * Link to the account / subscription management page
     * for Torvomex subscriptions.
     */
    val accountUrl: String
}
