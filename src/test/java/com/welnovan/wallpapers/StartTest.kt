/*
 * Covers the launcher and the network layer. It checks how long the splash takes to ask for Home,
 * the parameters request it makes, what happens when that request fails, a cached response served
 * while offline, and each repository call parsed from the fake API. Times are read from the
 * looper's clock, which waitUntil moves on 10 ms per round.
 */
package com.welnovan.wallpapers

import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import com.welnovan.wallpapers.api.WallpaperRetrofitService
import com.welnovan.wallpapers.repository.WallpaperRepository
import com.welnovan.wallpapers.utils.CommonAppUtils
import com.welnovan.wallpapers.viewmodels.WallpaperViewModel
import com.welnovan.wallpapers.views.HomeActivity
import com.welnovan.wallpapers.views.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    // Starts the launcher and returns the fake-clock milliseconds it took to ask for Home.
    private fun startAndWaitForHome(): Long {
        // Under the host, SystemClock follows the looper's clock, which waitUntil's idling
        // advances. The difference therefore measures the splash's own delays.
        val start = SystemClock.uptimeMillis()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        return SystemClock.uptimeMillis() - start
    }

    @Test
    fun launcherFetchesTheParametersAndOpensHomeAfterTwoSeconds() {
        // The splash waits at least two seconds, and the first request the fake server recorded is
        // the parameters call.
        assertTrue(startAndWaitForHome() >= 2_000)
        assertEquals("/api/AppParametersApi/getByApp?appId=21", api.server.takeRequest().path)
        // api.ads is off, so every flag came back N.
        assertFalse(CommonAppUtils.isShowAds)
    }

    @Test
    fun aFailedFetchStillOpensHomeWithAdsOff() {
        // Two failures in turn, first a 500 answer and then no server at all. Home opens both
        // times.
        api.failing = true
        startAndWaitForHome()
        api.server.shutdown()
        startAndWaitForHome()
        assertFalse(CommonAppUtils.isShowAds)
    }

    @Test
    fun offlineTheCachedAnswerIsServedAndWithNothingCachedTheViewModelErrs() {
        val viewModel = WallpaperViewModel(WallpaperRepository(WallpaperRetrofitService.getInstance(app)))
        viewModel.getWallpapers("popular")
        waitUntil { viewModel.wallpapersData.value != null }

        // With no active network and no server, the popular answer fetched above is the only
        // source.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        api.server.shutdown()
        // Cleared so the wait below only sees a newly posted value.
        viewModel.wallpapersData.value = null
        viewModel.getWallpapers("popular")
        waitUntil { viewModel.wallpapersData.value != null }
        assertEquals("1", viewModel.wallpapersData.value!!.first().id)

        viewModel.getWallpapers("recent")
        waitUntil { viewModel.errorMessage.value != null }
        // recent was never fetched, so nothing is cached for it and the view model posts Error
        // 504.
        assertEquals("Error 504", viewModel.errorMessage.value)
    }

    @Test
    fun everyRepositoryCallReachesTheBackendAndParses() {
        val repository = WallpaperRepository(WallpaperRetrofitService.getInstance(app))
        val home = repository.getHomeWallpapers().execute().body()!!
        // The fake API appends a see-more entry, with id 0 and isLastItem Y, to each home section.
        assertEquals(listOf("1", "2", "3", "0"), home.popular!!.map { it.id })
        assertEquals(listOf("N", "N", "N", "Y"), home.recent!!.map { it.isLastItem })
        assertEquals("201", home.random!!.first().id)
        assertEquals("201", repository.getWallpapers("random")!!.execute().body()!!.first().id)
        assertEquals("1", repository.getWallpapers("popular")!!.execute().body()!!.first().id)
        val recent = repository.getWallpapers("recent")!!.execute().body()!!.first()
        // Image URLs point back at the fake server.
        assertEquals(api.server.url("/images/101.png").toString(), recent.large_Url)
        assertEquals("2000", repository.getCategoryWallpapers("2").execute().body()!!.first().id)
        assertEquals(listOf("Sport", "Nature"), repository.getCategories().execute().body()!!.map { it.name })
        assertEquals("v", repository.getLiveWallpapers().execute().body()!!.first().video_Url)
        assertEquals("isShowAds", repository.getAppParameters().execute().body()!!.first().name)
        // Names are matched as written, so a capitalised Popular gives null instead of a call.
        assertEquals(null, repository.getWallpapers("Popular"))
    }
}
