/*
 * Drives AppLovin MAX ads: SDK start-up and splash routing, banners, and interstitials for the
 * home, category and viewer screens. Every path first checks CommonAppUtils switches (isShowAds,
 * per-placement isEnable flags, isAdDisplayReached) and falls through to the normal action when a
 * check fails. Interstitials live in the shared singletons HomeActivityInterstitialAd,
 * CategoryActivityInterstitialAd and ViewerActivityInterstitialAd. The load methods create and
 * load them, and the show methods display only an ad that is already ready. Navigation and
 * callbacks that an ad would interrupt are handed to listener objects instead of running here.
 */
package com.welnovan.wallpapers.services

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.welnovan.wallpapers.R
import com.welnovan.wallpapers.utils.CommonAppUtils.Companion.isAdDisplayReached
import com.welnovan.wallpapers.utils.CommonAppUtils.Companion.isEnableLiveWallpaperIAd
import com.welnovan.wallpapers.utils.CommonAppUtils.Companion.isEnableMenuIAd
import com.welnovan.wallpapers.utils.CommonAppUtils.Companion.isEnableRecyclerStartIAd
import com.welnovan.wallpapers.utils.CommonAppUtils.Companion.isEnableRecyclerSwipeIAd
import com.welnovan.wallpapers.utils.CommonAppUtils.Companion.isEnableScheduleHomeIAd
import com.welnovan.wallpapers.utils.CommonAppUtils.Companion.isEnableSplashIAd
import com.welnovan.wallpapers.utils.CommonAppUtils.Companion.isEnableViewerActionIAd
import com.welnovan.wallpapers.utils.CommonAppUtils.Companion.isEnableViewerStartIAd
import com.welnovan.wallpapers.utils.CommonAppUtils.Companion.isEnableViewerSwipeIAd
import com.welnovan.wallpapers.utils.CommonAppUtils.Companion.isShowAds
import com.welnovan.wallpapers.utils.CommonAppUtils.Companion.isSubscribe
import com.welnovan.wallpapers.views.HomeActivity
import com.facebook.ads.AudienceNetworkAds

class AdsHandler {

    /**
     * With ads on and no subscription, initializes Audience Network and then the AppLovin SDK with
     * the applovin_app_id string and MAX mediation, and decides where to go only in the init
     * callback. When isSplashWithHome is true, initializeFields runs. Otherwise a splash
     * interstitial loads if enabled, or HomeActivity opens after 2 000 ms. With ads off, the same
     * routing runs at once without any SDK setup.
     */
    fun initializeMobileAdsSdk(
        context: Context,
        isSplashWithHome: Boolean,
        initializeFields: () -> Unit
    ) {
        if (isShowAds() && !isSubscribe()) {

            AudienceNetworkAds.initialize(context)

            val initConfig =
                AppLovinSdkInitializationConfiguration.builder(context.resources.getString(R.string.applovin_app_id), context)
                    .setMediationProvider("max")
                    .build()

            // Requesting the splash ad inside this completion callback means it is only loaded
            // after SDK initialization has finished.
            AppLovinSdk.getInstance(context).initialize(initConfig) { config ->

                if (isSplashWithHome) {

                    initializeFields()

                } else {
                    if (isEnableSplashIAd) {
                        loadSplashIAd(context)
                    } else {
                        // With no splash ad, the splash screen still stays up for 2 seconds before
                        // moving on.
                        Handler(Looper.getMainLooper()).postDelayed({

                            sentToHomeActivity(context)

                        }, 2_000)
                    }
                }

            }

        } else {
            if (isSplashWithHome) {
                initializeFields()
            } else {
                Handler(Looper.getMainLooper()).postDelayed({

                    sentToHomeActivity(context)

                }, 2_000)
            }
        }
    }

