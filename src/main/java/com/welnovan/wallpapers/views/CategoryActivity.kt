/*
 * Shows wallpapers in rows of two for one category or feed id, revealing the fetched results eight
 * rows at a time as the user reaches the bottom of the list. onCreate takes id and name from saved
 * state or the launching intent, sets up banner, interstitial and native ads, builds the view
 * model and requests wallpapers. The wallpapersData observer rebuilds every row through
 * arrangeRecyclerItems. The adapter gets the same selectedWallpaperItems list, so the scroll
 * listener shows more rows by adding to that list and calling notifyDataSetChanged. isFetched
 * records whether a list has arrived, and decides whether errors are shown.
 */
package com.welnovan.wallpapers.views

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.welnovan.wallpapers.R
import com.welnovan.wallpapers.adapters.recycleradapters.WallpaperWithNativeAdsRecyclerAdapter
import com.welnovan.wallpapers.api.WallpaperRetrofitService
import com.welnovan.wallpapers.databinding.ActivityCategoryBinding
import com.welnovan.wallpapers.models.WallpaperInfo
import com.welnovan.wallpapers.models.WallpaperRowInfo
import com.welnovan.wallpapers.repository.WallpaperRepository
import com.welnovan.wallpapers.services.AdsHandler
import com.welnovan.wallpapers.services.CategoryActivityNativeAd
import com.welnovan.wallpapers.utils.CommonAppUtils
import com.welnovan.wallpapers.viewmodels.WallpaperViewModel
import com.welnovan.wallpapers.viewmodels.WallpaperViewModelFactory

class CategoryActivity : AppCompatActivity() {
    private lateinit var binding : ActivityCategoryBinding
    private lateinit var viewModel: WallpaperViewModel
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Set true only when wallpapersData delivers a non-null list and reset on a null one; while
     * false, errorMessage shows the failure view.
     */
    private var isFetched = false
    private lateinit var id :String
    private lateinit var name :String
    private var wallpapersDataList: ArrayList<WallpaperInfo> =
        ArrayList()
    /**
     * Every row built from the fetched list, two wallpapers per row; the source for each new page.
     */
    private val totalWallpaperItems: ArrayList<WallpaperRowInfo> =
        ArrayList()
    /**
     * The rows the adapter displays, a prefix of totalWallpaperItems that grows by up to eight
     * rows per page.
     */
    private val selectedWallpaperItems: ArrayList<WallpaperRowInfo> =
        ArrayList()
    /**
     * 1-based number of the last page revealed; page n covers row indices (n-1)*8 until n*8.
     */
    private var postPageNo = 1
    private lateinit var wallpaperRecyclerAdapter: WallpaperWithNativeAdsRecyclerAdapter
    private val tabName = "category"
    private val adsHandler = AdsHandler()
    private var retrofitService: WallpaperRetrofitService? = null
    /**
     * Holds the bundle restored in onCreate only until name and id are read, so
     * onSaveInstanceState then falls back to saveState().
     */
    private var savedState: Bundle? = null

