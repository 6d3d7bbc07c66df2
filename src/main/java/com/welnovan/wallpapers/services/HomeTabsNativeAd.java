/*
 * Keeps one process-wide holder for the native ads shown in the home tabs, created lazily by
 * getInstance. loadNativeAd makes sure the tab has an entry in nativeAdViewMap, inflates an
 * ApplovinNativeAdLayoutBinding, maps its view IDs onto a MaxNativeAdViewBinder, and starts an
 * AppLovin load. The load finishes later through a listener that stores the filled view in
 * nativeAdView or sets adFailed. Those two fields are shared by all tabs and reflect whichever
 * load reported last, so callers read them through the getters after the callback has run.
 */
package com.welnovan.wallpapers.services;

import android.content.Context;
import android.view.LayoutInflater;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.welnovan.wallpapers.databinding.ApplovinNativeAdLayoutBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home tabs' shared native ads, as CategoryActivityNativeAd is the category screen's: the
 * latest loaded ad view, a failure flag, and per-tab lists of ad views.
 */
public class HomeTabsNativeAd {
    /**
     * It is public and static, so code can read or replace it directly; getInstance creates an
     * instance only when the field is null.
     */
    public static HomeTabsNativeAd instance;

    private MaxNativeAdView nativeAdView;
    private MaxNativeAdLoader nativeAdLoader;
    private boolean adFailed = false;

    // Native ad views kept per tab name
    public final Map<String, List<MaxNativeAdView>> nativeAdViewMap = new HashMap<>();

    public static HomeTabsNativeAd getInstance() {
        if (instance == null) {
            instance = new HomeTabsNativeAd();
        }
        return instance;
    }

    // True whenever the tab has a list, even an empty one.
    public static boolean isInstanceAndTabListExist(String tabName) {
        // Unlike getInstance, this never creates the instance, so it returns false before first
        // use.
        return instance != null && instance.nativeAdViewMap.get(tabName) != null;
    }

    public MaxNativeAdView getNativeAdView() {
        return nativeAdView;
    }

    public void setNativeAdView(MaxNativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }

    public boolean getAdFailed() {
        return adFailed;
    }

    public void setAdFailed(boolean adFailed) {
        this.adFailed = adFailed;
    }

    public void loadNativeAd(Context activityContext, String tabName, LayoutInflater layoutInflater, String adId) {
        List<MaxNativeAdView> tabList = nativeAdViewMap.get(tabName);
        // A non-empty list is kept as it is, and a missing or empty one is replaced with a fresh
        // empty list. After this step the tab always has a list, so isInstanceAndTabListExist
        // returns true for it.
        if (tabList == null || tabList.isEmpty()) {
            nativeAdViewMap.put(tabName, new ArrayList<>());
        }

        // Each call builds a new loader and overwrites the field, so only the latest loader is
        // kept.
        nativeAdLoader = new MaxNativeAdLoader(adId, activityContext);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView loadedView, MaxAd ad) {
                // Stores the view the loader hands back; adFailed is left unchanged here.
                nativeAdView = loadedView;
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                adFailed = true;
            }
        });
        // The ad view is built before the load starts, from a freshly inflated layout, and passed
        // to loadAd.
        nativeAdLoader.loadAd(createNativeAdView(activityContext, layoutInflater));
    }

    private MaxNativeAdView createNativeAdView(Context activityContext, LayoutInflater layoutInflater) {
        // Each call inflates a new layout, so every load gets its own view tree.
        ApplovinNativeAdLayoutBinding nativeAdLayoutBinding = ApplovinNativeAdLayoutBinding.inflate(layoutInflater);
        // Maps each ad asset to a view ID from the inflated layout. The media and options assets
        // go to FrameLayout containers, and the title, body, advertiser, icon and call to action
        // go to text, image and button views.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(nativeAdLayoutBinding.getRoot())
                .setTitleTextViewId(nativeAdLayoutBinding.nativeAdTitle.getId())
                .setBodyTextViewId(nativeAdLayoutBinding.nativeAdText.getId())
                .setAdvertiserTextViewId(nativeAdLayoutBinding.nativeSponsoredTextView.getId())
                .setIconImageViewId(nativeAdLayoutBinding.nativeAdIconImage.getId())
                .setMediaContentViewGroupId(nativeAdLayoutBinding.nativeAdMainImage.getId())
                .setOptionsContentViewGroupId(nativeAdLayoutBinding.nativeAdPrivacyInformationIconImage.getId())
                .setCallToActionButtonId(nativeAdLayoutBinding.adCallToAction.getId())
                .build();
        return new MaxNativeAdView(binder, activityContext);
    }
}