    /**
     * context must be an Activity, or the cast throws. SplashIAdListener gets the ad, this handler
     * and the context, so what happens after loading or dismissal is decided there.
     */
    fun loadSplashIAd(context: Context) {
        val interstitialAd =
            MaxInterstitialAd(context.resources.getString(R.string.splash_interstitial_ad), context as Activity)
        interstitialAd.setListener(SplashIAdListener( interstitialAd, this, context))
        interstitialAd.loadAd()
    }

    /**
     * Replaces the current Activity with HomeActivity, and context must be an Activity. Only API
     * level 34 exactly takes overrideActivityTransition; every other level, earlier or later, uses
     * the deprecated overridePendingTransition with the same fade animations.
     */
    fun sentToHomeActivity(context: Context) {
        (context as Activity).startActivity(Intent(context, HomeActivity::class.java))
        context.finish()
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            context.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, android.R.anim.fade_in, android.R.anim.fade_out)
        }else{
            @Suppress("DEPRECATION")
            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    /**
     * Shows a MAX banner for adId when isShowAds() and isShowBAd are both true; subscription is
     * not checked here. adViewLayout is the visible wrapper: it is set VISIBLE before the banner
     * is built, and GONE when ads are off, the caller passes false, or construction throws.
     */
    fun loadBannerAd(
        context: Context,
        adViewContainer: LinearLayout,
        adViewLayout: RelativeLayout,
        adId: String,
        isShowBAd: Boolean
    ) {
        if (isShowAds()) {
            if (isShowBAd) {
                adViewLayout.visibility = View.VISIBLE

                try {
                    val adView = MaxAdView(adId, context)

                    // The banner matches the parent's width, and its height is the banner_height
                    // dimension converted to pixels.
                    val bannerHeight =
                        context.resources.getDimensionPixelSize(R.dimen.banner_height)

                    adView.layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            bannerHeight
                        )

                    adView.setBackgroundColor(Color.TRANSPARENT)

                    // Each call adds another MaxAdView to the container.
                    adViewContainer.addView(adView)

                    adView.loadAd()

                } catch (e: Exception) {
                    adViewLayout.visibility = View.GONE
                }

            } else {
                adViewLayout.visibility = View.GONE
            }
        } else {
            adViewLayout.visibility = View.GONE
        }
    }

    /**
     * When HomeActivityInterstitialAd.checkInstance() is true and any home placement (schedule,
     * menu or recycler swipe) is enabled, asks the singleton to load its interstitial. With the
     * schedule flag on, it also starts the timed display, with its first check 10 000 ms later.
     */
    fun loadHomeIAd(context: Context) {
        if (isShowAds()) {
            if (HomeActivityInterstitialAd.checkInstance()) {
                if (isEnableScheduleHomeIAd || isEnableMenuIAd || isEnableRecyclerSwipeIAd) {
                    HomeActivityInterstitialAd.getInstance(context).loadInterstitialAd()
                }

                if (isEnableScheduleHomeIAd) {
                    showScheduleHomeIAd(10_000, context)
                }
            }
        }
    }

    /**
     * After delayMillis, shows the home interstitial if it is ready; otherwise re-posts itself
     * with 5 000 ms, so checks run at 10 s, 15 s, 20 s and so on until an ad is ready. It does not
     * consult isAdDisplayReached, and it starts only if checkInstance() is false at the moment of
     * the call.
     */
    private fun showScheduleHomeIAd(delayMillis: Long, context: Context) {
        if (!HomeActivityInterstitialAd.checkInstance()) {
            Handler(Looper.getMainLooper()).postDelayed({
                val interstitialAd =
                    HomeActivityInterstitialAd.getInstance(context).interstitialAd
                if (interstitialAd?.isReady == true) {
                    interstitialAd.showAd()
                } else {
                    showScheduleHomeIAd(5_000, context)
                }
            }, delayMillis)
        }
    }

    /**
     * context must be an Activity. If menu ads are on, the home interstitial is ready and
     * isAdDisplayReached passes, the ad is shown and NavigationItemWithAdListener receives the
     * intent and activity. The method then returns without starting the intent itself. If any
     * check fails, the intent starts at once with a fade transition.
     */
    fun navigationItemWithAd(context: Context, intent: Intent) {
        val activity = context as Activity

        if (isShowAds()) {
            if (isEnableMenuIAd) {
                if (!HomeActivityInterstitialAd.checkInstance()) {
                    val interstitialAd =
                        HomeActivityInterstitialAd.getInstance(context).interstitialAd
                    if (interstitialAd?.isReady == true) {
                        if (isAdDisplayReached(context)) {
                            interstitialAd.showAd()
                            interstitialAd.setListener(NavigationItemWithAdListener( context, intent, activity))
                            return
                        }
                    }
                }
            }
        }

        activity.startActivity(intent)
        // This is the same API-34-only branch as in sentToHomeActivity.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, android.R.anim.fade_in, android.R.anim.fade_out)
        }else{
            @Suppress("DEPRECATION")
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    /**
     * Shows the home interstitial only when ads are on, the recycler swipe flag is set,
     * checkInstance() is false, the ad is ready and isAdDisplayReached passes; otherwise nothing
     * happens.
     */
    fun showHomeLiveWallpaperSwipeIAd(context: Context) {
        if (isShowAds()) {
            if (isEnableRecyclerSwipeIAd) {
                if (!HomeActivityInterstitialAd.checkInstance()) {
                    val interstitialAd =
                        HomeActivityInterstitialAd.getInstance(context).interstitialAd
                    if (interstitialAd?.isReady == true) {
                        if (isAdDisplayReached(context)) {
                            interstitialAd.showAd()
                        }
                    }
                }
            }
        }
    }

    /**
     * Works in two phases. While the category singleton has no instance, so checkInstance() is
     * true, a call only schedules getInstance and its first load 10 000 ms later, if start or
     * swipe ads are enabled. Later calls show the loaded ad when the start flag is on, the ad is
     * ready and isAdDisplayReached passes. So the first call never shows an ad.
     */
    fun loadAndShowCategoryIAd(context: Context) {
        if (isShowAds()) {
            if (CategoryActivityInterstitialAd.checkInstance()) {
                if (isEnableRecyclerStartIAd || isEnableRecyclerSwipeIAd) {
                    Handler(Looper.getMainLooper()).postDelayed({

                        CategoryActivityInterstitialAd.getInstance(context).loadInterstitialAd()

                    }, 10_000)
                }
            } else {
                if (isEnableRecyclerStartIAd) {
                    val interstitialAd =
                        CategoryActivityInterstitialAd.getInstance(context).interstitialAd
                    if (interstitialAd?.isReady == true) {
                        if (isAdDisplayReached(context)) {
                            interstitialAd.showAd()
                        }
                    }
                }
            }
        }
    }

    /**
     * The category swipe ad shows only with ads on, the swipe flag set, an instance already
     * created, an ad ready and isAdDisplayReached passing.
     */
    fun showCategorySwipeIAd(context: Context) {
        if (isShowAds()) {
            if (isEnableRecyclerSwipeIAd) {
                if (!CategoryActivityInterstitialAd.checkInstance()) {
                    val interstitialAd =
                        CategoryActivityInterstitialAd.getInstance(context).interstitialAd
                    if (interstitialAd?.isReady == true) {
                        if (isAdDisplayReached(context)) {
                            interstitialAd.showAd()
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same gates and the same home interstitial as showHomeLiveWallpaperSwipeIAd.
     */
    fun showRecyclerSwipeIAd(context: Context) {
        if (isShowAds()) {
            if (isEnableRecyclerSwipeIAd) {
                if (!HomeActivityInterstitialAd.checkInstance()) {
                    val interstitialAd =
                        HomeActivityInterstitialAd.getInstance(context).interstitialAd
                    if (interstitialAd?.isReady == true) {
                        if (isAdDisplayReached(context)) {
                            interstitialAd.showAd()
                        }
                    }
                }
            }
        }
    }

    /**
     * Viewer version of loadAndShowCategoryIAd. When checkInstance() is true, a load is posted for
     * 10 000 ms later if start, swipe or action ads are enabled. Otherwise a ready ad is shown
     * when the start flag is set and isAdDisplayReached passes.
     */
    fun loadAndShowViewerIAd(context: Context) {
        if (isShowAds()) {
            if (ViewerActivityInterstitialAd.checkInstance()) {
                if (isEnableViewerStartIAd || isEnableViewerSwipeIAd || isEnableViewerActionIAd) {
                    Handler(Looper.getMainLooper()).postDelayed({

                        ViewerActivityInterstitialAd.getInstance(context).loadInterstitialAd()

                    }, 10_000)
                }
            } else {
                if (isEnableViewerStartIAd) {
                    val interstitialAd =
                        ViewerActivityInterstitialAd.getInstance(context).interstitialAd
                    if (interstitialAd?.isReady == true) {
                        if (isAdDisplayReached(context)) {
                            interstitialAd.showAd()
                        }
                    }
                }
            }
        }

    }

    /**
     * Gated only by checkInstance() being false, the ad being ready and isAdDisplayReached;
     * neither isShowAds() nor isEnableViewerSwipeIAd is checked here.
     */
    fun showViewerSwipeIAd(context: Context) {
        if (!ViewerActivityInterstitialAd.checkInstance()) {
            val interstitialAd =
                ViewerActivityInterstitialAd.getInstance(context).interstitialAd
            if (interstitialAd?.isReady == true) {
                if (isAdDisplayReached(context)) {
                    interstitialAd.showAd()
                }
            }
        }
    }

    /**
     * Runs a viewer action, possibly behind an interstitial. If ads are on, action ads are
     * enabled, the viewer ad is ready and isAdDisplayReached passes, ViewerActionIAdListener
     * receives call, func1, view and func2. The ad is then shown and the method returns, leaving
     * the action to that listener. checkInstance() is not consulted here.
     */
    fun showViewerActionIAd(
        context: Context,
        func1: (View) -> Unit,
        func2: () -> Unit,
        call: Int,
        view: View
    ) {
        if (isShowAds()) {
            if (isEnableViewerActionIAd) {
                val interstitialAd =
                    ViewerActivityInterstitialAd.getInstance(context).interstitialAd
                if (interstitialAd?.isReady == true) {
                    if (isAdDisplayReached(context)) {
                        // The listener is installed before showAd(), so it is in place before
                        // display begins.
                        interstitialAd.setListener(ViewerActionIAdListener(
                            context, call, func1, view, func2
                        ))
                        interstitialAd.showAd()
                        return
                    }
                }
            }
        }

        // call 1 runs func1 with the view, any other value runs func2
        if (call == 1) {
            func1(view)
        } else {
            func2()
        }
    }

    /**
     * Shows the home interstitial before a live wallpaper action when ads are on, the live
     * wallpaper flag is set, checkInstance() is false, the ad is ready and isAdDisplayReached
     * passes; LiveWallpaperIAdListener then holds func.
     */
    fun showLiveWallpaperIAd(context: Context, func: () -> Unit) {
        if (isShowAds()) {
            if (isEnableLiveWallpaperIAd) {
                if (!HomeActivityInterstitialAd.checkInstance()) {
                    val interstitialAd =
                        HomeActivityInterstitialAd.getInstance(context).interstitialAd
                    if (interstitialAd?.isReady == true) {
                        if (isAdDisplayReached(context)) {
                            interstitialAd.setListener(LiveWallpaperIAdListener(context, func))

                            interstitialAd.showAd()

                            return
                        }
                    }
                }
            }
        }

        // Runs when any check fails, so without an ad func happens immediately.
        func()
    }

}
