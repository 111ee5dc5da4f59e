/*
 * Supplies the HMS token calls and device type to the shared registration flow, and queues that
 * flow as job 1002.
 */
package net.torvomex.app.push.hms

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.huawei.hms.aaid.HmsInstanceId
import net.torvomex.app.R
import net.torvomex.app.push.PushRegistrationIntentService

/**
 * Push registration through Huawei's Push Kit, on devices with HMS Core and no Google Play
 * services.
 */
class HMSRegistrationIntentService : PushRegistrationIntentService() {

    override val deviceType = "huawei"

    /**
     * A blocking call made on the job's worker thread; it uses the same app id and scope as
     * deleteToken, so both act on one token.
     */
    override fun getToken(): String =
        HmsInstanceId.getInstance(this).getToken(getString(R.string.huawei_push_app_id), TOKEN_SCOPE)

    override fun deleteToken() {
        HmsInstanceId.getInstance(this).deleteToken(getString(R.string.huawei_push_app_id), TOKEN_SCOPE)
    }

    companion object {
        /**
         * Differs from the Firebase service's 1001, so the two classes never share a job id.
         */
        private const val JOB_ID = 1002
        private const val TOKEN_SCOPE = "HCM"

        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, HMSRegistrationIntentService::class.java, JOB_ID, work)
        }
    }
}
