/*
 * Keeps an interstitial ad loading for the app's screens. loadInterstitialAd builds a new MAX
 * interstitial from the ad unit in the string resources. Its listener schedules the next load on
 * the main thread 10 s after the ad is hidden, fails to load or fails to show, so the cycle keeps
 * going once it has started. Each retry reads activityContext when it runs, so it uses the context
 * passed to the latest getInstance.
 */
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
 * Single instance tied to the Context of the latest getInstance call, so ads are built for the
 * latest screen and not a finished one.
 */
class HomeActivityInterstitialAd {
    var interstitialAd: MaxInterstitialAd? = null
    private var activityContext: Context

    companion object {

        private var instance: HomeActivityInterstitialAd? = null
        fun getInstance(activityContext: Context): HomeActivityInterstitialAd {
            if (instance == null) {
                instance = HomeActivityInterstitialAd(activityContext)
            } else {
                instance!!.activityContext = activityContext
            }
            return instance!!
        }

        /**
         * Returns true when no instance exists yet.
         */
        fun checkInstance(): Boolean = (instance == null)
    }

    constructor(activityContext: Context) {
        this.activityContext = activityContext
    }


    fun loadInterstitialAd() {
        try {
            val interstitialAdUnitId =
                activityContext.resources.getString(R.string.main_interstitial_ad)
            // The old ad is destroyed before its replacement is built, so only one interstitial
            // and its listener stay live.
            interstitialAd?.destroy()
            interstitialAd =
                MaxInterstitialAd(interstitialAdUnitId, activityContext as Activity)
            interstitialAd?.setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {}
                override fun onAdDisplayed(ad: MaxAd) {}
                override fun onAdHidden(ad: MaxAd) {
                    // Records the ad delay through CommonAppUtils before queuing the load of the
                    // next ad.
                    CommonAppUtils.setAdDelay(activityContext)
                    Handler(Looper.getMainLooper()).postDelayed({
                        this@HomeActivityInterstitialAd.loadInterstitialAd()
                    }, 10000)

                }

                override fun onAdClicked(ad: MaxAd) {}
                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {

                    Handler(Looper.getMainLooper()).postDelayed({
                        this@HomeActivityInterstitialAd.loadInterstitialAd()
                    }, 10000)
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        this@HomeActivityInterstitialAd.loadInterstitialAd()
                    }, 10000)
                }
            })
            interstitialAd?.loadAd()
        } catch (e: Exception) {
            // Retries 10 s later, as after a failed load.
            Handler(Looper.getMainLooper()).postDelayed({
                this@HomeActivityInterstitialAd.loadInterstitialAd()
            }, 10000)
        }

    }

}
