// Stand-in for Huawei Mobile Services' result codes: not served by the registry.
package com.huawei.hms.api

object ConnectionResult {
    const val SUCCESS = 0
    const val SERVICE_MISSING = 1
}
