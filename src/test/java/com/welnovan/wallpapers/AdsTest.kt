package com.welnovan.wallpapers

import android.content.Context
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.applovin.sdk.AppLovinSdk
import com.google.android.material.navigation.NavigationView
import com.welnovan.wallpapers.services.AdsHandler
import com.welnovan.wallpapers.services.HomeTabsNativeAd
import com.welnovan.wallpapers.utils.CommonAppUtils
import com.welnovan.wallpapers.views.CategoryActivity
import com.welnovan.wallpapers.views.HomeActivity
import com.welnovan.wallpapers.views.LikeAndDownloadActivity
import com.welnovan.wallpapers.views.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class AdsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetAds() {
        HomeTabsNativeAd.instance = null
        with(CommonAppUtils) {
            isEnableSplashIAd = false; isEnableMenuIAd = false; isEnableRecyclerBAd = false
            isEnableScheduleHomeIAd = false; isEnableRecyclerSwipeIAd = false; adInterval = 30
        }
    }

    // Ads on, the SDKs set up as the splash leaves them.
    private fun adsOn() {
        CommonAppUtils.isShowAds = true
        var ready = false
        AdsHandler().initializeMobileAdsSdk(app, true) { ready = true }
        waitUntil(30_000) { ready }
    }

    @Test
    fun withAdsOnTheSplashSetsUpTheSdkAndStillOpensHome() {
        api.ads = true
        CommonAppUtils.adInterval = 5
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil(20_000) { AppLovinSdk.getInstance(app).isInitialized }
        assertTrue(CommonAppUtils.isShowAds && CommonAppUtils.isEnableSplashIAd)
        assertEquals(30L, CommonAppUtils.adInterval)
        waitUntil(20_000) { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun theBannerShowsOnlyWithItsFlag() {
        CommonAppUtils.isShowAds = true
        val intent = Intent(app, CategoryActivity::class.java).putExtra("id", "popular").putExtra("name", "Popular Wallpapers")
        for (flag in listOf(true, false)) {
            CommonAppUtils.isEnableRecyclerBAd = flag
            val category = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
            assertEquals(if (flag) View.VISIBLE else View.GONE, category.findViewById<View>(R.id.ad_view_layout)!!.visibility)
            assertEquals(if (flag) 1 else 0, category.findViewById<LinearLayout>(R.id.ad_view)!!.childCount)
        }
    }

    @Test
    fun theLikedMenuItemOpensLikesWhenNoAdIsReady() {
        adsOn()
        CommonAppUtils.isEnableMenuIAd = true
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<NavigationView>(R.id.navigation_view)!!.menu.performIdentifierAction(R.id.Liked, 0)
        val likes = shadowOf(home).nextStartedActivity
        assertEquals(LikeAndDownloadActivity::class.java.name, likes.component!!.className)
        assertEquals("Like", likes.getStringExtra("isLikeOrDownload"))
    }

    @Test
    fun anAdShowsAgainOnlyOnceTheIntervalHasPassed() {
        assertTrue(CommonAppUtils.isAdDisplayReached(app))
        CommonAppUtils.setAdDelay(app)
        assertFalse(CommonAppUtils.isAdDisplayReached(app))
        // As if setAdDelay had run 29, then 31 seconds ago.
        val prefs = app.getSharedPreferences("Simple Wallpaper", Context.MODE_PRIVATE)
        val closed = prefs.getLong("Ad Delay", 0)
        prefs.edit().putLong("Ad Delay", closed - 29_000).commit()
        assertFalse(CommonAppUtils.isAdDisplayReached(app))
        prefs.edit().putLong("Ad Delay", closed - 31_000).commit()
        assertTrue(CommonAppUtils.isAdDisplayReached(app))
    }

    @Test
    fun nativeAdSlotsComeEveryEightRowsOnEachPage() {
        adsOn()
        CommonAppUtils.isEnableRecyclerNAd = true
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<ViewPager2>(R.id.view_pager)!!.currentItem = 1
        val tab = { home.supportFragmentManager.findFragmentByTag("f1") }
        waitUntil { tab()?.view != null }
        val list = tab()!!.requireView().findViewById<RecyclerView>(R.id.wallpapers_list)!!
        waitUntil { list.adapter?.itemCount == 9 }
        val adapter = list.adapter!!
        assertEquals(1, adapter.getItemViewType(0))
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ad_layout)!!.visibility)
        assertEquals("1", openedWallpaper(home, list, 1))
        assertEquals("15", openedWallpaper(home, list, 8))

        list.scrollToPosition(0)
        shadowOf(getMainLooper()).idle()
        list.smoothScrollToPosition(8)
        waitUntil { adapter.itemCount > 9 }
        assertEquals(18, adapter.itemCount)
        assertEquals(1, adapter.getItemViewType(9))
        assertEquals("17", openedWallpaper(home, list, 10))
    }
}
