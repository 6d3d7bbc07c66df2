package com.welnovan.wallpapers.services

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.welnovan.wallpapers.utils.CommonAppUtils

/**
 * An interstitial listener for a caller that showed the ad instead of going on: once the ad
 * closes or fails, it records the ad delay (on close), reloads the shared ad, and carries on.
 */
abstract class CarryOnIAdListener(private val context: Context, private val reload: () -> Unit) : MaxAdListener {
    abstract fun carryOn()

    override fun onAdLoaded(ad: MaxAd) {}
    override fun onAdDisplayed(ad: MaxAd) {}
    override fun onAdClicked(ad: MaxAd) {}

    override fun onAdHidden(ad: MaxAd) {
        CommonAppUtils.setAdDelay(context)
        reload()
        carryOn()
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) = carryOn()

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        reload()
        carryOn()
    }
}
