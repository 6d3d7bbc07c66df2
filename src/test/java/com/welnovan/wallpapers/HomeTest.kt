/*
 * Runs the home screen against the fake API. It covers the four tabs, paging a tab's two-wallpaper
 * rows eight at a time, the failure view and its reload, the home sections' see-more card,
 * category cards, the drawer items, and a tab whose view is recreated. Most checks end in
 * openedWallpaper, which returns the id the viewer would be opened on. Native ads stay off, as
 * AppTest leaves them, so the lists hold rows only.
 */
package com.welnovan.wallpapers

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.welnovan.wallpapers.views.AutoWallpaperActivity
import com.welnovan.wallpapers.views.CategoryActivity
import com.welnovan.wallpapers.views.HomeActivity
import com.welnovan.wallpapers.views.LikeAndDownloadActivity
import com.welnovan.wallpapers.views.fragments.CategoriesFragment
import com.welnovan.wallpapers.views.fragments.Design1TabHomeFragment
import com.welnovan.wallpapers.views.fragments.HomeSectionsFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTest() {
    private fun startHome(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    private fun fragmentView(activity: FragmentActivity, fragmentClass: Class<*>): View {
        // Waits until a fragment of that class has a view. The lookup below takes the first
        // fragment of the class, which is the one waited for when only one such fragment exists.
        waitUntil { activity.supportFragmentManager.fragments.any { fragmentClass.isInstance(it) && it.view != null } }
        return activity.supportFragmentManager.fragments.first { fragmentClass.isInstance(it) }.requireView()
    }

    private fun popularTab(home: HomeActivity): View {
        // Page 1 of the pager is the Popular tab.
        home.findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        return fragmentView(home, Design1TabHomeFragment::class.java)
    }

    @Test
    fun aHomeTabShowsEightRowsAndTheNextOnesAfterScrollingToTheBottom() {
        val home = startHome()
        val tabs = home.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Home", "Popular", "Recent", "Random"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        val list = popularTab(home).findViewById<RecyclerView>(R.id.wallpapers_list)
        // Eight rows hold 16 of the 40 popular wallpapers.
        waitUntil { list.adapter?.itemCount == 8 }
        assertEquals("1", openedWallpaper(home, list, 0))

        // Scrolling to the last row fetches the next eight. Position 8 is then row 9, holding
        // wallpapers 17 and 18, and its second image is 18.
        list.smoothScrollToPosition(7)
        waitUntil { list.adapter!!.itemCount == 16 }
        assertEquals("18", openedWallpaper(home, list, 8, R.id.wallpaper2))
    }

    @Test
    fun aFailedLoadShowsTheFailureViewWhoseReloadLoadsAgain() {
        api.failing = true
        val tab = popularTab(startHome())
        // While failing is set, every call answers 500, so the tab shows its failure view.
        waitUntil { tab.findViewById<View>(R.id.failed_to_load).visibility == View.VISIBLE }
        api.failing = false
        tab.findViewById<View>(R.id.reload_btn).performClick()
        waitUntil { tab.findViewById<RecyclerView>(R.id.wallpapers_list).adapter?.itemCount == 8 }
        assertEquals(View.GONE, tab.findViewById<View>(R.id.failed_to_load).visibility)
    }

    @Test
    fun seeMoreOpensThePopularListWhoseReloadAsksForPopularAgain() {
        val home = startHome()
        val popular = fragmentView(home, HomeSectionsFragment::class.java).findViewById<RecyclerView>(R.id.popular_list)
        // Three wallpapers plus the see-more entry that the fake API appends.
        waitUntil { popular.adapter?.itemCount == 4 }
        // With a null imageId the whole item is tapped. Position 1 is wallpaper 2.
        assertEquals("2", openedWallpaper(home, popular, 1, null))

        popular.scrollToPosition(3)
        waitUntil { popular.findViewHolderForAdapterPosition(3) != null }
        // Position 3 is the see-more card, which opens the category screen with the id popular.
        popular.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(CategoryActivity::class.java.name, intent.component!!.className)
        assertEquals("popular", intent.getStringExtra("id"))

        api.failing = true
        val category = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        waitUntil { category.findViewById<View>(R.id.failed_to_load).visibility == View.VISIBLE }
        api.failing = false
        category.findViewById<View>(R.id.reload_btn).performClick()
        // With the API working again, the reload fills the list, and popular starts at id 1.
        assertEquals("1", openedWallpaper(category, category.findViewById(R.id.wallpapers_list), 0))
        assertEquals("Popular Wallpapers", category.supportActionBar!!.title)
    }

    @Test
    fun aCategoryCardOpensThatCategoryByIdAndName() {
        val home = startHome()
        // CategoriesFragment is added by hand over android.R.id.content.
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, CategoriesFragment()).commitNow()
        val grid = fragmentView(home, CategoriesFragment::class.java).findViewById<RecyclerView>(R.id.wallpapers_list)
        waitUntil { grid.findViewHolderForAdapterPosition(1) != null }
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(home).nextStartedActivity
        // Position 1 is the second category the fake API returns.
        assertEquals(listOf("2", "Nature"), listOf(intent.getStringExtra("id"), intent.getStringExtra("name")))

        val category = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        // The fake API numbers category c's wallpapers from 1000 * c, so category 2 starts at
        // 2000.
        assertEquals("2000", openedWallpaper(category, category.findViewById(R.id.wallpapers_list), 0))
    }

    @Test
    fun eachDrawerItemOpensItsScreenWithItsExtra() {
        val home = startHome()
        val menu = home.findViewById<NavigationView>(R.id.navigation_view).menu
        // The automatic wallpaper item sends no extra, so its expected value is null.
        for ((item, extra) in listOf(R.id.Downloads to "Download", R.id.Liked to "Like", R.id.auto_wallpaper to null)) {
            menu.performIdentifierAction(item, 0)
            val intent = shadowOf(home).nextStartedActivity
            val screen = if (extra == null) AutoWallpaperActivity::class.java else LikeAndDownloadActivity::class.java
            assertEquals(screen.name, intent.component!!.className)
            assertEquals(extra, intent.getStringExtra("isLikeOrDownload"))
        }
    }

    @Test
    fun aTabWhoseViewIsRecreatedPagesOnFromItsSecondPage() {
        val home = startHome()
        // The fragment is built directly for the recent list, with the activity passed in.
        val tab = Design1TabHomeFragment(home, "recent")
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val list = { tab.requireView().findViewById<RecyclerView>(R.id.wallpapers_list) }
        waitUntil { list().adapter?.itemCount == 8 }
        list().smoothScrollToPosition(7)
        waitUntil { list().adapter!!.itemCount == 16 }

        // Detaching and then attaching destroys and recreates the fragment's view. The list lambda
        // looks up the new RecyclerView each time.
        home.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        home.supportFragmentManager.beginTransaction().attach(tab).commitNow()
        waitUntil { list().adapter?.itemCount == 8 }
        list().smoothScrollToPosition(7)
        waitUntil { list().adapter!!.itemCount == 16 }
        // Recent ids start at 101, so row 9 holds 117 and 118. After the view is recreated, the
        // list again shows one page of eight and then fetches the second page, not a third.
        assertEquals("118", openedWallpaper(home, list(), 8, R.id.wallpaper2))
    }
}
