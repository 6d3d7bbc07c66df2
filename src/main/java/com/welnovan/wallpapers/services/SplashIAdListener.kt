package com.welnovan.wallpapers.services

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxInterstitialAd

/**
 * Shows the splash ad once it loads; when it closes or fails, the splash goes on to HomeActivity.
 */
class SplashIAdListener(
    private val interstitialAd: MaxInterstitialAd,
    private val adsHandler: AdsHandler,
    private val context: Context
) : CarryOnIAdListener(context, {}) {

    override fun onAdLoaded(ad: MaxAd) = interstitialAd.showAd()

    override fun carryOn() = adsHandler.sentToHomeActivity(context)
}
