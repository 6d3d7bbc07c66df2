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
 * Process-wide singleton holding one interstitial, which requests a new ad after every close or
 * failure.
 */
class CategoryActivityInterstitialAd(private var activityContext: Context) {

    var interstitialAd : MaxInterstitialAd? = null

    companion object {

        private var instance: CategoryActivityInterstitialAd? = null

        /**
         * Each call hands the singleton its context, so ads are built for the latest screen and
         * not a finished one. It must be an Activity for loadInterstitialAd.
         */
        fun getInstance(activityContext: Context): CategoryActivityInterstitialAd {

            if (instance == null) {

                instance = CategoryActivityInterstitialAd(activityContext)

            } else {

                instance!!.activityContext = activityContext

            }

            return instance!!

        }

        // True while no instance has been created yet
        fun checkInstance(): Boolean {
            return instance == null
        }
    }

    /**
     * Each call destroys interstitialAd and replaces it with a new object built from the
     * splash_interstitial_ad unit string.
     */
    fun loadInterstitialAd() {

        try {

            val interstitialAdUnit = activityContext.resources.getString(R.string.splash_interstitial_ad)

            interstitialAd?.destroy()
            interstitialAd =
                MaxInterstitialAd(interstitialAdUnit, (activityContext as Activity))

            interstitialAd!!.setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {}

                override fun onAdDisplayed(ad: MaxAd) {}

                // CommonAppUtils.setAdDelay runs on each close before the next load is scheduled
                // 10 seconds later.
                override fun onAdHidden(ad: MaxAd) {

                    CommonAppUtils.setAdDelay(activityContext)

                    Handler(Looper.getMainLooper()).postDelayed({

                        loadInterstitialAd()

                    }, 10_000)

                }

                override fun onAdClicked(ad: MaxAd) {}

                // Load and display failures also retry after 10 seconds, with no retry limit.
                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {

                    Handler(Looper.getMainLooper()).postDelayed({

                        loadInterstitialAd()

                    }, 10_000)

                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

                    Handler(Looper.getMainLooper()).postDelayed({

                        loadInterstitialAd()

                    }, 10_000)

                }
            })

            interstitialAd?.loadAd()

        } catch (e: Exception) {

            // Any exception also starts a new load 10 seconds later.
            Handler(Looper.getMainLooper()).postDelayed({

                loadInterstitialAd()

            }, 10_000)
        }
    }
}
