/*
 * Holds app-wide constants and small helpers in a companion object. The id constants are embedded
 * at compile time in the query strings in WallpaperApiUrls, the flags and design version numbers
 * are plain constants, one helper passes app-parameter fetching through to CommonAppUtils, and
 * another maps navigation menu ids to activity intents that it hands to an AdsHandler.
 */
package com.welnovan.wallpapers.utils

import android.content.Context
import android.content.Intent
import com.welnovan.wallpapers.R
import com.welnovan.wallpapers.services.AdsHandler
import com.welnovan.wallpapers.views.AutoWallpaperActivity
import com.welnovan.wallpapers.views.LikeAndDownloadActivity

class AppUtils {
    companion object {

        const val APP_ID = "21"
        const val FOLDER_NAME = "Bike Wallpapers"
        /**
         * Set equal to APP_ID, so category and app-parameter queries use the same id as the
         * wallpaper queries; giving it its own value would split them.
         */
        const val CATEGORY_APP_ID = APP_ID
        const val DISPLAY_CATEGORIES = false
        const val DISPLAY_LIVE_WALLPAPERS = false

        const val VIEWER_DESIGN_VERSION = 1
        const val HOME_DESIGN_VERSION = 1

        /**
         * Only forwards its three arguments unchanged to
         * CommonAppUtils.fetchAppParametersAndSentToMainActivity.
         */
        fun initializeBillingClient(
            activityContext: Context,
            isSplashWithHome: Boolean,
            initializeFields: () -> Unit
        ) {
            CommonAppUtils.fetchAppParametersAndSentToMainActivity(
                activityContext, isSplashWithHome, initializeFields
            )
        }

        /**
         * Each handled id builds an Intent and passes it to adsHandler.navigationItemWithAd
         * instead of starting it here; any other id does nothing.
         */
        fun checkAndCallNavigationIntents(activityContext: Context, navigationId: Int, adsHandler: AdsHandler) {
            var intent: Intent
            when (navigationId) {
                R.id.Downloads -> {
                    intent = Intent(activityContext, LikeAndDownloadActivity::class.java)
                    // LikeAndDownloadActivity.onCreate reads this extra with !! on a fresh start,
                    // and "Like" and "Download" are the values it compares against.
                    intent.putExtra("isLikeOrDownload", "Download")
                    adsHandler.navigationItemWithAd(activityContext, intent)
                }
                R.id.Liked -> {
                    intent = Intent(activityContext, LikeAndDownloadActivity::class.java)
                    intent.putExtra("isLikeOrDownload", "Like")
                    adsHandler.navigationItemWithAd(activityContext, intent)
                }
                R.id.auto_wallpaper -> {
                    intent = Intent(activityContext, AutoWallpaperActivity::class.java)
                    adsHandler.navigationItemWithAd(activityContext, intent)
                }
            }
        }
        
        fun showSubscriptionScreen(activityContext: Context) {
        }
    }
}
