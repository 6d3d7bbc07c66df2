/*
 * Shows one tab's wallpapers as a list of two-wallpaper rows, fetched through a WallpaperViewModel
 * and revealed eight rows at a time. When data arrives, the observer rebuilds the adapter and
 * calls arrangeRecyclerItems to fill the first page. After that, a scroll listener appends the
 * next page whenever the list is idle at its bottom. Native ad views for the tab are kept in the
 * shared HomeTabsNativeAd instance, keyed by tabName, and a new ad load starts after each full
 * page. The tab name survives view and instance recreation through savedState and the
 * instance-state bundle.
 */
package com.welnovan.wallpapers.views.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnovan.wallpapers.R
import com.welnovan.wallpapers.adapters.recycleradapters.WallpaperWithNativeAdsRecyclerAdapter
import com.welnovan.wallpapers.api.WallpaperRetrofitService
import com.welnovan.wallpapers.databinding.FragmentTabHomeDesign1Binding
import com.welnovan.wallpapers.models.WallpaperInfo
import com.welnovan.wallpapers.models.WallpaperRowInfo
import com.welnovan.wallpapers.repository.WallpaperRepository
import com.welnovan.wallpapers.services.AdsHandler
import com.welnovan.wallpapers.services.HomeTabsNativeAd
import com.welnovan.wallpapers.utils.CommonAppUtils
import com.welnovan.wallpapers.viewmodels.WallpaperViewModel
import com.welnovan.wallpapers.viewmodels.WallpaperViewModelFactory

/**
 * The no-argument constructor is what the system uses when it recreates the fragment, so tabName
 * and activityContext are then left unset until onCreateView restores them.
 */
class Design1TabHomeFragment() : Fragment() {

    private lateinit var binding: FragmentTabHomeDesign1Binding
    /**
     * Set once a non-null list has arrived. It keeps onCreateView from fetching again and stops
     * the error observer from replacing shown data with the failure layout.
     */
    private var isFetched = false

    private lateinit var linearLayoutManager: LinearLayoutManager
    private var retrofitService: WallpaperRetrofitService? = null

    private lateinit var tabName: String
    private var wallpapersDataList: ArrayList<WallpaperInfo> = ArrayList()
    /**
     * Every row built from the fetched list; only its first postPageNo pages are copied into
     * selectedWallpaperItems.
     */
    private val totalWallpaperItems = arrayListOf<WallpaperRowInfo>()
    /**
     * This same list instance is handed to the adapter, so adding rows here and notifying the
     * adapter is how more rows appear.
     */
    private val selectedWallpaperItems = arrayListOf<WallpaperRowInfo>()
    private lateinit var wallpaperRecyclerAdapter: WallpaperWithNativeAdsRecyclerAdapter
    /**
     * Count of eight-row pages copied into selectedWallpaperItems so far.
     */
    private var postPageNo = 1
    private val adsHandler = AdsHandler()

    /**
     * Holds the tab name between onDestroyView and the next onCreateView of this same instance,
     * and is preferred over the system bundle while it is set.
     */
    private var savedState: Bundle? = null
    private lateinit var viewModel: WallpaperViewModel

    private var activityContext: Context? = null

    constructor(activityContext: Context, tabName: String) : this() {
        this.activityContext = activityContext
        this.tabName = tabName
    }


