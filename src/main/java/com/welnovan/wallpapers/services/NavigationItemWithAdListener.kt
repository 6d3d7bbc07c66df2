/*
 * Starts a menu item's intent from the given activity with a fade, once CarryOnIAdListener calls
 * carryOn. The lambda handed to the base class loads the next HomeActivityInterstitialAd
 * interstitial.
 */
package com.welnovan.wallpapers.services

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build

/**
 * Starts the menu item's intent with the fade once the menu ad closes or fails.
 */
class NavigationItemWithAdListener(
    context: Context,
    private val intent: Intent,
    private val activity: Activity
) : CarryOnIAdListener(context, { HomeActivityInterstitialAd.getInstance(context).loadInterstitialAd() }) {

    override fun carryOn() {
        activity.startActivity(intent)
        // Only API level 34 exactly takes the newer call; every other level, later ones included,
        // goes to the deprecated overridePendingTransition.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, android.R.anim.fade_in, android.R.anim.fade_out)
        } else {
            @Suppress("DEPRECATION")
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
