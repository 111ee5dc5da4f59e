package net.torvomex.app.ui.billing.client

/**
 * Huawei IAP configuration.
 *
 * This interface describes a single billable event for Huawei billing only.
 * All Huawei-specific identifiers must match the AppGallery Connect configuration.
 */
interface HuaweiBillingEvent {

    /**
     * Unique product identifier from AppGallery Connect.
     */
    val huaweiProductId: String

    /**
     * Huawei IAP price type.
     *
     * 2 = Subscription
     */
    val huaweiPriceType: Int
}
