package com.welnovan.wallpapers.services

import android.content.Context
import android.view.View

/**
 * Runs the viewer action once the ad closes or fails: func1(view) when call is 1, else func2().
 */
class ViewerActionIAdListener(
    context: Context,
    private val call: Int,
    private val func1: (View) -> Unit,
    private val view: View,
    private val func2: () -> Unit
) : CarryOnIAdListener(context, { ViewerActivityInterstitialAd.getInstance(context).loadInterstitialAd() }) {

    override fun carryOn() = if (call == 1) func1(view) else func2()
}
