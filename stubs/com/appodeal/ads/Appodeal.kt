// Stand-in for the Appodeal ads SDK: not served by the registry. No ad network is reached here:
// nothing is ever loaded, so shows answer false and a cache request reports a failed load.
package com.appodeal.ads

import android.app.Activity
import android.view.View

object Appodeal {
    const val INTERSTITIAL = 3
    const val BANNER_VIEW = 64
    const val MREC = 256

    private var bannerViewId = 0
    private var mrecViewId = 0
    private var interstitialCallbacks: InterstitialCallbacks? = null

    /** There is no ad network to connect to: nothing to set up. */
    fun initialize(activity: Activity, appKey: String, adTypes: Int) {}

    fun setBannerViewId(id: Int) {
        bannerViewId = id
    }

    fun setMrecViewId(id: Int) {
        mrecViewId = id
    }

    fun setInterstitialCallbacks(callbacks: InterstitialCallbacks?) {
        interstitialCallbacks = callbacks
    }

    /** Nothing can be loaded without the ad network: interstitial callbacks hear of the failure. */
    fun cache(activity: Activity, adType: Int) {
        if (adType and INTERSTITIAL != 0) interstitialCallbacks?.onInterstitialFailedToLoad()
    }

    /** No ad is loaded, so nothing is shown; a banner or MREC view stays empty. */
    fun show(activity: Activity, adType: Int): Boolean = false

    /** Hides the banner or MREC view registered for the given type. */
    fun hide(activity: Activity, adType: Int) {
        val viewId = when {
            adType and BANNER_VIEW != 0 -> bannerViewId
            adType and MREC != 0 -> mrecViewId
            else -> 0
        }
        if (viewId != 0) activity.findViewById<View>(viewId)?.visibility = View.GONE
    }
}

interface InterstitialCallbacks {
    fun onInterstitialLoaded(isPrecache: Boolean)
    fun onInterstitialFailedToLoad()
    fun onInterstitialShown()
    fun onInterstitialClosed()
}
