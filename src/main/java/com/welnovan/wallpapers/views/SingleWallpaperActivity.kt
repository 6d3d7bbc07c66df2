/*
 * Shows a swipeable pager of wallpapers that opens at a chosen position, with banner and
 * interstitial ads and a one-time swipe hint. onCreate takes the list and start position from the
 * saved "bundleWall" bundle after a recreation, or from the intent on a fresh launch, then hands
 * the list to the pager adapter. onSaveInstanceState writes the same two values back under the
 * keys onCreate reads. The hint animation moves a button back and forth and records in shared
 * preferences that it has played. finish() adds a fade transition.
 */
package com.welnovan.wallpapers.views

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.welnovan.wallpapers.R
import com.welnovan.wallpapers.adapters.viewpageradapters.SingleWallpaperViewPagerAdapter
import com.welnovan.wallpapers.databinding.ActivitySingleWallpaperViewerBinding
import com.welnovan.wallpapers.models.WallpaperInfo
import com.welnovan.wallpapers.services.AdsHandler
import com.welnovan.wallpapers.utils.CommonAppUtils

class SingleWallpaperActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySingleWallpaperViewerBinding
    private var data: ArrayList<WallpaperInfo>? = null
    /**
     * Start page for the pager. The page callback also reuses it as a marker and sets it to -1
     * once the start page is selected.
     */
    private var index = 0
    /**
     * Holds the restored "bundleWall" only while onCreate runs; onCreate clears it at the end.
     */
    private var savedState: Bundle? = null
    private lateinit var singleWallpaperViewPagerAdapter: SingleWallpaperViewPagerAdapter
    private val adsHandler = AdsHandler()
    /**
     * Counts the finished left moves of the swipe hint.
     */
    private var swipeCount = 0

    /**
     * The keys "data" and "position" must match the ones onCreate reads back.
     */
    private fun saveState(): Bundle {
        val bundle = Bundle()
        bundle.putSerializable("data", data)
        bundle.putInt("position", index)
        return bundle
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (savedState != null) outState.putBundle("bundleWall", savedState!!) else outState.putBundle("bundleWall", saveState())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySingleWallpaperViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // savedState is always null on a new instance, so only savedInstanceState decides. A
        // recreation takes the saved bundle; a fresh launch reads the list from the intent's
        // "bundle" extra.
        if (savedInstanceState != null && savedState == null) savedState = savedInstanceState.getBundle("bundleWall") else {
            //getting data bundle from intent
            val intentBundle = intent.getBundleExtra("bundle")!!
            data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intentBundle.getSerializable("data", ArrayList::class.java) as ArrayList<WallpaperInfo>?
            }
            else {
                @Suppress("DEPRECATION")
                intentBundle.getSerializable("data") as ArrayList<WallpaperInfo>
            }
            // The position is a top-level intent extra, outside the bundle, and defaults to page
            // 0.
            index = intent.getIntExtra("position", 0)
        }

        if (savedState != null) {
            data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedState!!.getSerializable("data", ArrayList::class.java) as ArrayList<WallpaperInfo>?
            }
            else {
                @Suppress("DEPRECATION")
                savedState!!.getSerializable("data") as ArrayList<WallpaperInfo>
            }
            index = savedState!!.getInt("position", 0)
       }
       // Cleared so that onSaveInstanceState builds a fresh bundle from the current data and
       // index.
       savedState = null

        // activity context for ads handler
        val context: Context = this

        //load ad
        adsHandler.loadBannerAd(context, binding.adView, binding.adViewLayout, resources.getString(R.string.download_banner_ad), CommonAppUtils.getIsEnableViewerBAd())
        // Loads and shows an interstitial each time the viewer opens.
        adsHandler.loadAndShowViewerIAd(context)

        val sharedPreferences = getSharedPreferences("Simple Wallpaper", MODE_PRIVATE)
        // The value defaults to "New", so the hint shows until it has played through once.
        if (sharedPreferences.getString("Swipe Animation", "New") == "New") {
            binding.swipeLayout.visibility = View.VISIBLE
            val toRight = AnimationUtils.loadAnimation(context, R.anim.move_to_right)
            val toLeft = AnimationUtils.loadAnimation(context, R.anim.move_to_left)
            binding.swipeButton.startAnimation(toLeft)
            toLeft.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    // toLeft plays three times with toRight twice between them. After the third
                    // left move, the hint hides and the preference becomes "Old".
                    swipeCount++
                    if (swipeCount == 3) {
                        binding.swipeLayout.visibility = View.GONE
                        val editor = getSharedPreferences("Simple Wallpaper", MODE_PRIVATE).edit()
                        editor.putString("Swipe Animation", "Old")
                        editor.apply()
                    }
                    else binding.swipeButton.startAnimation(toRight)
                }
            })
            toRight.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    binding.swipeButton.startAnimation(toLeft)
                }
            })
        }

        //setting wallpaper adapter
        // This throws if neither source supplied "data".
        singleWallpaperViewPagerAdapter = SingleWallpaperViewPagerAdapter(this, context, data!!) // container activity
        binding.viewPager.adapter = singleWallpaperViewPagerAdapter
        binding.viewPager.currentItem = index
        // The swipe ad callback is registered only when ads are on, the user has no subscription
        // and the viewer swipe ad is enabled.
        if (CommonAppUtils.isShowAds && !CommonAppUtils.isSubscribe && CommonAppUtils.getIsEnableViewerSwipeIAd()) binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Example: opened at 4, selecting page 4 sets index to -1. Any later selection,
                // such as 5, then differs from index and shows the ad.
                if (binding.viewPager.currentItem != index) adsHandler.showViewerSwipeIAd(this@SingleWallpaperActivity) else index = -1
            }
        })
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation runs the back action first and then returns the superclass result.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    // handle transition animation on call finish()
    override fun finish() {
        super.finish()
        // The newer transition API is used only on API level 34 exactly. Every other level takes
        // the deprecated call, both with a fade in and a fade out.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, android.R.anim.fade_in, android.R.anim.fade_out) else @Suppress("DEPRECATION") overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }
}
