/*
 * Sets up the home screen: an app bar with a drawer toggle, a navigation drawer and a ViewPager2
 * of tabs linked to a TabLayout. Drawer items go to AppUtils.checkAndCallNavigationIntents with
 * this activity's AdsHandler. The tab list is built once as pairs of title and fragment factory,
 * and both the adapter and the tab titles read it by position, so they stay in step. The home
 * interstitial load is asked for last, once the views exist.
 */
package com.welnovan.wallpapers.views

import android.os.Bundle
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.welnovan.wallpapers.R
import com.welnovan.wallpapers.databinding.ActivityHomeBinding
import com.welnovan.wallpapers.services.AdsHandler
import com.welnovan.wallpapers.utils.AppUtils
import com.welnovan.wallpapers.views.fragments.CategoriesFragment
import com.welnovan.wallpapers.views.fragments.Design1TabHomeFragment
import com.welnovan.wallpapers.views.fragments.HomeSectionsFragment

/**
 * Home: the drawer menu and the tabs. The Categories tab shows only when DISPLAY_CATEGORIES is on.
 */
class HomeActivity : AppCompatActivity() {
    private lateinit var binding: ActivityHomeBinding
    /**
     * One AdsHandler for the activity, shared by the drawer items and the home interstitial load.
     */
    private val adsHandler = AdsHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.appBar.mainAppBar.setTitleTextColor(ContextCompat.getColor(applicationContext, R.color.color_primary))
        setSupportActionBar(binding.appBar.mainAppBar)
        supportActionBar?.title = getString(R.string.app_name)
        val toggle = ActionBarDrawerToggle(
            this, binding.drawerLayout, binding.appBar.mainAppBar, R.string.open_menu, R.string.close_menu
        )
        binding.drawerLayout.addDrawerListener(toggle)
        // After adding the listener, syncState makes the toggle icon match the drawer's current
        // state.
        toggle.syncState()
        // Closes the drawer before running the item's action; returning true marks the item as
        // handled.
        binding.navigationView.setNavigationItemSelectedListener { item ->
            binding.drawerLayout.closeDrawers()
            AppUtils.checkAndCallNavigationIntents(this, item.itemId, adsHandler)
            true
        }

        // Factories, not fragments: createFragment calls one whenever ViewPager2 needs a fragment
        // for a position. With DISPLAY_CATEGORIES off, later tabs shift down, so Popular sits at
        // position 1 instead of 2.
        val tabs = arrayListOf<Pair<String, () -> Fragment>>("Home" to { HomeSectionsFragment() })
        if (AppUtils.DISPLAY_CATEGORIES) tabs.add("Categories" to { CategoriesFragment() })
        tabs.add("Popular" to { Design1TabHomeFragment(this, "popular") })
        tabs.add("Recent" to { Design1TabHomeFragment(this, "recent") })
        tabs.add("Random" to { Design1TabHomeFragment(this, "random") })
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabs.size
            override fun createFragment(position: Int): Fragment = tabs[position].second()
        }
        // Titles come from the same list by position; attach() links the tabs and pages once the
        // adapter is set.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabs[position].first
        }.attach()

        adsHandler.loadHomeIAd(this)
    }
}
