/*
 * Callbacks for billing events. Only onBillingError must be implemented; the others default to
 * doing nothing.
 */
package net.torvomex.viewdata.data.listeners

import com.android.billingclient.api.SkuDetails

interface IBillingListener {
    fun onProductLoaded(skuDetails: SkuDetails){}
    fun onBillingError(message:String)
    fun hasPurchasedSubscription(has:Boolean){}
    fun onPurchaseFinished(){}
}