    /**
     * Reads both lateinit fields, so it is only valid after onCreate has assigned id and name.
     */
    private fun saveState() : Bundle {
        return Bundle().also {
            it.putCharSequence("name",name)
            it.putCharSequence("id",id)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under "categoryItems", the key onCreate reads back when the activity is
        // recreated.
        outState.putBundle("categoryItems", savedState?: saveState())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCategoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //savedState
        if(savedInstanceState != null && savedState ==null){
            // Only on recreation; a fresh launch leaves savedState null and falls through to the
            // intent extras.
            savedState = savedInstanceState.getBundle("categoryItems")
        }
        savedState?.also {
            // Saved values take priority over the intent. The string template turns a missing
            // entry into the text "null", not a Kotlin null.
            name = "${it.getCharSequence("name")}"
            id = "${it.getCharSequence("id")}"
        }?:run {
            id = "${intent.getStringExtra("id")}"
            name = "${intent.getStringExtra("name")}"
        }
        // Cleared so any later save uses the live id and name rather than this stale bundle.
        savedState = null

        //appBar
        binding.appBar.mainAppBar.setTitleTextColor(ContextCompat.getColor(applicationContext,R.color.color_primary))
        setSupportActionBar(binding.appBar.mainAppBar)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back_arrow_activity)
        supportActionBar?.title = name
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        binding.likeBtn.setOnClickListener {
            val likeIntent = Intent(this,LikeAndDownloadActivity::class.java)
            likeIntent.putExtra("isLikeOrDownload","Like")
            startActivity(likeIntent)
            // overrideActivityTransition is only called when the SDK level equals
            // UPSIDE_DOWN_CAKE; every other level uses overridePendingTransition.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(OVERRIDE_TRANSITION_OPEN,android.R.anim.fade_in,android.R.anim.fade_out)
            } else {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }

        //AD Banner Show Code Here
        adsHandler.loadBannerAd(this@CategoryActivity,binding.adView,binding.adViewLayout,resources.getString(R.string.like_banner_ad),CommonAppUtils.getIsEnableRecyclerBAd())

        //Show Interstitial Ad Code Here
        adsHandler.loadAndShowCategoryIAd(this@CategoryActivity)

        //Ad Native Loading Code Here.
        if(CommonAppUtils.isShowAds()){
            if(CommonAppUtils.getIsEnableRecyclerNAd()){
                // A native ad load starts only when CategoryActivityNativeAd reports no instance
                // and list for tabName; an existing list is left as it is.
                if(!CategoryActivityNativeAd.isInstanceAndTabListExist(tabName)){
                    //fresh
                    CategoryActivityNativeAd.getInstance().loadNativeAd(this@CategoryActivity,tabName,layoutInflater,resources.getString(R.string.main_native_ad))
                }
            }
        }

        retrofitService = WallpaperRetrofitService.getInstance(this@CategoryActivity)
        // Initialize ViewModel
        val wallpaperRepository = WallpaperRepository(retrofitService!!)
        // The factory passes the repository to the view model; the provider scopes the view model
        // to this activity.
        viewModel = ViewModelProvider(this, WallpaperViewModelFactory(wallpaperRepository))[WallpaperViewModel::class.java]

        linearLayoutManager = LinearLayoutManager(this@CategoryActivity)
        binding.wallpapersList.layoutManager = linearLayoutManager

        //get wallpaperInfo
        viewModel.wallpapersData.observe(this){listInfo ->

            binding.failedToLoad.visibility = View.GONE
            // Each delivery rebuilds the rows from scratch, so both lists are emptied first to
            // avoid duplicate rows.
            totalWallpaperItems.clear()
            selectedWallpaperItems.clear()
            if(CommonAppUtils.isShowAds()){
                if(CommonAppUtils.getIsEnableRecyclerNAd()){
                    //clear
                    if(CategoryActivityNativeAd.isInstanceAndTabListExist(tabName)){
                        // The tab's ad slot list is emptied along with the rows, so ad slots and
                        // pages are counted again from the start.
                        CategoryActivityNativeAd.getInstance().nativeAdViewMap[tabName]!!.clear()
                    }
                }
            }
            isFetched = true
            if(listInfo != null){
                wallpapersDataList = listInfo as ArrayList<WallpaperInfo>
                // A new adapter is built for each delivery around the shared
                // selectedWallpaperItems list, which arrangeRecyclerItems then fills.
                wallpaperRecyclerAdapter = WallpaperWithNativeAdsRecyclerAdapter(this,wallpapersDataList, selectedWallpaperItems,tabName)
                binding.wallpapersList.adapter = wallpaperRecyclerAdapter
                arrangeRecyclerItems()
            }else{
                // A null list counts as a failure, just like an error message.
                isFetched = false
                binding.progressBarLayout.visibility = View.GONE
                binding.failedToLoad.visibility = View.VISIBLE
            }
        }

        // Errors matter only while no list has arrived, so a later failure does not hide
        // wallpapers already on screen.
        viewModel.errorMessage.observe(this){ errorMessage ->
            if(!isFetched){
                isFetched = false
                binding.progressBarLayout.visibility = View.GONE
                binding.failedToLoad.visibility = View.VISIBLE
                Toast.makeText(this@CategoryActivity,"Check your internet connection.",Toast.LENGTH_SHORT).show()
            }
        }

        if(!isFetched){
            // These three ids load through getWallpapers; any other id is treated as a category
            // id.
            if(id == "popular" || id == "recent" || id == "random"){
                viewModel.getWallpapers(id)
            }else{
                viewModel.getCategoryWallpapers(id)
            }
        }

        binding.reloadBtn.setOnClickListener {
            binding.failedToLoad.visibility = View.GONE
            binding.progressBarLayout.visibility = View.VISIBLE
            // Retrying uses the same routing as the first request and shows the progress view
            // again until a result arrives.
            if(id == "popular" || id == "recent" || id == "random") viewModel.getWallpapers(id) else viewModel.getCategoryWallpapers(id)
        }

        binding.wallpapersList.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fires only when scrolling has stopped and the list cannot move further down.
                if(!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Stops paging once every row is shown; e.g. with 20 rows all shown, 20 > 20
                    // fails and postPageNo stays put.
                    if(totalWallpaperItems.size > selectedWallpaperItems.size){
                        postPageNo++
                        if(postPageNo * 8 <= totalWallpaperItems.size){
                            for(i in (postPageNo-1)*8 until postPageNo*8){
                                selectedWallpaperItems.add(totalWallpaperItems[i])
                            }
                            if(CommonAppUtils.isShowAds()){
                                if(CommonAppUtils.getIsEnableRecyclerNAd()){
                                    // One ad slot is added per page. It holds the current
                                    // nativeAdView, which may still be null.
                                    if(CategoryActivityNativeAd.isInstanceAndTabListExist(tabName)){
                                        (CategoryActivityNativeAd.getInstance().nativeAdViewMap[tabName] as MutableList<MaxNativeAdView?>?)?.add(CategoryActivityNativeAd.getInstance().nativeAdView)
                                    }
                                }
                            }
                            wallpaperRecyclerAdapter.notifyDataSetChanged()
                            if(CommonAppUtils.isShowAds()){
                                if(CommonAppUtils.getIsEnableRecyclerNAd()){
                                    // A new native ad is requested only once the current one has
                                    // loaded or failed. The fields are reset first, so the next
                                    // page picks up the new ad.
                                    if(CategoryActivityNativeAd.getInstance().nativeAdView != null || CategoryActivityNativeAd.getInstance().adFailed){
                                        CategoryActivityNativeAd.getInstance().adFailed = false
                                        CategoryActivityNativeAd.getInstance().nativeAdView = null
                                        CategoryActivityNativeAd.getInstance().loadNativeAd(this@CategoryActivity,tabName,layoutInflater,resources.getString(R.string.main_native_ad))
                                    }
                                }
                            }

                            //Show Category Interstitial Code Here.
                            adsHandler.showCategorySwipeIAd(this@CategoryActivity)

                        }else if((postPageNo-1)*8 < totalWallpaperItems.size){
                            // Partial last page, e.g. rows 16 to 19 of 20. It adds an ad slot but
                            // neither reloads the native ad nor shows the interstitial.
                            for(i in (postPageNo-1)*8 until totalWallpaperItems.size){
                                selectedWallpaperItems.add(totalWallpaperItems[i])
                            }
                            if(CommonAppUtils.isShowAds()) {
                                if (CommonAppUtils.getIsEnableRecyclerNAd()) {
                                    if(CategoryActivityNativeAd.isInstanceAndTabListExist(tabName)){
                                        (CategoryActivityNativeAd.getInstance().nativeAdViewMap[tabName] as MutableList<MaxNativeAdView?>?)?.add(CategoryActivityNativeAd.getInstance().nativeAdView)
                                    }
                                }
                            }
                            wallpaperRecyclerAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Guarded because wallpaperRecyclerAdapter is lateinit and is only assigned after a
        // non-null list arrives.
        if(isFetched){
            wallpaperRecyclerAdapter.notifyDataSetChanged()
        }
    }
    /**
     * Pairs wallpapers into rows and records each wallpaper's index as its position string. Five
     * wallpapers give rows (0,1), (2,3) and (4), and the last row's wallpaper2 is left unset. Then
     * the first page of up to eight rows is shown.
     */
    private fun arrangeRecyclerItems(){
        for (i in wallpapersDataList.indices step (2)) {
            val wallpaperRow: WallpaperRowInfo = WallpaperRowInfo()

            for (j in i until i + 2) {
                if (j < wallpapersDataList.size) {
                    if (j == i) {
                        wallpapersDataList[j].position = j.toString()
                        wallpaperRow.wallpaper1 = wallpapersDataList[j]
                    } else if (j == i + 1) {
                        wallpapersDataList[j].position = j.toString()
                        wallpaperRow.wallpaper2 = wallpapersDataList[j]
                    }
                }
            }
            totalWallpaperItems.add(wallpaperRow)
        }
        // minOf keeps a short result, e.g. 3 rows, from indexing past the end of
        // totalWallpaperItems.
        for (i in 0 until minOf(8, totalWallpaperItems.size)) {
            selectedWallpaperItems.add(totalWallpaperItems[i])
        }
        wallpaperRecyclerAdapter.notifyDataSetChanged()
        binding.progressBarLayout.visibility = View.GONE
    }

    override fun onSupportNavigateUp(): Boolean {
        // The up arrow runs the back handling first, so leaving through the toolbar matches the
        // back button.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun finish() {
        super.finish()
        // Uses the same SDK check as the like button, applying the fade as a close transition on
        // that level.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE,android.R.anim.fade_in,android.R.anim.fade_out)
        } else {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
