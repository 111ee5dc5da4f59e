/*
 * Store-independent contract the billing UI uses to price, buy and cancel an event.
 */
package net.torvomex.app.ui.billing.client

import androidx.fragment.app.Fragment

interface IBillingClient {

    suspend fun price(event: BillingEvent): String

    fun launch(fragment: Fragment, event: BillingEvent)

    fun cancel(fragment: Fragment, event: BillingEvent)

}
