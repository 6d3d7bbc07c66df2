package com.welnovan.wallpapers.services

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.welnovan.wallpapers.R
import com.welnovan.wallpapers.utils.CommonAppUtils

/**
 * The context must be an Activity, because loadInterstitialAd casts it to one when creating the
 * ad.
 */
class ViewerActivityInterstitialAd(private var activityContext: Context) {

    var interstitialAd: MaxInterstitialAd? = null

    companion object {
        private var instance: ViewerActivityInterstitialAd? = null

        /**
         * The first call creates the shared instance. Later calls return it with the context they
         * pass, so ads are built for the latest caller and not a finished one.
         */
        fun getInstance(activityContext: Context): ViewerActivityInterstitialAd {
            if (instance == null) instance = ViewerActivityInterstitialAd(activityContext)
            else instance!!.activityContext = activityContext
            return instance!!
        }

        /**
         * Returns true only while no instance has been created.
         */
        fun checkInstance(): Boolean {
            return null === instance
        }
    }

    fun loadInterstitialAd() {
        try {
            // Each call destroys the previous ad object and builds a new one in its place.
            interstitialAd?.destroy()
            interstitialAd = MaxInterstitialAd(
                activityContext.resources.getString(R.string.download_interstitial_ad),
                activityContext as Activity
            )
            interstitialAd!!.setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {}

                override fun onAdDisplayed(ad: MaxAd) {}
                override fun onAdHidden(ad: MaxAd) {
                    // Records the ad delay first, then schedules the next load 10000 ms (10 s)
                    // later on the main looper.
                    CommonAppUtils.setAdDelay(activityContext)
                    // Load the next ad after a short delay
                    Handler(Looper.getMainLooper()).postDelayed({
                        loadInterstitialAd()
                    }, 10000)
                }

                override fun onAdClicked(ad: MaxAd) {}

                // A failed load, like a failed display, schedules another load 10 s later.
                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        loadInterstitialAd()
                    }, 10000)
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        loadInterstitialAd()
                    }, 10000)
                }
            })
            interstitialAd?.loadAd()
        } catch (ex: Exception) {
            // After any exception, loading is retried 10 s later too.
            Handler(Looper.getMainLooper()).postDelayed({
                loadInterstitialAd()
            }, 10000)
        }
    }
}
