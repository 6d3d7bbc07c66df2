/*
 * Declares the Retrofit calls for app parameters, categories, live wallpapers, home, recent,
 * popular, random and per-category wallpaper lists. It lazily builds one shared client for all of
 * them. getInstance sets up OkHttp with a 10 MB disk cache in the app cache directory. When no
 * network is detected, an application interceptor serves requests only from the cache, accepting
 * copies up to 30 days stale. A network interceptor makes server responses cacheable for one hour.
 * The built service is stored in a companion var and reused, so the first caller's context stays
 * in use for every later connectivity check.
 */
package com.welnovan.wallpapers.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import com.welnovan.wallpapers.models.AppParameterInfo
import com.welnovan.wallpapers.models.CategoryInfo
import com.welnovan.wallpapers.models.HomeWallpapersInfo
import com.welnovan.wallpapers.models.LiveWallpaperInfo
import com.welnovan.wallpapers.models.WallpaperInfo
import com.welnovan.wallpapers.utils.WallpaperApiUrls

import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface WallpaperRetrofitService {
    /**
     * Uses the same endpoint and return type as AppParameterRetrofitService.getAppParameters.
     */
    @GET(WallpaperApiUrls.appParametersEndPoint)
    fun getAppParameters(): Call<List<AppParameterInfo>>

    @GET(WallpaperApiUrls.categoryEndPoint)
    fun getCategories(): Call<List<CategoryInfo>>

    @GET(WallpaperApiUrls.liveWallpapersEndPoint)
    fun getLiveWallpapers(): Call<List<LiveWallpaperInfo>>

    /**
     * Unlike the other wallpaper calls, this one returns a single HomeWallpapersInfo object rather
     * than a list.
     */
    @GET(WallpaperApiUrls.homeEndPoint)
    fun getHomeWallpapers(): Call<HomeWallpapersInfo>

    @GET(WallpaperApiUrls.recentEndPoint)
    fun getRecentWallpapers(): Call<List<WallpaperInfo>>

    @GET(WallpaperApiUrls.popularEndPoint)
    fun getPopularWallpapers(): Call<List<WallpaperInfo>>

    @GET(WallpaperApiUrls.randomEndPoint)
    fun getRandomWallpapers(): Call<List<WallpaperInfo>>

    /**
     * Retrofit appends the id as a query parameter. For id "7", the request is getCategoryEndPoint
     * followed by ?CategoryId=7.
     */
    @GET(WallpaperApiUrls.getCategoryEndPoint)
    fun getCategoryWallpapers(@Query("CategoryId") id: String): Call<List<WallpaperInfo>>


    companion object {
        // Null until the first getInstance call. Setting it back to null makes the next call build
        // a new client.
        var wallpaperRetrofitService: WallpaperRetrofitService? = null

        // A null context counts as offline. On API 29 and above, the active network needs a
        // cellular, Wi-Fi or ethernet transport. Below API 29, the active NetworkInfo must report
        // isConnected.
        private fun isNetworkAvailable(context: Context?): Boolean {
            if (context == null) return false

            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return true
                    else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return true
                    else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return true
                }
            } else {
                val activeNetwork = connectivityManager.activeNetworkInfo
                if (activeNetwork != null && activeNetwork.isConnected) return true
            }

            return false
        }

        fun getInstance(context: Context): WallpaperRetrofitService {
            if (wallpaperRetrofitService == null) {
                val rewriteCacheControlInterceptor = Interceptor { chain ->
                    chain.proceed(chain.request())
                        .newBuilder()
                        .header("Cache-Control", "public, max-age=" + 60 * 60)
                        .removeHeader("Pragma")
                        .build()
                }

                // Runs before the cache is consulted. When offline, requests become only-if-cached
                // with max-stale 2592000 seconds, which is 30 days. If there is no cached copy,
                // OkHttp returns a 504 response instead of going to the network.
                val forceCacheInterceptor = Interceptor { chain ->
                    var request = chain.request()
                    if(!isNetworkAvailable(context)){
                        request = request.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 30)
                            .removeHeader("Pragma")
                            .build()
                    }
                    chain.proceed(request)
                }

                val cacheDirectory = context.cacheDir
                // 10 * 1024 * 1024 gives a 10485760-byte cache limit.
                val cache = Cache(cacheDirectory, (10 * 1024 * 1024).toLong())

                var interceptorClient: OkHttpClient
                // On API 23 and below, the client gets an explicit socket factory built from the
                // default trust manager. The timeouts, interceptors and cache are the same as in
                // the else branch.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    // Use the platform's default certificate validation
                    val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                    // Passing a null KeyStore selects the system's default trust store.
                    trustManagerFactory.init(null as KeyStore?)
                    // This expects the first trust manager to be an X509TrustManager, and the cast
                    // throws if it is not.
                    val defaultTrustManager = trustManagerFactory.trustManagers[0] as X509TrustManager
                    val sslContext: SSLContext = SSLContext.getInstance("SSL")
                    sslContext.init(null, arrayOf<TrustManager>(defaultTrustManager), SecureRandom())
                    val noSSLv3Factory: SSLSocketFactory = sslContext.getSocketFactory()
                    interceptorClient = OkHttpClient.Builder()
                        .sslSocketFactory(noSSLv3Factory, defaultTrustManager)
                        .addInterceptor(forceCacheInterceptor)
                        .addNetworkInterceptor(rewriteCacheControlInterceptor)
                        .readTimeout(300, TimeUnit.SECONDS)
                        .connectTimeout(120, TimeUnit.SECONDS)
                        .cache(cache)
                        .build()
                } else {
                    interceptorClient = OkHttpClient.Builder()
                        .addInterceptor(forceCacheInterceptor)
                        .addNetworkInterceptor(rewriteCacheControlInterceptor)
                        .readTimeout(300, TimeUnit.SECONDS)
                        .connectTimeout(120, TimeUnit.SECONDS)
                        .cache(cache)
                        .build()
                }

                // The base URL is read from the "wallpapers.baseUrl" system property or its
                // default. Retrofit requires it to end with a slash. Gson converts each response
                // body.
                wallpaperRetrofitService = Retrofit.Builder()
                    .baseUrl(System.getProperty("wallpapers.baseUrl", "https://backend.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(interceptorClient)
                    .build()
                    .create(WallpaperRetrofitService::class.java)
            }

            // Safe to force non-null because the block above assigns the field whenever it was
            // null.
            return wallpaperRetrofitService!!
        }
    }
}
