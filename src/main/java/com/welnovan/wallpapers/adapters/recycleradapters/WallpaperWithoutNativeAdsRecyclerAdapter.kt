/*
 * Shows a list of wallpapers from a caller-supplied list, loads each preview with Glide, and gives
 * each row either a like toggle stored in SqliteLikesDb or a delete button for downloaded files.
 * The constructor string chooses the mode: only the exact value "Like" gives like mode, and any
 * other value gives delete mode. onCreateViewHolder picks a layout by API level. onBindViewHolder
 * fills the row, makes a tap open SingleWallpaperActivity with the whole list and the tapped
 * index, and wires the mode button. Removals change the caller's list in place, then call
 * notifyDataSetChanged and ItemRemovedListener.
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
import android.widget.ImageView
import android.widget.ProgressBar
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
import com.welnovan.wallpapers.utils.CommonAppUtils
import com.welnovan.wallpapers.views.SingleWallpaperActivity

import java.util.ArrayList

class WallpaperWithoutNativeAdsRecyclerAdapter(
    private val activityContext : Context,
    private val data: ArrayList<WallpaperInfo>,
    private val itemRemovedListener: ItemRemovedListener,
    private val isLikeOrDownload : String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val sqliteLikesDb = SqliteLikesDb(activityContext)
    /**
     * Construction fails with ClassCastException unless the context is an Activity, which the
     * transition overrides in the click handler need.
     */
    private val activity = activityContext as Activity
    /**
     * Converted to Long in setFadeAnimation because AlphaAnimation.duration takes milliseconds as
     * a Long.
     */
    private val fadeDuration = 1000 //You can manage the time of the fade animation here.

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // API 22 and above use the _round layout and older devices use the _rectangle one. Both
        // must define the four ids that WallpaperViewHolder looks up.
        val root = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_without_native_ad_round, parent, false)
        else
            LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_without_native_ad_rectangle, parent, false)

        return WallpaperViewHolder(root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only creates WallpaperViewHolder. Adding
        // another view type would make it throw here.
        val viewHolder: WallpaperViewHolder = holder as WallpaperViewHolder

        // Runs on every bind, so rows recycled while scrolling fade in again from transparent over
        // one second.
        setFadeAnimation(viewHolder.itemView)

        // A recycled holder may still have its spinner hidden by an earlier load. It is shown
        // again here, and the Glide listener hides it on success or failure.
        viewHolder.spinner.visibility = View.VISIBLE

        if(isLikeOrDownload == "Like") {
            viewHolder.likeWallpaper.visibility = View.VISIBLE
            viewHolder.deleteWallpaper.visibility = View.GONE
        } else {
            viewHolder.likeWallpaper.visibility = View.GONE
            viewHolder.deleteWallpaper.visibility = View.VISIBLE
        }

        // The request timeout is 300000 ms, which is five minutes.
        Glide.with(viewHolder.itemView.context)
            .setDefaultRequestOptions(
                RequestOptions()
                    .timeout(300000)
            )
            .asBitmap()
            .centerCrop()
            .load(data[position].preview_Url)
            .listener(object : RequestListener<Bitmap> {
                // Returning false lets Glide carry on with its normal failure handling after the
                // spinner is hidden.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                    viewHolder.spinner.visibility = View.GONE
                    return false
                }

                // Returning false lets Glide still put the bitmap into the wallpaper ImageView.
                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    viewHolder.spinner.visibility = View.GONE
                    return false
                }
            })
            .into(viewHolder.wallpaper)

        // The whole list goes into the bundle as a Serializable under "data", with the index under
        // "position". The position is the one captured when the row was bound.
        viewHolder.itemView.setOnClickListener {
            val intent = Intent(viewHolder.itemView.context, SingleWallpaperActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("data", data)
            intent.putExtra("bundle", bundle)
            intent.putExtra("position", position)
            viewHolder.itemView.context.startActivity(intent)
            // Only API 34 exactly uses overrideActivityTransition. Every other level uses
            // overridePendingTransition with the same fade pair.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, android.R.anim.fade_in, android.R.anim.fade_out)
            } else {
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }

        if(isLikeOrDownload == "Like") {
            // Reset first because a recycled holder may still show the previous row's selection.
            // Any matching row in the cursor then marks the icon selected.
            viewHolder.likeWallpaper.isSelected = false
            val cursor = sqliteLikesDb.isLikeEntryExists(data[position].id.toString())
            while (cursor.moveToNext()) {
                viewHolder.likeWallpaper.isSelected = true
            }
            cursor.close()

            // The click handler queries the database again instead of trusting the icon. If a row
            // exists and the icon is selected, it unlikes and removes the item. If a row exists
            // and the icon is not selected, it reselects with a toast. If there is no row and the
            // icon is selected, it deselects with a toast. If there is no row and the icon is not
            // selected, it inserts a like.
            viewHolder.likeWallpaper.setOnClickListener {
                val cursor1 = sqliteLikesDb.isLikeEntryExists(data[position].id.toString())
                // use closes the cursor once its count has been read.
                if(cursor1 != null && cursor1.use { it.count } > 0) {
                    if(viewHolder.likeWallpaper.isSelected) {
                        viewHolder.likeWallpaper.isSelected = false
                        sqliteLikesDb.deleteWallpaper(data[position].id.toString(), "Like")
                        // notifyDataSetChanged rebinds every row, so items after the removed one
                        // get their new positions in their click handlers.
                        data.removeAt(position)
                        notifyDataSetChanged()
                        itemRemovedListener.onItemRemoved()
                    } else {
                        viewHolder.likeWallpaper.isSelected = true
                        Toast.makeText(viewHolder.itemView.context, "Already Liked", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    if(viewHolder.likeWallpaper.isSelected) {
                        viewHolder.likeWallpaper.isSelected = false
                        Toast.makeText(viewHolder.itemView.context, "Already Remove Liked", Toast.LENGTH_SHORT).show()
                    } else {
                        val previewUrl = data[position].preview_Url.toString()
                        val largeUrl = data[position].large_Url.toString()
                        sqliteLikesDb.insertWallpaperEntry(data[position].id.toString(), previewUrl, largeUrl, "Y", "N", "Like")
                        viewHolder.likeWallpaper.isSelected = true
                    }
                }
            }
        } else {
            viewHolder.deleteWallpaper.setOnClickListener {
                // The file is deleted only when the database delete reports a nonzero result. For
                // id 42 the file name is "Wallpaper_42.jpg".
                val result =  sqliteLikesDb.deleteWallpaper(data[position].id.toString(), "Download")
                if(result != 0) {
                    CommonAppUtils.deleteWallpaperFile("Wallpaper_${data[position].id}.jpg", activityContext)
                    data.removeAt(position)
                    notifyDataSetChanged()
                    itemRemovedListener.onItemRemoved()
                }
            }
        }
    }

    /**
     * Fades the view from alpha 0 to 1 over fadeDuration milliseconds.
     */
    private fun setFadeAnimation(view: View) {
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = fadeDuration.toLong()
        view.startAnimation(anim)
    }

    /**
     * Follows the shared list, so it shrinks by one after each removal.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Looks up the four child views once per holder so that binds do not search for them again.
     */
    class WallpaperViewHolder (itemView : View) : RecyclerView.ViewHolder(itemView) {
        var wallpaper : ImageView = itemView.findViewById(R.id.wallpaper)
        var spinner : ProgressBar = itemView.findViewById(R.id.loading_spinner)
        var likeWallpaper : ImageView = itemView.findViewById(R.id.like_wallpaper)
        var deleteWallpaper : ImageView = itemView.findViewById(R.id.delete_download_wallpaper)
    }

    /**
     * Called after an item is removed from the list and notifyDataSetChanged has run.
     */
    interface ItemRemovedListener {
        fun onItemRemoved()
    }
}
