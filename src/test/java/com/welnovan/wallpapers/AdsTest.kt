/*
 * Exercises the ad paths on the host: the launcher reading ad flags from the fake backend, the
 * category banner, the drawer's Liked item, the shared ad interval, the native-ad slots the
 * wallpaper adapter puts between rows, and the interstitial singletons. Every test begins with
 * AppTest's fresh fake API and ads off. resetAds then clears the native-ad singleton and the ad
 * flags. Tests that need the ad SDK call adsOn first, so it is set up the way the splash leaves
 * it.
 */
package com.welnovan.wallpapers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.sdk.AppLovinSdk
import com.google.android.material.navigation.NavigationView
import com.welnovan.wallpapers.adapters.recycleradapters.WallpaperWithNativeAdsRecyclerAdapter
import com.welnovan.wallpapers.models.WallpaperInfo
import com.welnovan.wallpapers.models.WallpaperRowInfo
import com.welnovan.wallpapers.services.AdsHandler
import com.welnovan.wallpapers.services.CarryOnIAdListener
import com.welnovan.wallpapers.services.CategoryActivityInterstitialAd
import com.welnovan.wallpapers.services.HomeActivityInterstitialAd
import com.welnovan.wallpapers.services.HomeTabsNativeAd
import com.welnovan.wallpapers.services.ViewerActivityInterstitialAd
import com.welnovan.wallpapers.utils.CommonAppUtils
import com.welnovan.wallpapers.views.CategoryActivity
import com.welnovan.wallpapers.views.HomeActivity
import com.welnovan.wallpapers.views.LikeAndDownloadActivity
import com.welnovan.wallpapers.views.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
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
            // The 30-second interval set here is the one
            // anAdShowsAgainOnlyOnceTheIntervalHasPassed measures against.
            isEnableScheduleHomeIAd = false; isEnableRecyclerSwipeIAd = false; adInterval = 30
        }
    }

    // Ads on, the SDKs set up as the splash leaves them.
    private fun adsOn() {
        CommonAppUtils.isShowAds = true
        var ready = false
        // The callback is the only sign that setup has finished. waitUntil keeps the main looper
        // running so the callback can arrive, and fails the test after 30 seconds.
        AdsHandler().initializeMobileAdsSdk(app, true) { ready = true }
        waitUntil(30_000) { ready }
    }

    @Test
    fun withAdsOnTheSplashSetsUpTheSdkAndStillOpensHome() {
        // With ads set, the fake parameters answer marks every flag Y and sends an adInterval of
        // 30.
        api.ads = true
        // This differs from the backend's 30, so the later assertion shows that the splash
        // overwrote it from the fetched parameters.
        CommonAppUtils.adInterval = 5
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil(20_000) { AppLovinSdk.getInstance(app).isInitialized }
        assertTrue(CommonAppUtils.isShowAds && CommonAppUtils.isEnableSplashIAd)
        assertEquals(30L, CommonAppUtils.adInterval)
        // The splash still goes on to Home after the SDK is up, even with the splash interstitial
        // enabled.
        waitUntil(20_000) { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun theBannerShowsOnlyWithItsFlag() {
        CommonAppUtils.isShowAds = true
        val intent = Intent(app, CategoryActivity::class.java).putExtra("id", "popular").putExtra("name", "Popular Wallpapers")
        // Both flag values are tried, and a fresh CategoryActivity is built after each change.
        // With true the banner container is visible and holds one ad view; with false it is gone
        // and empty.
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
        // The menu interstitial is enabled, but no ad is ready, so the item must fall through to
        // opening the likes screen directly.
        CommonAppUtils.isEnableMenuIAd = true
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<NavigationView>(R.id.navigation_view)!!.menu.performIdentifierAction(R.id.Liked, 0)
        val likes = shadowOf(home).nextStartedActivity
        assertEquals(LikeAndDownloadActivity::class.java.name, likes.component!!.className)
        assertEquals("Like", likes.getStringExtra("isLikeOrDownload"))
    }

    @Test
    fun anAdShowsAgainOnlyOnceTheIntervalHasPassed() {
        // Nothing is stored under Ad Delay yet, so the interval counts as passed.
        assertTrue(CommonAppUtils.isAdDisplayReached(app))
        CommonAppUtils.setAdDelay(app)
        assertFalse(CommonAppUtils.isAdDisplayReached(app))
        // As if setAdDelay had run 29, then 31 seconds ago.
        val prefs = app.getSharedPreferences("Simple Wallpaper", Context.MODE_PRIVATE)
        val closed = prefs.getLong("Ad Delay", 0)
        // The stored time is moved 29 s back. Since 29 < 30, the interval has not passed yet.
        prefs.edit().putLong("Ad Delay", closed - 29_000).commit()
        assertFalse(CommonAppUtils.isAdDisplayReached(app))
        // The stored time is now 31 s back, which is past the 30-second interval.
        prefs.edit().putLong("Ad Delay", closed - 31_000).commit()
        assertTrue(CommonAppUtils.isAdDisplayReached(app))
    }

    @Test
    fun nativeAdSlotsComeEveryEightRowsOnEachPage() {
        adsOn()
        CommonAppUtils.isEnableRecyclerNAd = true
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Page 1 is the Popular tab. ViewPager2's FragmentStateAdapter tags each page's fragment
        // with "f" plus its item id, hence "f1".
        home.findViewById<ViewPager2>(R.id.view_pager)!!.currentItem = 1
        val tab = { home.supportFragmentManager.findFragmentByTag("f1") }
        waitUntil { tab()?.view != null }
        val list = tab()!!.requireView().findViewById<RecyclerView>(R.id.wallpapers_list)!!
        // Eight rows of two wallpapers, plus one ad slot at position 0, make 9 items.
        waitUntil { list.adapter?.itemCount == 9 }
        val adapter = list.adapter!!
        // View type 1 marks the ad slot, and its ad_layout is hidden here.
        assertEquals(1, adapter.getItemViewType(0))
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ad_layout)!!.visibility)
        // The slot pushes every row down by one. Position 1 is row 1 (wallpapers 1 and 2) and
        // position 8 is row 8 (wallpapers 15 and 16).
        assertEquals("1", openedWallpaper(home, list, 1))
        assertEquals("15", openedWallpaper(home, list, 8))

        list.scrollToPosition(0)
        shadowOf(getMainLooper()).idle()
        // Reaching the last position fetches the next page. 16 rows plus slots at 0 and 9 make 18
        // items, and position 10 is row 9, wallpapers 17 and 18.
        list.smoothScrollToPosition(8)
        waitUntil { adapter.itemCount > 9 }
        assertEquals(18, adapter.itemCount)
        assertEquals(1, adapter.getItemViewType(9))
        assertEquals("17", openedWallpaper(home, list, 10))
    }

    @Test
    fun adSlotsFollowTheRowsWhateverTheTabsAdListHolds() {
        adsOn()
        CommonAppUtils.isEnableRecyclerNAd = true
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(activity)
        // Each ad view is built on a real Activity from the app's native-ad layout.
        val ad = { MaxNativeAdView(MaxNativeAdViewBinder.Builder(R.layout.applovin_native_ad_layout).build(), activity) }
        // Builds rowCount rows of two wallpapers, with ids 0 to 2 * rowCount - 1. The popular key
        // of the native-ad map is filled with the given ads before the adapter is built for that
        // key.
        fun adapter(rowCount: Int, ads: List<MaxNativeAdView>): WallpaperWithNativeAdsRecyclerAdapter {
            val wallpapers = ArrayList((0 until 2 * rowCount).map { WallpaperInfo().apply { id = "$it"; preview_Url = ""; large_Url = "" } })
            val rows = ArrayList(wallpapers.chunked(2).map { WallpaperRowInfo().apply { wallpaper1 = it[0]; wallpaper2 = it[1] } })
            HomeTabsNativeAd.getInstance().nativeAdViewMap["popular"] = ArrayList(ads)
            return WallpaperWithNativeAdsRecyclerAdapter(activity, wallpapers, rows, "popular")
        }
        // Creates and binds a holder the way RecyclerView would, without laying out a list.
        fun bind(adapter: WallpaperWithNativeAdsRecyclerAdapter, position: Int) =
            adapter.createViewHolder(parent, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }

        // More ads than the rows have slots for: 5 rows take one (empty) slot at 0.
        val short = adapter(5, listOf(ad(), ad()))
        // 5 rows plus the slot at 0 make 6. Binding every position must not throw, even though the
        // ads outnumber the slots.
        assertEquals(6, short.itemCount)
        for (position in 0 until short.itemCount) bind(short, position)

        // Fewer ads than slots: 20 rows take slots at 0, 9 and 18, and every row is still shown.
        val firstAd = ad()
        val long = adapter(20, listOf(firstAd))
        // 20 rows plus slots at 0, 9 and 18 make 23. Binding all of them with a single ad must not
        // throw.
        assertEquals(23, long.itemCount)
        for (position in 0 until long.itemCount) bind(long, position)
        // Slot 9 bound again into another holder while the first still holds its ad.
        val holder = bind(long, 9)
        // The one ad view now sits in the newest holder's ad_layout, having moved away from the
        // first holder.
        assertSame(holder.itemView.findViewById<View>(R.id.ad_layout), firstAd.parent)
    }

    @Test
    fun interstitialsAreBuiltForTheLatestScreenAndOnesThatCannotBeBuiltTryAgainLater() {
        adsOn()
        // The application is no Activity, so building each ad fails.
        CategoryActivityInterstitialAd(app).loadInterstitialAd()
        HomeActivityInterstitialAd(app).loadInterstitialAd()
        ViewerActivityInterstitialAd(app).loadInterstitialAd()

        // The instances are first made for an Activity that is then destroyed. Asking again with a
        // live Activity must build them for that one.
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        CategoryActivityInterstitialAd.getInstance(first.get())
        HomeActivityInterstitialAd.getInstance(first.get())
        ViewerActivityInterstitialAd.getInstance(first.get())
        first.destroy()
        val second = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ads = listOf(
            CategoryActivityInterstitialAd.getInstance(second).apply { loadInterstitialAd() }.interstitialAd,
            HomeActivityInterstitialAd.getInstance(second).apply { loadInterstitialAd() }.interstitialAd,
            ViewerActivityInterstitialAd.getInstance(second).apply { loadInterstitialAd() }.interstitialAd
        )
        // Each load was made for the second activity, not for the destroyed first one.
        for (ad in ads) assertSame(second, ad!!.activity)
        // Their loads must end here: the SDK takes no second load of a unit while one is on.
        var ended = 0
        // carryOn is overridden to count the ads whose load has ended. The base class gets the
        // application and an empty block.
        for (ad in ads) ad!!.setListener(object : CarryOnIAdListener(app, {}) { override fun carryOn() { ended++ } })
        waitUntil { ended == ads.size }
    }
}
