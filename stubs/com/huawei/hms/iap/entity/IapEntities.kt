// Stand-in for the HMS IAP request and result types (com.huawei.hms.iap.entity): not served by the registry; plain holders.
package com.huawei.hms.iap.entity

import android.content.Context
import com.huawei.hms.support.api.client.Status
import org.json.JSONObject

class IsEnvReadyResult(val status: Status)

class ProductInfoReq {
    var priceType: Int = 0
    var productIds: List<String> = emptyList()
}

class ProductInfo(val price: String)

class ProductInfoResult(val productInfoList: List<ProductInfo>)

class PurchaseIntentReq {
    var productId: String = ""
    var priceType: Int = 0
}

class PurchaseIntentResult(val status: Status)

class StartIapActivityReq {
    var type: Int = 0
}

/**
 * The stand-in has no IAP screens, so starting one does nothing.
 */
class StartIapActivityResult {
    @Suppress("UNUSED_PARAMETER")
    fun startActivity(context: Context) = Unit
}

/**
 * returnCode is one of the OrderStatusCode values; inAppPurchaseData is the purchase as JSON,
 * present only for a successful order.
 */
class PurchaseResultInfo(val returnCode: Int, val inAppPurchaseData: String? = null)

/**
 * Reads the purchase JSON; a missing key reads as an empty string.
 */
class InAppPurchaseData(json: String) {
    private val data = JSONObject(json)
    val subscriptionId: String = data.optString("subscriptionId")
    val purchaseToken: String = data.optString("purchaseToken")
}

object OrderStatusCode {
    const val ORDER_STATE_SUCCESS = 0
    const val ORDER_STATE_FAILED = -1
    const val ORDER_STATE_CANCEL = 60000
}
