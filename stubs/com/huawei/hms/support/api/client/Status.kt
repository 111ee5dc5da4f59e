// Stand-in for the HMS API status (com.huawei.hms.support.api.client): not served by the registry; no status here ever carries a resolution.
package com.huawei.hms.support.api.client

import android.app.Activity

/**
 * Code 0 means success. A stand-in status never has a resolution, so there is no screen to start.
 */
class Status(val statusCode: Int, val statusMessage: String? = null) {

    val isSuccess: Boolean get() = statusCode == 0

    fun hasResolution(): Boolean = false

    /**
     * There is no purchase screen behind a stand-in status, so nothing is started.
     */
    @Suppress("UNUSED_PARAMETER")
    fun startResolutionForResult(activity: Activity, requestCode: Int) = Unit
}
