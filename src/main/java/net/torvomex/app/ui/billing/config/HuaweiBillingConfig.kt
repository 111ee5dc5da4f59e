/*
 * Decides whether Huawei in-app billing can be used by running the check once on a coroutine
 * launched at construction; isAvailable reads false until that check sets the field.
 */
package net.torvomex.app.ui.billing.config

import android.content.Context
import com.huawei.hms.iap.Iap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.torvomex.app.Flavor
import net.torvomex.app.extensions.await
import net.torvomex.app.utils.MainServicesUtils

class HuaweiBillingConfig(private val context: Context) : IBillingConfig {

    private val coroutineScope = CoroutineScope(SupervisorJob())
    private var available = false

    init {
        coroutineScope.launch {
            initAvailability()
        }
    }

    override fun isAvailable() = available

    private suspend fun initAvailability() {
        // A failed request gives null through getOrNull, so isReady falls back to false.
        val result = Iap.getIapClient(context).isEnvReady().await().getOrNull()
        val isReady = result?.status?.isSuccess ?: false
        available = if (Flavor.isHuaweiFlavor()) {
            if (isReady) {
                MainServicesUtils.checkHuaweiMobileServices(context)
            } else false
        } else {
            false
        }
    }
}
