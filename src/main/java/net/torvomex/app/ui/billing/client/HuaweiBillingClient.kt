/*
 * Sells a BillingEvent through Huawei in-app purchases. The price comes from the store, and the
 * event's own default is used when no store price is returned. A purchase asks the store for a
 * purchase intent and then starts the store's payment screen on top of the fragment's activity.
 * Cancelling does not go through the store; it opens the website account page, just as the
 * Torvomex client does.
 */
package net.torvomex.app.ui.billing.client

import android.content.Context
import androidx.fragment.app.Fragment
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.iap.entity.StartIapActivityReq
import net.torvomex.app.extensions.await
import net.torvomex.app.utils.openTab

class HuaweiBillingClient(
    private val context: Context
) : IBillingClient {

    companion object {
        /**
         * Request code passed with the store's payment screen, so the activity's result callback
         * can tell that result apart from others.
         */
        const val HUAWEI_BILLING_REQUEST_KEY = 0x41
    }

    /**
     * Created on first use, so building this client does not contact the Huawei services.
     */
    private val iapClient by lazy {
        Iap.getIapClient(context)
    }

    override suspend fun price(event: BillingEvent): String {
        val req =
            ProductInfoReq().apply {
                priceType = event.huaweiPriceType
                productIds = listOf(event.huaweiProductId)
            }
        // A failed lookup ends up as null here instead of throwing.
        val result =
            iapClient.obtainProductInfo(req).await().getOrNull()

        // Falls back to the event's defaultPrice (for example "4.99 EUR") when there is no result
        // or the product list is empty.
        return result?.productInfoList?.firstOrNull()?.price ?: event.defaultPrice
    }

    override fun launch(fragment: Fragment, event: BillingEvent) {
        val req =
            PurchaseIntentReq().apply {
                productId = event.huaweiProductId
                priceType = event.huaweiPriceType
            }

        // The payment screen opens only after a successful call whose status has a resolution;
        // otherwise nothing is shown.
        iapClient
            .createPurchaseIntent(req)
            .addOnSuccessListener { result ->
                if (result.status.hasResolution()) {
                    result
                        .status
                        .startResolutionForResult(
                            fragment.requireActivity(),
                            HUAWEI_BILLING_REQUEST_KEY,
                        )
                }
            }
    }

    override fun cancel(fragment: Fragment, event: BillingEvent) {
        fragment.requireActivity().openTab(event.accountUrl)
    }

    @Suppress("unused")
    private fun openScreenManageSubscription(fragment: Fragment) {
        iapClient
            .startIapActivity(
                StartIapActivityReq().apply {
                    // Subscription management screen
                    type = 2
                },
            ).addOnSuccessListener { result ->
                result.startActivity(fragment.requireActivity())
            }
    }
}
