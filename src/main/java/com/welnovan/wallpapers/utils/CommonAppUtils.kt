package com.welnovan.wallpapers.utils

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.welnovan.wallpapers.api.WallpaperRetrofitService
import com.welnovan.wallpapers.models.AppParameterInfo
import com.welnovan.wallpapers.repository.WallpaperRepository
import com.welnovan.wallpapers.services.AdsHandler
import java.io.File
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The ad flags and interval from the app parameters, the spacing between interstitials, and the
 * downloads folder. Until the parameters arrive, and after a failed fetch, every ad is off.
 */
class CommonAppUtils {
    companion object {
        @JvmField var isShowAds = false
        // There is no billing in this app, so this stays false.
        @JvmField var isSubscribe = false
        var isEnableSplashIAd = false
        var isEnableScheduleHomeIAd = false
        var isEnableMenuIAd = false
        var isEnableRecyclerStartIAd = false
        var isEnableRecyclerSwipeIAd = false
        var isEnableViewerStartIAd = false
        var isEnableViewerSwipeIAd = false
        var isEnableViewerActionIAd = false
        var isEnableLiveWallpaperIAd = false
        var isEnableRecyclerNAd = false
        var isEnableRecyclerBAd = false
        var isEnableViewerBAd = false
        var isEnableFavouriteBAd = false
        // Seconds that must pass after an interstitial closes before the next one shows.
        var adInterval = 30L

        fun isShowAds(): Boolean = isShowAds
        fun isSubscribe(): Boolean = isSubscribe
        fun getIsEnableRecyclerNAd(): Boolean = isEnableRecyclerNAd
        fun getIsEnableRecyclerBAd(): Boolean = isEnableRecyclerBAd
        fun getIsEnableViewerBAd(): Boolean = isEnableViewerBAd
        fun getIsEnableViewerSwipeIAd(): Boolean = isEnableViewerSwipeIAd

        /**
         * Fetches the app parameters, stores them, then sets up the ads, which go on to
         * HomeActivity (or initializeFields when isSplashWithHome). A failed fetch leaves ads off.
         */
        fun fetchAppParametersAndSentToMainActivity(
            activityContext: Context,
            isSplashWithHome: Boolean,
            initializeFields: () -> Unit
        ) {
            val repository = WallpaperRepository(WallpaperRetrofitService.getInstance(activityContext))
            repository.getAppParameters().enqueue(object : Callback<List<AppParameterInfo>> {
                override fun onResponse(call: Call<List<AppParameterInfo>>, response: Response<List<AppParameterInfo>>) {
                    if (response.isSuccessful) setAppParameters(response.body().orEmpty())
                    initializeAds()
                }

                override fun onFailure(call: Call<List<AppParameterInfo>>, t: Throwable) {
                    initializeAds()
                }

                fun initializeAds() {
                    Handler(Looper.getMainLooper()).post {
                        AdsHandler().initializeMobileAdsSdk(activityContext, isSplashWithHome, initializeFields)
                    }
                }
            })
        }

        private fun setAppParameters(parameters: List<AppParameterInfo>) {
            val values = parameters.associate { it.name to it.value }
            isShowAds = values["isShowAds"] == "Y"
            isEnableSplashIAd = values["isEnableSplashIAd"] == "Y"
            isEnableScheduleHomeIAd = values["isEnableScheduleHomeIAd"] == "Y"
            isEnableMenuIAd = values["isEnableMenuIAd"] == "Y"
            isEnableRecyclerStartIAd = values["isEnableRecyclerStartIAd"] == "Y"
            isEnableRecyclerSwipeIAd = values["isEnableRecyclerSwipeIAd"] == "Y"
            isEnableViewerStartIAd = values["isEnableViewerStartIAd"] == "Y"
            isEnableViewerSwipeIAd = values["isEnableViewerSwipeIAd"] == "Y"
            isEnableViewerActionIAd = values["isEnableViewerActionIAd"] == "Y"
            isEnableLiveWallpaperIAd = values["isEnableLiveWallpaperIAd"] == "Y"
            isEnableRecyclerNAd = values["isEnableRecyclerNAd"] == "Y"
            isEnableRecyclerBAd = values["isEnableRecyclerBAd"] == "Y"
            isEnableViewerBAd = values["isEnableViewerBAd"] == "Y"
            isEnableFavouriteBAd = values["isEnableFavouriteBAd"] == "Y"
            adInterval = values["adInterval"]?.toLongOrNull() ?: adInterval
        }

        /**
         * True once adInterval seconds have passed since setAdDelay last ran (always true before).
         */
        fun isAdDisplayReached(context: Context): Boolean {
            val lastAdClosed = context.getSharedPreferences("Simple Wallpaper", Context.MODE_PRIVATE)
                .getLong("Ad Delay", 0L)
            return System.currentTimeMillis() - lastAdClosed >= adInterval * 1000
        }

        // Records the time an interstitial closed.
        fun setAdDelay(context: Context) {
            context.getSharedPreferences("Simple Wallpaper", Context.MODE_PRIVATE).edit()
                .putLong("Ad Delay", System.currentTimeMillis()).apply()
        }

        /**
         * A downloaded wallpaper's file in the app's FOLDER_NAME folder.
         */
        fun getWallpaperFile(name: String, context: Context): File {
            val folder = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), AppUtils.FOLDER_NAME)
            folder.mkdirs()
            return File(folder, name)
        }

        fun deleteWallpaperFile(name: String, context: Context): Boolean {
            return getWallpaperFile(name, context).delete()
        }
    }
}
