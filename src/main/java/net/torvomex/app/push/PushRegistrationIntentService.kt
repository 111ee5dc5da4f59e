package net.torvomex.app.push

import android.content.Intent
import android.os.Build
import androidx.core.app.JobIntentService
import net.torvomex.app.data.AppData
import net.torvomex.repository.repositories.FcmRepository
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Registers this device's push token with the content server, or removes it. The push service
 * (Firebase or HMS) gives the token; ACTION_DELETE_TOKEN removes it, any other action (or none)
 * registers it. The user's choice is saved first, so the push switch keeps its state even when the
 * push service or the server can't be reached.
 */
abstract class PushRegistrationIntentService : JobIntentService() {

    private val fcmRepository: FcmRepository by inject()
    private val appData: AppData by inject()

    /** The device type the server files the token under. */
    protected abstract val deviceType: String

    /** Blocks until the push service gives the token; throws when it has none. */
    protected abstract fun getToken(): String

    /** Drops the token at the push service, so no further pushes reach this device. */
    protected abstract fun deleteToken()

    public override fun onHandleWork(intent: Intent) {
        if (intent.action == ACTION_DELETE_TOKEN) {
            appData.savePushNotificationsEnabled(false)
            appData.saveSentTokenToServer(false)
            try {
                fcmRepository.deleteDeviceToken(deviceType, getToken()).blockingGet()
                deleteToken()
            } catch (e: Exception) {
                Timber.e(e)
            }
        } else {
            appData.savePushNotificationsEnabled(true)
            try {
                fcmRepository.postDeviceToken(deviceType, getToken(), deviceInfo()).blockingGet()
                appData.saveSentTokenToServer(true)
            } catch (e: Exception) {
                // sentTokenToServer stays false, so the next start of MainActivity tries again.
                Timber.e(e)
            }
        }
    }

    private fun deviceInfo() =
        "${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}"

    companion object {
        const val ACTION_REFRESH_TOKEN = "ACTION_REFRESH_TOKEN"
        const val ACTION_DELETE_TOKEN = "ACTION_DELETE_TOKEN"
    }
}
