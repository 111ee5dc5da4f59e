/*
 * Defines each sellable product once, carrying both the Huawei store identifiers and the website
 * checkout data, so either client can sell it.
 */
package net.torvomex.app.ui.billing.client

sealed class BillingEvent : HuaweiBillingEvent, TorvomexBillingEvent {

    data class MonthlySubscriptionNoAds(
        override val webUrl: String,
        override val accountUrl: String
    ) : BillingEvent() {

        override val huaweiProductId = "no_ads_monthly"
        override val huaweiPriceType = 2  // Subscription

        // Torvomex-specific
        override val defaultPrice = "4.99 EUR"
    }
}
