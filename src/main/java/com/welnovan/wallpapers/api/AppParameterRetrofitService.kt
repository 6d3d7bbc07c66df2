/*
 * Declares the Retrofit call for app parameters and lazily builds one shared client for it.
 * getInstance creates an OkHttpClient with a 10 MB disk cache in the app cache directory. It adds
 * an application interceptor that forces cache-only requests, accepting copies up to 30 days
 * stale, when no network is found. It also adds a network interceptor that marks server responses
 * cacheable for one hour. The instance is kept in a companion var and reused, so the context given
 * on the first call is the one that later connectivity checks use.
 */
package com.welnovan.wallpapers.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import com.welnovan.wallpapers.models.AppParameterInfo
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

/**
 * Gson turns the JSON array from appParametersEndPoint into a List of AppParameterInfo.
 */
interface AppParameterRetrofitService {
    @GET(WallpaperApiUrls.appParametersEndPoint)
    fun getAppParameters(): Call<List<AppParameterInfo>>

    companion object {
        // Null until the first getInstance call. Setting it back to null makes the next call build
        // a new client.
        var appParameterRetrofitService: AppParameterRetrofitService? = null

        // A null context counts as offline. On API 29 and above, the active network must have a
        // cellular, Wi-Fi or ethernet transport, and any other transport alone gives false. Below
        // API 29, the active NetworkInfo must report isConnected.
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

        fun getInstance(context: Context): AppParameterRetrofitService {
            if (appParameterRetrofitService == null) {
                val rewriteCacheControlInterceptor = Interceptor { chain ->
                    chain.proceed(chain.request())
                        .newBuilder()
                        .header("Cache-Control", "public, max-age=" + 60 * 60)
                        .removeHeader("Pragma")
                        .build()
                }

                // Runs before the cache. When offline it asks for only-if-cached with max-stale of
                // 2592000 seconds, which is 30 days. OkHttp answers with a 504 response if nothing
                // is cached. Requests made while online pass through unchanged.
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
                // 10 * 1024 * 1024 is 10485760 bytes.
                val cache = Cache(cacheDirectory, (10 * 1024 * 1024).toLong())

                var interceptorClient: OkHttpClient
                // On API 23 and below, the client gets a socket factory built from the platform's
                // default trust manager. Every other setting matches the else branch.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    // Use the platform's default certificate validation
                    val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                    // A null KeyStore makes the factory use the system's default trust store.
                    trustManagerFactory.init(null as KeyStore?)
                    // This assumes the first trust manager is an X509TrustManager, and the cast
                    // throws otherwise.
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

                // The base URL comes from the "wallpapers.baseUrl" system property, with a
                // built-in default. Retrofit requires a base URL that ends in a slash.
                appParameterRetrofitService = Retrofit.Builder()
                    .baseUrl(System.getProperty("wallpapers.baseUrl", "https://backend.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(interceptorClient)
                    .build()
                    .create(AppParameterRetrofitService::class.java)
            }

            // Never null here, because the block above sets the field when it was null.
            return appParameterRetrofitService!!
        }
    }
}
