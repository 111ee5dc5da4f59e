/*
 * Shows the ad-removal subscription screen and runs its purchase flow through BillingViewModel.
 * Non-null subscription states are turned into a BillingUiState and drawn into the error layout,
 * whose retry button asks the view model to subscribe. The view model replies with events that
 * launch or cancel a billing client, send the user to authorization, or show a restart prompt
 * after a purchase. The state is re-queried on every resume, and the result for request code 65 is
 * passed back as a purchase status.
 */
package net.torvomex.app.ui.billing

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.torvomex.core_ein_des_ein.base.mvvm.BaseMVVMFragment
import com.torvomex.core_ein_des_ein.extensions.observe
import com.torvomex.core_ein_des_ein.extensions.observeEvent
import com.torvomex.core_ein_des_ein.extensions.setDebounceOnClickListener
import com.torvomex.core_ein_des_ein.extensions.visible
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import net.torvomex.app.R
import net.torvomex.app.databinding.FMakePurchaseBinding
import net.torvomex.app.ui.authorization.activity.AuthorizeActivity
import net.torvomex.app.ui.billing.client.huawei.HuaweiBillingUtils
import net.torvomex.app.ui.billing.model.BillingUiState
import net.torvomex.app.ui.billing.model.SubscriptionState
import net.torvomex.app.ui.main.MainActivity
import net.torvomex.app.utils.restart

class BillingFragment : BaseMVVMFragment<BillingViewModel>(
    R.layout.f_make_purchase,
    BillingViewModel::class
) {

    val binding: FMakePurchaseBinding by viewBinding(FMakePurchaseBinding::bind)

    override fun initUI() = with(binding) {
        layoutError.retry.setDebounceOnClickListener {
            viewModel.subscribe()
        }
    }

    override fun onBindStates() {
        // Null states are dropped, so nothing is drawn until a subscription state exists.
        lifecycleScope.observe(
            viewModel.subscriptionState
                .filterNotNull()
                .map(::getUiState),
            ::setUiState
        )
    }

    override fun onBindEvents() {
        with(lifecycleScope) {
            observeEvent(viewModel.unauthorizedEvent) {
                // Finishing the host after starting authorization keeps back navigation from
                // returning to it.
                startActivity(Intent(activity, AuthorizeActivity::class.java))
                activity?.finish()
            }

            observeEvent(viewModel.purchaseEvent) {
                // The subscribe flag picks launch or cancel, both using the same billing event.
                if (it.subscribe) {
                    it.billingClient.launch(this@BillingFragment, it.billingEvent)
                } else {
                    it.billingClient.cancel(this@BillingFragment, it.billingEvent)
                }
            }

            observeEvent(viewModel.purchaseSuccessEvent) {
                purchasedSuccessful()
                hideAdsInActivity()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.updateSubscriptionState()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        when (requestCode) {
            // Result of the Huawei purchase flow
            65 -> {
                viewModel.purchaseCompleted(HuaweiBillingUtils.getPurchaseStatus(this, data))
            }
        }
    }

    /**
     * An active subscription wins; otherwise the price is passed as the format argument of
     * subscription_info_local.
     */
    private fun getUiState(state: SubscriptionState) = when {
        state.isSubscriptionActive -> BillingUiState.Subscribed()
        else -> BillingUiState.NotSubscribed(
            description = getString(
                R.string.subscription_info_local,
                state.price
            )
        )
    }

    private fun setUiState(uiState: BillingUiState) = with(binding.layoutError) {
        // Icon and title are set on every call, so each state fully redraws the shared layout.
        errorIcon.setImageResource(R.drawable.ic_subscribe_ads)
        errorTitle.setText(R.string.menu_remove_ads)
        errorDescription.text = uiState.getDescription(requireContext())
        retry.text = getString(uiState.buttonText)
        retry.isEnabled = uiState.isEnabled
        errorContent.visible()
        // A Subscribed state also tells the activity to hide ads, matching the purchase-success
        // path.
        if (uiState is BillingUiState.Subscribed) {
            hideAdsInActivity()
        }
    }

    private fun purchasedSuccessful() {
        binding.restartContent.visible()
        binding.restart.setDebounceOnClickListener {
            // If the fragment has no context, the click does nothing.
            context?.restart()
        }
    }

    private fun hideAdsInActivity() {
        (activity as? MainActivity)?.showHavePurchasedSubscription()
    }

    companion object {
        const val TAG = "BillingFragment"
    }
}
