/*
 * Puts the app's ads on screen through the static Appodeal SDK. initAppodeal registers the banner,
 * MREC and interstitial kinds that the other methods then show. The banner and MREC are pointed at
 * a view id, made visible and shown. loadAds caches an interstitial and shows it as soon as it
 * loads. The view ids and interstitial callbacks are held by Appodeal itself rather than by this
 * class.
 */
package net.torvomex.app.utils.services.advertising

import android.app.Activity
import android.view.View
import com.appodeal.ads.Appodeal
import com.appodeal.ads.InterstitialCallbacks
import net.torvomex.app.R

class AdvertisingService : IAdvertisingService {

    override fun initAppodeal(activity: Activity) {
        Appodeal.initialize(
            activity,
            activity.getString(R.string.appodeal_app_key),
            Appodeal.BANNER_VIEW or Appodeal.MREC or Appodeal.INTERSTITIAL
        )
    }

    override fun showBottomBanner(activity: Activity, resId: Int) {
        // The banner view id is set again before every show and hide, so each call acts on the
        // view id it was given.
        Appodeal.setBannerViewId(resId)
        // A missing view gives null here, and the show call still runs.
        activity.findViewById<View>(resId)?.visibility = View.VISIBLE
        Appodeal.show(activity, Appodeal.BANNER_VIEW)
    }

    override fun hide(activity: Activity, resId: Int) {
        Appodeal.setBannerViewId(resId)
        Appodeal.hide(activity, Appodeal.BANNER_VIEW)
    }

    override fun loadAds(activity: Activity, listener: IAdvertisingService.OnAdListener) {
        Appodeal.setInterstitialCallbacks(object : InterstitialCallbacks {
            override fun onInterstitialLoaded(isPrecache: Boolean) {
                // Showing from the load callback means one loadAds call both fetches and displays
                // the ad.
                Appodeal.show(activity, Appodeal.INTERSTITIAL)
            }

            override fun onInterstitialFailedToLoad() = listener.onAdClosed()

            // Nothing is reported when the ad appears; the listener hears only the close or the
            // failure.
            override fun onInterstitialShown() {}

            override fun onInterstitialClosed() = listener.onAdClosed()
        })
        // The callbacks are set before caching starts, so the load event reaches them.
        Appodeal.cache(activity, Appodeal.INTERSTITIAL)
    }

    override fun showMREC(activity: Activity, resId: Int) {
        Appodeal.setMrecViewId(resId)
        activity.findViewById<View>(resId)?.visibility = View.VISIBLE
        Appodeal.show(activity, Appodeal.MREC)
    }
}
