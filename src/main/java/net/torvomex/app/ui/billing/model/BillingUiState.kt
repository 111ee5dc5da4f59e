package net.torvomex.app.ui.billing.model

import android.content.Context
import androidx.annotation.StringRes
import net.torvomex.app.R

/**
 * What the billing panel shows: the description text, the button label and whether the button
 * can be pressed. The button subscribes when not subscribed and opens cancellation otherwise.
 */
sealed class BillingUiState(@StringRes val buttonText: Int, val isEnabled: Boolean) {

    abstract fun getDescription(context: Context): String

    class Subscribed : BillingUiState(R.string.subscription_cancel, true) {
        override fun getDescription(context: Context): String =
            context.getString(R.string.subscription_active)
    }

    class NotSubscribed(private val description: String) :
        BillingUiState(R.string.subscription_subscribe, true) {
        override fun getDescription(context: Context): String = description
    }
}
