/*
 * Thin layer over WallpaperRetrofitService: each method returns the service's Retrofit Call
 * without executing it, so callers choose whether to enqueue or execute it and handle the response
 * and errors themselves.
 */
package com.welnovan.wallpapers.repository

import com.welnovan.wallpapers.api.WallpaperRetrofitService
import com.welnovan.wallpapers.models.AppParameterInfo
import com.welnovan.wallpapers.models.CategoryInfo
import com.welnovan.wallpapers.models.HomeWallpapersInfo
import com.welnovan.wallpapers.models.LiveWallpaperInfo
import com.welnovan.wallpapers.models.WallpaperInfo
import retrofit2.Call

class WallpaperRepository(private val retrofitService: WallpaperRetrofitService) {

    fun getHomeWallpapers(): Call<HomeWallpapersInfo> {
        return retrofitService.getHomeWallpapers()
    }

    /**
     * Picks the endpoint by exact, case-sensitive match on "random", "popular" or "recent"; any
     * other string, such as "Random" or "", returns null, so callers must null-check before using
     * the Call.
     */
    fun getWallpapers(param: String): Call<List<WallpaperInfo>>? {
        return when (param) {
            "random" -> retrofitService.getRandomWallpapers()
            "popular" -> retrofitService.getPopularWallpapers()
            "recent" -> retrofitService.getRecentWallpapers()
            else -> null
        }
    }

    fun getCategoryWallpapers(id: String): Call<List<WallpaperInfo>> {
        return retrofitService.getCategoryWallpapers(id)
    }

    fun getCategories(): Call<List<CategoryInfo>> {
        return retrofitService.getCategories()
    }

    fun getLiveWallpapers(): Call<List<LiveWallpaperInfo>> {
        return retrofitService.getLiveWallpapers()
    }

    fun getAppParameters(): Call<List<AppParameterInfo>> {
        return retrofitService.getAppParameters()
    }
}
