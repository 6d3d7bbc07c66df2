/*
 * Holds relative API paths to be joined to baseUrl. The app ids come from AppUtils constants, so
 * every query string is fixed at compile time and changes with AppUtils.APP_ID or CATEGORY_APP_ID.
 */
package com.welnovan.wallpapers.utils

class WallpaperApiUrls {
    companion object {
        const val baseUrl: String = "https://wallpaper-api.example/"
        /**
         * Because both this and AppUtils.APP_ID are const, the template is resolved to a single
         * literal at compile time.
         */
        const val homeEndPoint: String = "api/AppWallpaperApi/getHomeWallpapersByApp?appId=${AppUtils.APP_ID}"
        const val recentEndPoint: String = "api/AppWallpaperApi/getRecentWallpapersByApp?appId=${AppUtils.APP_ID}"
        const val popularEndPoint: String = "api/AppWallpaperApi/getPopularWallpapersByApp?appId=${AppUtils.APP_ID}"
        const val randomEndPoint: String = "api/AppWallpaperApi/getRandomWallpapersByApp?appId=${AppUtils.APP_ID}"
        const val categoryEndPoint: String = "api/AppCategoryApi/getAppCategories?appId=${AppUtils.CATEGORY_APP_ID}"
        const val appParametersEndPoint: String = "api/AppParametersApi/getByApp?appId=${AppUtils.CATEGORY_APP_ID}"
        /**
         * Unlike the paths above, these three carry no appId query string.
         */
        const val countClickEndPoint: String = "api/AppWallpaperApi/AddClicksCount"
        const val countDownloadEndPoint: String = "api/AppWallpaperApi/AddDownloadsCount"
        const val getCategoryEndPoint: String = "api/AppWallpaperApi/getWallpapersByCategory"
        const val liveWallpapersEndPoint: String = "api/AppLiveWallpaperApi/GetRecentLiveWallpapersByApp2?appId=${AppUtils.APP_ID}"
        const val privacyEndPoint: String = "Main/PrivacyPolicy"
    }
}
