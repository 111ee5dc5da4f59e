/*
 * Sells events through the website: the price is fixed, and buying or cancelling opens a browser
 * tab.
 */
package net.torvomex.app.ui.billing.client

import androidx.fragment.app.Fragment
import net.torvomex.app.utils.openTab

class TorvomexBillingClient : IBillingClient {

    /**
     * No store is queried; the configured price is always returned.
     */
    override suspend fun price(event: BillingEvent): String = event.defaultPrice

    override fun launch(fragment: Fragment, event: BillingEvent) {
        fragment.requireActivity().openTab(event.webUrl)
    }

    override fun cancel(fragment: Fragment, event: BillingEvent) {
        fragment.requireActivity().openTab(event.accountUrl)
    }
}
