/*
 * Feeds a RecyclerView with wallpaper rows of up to two previews each, and mixes in native ad
 * slots when both ad flags in CommonAppUtils are on. getItemCount and getItemViewType lay out the
 * positions, making every ninth one (0, 9, 18, ...) an ad slot. onBindViewHolder maps each other
 * position back to its row in items. Ad slots take prepared ad views from CategoryActivityNativeAd
 * or HomeTabsNativeAd, chosen by tabName. Post slots load previews with Glide, open
 * SingleWallpaperActivity on tap and keep the like buttons in step with SqliteLikesDb. The ad
 * flags are read again in each of the three layout methods, so positions only line up while those
 * flags keep the same values.
 */
package com.welnovan.wallpapers.adapters.recycleradapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.welnovan.wallpapers.R
import com.welnovan.wallpapers.dao.SqliteLikesDb
import com.welnovan.wallpapers.models.WallpaperInfo
import com.welnovan.wallpapers.models.WallpaperRowInfo
import com.welnovan.wallpapers.services.CategoryActivityNativeAd
import com.welnovan.wallpapers.services.HomeTabsNativeAd
import com.welnovan.wallpapers.utils.CommonAppUtils
import com.welnovan.wallpapers.views.SingleWallpaperActivity

import java.io.Serializable

class WallpaperWithNativeAdsRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Length in milliseconds of the fade-in that each post row plays every time it is bound.
     */
    private val fadeDuration = 1000

    /**
     * Spacing of ad slots: positions divisible by this are ads, which leaves eight post rows
     * between two ad slots.
     */
    private val adDisplayFrequency = 9
    /**
     * View type values returned by getItemViewType and checked again in onCreateViewHolder and
     * onBindViewHolder.
     */
    private val adType = 1
    private val postType = 0

    /**
     * Full wallpaper list, put whole into every tap's intent so the detail screen gets the same
     * list.
     */
    private lateinit var data: ArrayList<WallpaperInfo>
    /**
     * Rows as displayed, each with up to two wallpapers; its size drives getItemCount.
     */
    private lateinit var items: ArrayList<WallpaperRowInfo>

    private lateinit var tabName: String
    private lateinit var activityContext: Context
    private lateinit var activity: Activity
    /**
     * Shared by every preview tap and replaced on each one.
     */
    private var intent: Intent? = null

    private lateinit var sqliteLikesDb: SqliteLikesDb

    /**
     * Leaves every lateinit field unset, so an adapter made only with this constructor throws
     * UninitializedPropertyAccessException once a bind reads those fields.
     */
    constructor()

    constructor(
        activityContext: Context,
        data: ArrayList<WallpaperInfo>,
        items: ArrayList<WallpaperRowInfo>,
        tabName: String
    ) : this() {
        this.data = data
        this.items = items
        this.tabName = tabName
        this.activityContext = activityContext
        // The context must be an Activity, or this cast throws ClassCastException; the Activity is
        // needed for the transition overrides after a tap.
        this.activity = activityContext as Activity
        // One database helper per adapter, used both to read like state on bind and to change it
        // on tap.
        this.sqliteLikesDb = SqliteLikesDb(activityContext)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View
        // Ad slots get a bare frame that is filled at bind time; all other slots get a two-preview
        // row.
        if (viewType == this.adType) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.native_ad_layout, parent, false)
            return AdHolder(view)
        } else {
            // API 22 and above use the rounded row layout; older releases use the rectangular one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_with_native_ad_round, parent, false)
            }
            else {
                view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_with_native_ad_rectangle, parent, false)
            }
            return PostHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (CommonAppUtils.isShowAds && CommonAppUtils.getIsEnableRecyclerNAd()) {
            // With ads on, positions 0, 9, 18 and so on are ad slots. For example, 10 % 9 = 1, so
            // position 10 is a post.
            if (position % adDisplayFrequency == 0) {
                adType
            } else {
                postType
            }
        } else {
            return postType
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder.itemViewType == this.adType) {
            val adHolder = holder as AdHolder
            // The holder may be recycled from another ad slot, so its old ad view is removed first
            // and the slot stays hidden unless an ad is found.
            adHolder.adLayout.removeAllViews()
            adHolder.adLayout.visibility = View.GONE

            // The slot at position 0 is always left empty and hidden, so the list opens with a
            // post row.
            if (position == 0) {
                adHolder.adLayout.visibility = View.GONE
                return
            }
            // Category screens and home tabs keep separate ad stores, both keyed by tabName; the
            // map must hold a list for tabName, or the !! throws.
            if ("category" == tabName) {
                // Ad slot 9 uses list index 0 and slot 18 uses index 1. A slot past the end of the
                // tab's list stays hidden rather than failing.
                if (position / adDisplayFrequency - 1 >= CategoryActivityNativeAd.getInstance().nativeAdViewMap[tabName]!!.size) {
                    adHolder.adLayout.visibility = View.GONE
                    return
                }
                if (CategoryActivityNativeAd.getInstance().nativeAdViewMap[tabName]!![position / adDisplayFrequency - 1] != null) {
                    adHolder.adLayout.visibility = View.VISIBLE
                    val adView = CategoryActivityNativeAd.getInstance().nativeAdViewMap[tabName]!![position / adDisplayFrequency - 1]
                    // A recycled holder bound here before may still hold this ad view.
                    (adView.parent as ViewGroup?)?.removeView(adView)
                    adHolder.adLayout.addView(adView)
                }
            }
            else{
                // Same lookup as the category branch, against the home tab store.
                if (position / adDisplayFrequency - 1 >= HomeTabsNativeAd.instance.nativeAdViewMap[tabName]!!.size) {
                    adHolder.adLayout.visibility = View.GONE
                    return

                }
                if (HomeTabsNativeAd.instance.nativeAdViewMap[tabName]!![position / adDisplayFrequency - 1] != null) {
                    adHolder.adLayout.visibility = View.VISIBLE
                    val adView = HomeTabsNativeAd.instance.nativeAdViewMap[tabName]!![position / adDisplayFrequency - 1]
                    // A recycled holder bound here before may still hold this ad view.
                    (adView.parent as ViewGroup?)?.removeView(adView)
                    adHolder.adLayout.addView(adView)
                }
            }
        } else {
            val viewHolder = holder as PostHolder
            // Replays the fade on every bind, including rebinds of recycled rows.
            setFadeAnimation(viewHolder.itemView)

            val showsAds = CommonAppUtils.isShowAds && CommonAppUtils.getIsEnableRecyclerNAd()
            // with ads, every adDisplayFrequency-th slot (from 0) is an ad, so skip those slots
            val row = items[if (showsAds) position - position / adDisplayFrequency - 1 else position]

            // Both cards are hidden first, so a recycled row never keeps a card whose wallpaper
            // this row lacks.
            viewHolder.cardView1.visibility = View.GONE
            viewHolder.cardView2.visibility = View.GONE

            if (row.wallpaper1 != null) {
                viewHolder.cardView1.visibility = View.VISIBLE
                viewHolder.spinner1.visibility = View.VISIBLE
                // The timeout is 300000 milliseconds, so a slow preview keeps its spinner for up
                // to five minutes.
                Glide
                    .with(activityContext)
                    .setDefaultRequestOptions(
                        RequestOptions()
                            .timeout(300000)
                    )
                    .asBitmap()
                    .centerCrop()
                    .load(row.wallpaper1?.preview_Url)
                    .listener(object : RequestListener<Bitmap?> {
                        // Returning false lets Glide still place the bitmap into the image view;
                        // the listener only adjusts visibility.
                        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            viewHolder.wallpaper1.visibility = View.VISIBLE
                            viewHolder.spinner1.visibility = View.GONE
                            return false

                        }
                        // On failure only the spinner is hidden; the image view's visibility is
                        // not changed here.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>?, isFirstResource: Boolean): Boolean {
                            viewHolder.spinner1.visibility = View.GONE
                            return false

                        }
                    })
                    .into(viewHolder.wallpaper1)
                // The tap opens the detail screen with the whole list and this wallpaper's
                // position as the start.
                viewHolder.wallpaper1.setOnClickListener { view: View? ->
                    intent = Intent(activityContext, SingleWallpaperActivity::class.java)
                    val args = Bundle()
                    args.putSerializable("data", data)
                    intent!!.putExtra("bundle", args)
                    intent!!.putExtra("position", row.wallpaper1?.position?.toInt() as Serializable?)
                    activityContext.startActivity(intent)
                    // overrideActivityTransition is used only when the SDK equals API 34; every
                    // other release takes the overridePendingTransition path.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        activity.overrideActivityTransition(
                            Activity.OVERRIDE_TRANSITION_OPEN,
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                        )
                    } else {
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    }

                }

                // The like state is reset before the lookup, because a recycled holder may still
                // show the previous row's state.
                viewHolder.likeWallpaper1.isSelected = false

                // Any returned row marks the wallpaper as liked; the cursor is closed once it has
                // been read.
                var cursor = sqliteLikesDb.isLikeEntryExists(row.wallpaper1?.id.toString())
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        viewHolder.likeWallpaper1.isSelected = true

                    }
                    cursor.close()
                }
                // The database is queried again on each tap, so the decision uses the stored state
                // and the button's selected flag together.
                viewHolder.likeWallpaper1.setOnClickListener { view: View? ->
                    cursor = sqliteLikesDb.isLikeEntryExists(row.wallpaper1?.id.toString())
                    // use closes the cursor after reading its count. Stored and selected deletes
                    // the like; stored but unselected only reselects the button.
                    if (cursor != null && cursor!!.use { it.count } > 0) {
                        if (viewHolder.likeWallpaper1.isSelected) {
                            viewHolder.likeWallpaper1.isSelected = false
                            sqliteLikesDb.deleteWallpaper(row.wallpaper1?.id.toString(), "Like")

                        } else {
                            viewHolder.likeWallpaper1.isSelected = true
                            Toast.makeText(activityContext, "Already Liked", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // Not stored but shown as selected only clears the button; not stored and
                        // unselected inserts a like entry and selects the button.
                        if (viewHolder.likeWallpaper1.isSelected) {
                            viewHolder.likeWallpaper1.isSelected = false
                            Toast.makeText(activityContext, "Already Remove Liked", Toast.LENGTH_SHORT).show()
                        } else {
                            // The !! on both URLs throws if either is null, so no entry is written
                            // in that case.
                            sqliteLikesDb.insertWallpaperEntry(
                                row.wallpaper1?.id.toString(),
                                row.wallpaper1?.preview_Url!!,
                                row.wallpaper1?.large_Url!!,
                                "Y",
                                "N",
                                "Like"
                            )
                            viewHolder.likeWallpaper1.isSelected = true

                        }

                    }
                }
            }
            // The second card repeats the first card's steps with its own views, but takes the
            // context from the item view instead of the adapter's stored context.
            if (row.wallpaper2 != null) {
                viewHolder.cardView2.visibility = View.VISIBLE
                viewHolder.spinner2.visibility = View.VISIBLE
                Glide
                    .with(holder.itemView.context)
                    .setDefaultRequestOptions(
                        RequestOptions()
                            .timeout(300000)
                    )
                    .asBitmap()
                    .centerCrop()
                    .load(row.wallpaper2!!.preview_Url)
                    .listener(object : RequestListener<Bitmap?> {
                        override fun onResourceReady(resource: Bitmap?, model: Any, target: Target<Bitmap?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            viewHolder.wallpaper2.visibility = View.VISIBLE
                            viewHolder.spinner2.visibility = View.GONE
                            return false

                        }
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>?, isFirstResource: Boolean): Boolean {
                            viewHolder.spinner2.visibility = View.GONE
                            return false

                        }
                    })
                    .into(viewHolder.wallpaper2)
                viewHolder.wallpaper2.setOnClickListener { view: View? ->
                    intent = Intent(activityContext, SingleWallpaperActivity::class.java)
                    val args = Bundle()
                    args.putSerializable("data", data)
                    intent!!.putExtra("bundle", args)
                    intent!!.putExtra("position", row.wallpaper2?.position?.toInt() as Serializable?)
                    viewHolder.itemView.context.startActivity(intent)

                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        activity.overrideActivityTransition(
                            Activity.OVERRIDE_TRANSITION_OPEN,
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                        )
                    } else {
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    }

                }

                // Same reset-then-lookup as the first card, so a recycled row starts from the
                // stored state.
                viewHolder.likeWallpaper2.isSelected = false
                var cursor = sqliteLikesDb.isLikeEntryExists(row.wallpaper2?.id.toString())
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        viewHolder.likeWallpaper2.isSelected = true
                    }
                    cursor.close()
                }
                // Same four-way handling as the first card's like button, applied to the second
                // wallpaper.
                viewHolder.likeWallpaper2.setOnClickListener { view: View? ->
                    cursor = sqliteLikesDb.isLikeEntryExists(row.wallpaper2?.id.toString())
                    if (cursor != null && cursor!!.use { it.count } > 0) {
                        if (viewHolder.likeWallpaper2.isSelected) {
                            viewHolder.likeWallpaper2.isSelected = false
                            sqliteLikesDb.deleteWallpaper(row.wallpaper2?.id.toString(), "Like")

                        } else {
                            viewHolder.likeWallpaper2.isSelected = true
                            Toast.makeText(activityContext, "Already Liked", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (viewHolder.likeWallpaper2.isSelected) {
                            viewHolder.likeWallpaper2.isSelected = false
                            Toast.makeText(activityContext, "Already Remove Liked", Toast.LENGTH_SHORT).show()
                        } else {
                            // The id is passed as it is, with !!, so a null id throws here before
                            // anything is inserted.
                            sqliteLikesDb.insertWallpaperEntry(
                                row.wallpaper2?.id!!,
                                row.wallpaper2?.preview_Url!!,
                                row.wallpaper2?.large_Url!!,
                                "Y",
                                "N",
                                "Like"
                            )
                            viewHolder.likeWallpaper2.isSelected = true

                        }

                    }
                }
            }
        }
    }

    /**
     * Runs an alpha change from fully transparent to opaque over fadeDuration on the given view;
     * starting it again restarts the fade.
     */
    private fun setFadeAnimation(view: View) {
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = fadeDuration.toLong()
        view.startAnimation(anim)
    }

    /**
     * This count must agree with getItemViewType and the row mapping in onBindViewHolder, or the
     * last positions point past the end of items.
     */
    override fun getItemCount(): Int {
         return if (CommonAppUtils.isShowAds && CommonAppUtils.getIsEnableRecyclerNAd()) {
             // The count is rows, plus one ad slot before every 8 rows, whatever the tab's ad list
             // holds. For example, 20 rows give 23 positions: ads at 0, 9 and 18, and posts
             // elsewhere. The last post is at 22, which maps to row 22 - 2 - 1 = 19.
             items.size + (items.size + adDisplayFrequency - 2) / (adDisplayFrequency - 1)
        } else items.size
    }

    /**
     * Holds only the frame that receives a prepared ad view at bind time.
     */
    private class AdHolder(view: View) : RecyclerView.ViewHolder(view) {
        var adLayout : FrameLayout

        init {
            adLayout = view.findViewById(R.id.ad_layout)
        }
    }


    /**
     * Holds the views of a two-card row; lookups happen once at creation so that binds only set
     * state on them.
     */
    class PostHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var wallpaper1 :ImageView
        var wallpaper2  :ImageView
        var spinner1 : ProgressBar
        var spinner2 : ProgressBar
        var wallpaperLayout : LinearLayout
        var cardView1 : RelativeLayout
        var cardView2 : RelativeLayout
        var likeWallpaper1 : ImageView
        var likeWallpaper2 : ImageView



        /**
         * Each id must exist in both the rounded and the rectangular row layouts, since either one
         * may be inflated into this holder.
         */
        init {
            wallpaper1 = itemView.findViewById(R.id.wallpaper1)
            wallpaper2 = itemView.findViewById(R.id.wallpaper2)
            spinner1 = itemView.findViewById(R.id.loading_spinner1)
            spinner2 = itemView.findViewById(R.id.loading_spinner2)
            wallpaperLayout = itemView.findViewById(R.id.wallpapers_layout)
            cardView1 = itemView.findViewById(R.id.card_view1)
            cardView2 = itemView.findViewById(R.id.card_view2)
            likeWallpaper1 = itemView.findViewById(R.id.like_wallpaper1)
            likeWallpaper2 = itemView.findViewById(R.id.like_wallpaper2)
        }
    }

    }
