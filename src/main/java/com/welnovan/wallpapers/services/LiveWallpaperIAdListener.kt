package com.welnovan.wallpapers.services

import android.content.Context

/**
 * Runs func once the live wallpaper ad closes or fails.
 */
class LiveWallpaperIAdListener(context: Context, private val func: () -> Unit) :
    CarryOnIAdListener(context, { HomeActivityInterstitialAd.getInstance(context).loadInterstitialAd() }) {

    override fun carryOn() = func()
}
