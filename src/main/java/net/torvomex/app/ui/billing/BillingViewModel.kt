/*
 * Drives a subscription billing screen: on start it checks whether the user is a guest, then
 * builds a monthly no-ads billing event from subscription data, asks the billing client for its
 * price and publishes state and one-off events for the UI. Subscription data comes from the use
 * case and, once non-null, is cached in lastSubscriptionData for later calls.
 * updateSubscriptionState records whether the subscription is active, and subscribe reads that
 * recorded flag, so a state update should come first. A successful purchase is reported to the use
 * case, then state is refreshed and a success event posted.
 */
package net.torvomex.app.ui.billing

import androidx.lifecycle.viewModelScope

import com.torvomex.core_ein_des_ein.base.mvvm.BaseViewModel
import com.torvomex.core_ein_des_ein.utils.EventFlow
import com.torvomex.core_ein_des_ein.utils.StateEventFlow

import net.torvomex.app.domain.useCase.BillingUseCase
import net.torvomex.app.ui.billing.client.BillingEvent
import net.torvomex.app.ui.billing.client.IBillingClient
import net.torvomex.app.ui.billing.model.HuaweiBillingResult
import net.torvomex.app.ui.billing.model.PurchaseEvent
import net.torvomex.app.ui.billing.model.SubscriptionState
import net.torvomex.app.ui.billing.type.PurchaseStatus
import net.torvomex.viewdata.data.models.authorization.SubscriptionViewData

class BillingViewModel(
    private val billingClient: IBillingClient,
    private val useCase: BillingUseCase,
) : BaseViewModel() {

    /**
     * Set only by updateSubscriptionState; until that runs it stays false, so subscribe would
     * request subscribe = true.
     */
    private var isSubscriptionActive: Boolean = false
    private var lastSubscriptionData: SubscriptionViewData? = null

    val subscriptionState = StateEventFlow<SubscriptionState?>(null)
    val unauthorizedEvent = EventFlow<Unit>()
    val purchaseEvent = EventFlow<PurchaseEvent>()
    val purchaseSuccessEvent = EventFlow<Unit>()

    init {
        execute(viewModelScope, showLoading = false) {
            if (useCase.isGuest()) {
                unauthorizedEvent.postEvent(Unit)
            }
        }
    }

    fun updateSubscriptionState() {
        // The loading indicator is requested only while no state has been posted yet, that is, on
        // the first load.
        execute(viewModelScope, showLoading = subscriptionState.value == null) {
            // Without billing data or a price, nothing is posted and any earlier state stays.
            val currentPrice = getSubscriptionPrice() ?: return@execute
            subscriptionState.postState(
                SubscriptionState(
                    isSubscriptionActive = useCase.isSubscriptionActive().also {
                        isSubscriptionActive = it
                    },
                    price = currentPrice,
                )
            )
        }
    }

    fun subscribe() {
        execute(viewModelScope, showLoading = false) {
            // The flag is the inverse of the last recorded active state, so an active subscriber
            // gets subscribe = false; no event is posted when billing data is unavailable.
            purchaseEvent.postEvent(
                PurchaseEvent(
                    billingClient, getBillingEvent() ?: return@execute,
                    subscribe = !isSubscriptionActive
                )
            )
        }
    }

    fun purchaseCompleted(purchaseResult: HuaweiBillingResult) {
        execute(viewModelScope, showLoading = false) {
            // Any status other than SUCCESS is ignored.
            if (purchaseResult.status == PurchaseStatus.SUCCESS) {
                useCase.successSubscribed(
                    subscriptionId = purchaseResult.subscriptionId,
                    purchaseToken = purchaseResult.purchaseToken,
                )
                updateSubscriptionState()
                purchaseSuccessEvent.postEvent(Unit)

            }
        }
    }

    private suspend fun fetchSubscriptionData(): SubscriptionViewData? {
        return useCase.fetchSubscriptionData().also { subscriptionData ->
            lastSubscriptionData = subscriptionData
        }
    }

    private suspend fun getBillingEvent(): BillingEvent? {
        // A null fetch result is cached as null, so the next call fetches again.
        return (lastSubscriptionData ?: fetchSubscriptionData())?.let { data ->
            BillingEvent.MonthlySubscriptionNoAds(
                webUrl = data.subscribe,
                accountUrl = data.subscriptionAccount,
            )
        }
    }

    private suspend fun getSubscriptionPrice(): String? {
        return getBillingEvent()?.let { event ->
            billingClient.price(event)
        }
    }
}
