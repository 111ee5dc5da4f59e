/*
 * Supplies the Firebase token calls and device type to the shared registration flow, and queues
 * that flow as job 1001.
 */
package net.torvomex.app.push.fcm

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import net.torvomex.app.push.PushRegistrationIntentService

/**
 * Push registration through Firebase Cloud Messaging, on devices with Google Play services.
 */
class FirebaseRegistrationIntentService : PushRegistrationIntentService() {

    override val deviceType = "android"

    /**
     * Tasks.await blocks until Firebase answers and throws on the main thread, so it belongs on
     * the job's worker thread.
     */
    override fun getToken(): String = Tasks.await(FirebaseMessaging.getInstance().token)

    override fun deleteToken() {
        Tasks.await(FirebaseMessaging.getInstance().deleteToken())
    }

    companion object {
        private const val JOB_ID = 1001

        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, FirebaseRegistrationIntentService::class.java, JOB_ID, work)
        }
    }
}
