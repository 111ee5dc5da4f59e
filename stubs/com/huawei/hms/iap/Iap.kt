// Stand-in for Huawei IAP (com.huawei.hms.iap): not served by the registry; it is never ready, sells nothing and reports no purchase unless a test records one.
package com.huawei.hms.iap

import android.content.Context
import android.content.Intent
import com.huawei.hmf.tasks.Task
import com.huawei.hms.iap.entity.IsEnvReadyResult
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.ProductInfoResult
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.iap.entity.PurchaseIntentResult
import com.huawei.hms.iap.entity.PurchaseResultInfo
import com.huawei.hms.iap.entity.StartIapActivityReq
import com.huawei.hms.iap.entity.StartIapActivityResult
import org.json.JSONObject
import java.util.UUID

object Iap {

    private const val EXTRA_PURCHASE_KEY = "stand_in_purchase_key"

    /**
     * Purchases recorded by tests, keyed by the extra carried in their result intent. Each is
     * reported once.
     */
    private val recordedPurchases = mutableMapOf<String, String>()

    fun getIapClient(context: Context): IapClient = IapClient()

    /**
     * Test-only: returns the result intent of a finished subscription purchase. Nothing in the
     * app calls this, so outside tests no purchase is ever reported.
     */
    fun recordPurchaseForTest(subscriptionId: String, purchaseToken: String): Intent {
        val key = UUID.randomUUID().toString()
        synchronized(recordedPurchases) {
            recordedPurchases[key] = JSONObject()
                .put("subscriptionId", subscriptionId)
                .put("purchaseToken", purchaseToken)
                .toString()
        }
        return Intent().putExtra(EXTRA_PURCHASE_KEY, key)
    }

    internal fun takeRecordedPurchase(data: Intent?): String? {
        val key = data?.getStringExtra(EXTRA_PURCHASE_KEY) ?: return null
        return synchronized(recordedPurchases) { recordedPurchases.remove(key) }
    }
}

/**
 * Every request fails as "not available"; a result intent parses as a failed order unless it is
 * one a test recorded.
 */
class IapClient internal constructor() {

    private fun <T> notAvailable(): Task<T> =
        Task.fromException(IllegalStateException("Huawei IAP is not available"))

    fun isEnvReady(): Task<IsEnvReadyResult> = notAvailable()

    fun obtainProductInfo(req: ProductInfoReq): Task<ProductInfoResult> = notAvailable()

    fun createPurchaseIntent(req: PurchaseIntentReq): Task<PurchaseIntentResult> = notAvailable()

    fun startIapActivity(req: StartIapActivityReq): Task<StartIapActivityResult> = notAvailable()

    fun parsePurchaseResultInfoFromIntent(data: Intent?): PurchaseResultInfo {
        val purchase = Iap.takeRecordedPurchase(data)
            ?: return PurchaseResultInfo(OrderStatusCode.ORDER_STATE_FAILED)
        return PurchaseResultInfo(OrderStatusCode.ORDER_STATE_SUCCESS, purchase)
    }
}