    private fun saveState(): Bundle {
        return Bundle().also {
            it.putCharSequence("tabName", tabName)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A pending savedState is written out as is; otherwise the current tabName is packed
        // fresh.
        outState.putBundle("tabNameB", savedState ?: saveState())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTabHomeDesign1Binding.inflate(inflater, container, false)

        // Null when the fragment was built by the no-argument constructor.
        if (activityContext == null) {
            activityContext = requireContext()
        }
        retrofitService = WallpaperRetrofitService.getInstance(activityContext!!)

        // The system bundle is read only when no in-memory state is pending.
        if (savedInstanceState != null && savedState == null) {
            savedState = savedInstanceState.getBundle("tabNameB")
        }

        savedState?.apply {
            tabName = "${getCharSequence("tabName")}"
        }
        // Cleared so a later recreation reads the system bundle again.
        savedState = null

        val repository = WallpaperRepository(retrofitService!!)
        // The ViewModel is scoped to the fragment, not its view, so it outlives view recreation.
        // LiveData then hands the last list to the new observer, which is why isFetched can skip
        // the refetch below.
        viewModel = ViewModelProvider(
            this,
            WallpaperViewModelFactory(repository)
        ).get(WallpaperViewModel::class.java)

        if (CommonAppUtils.isShowAds && CommonAppUtils.getIsEnableRecyclerNAd()) {
            // The native ad is loaded only when this tab has no entry yet, so recreating the view
            // does not start a second load.
            if (!HomeTabsNativeAd.isInstanceAndTabListExist(tabName))
                HomeTabsNativeAd.getInstance()
                    .loadNativeAd(
                        activityContext!!,
                        tabName,
                        layoutInflater,
                        resources.getString(R.string.main_native_ad)
                    )
        }

        linearLayoutManager = LinearLayoutManager(context)
        binding.wallpapersList.layoutManager = linearLayoutManager

        viewModel.wallpapersData.observe(viewLifecycleOwner) {
            //Handle Success return data from api.
            binding.failedToLoad.visibility = View.GONE
            // arrangeRecyclerItems only appends, so both row lists and this tab's ad views are
            // emptied before each new result to avoid duplicates, and paging starts again at page 1.
            totalWallpaperItems.clear()
            selectedWallpaperItems.clear()
            postPageNo = 1
            if (CommonAppUtils.isShowAds && CommonAppUtils.getIsEnableRecyclerNAd()) {
                if (HomeTabsNativeAd.isInstanceAndTabListExist(tabName))
                    HomeTabsNativeAd.getInstance().nativeAdViewMap[tabName]!!.clear()
            }
            // Set before the null check and cleared again on a null result, so a null list counts
            // as a failed fetch.
            isFetched = true
            if (it != null) {
                wallpapersDataList = it

                // A new adapter is built on every delivery, including re-delivery after view
                // recreation.
                wallpaperRecyclerAdapter = WallpaperWithNativeAdsRecyclerAdapter(
                    requireContext(),
                    wallpapersDataList,
                    selectedWallpaperItems,
                    tabName
                )
                binding.wallpapersList.adapter = wallpaperRecyclerAdapter

                arrangeRecyclerItems()
            } else {
                isFetched = false
                binding.progressBarLayout.visibility = View.GONE
                binding.failedToLoad.visibility = View.VISIBLE
            }
        }

        // Errors arriving after data has been shown are ignored.
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            //Handle Error message.
            if (!isFetched) {
                isFetched = false
                binding.progressBarLayout.visibility = View.GONE
                binding.failedToLoad.visibility = View.VISIBLE
                Toast.makeText(activityContext!!, "Check your internet connection.", Toast.LENGTH_SHORT).show()
            }
        }

        if (!isFetched) {
            //Fetch wallpapers for this tab.
            viewModel.getWallpapers(tabName)
        }

        binding.reloadBtn.setOnClickListener {
            //Retry Fetch Wallpaper
            binding.failedToLoad.visibility = View.GONE
            binding.progressBarLayout.visibility = View.VISIBLE
            viewModel.getWallpapers(tabName)
        }


        binding.wallpapersList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                // The list must be idle, unable to scroll further down, and have unshown rows
                // left. Once every row is shown, the listener does nothing more.
                if (!recyclerView.canScrollVertically(1) &&
                    newState == RecyclerView.SCROLL_STATE_IDLE &&
                    totalWallpaperItems.size > selectedWallpaperItems.size
                ) {
                    // Worked example with 20 rows: page 2 gives 16 <= 20 and adds rows 8 to 15.
                    // Page 3 gives 24 > 20 and falls to the else branch, which adds rows 16 to 19.
                    // The list is then full.
                    postPageNo += 1
                    if ((postPageNo * 8) <= totalWallpaperItems.size) {
                        for (index in ((postPageNo - 1) * 8) until (postPageNo * 8)) {
                            selectedWallpaperItems.add(totalWallpaperItems[index])
                        }
                        if (CommonAppUtils.isShowAds && CommonAppUtils.getIsEnableRecyclerNAd()) {
                            if (HomeTabsNativeAd.isInstanceAndTabListExist(tabName))
                                // The currently loaded ad view, which may be null, is appended to
                                // this tab's list once per full page.
                                HomeTabsNativeAd.getInstance().nativeAdViewMap[tabName]?.add(
                                    HomeTabsNativeAd.getInstance().getNativeAdView()
                                )
                        }


                        wallpaperRecyclerAdapter.notifyDataSetChanged()
                        if (CommonAppUtils.isShowAds && CommonAppUtils.getIsEnableRecyclerNAd()) {
                            // If the last load finished, whether it succeeded or failed, the
                            // stored view and the failure flag are reset and the next ad starts
                            // loading for the following page.
                            if (HomeTabsNativeAd.getInstance()
                                    .getNativeAdView() != null || HomeTabsNativeAd.getInstance().getAdFailed()
                            ) {
                                HomeTabsNativeAd.getInstance()
                                    .setAdFailed(false)
                                HomeTabsNativeAd.getInstance().setNativeAdView(null)
                                HomeTabsNativeAd.getInstance()
                                    .loadNativeAd(
                                        activityContext!!, tabName, layoutInflater,
                                        resources.getString(R.string.main_native_ad)
                                    )
                            }
                        }
                        // Offered only after a full page, not after the final partial one.
                        adsHandler.showRecyclerSwipeIAd(activityContext!!)

                    } else {
                        // Guards against a page that starts past the end, which would add nothing.
                        if (((postPageNo - 1) * 8) < totalWallpaperItems.size) {
                            for (index in ((postPageNo - 1) * 8) until totalWallpaperItems.size) {
                                selectedWallpaperItems.add(totalWallpaperItems[index])
                            }
                            if (CommonAppUtils.isShowAds && CommonAppUtils.getIsEnableRecyclerNAd()) {
                                // This branch checks the map entry directly instead of calling
                                // isInstanceAndTabListExist.
                                if (HomeTabsNativeAd.getInstance().nativeAdViewMap[tabName] != null) {
                                    HomeTabsNativeAd.getInstance().nativeAdViewMap[tabName]?.add(
                                        HomeTabsNativeAd.getInstance().getNativeAdView()
                                    )
                                }
                            }

                            wallpaperRecyclerAdapter.notifyDataSetChanged()
                        }

                    }
                }
            }
        })

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Keeps tabName for the next onCreateView of this instance, for example when it returns
        // from the back stack.
        savedState = saveState()
    }

    override fun onStart() {
        super.onStart()

        // The adapter only exists after data arrived, so isFetched also keeps this from touching
        // an uninitialized lateinit.
        if (isFetched)
            wallpaperRecyclerAdapter.notifyDataSetChanged()
    }

    /**
     * Pairs consecutive wallpapers into rows and stamps each wallpaper's list index into its
     * position field. For example, five wallpapers give rows (0,1), (2,3) and (4) with the second
     * slot unset, and the first page is then shown.
     */
    private fun arrangeRecyclerItems() {
        var wallpaperItems: WallpaperRowInfo?
        var i = 0
        while (i < wallpapersDataList.size) {
            wallpaperItems = WallpaperRowInfo()

            // Only j == i and j == i + 1 occur here; the bounds check leaves the second slot empty
            // for an odd-length list.
            for (j in i until (i + 2)) {
                if (j < wallpapersDataList.size) {
                    if (j == i) {
                        val wallpaperInfo: WallpaperInfo = wallpapersDataList[j]
                        wallpaperInfo.position = "$j"
                        wallpaperItems.setWallpaper1(wallpaperInfo)
                    } else if (j == (i + 1)) {
                        val wallpaperInfo: WallpaperInfo = wallpapersDataList[j]
                        wallpaperInfo.position = "$j"
                        wallpaperItems.setWallpaper2(wallpaperInfo)
                    }
                }
            }
            totalWallpaperItems.add(wallpaperItems)
            i += 2
        }


        // The first page is capped at eight rows, or fewer when the list is short, which matches
        // postPageNo starting at 1.
        for (index in 0 until minOf(8, totalWallpaperItems.size)) {
            selectedWallpaperItems.add(totalWallpaperItems[index])
        }

        wallpaperRecyclerAdapter.notifyDataSetChanged()
        binding.progressBarLayout.visibility = View.GONE

    }

}
