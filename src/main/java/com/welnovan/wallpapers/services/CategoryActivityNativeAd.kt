/*
 * Loads AppLovin MAX native ads into an inflated custom layout and keeps the results in one shared
 * instance reached through getInstance. loadNativeAd makes sure the tab has a list in
 * nativeAdViewMap, builds a fresh loader and starts a load into a view from createNativeAdView.
 * The listener later fills in nativeAdView or sets adFailed, so callers read those fields only
 * after the asynchronous callback has fired.
 */
package com.welnovan.wallpapers.services

import android.content.Context
import android.view.LayoutInflater
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.welnovan.wallpapers.databinding.ApplovinNativeAdLayoutBinding

class CategoryActivityNativeAd {
    /**
     * Set by the load callback to the view the SDK filled; stays null until a load succeeds.
     */
    var nativeAdView: MaxNativeAdView? = null
    var nativeAdLoader: MaxNativeAdLoader? = null
    var adFailed: Boolean = false

    // Native ad views kept per tab name
    val nativeAdViewMap: MutableMap<String, MutableList<MaxNativeAdView>> = mutableMapOf()

    fun loadNativeAd(
        activityContext: Context,
        tabName: String, layoutInflater: LayoutInflater,
        adId: String
    ) {


        // A missing or empty list is replaced by a new empty one, so after this call
        // isInstanceAndTabListExist returns true for the tab.
        if (nativeAdViewMap[tabName].isNullOrEmpty()) {
            nativeAdViewMap[tabName] = mutableListOf()
        }

        // Each call creates a new loader and replaces the previous one in nativeAdLoader.
        nativeAdLoader = MaxNativeAdLoader(adId, activityContext)
        nativeAdLoader?.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
                this@CategoryActivityNativeAd.nativeAdView = nativeAdView
            }

            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                adFailed = true
            }

            override fun onNativeAdClicked(ad: MaxAd) {

            }
        })



        // The view passed here is the one the SDK fills and hands back to onNativeAdLoaded.
        nativeAdLoader?.loadAd(
            createNativeAdView(activityContext, layoutInflater)
        )
    }

    companion object {
        private var instance: CategoryActivityNativeAd? = null
        fun getInstance(): CategoryActivityNativeAd {
            if (instance == null) {
                instance = CategoryActivityNativeAd()
            }

            return instance!!
        }

        /**
         * Returns false when no instance has been created; otherwise returns true as soon as the
         * tab has a list, even an empty one.
         */
        fun isInstanceAndTabListExist(tabName: String): Boolean {
            if (instance == null) {
                return false
            }

            return instance!!.nativeAdViewMap[tabName] != null
        }
    }

    private lateinit var nativeAdLayoutBinding: ApplovinNativeAdLayoutBinding

    /**
     * Inflates the ad layout and maps its views to the title, body, advertiser, icon, media,
     * options and call-to-action assets so the SDK knows where to place each one; each call
     * overwrites nativeAdLayoutBinding with the newest inflation.
     */
    private fun createNativeAdView(
        activityContext: Context,
        layoutInflater: LayoutInflater
    ): MaxNativeAdView {
        nativeAdLayoutBinding = ApplovinNativeAdLayoutBinding.inflate(layoutInflater)
        val binder =
            MaxNativeAdViewBinder.Builder(nativeAdLayoutBinding.root)
                .setTitleTextViewId(nativeAdLayoutBinding.nativeAdTitle.id)
                .setBodyTextViewId(nativeAdLayoutBinding.nativeAdText.id)
                .setAdvertiserTextViewId(nativeAdLayoutBinding.nativeSponsoredTextView.id)
                .setIconImageViewId(nativeAdLayoutBinding.nativeAdIconImage.id)
                .setMediaContentViewGroupId(nativeAdLayoutBinding.nativeAdMainImage.id)
                .setOptionsContentViewGroupId(nativeAdLayoutBinding.nativeAdPrivacyInformationIconImage.id)
                .setCallToActionButtonId(nativeAdLayoutBinding.adCallToAction.id)
                .build()
        return MaxNativeAdView(binder, activityContext)
    }
}
