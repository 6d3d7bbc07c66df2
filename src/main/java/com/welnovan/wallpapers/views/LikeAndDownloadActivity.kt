/*
 * Shows either liked or downloaded wallpapers in a two-column grid, picked by the
 * "isLikeOrDownload" string from the launching intent or from restored state. onCreate resolves
 * that mode, sets up the banner ad and toolbar, builds the adapter over the data list and then
 * fills the list from SqliteLikesDb in fetchData. The adapter calls back into onItemRemoved, which
 * switches to the empty-state view once the list is empty. The mode is kept in a nested bundle so
 * the screen comes back in the same mode after recreation.
 */
package com.welnovan.wallpapers.views

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.welnovan.wallpapers.R
import com.welnovan.wallpapers.adapters.recycleradapters.WallpaperWithoutNativeAdsRecyclerAdapter
import com.welnovan.wallpapers.dao.SqliteLikesDb
import com.welnovan.wallpapers.databinding.ActivityLikedDownloadWallpapersBinding
import com.welnovan.wallpapers.models.WallpaperInfo
import com.welnovan.wallpapers.services.AdsHandler
import com.welnovan.wallpapers.utils.CommonAppUtils

class LikeAndDownloadActivity : AppCompatActivity(),
    WallpaperWithoutNativeAdsRecyclerAdapter.ItemRemovedListener {

    private val binding:ActivityLikedDownloadWallpapersBinding by lazy {
        ActivityLikedDownloadWallpapersBinding.inflate(layoutInflater)
    }
    private var db: SqliteLikesDb? = null
    private var savedState: Bundle? = null
    private var wallpaperAdapter: WallpaperWithoutNativeAdsRecyclerAdapter? = null
    /**
     * Passed to the adapter as the same list object, so rows that fetchData adds later are the
     * ones the grid shows; onItemRemoved checks its size.
     */
    private var data:ArrayList<WallpaperInfo> = ArrayList()
    private val adsHandler = AdsHandler()
    private var isLikeOrDownload = ""
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // savedState is cleared at the end of onCreate, so normally the bundle is rebuilt from the
        // current isLikeOrDownload.
        if (null != savedState) outState.putBundle("bundleLikeDownloadWall", savedState)
        else outState.putBundle("bundleLikeDownloadWall", saveState())
    }

    private fun saveState(): Bundle {
        val state = Bundle()
        state.putString("isLikeOrDownload", isLikeOrDownload)
        return state
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // On recreation the mode comes from the nested bundle; on a fresh start the intent extra
        // must be present, or the !! throws.
        if(savedInstanceState != null && savedState == null) {
            savedState = savedInstanceState.getBundle("bundleLikeDownloadWall")
        } else {
            isLikeOrDownload = intent.getStringExtra("isLikeOrDownload")!!
        }
        if (null != savedState) {
            isLikeOrDownload = savedState!!.getString("isLikeOrDownload")!!
        }
        // Cleared so that onSaveInstanceState saves the current mode instead of a stale bundle.
        savedState = null

        adsHandler.loadBannerAd(
            this, binding.adView, binding.adViewLayout,
            resources.getString(R.string.like_banner_ad), CommonAppUtils.isEnableFavouriteBAd
        )
        db = SqliteLikesDb(this)
        binding.likeDownloadWallpaperAppBar.mainAppBar.setTitleTextColor(
            ContextCompat.getColor(applicationContext, R.color.color_primary)
        )
        setSupportActionBar(binding.likeDownloadWallpaperAppBar.mainAppBar)
        val actionBar = supportActionBar
        actionBar?.setHomeAsUpIndicator(R.drawable.back_arrow_activity)
        // Any value other than "Like" gets the "Downloads" title, matching the query choice in
        // fetchData.
        actionBar?.title = if(isLikeOrDownload == "Like")"Favourites" else "Downloads"
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)
        // Hidden to begin with; fetchData or onItemRemoved makes it visible when there is nothing
        // to show.
        binding.noItemFound.visibility = View.INVISIBLE

        val gridLayoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        binding.wallpapersList.layoutManager = gridLayoutManager
        wallpaperAdapter = WallpaperWithoutNativeAdsRecyclerAdapter(this,data,
            this, isLikeOrDownload)
        binding.wallpapersList.adapter = wallpaperAdapter
        // fetchData adds rows without notifying the adapter; onStart runs after onCreate and its
        // notifyDataSetChanged refreshes the grid.
        fetchData()
    }

    override fun onStart() {
        super.onStart()
        // Also refreshes the grid each time the screen comes back to the foreground.
        wallpaperAdapter?.notifyDataSetChanged()
    }

    override fun onItemRemoved() {
        // Only switches to the empty view; nothing here switches back if items reappear.
        if(data.size == 0){
            binding.noItemFound.visibility = View.VISIBLE
            binding.wallpapersList.visibility = View.INVISIBLE
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    private fun fetchData() {
        // Any mode other than "Like" reads the "Download" rows.
        val cursor = db?.readWallpapers(if(isLikeOrDownload != "Like")"Download"
            else "Like")
        // A null cursor (no db) and a cursor with zero rows both go to the empty-state branch.
        if(cursor != null && cursor.count > 0){
            while (cursor.moveToNext()){
                val wallpaperInfo = WallpaperInfo()
                // The id column is read as an int and stored as text, e.g. 42 becomes "42".
                wallpaperInfo.id = cursor.getInt(cursor.getColumnIndex("WallID")).toString()
                wallpaperInfo.preview_Url = cursor.getString(cursor.getColumnIndex("Preview"))
                wallpaperInfo.large_Url = cursor.getString(cursor.getColumnIndex("Large"))
                data.add(wallpaperInfo)
            }
        }else{
            binding.noItemFound.visibility = View.VISIBLE
            binding.wallpapersList.visibility = View.INVISIBLE
        }
        cursor?.close()
    }

    override fun finish() {
        super.finish()
        // Only API level 34 exactly uses overrideActivityTransition; every other level falls back
        // to overridePendingTransition, and both use the same fade animations.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_CLOSE,
                android.R.anim.fade_in, android.R.anim.fade_out
            )
        else
            @Suppress("DEPRECATION")
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
