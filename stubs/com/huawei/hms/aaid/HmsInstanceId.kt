// Stand-in for HMS Push Kit's token API: not served by the registry. There is no push server here:
// the token is an id made on this device, kept until deleteToken, and only while HMS Core is
// installed (otherwise getToken fails as the real service would).
package com.huawei.hms.aaid

import android.content.Context
import com.huawei.hms.api.ConnectionResult
import com.huawei.hms.api.HuaweiApiAvailability
import java.util.UUID

class HmsInstanceId private constructor(private val context: Context) {

    private val preferences
        get() = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /** Must not be called on the main thread, like the real call. */
    fun getToken(appId: String?, scope: String?): String {
        if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) != ConnectionResult.SUCCESS) {
            throw IllegalStateException("HMS Core is not installed")
        }
        val key = "$appId:$scope"
        return preferences.getString(key, null)
            ?: UUID.randomUUID().toString().replace("-", "").also {
                preferences.edit().putString(key, it).apply()
            }
    }

    fun deleteToken(appId: String?, scope: String?) {
        preferences.edit().remove("$appId:$scope").apply()
    }

    companion object {
        private const val PREFERENCES = "hms_instance_id"

        @JvmStatic
        fun getInstance(context: Context): HmsInstanceId = HmsInstanceId(context.applicationContext)
    }
}
