package net.torvomex.app.utils.services.advertising

import android.app.Activity

/**
 * Ads for users without a subscription: the bottom banner of the main screen, the MREC block and
 * the interstitial of the post screen.
 */
interface IAdvertisingService {

    fun initAppodeal(activity: Activity)

    fun showBottomBanner(activity: Activity, resId: Int)

    fun hide(activity: Activity, resId: Int)

    /**
     * Loads an interstitial and shows it once loaded. The listener hears onAdClosed when the ad
     * is closed or could not be loaded, so a paused playback can go on either way.
     */
    fun loadAds(activity: Activity, listener: OnAdListener)

    fun showMREC(activity: Activity, resId: Int)

    interface OnAdListener {
        fun onAdClosed()
    }
}
