package net.torvomex.app.ui.billing.client.huawei

import android.content.Intent
import androidx.fragment.app.Fragment
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.OrderStatusCode
import net.torvomex.app.ui.billing.model.HuaweiBillingResult
import net.torvomex.app.ui.billing.type.PurchaseStatus

object HuaweiBillingUtils {

    /**
     * Reads the result intent of the Huawei purchase screen. A missing intent counts as failed,
     * and only a successful order carries the subscription id and purchase token.
     */
    fun getPurchaseStatus(fragment: Fragment, data: Intent?): HuaweiBillingResult {
        if (data == null) return HuaweiBillingResult(PurchaseStatus.FAILED)
        val info = Iap.getIapClient(fragment.requireActivity()).parsePurchaseResultInfoFromIntent(data)
        return when (info.returnCode) {
            OrderStatusCode.ORDER_STATE_SUCCESS -> {
                val purchase = InAppPurchaseData(info.inAppPurchaseData.orEmpty())
                HuaweiBillingResult(
                    status = PurchaseStatus.SUCCESS,
                    subscriptionId = purchase.subscriptionId,
                    purchaseToken = purchase.purchaseToken
                )
            }
            OrderStatusCode.ORDER_STATE_CANCEL -> HuaweiBillingResult(PurchaseStatus.CANCELED)
            else -> HuaweiBillingResult(PurchaseStatus.FAILED)
        }
    }
}
