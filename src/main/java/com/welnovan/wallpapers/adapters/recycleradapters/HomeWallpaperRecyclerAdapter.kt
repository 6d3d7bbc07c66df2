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
import com.welnovan.wallpapers.views.CategoryActivity
import com.welnovan.wallpapers.views.SingleWallpaperActivity

// Adapter class for displaying wallpapers in a RecyclerView on the home screen
class HomeWallpaperRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Variables to store the layout version, tab name, and context
    private val layout_version : Int
    private val tabName : String
    private val activityContext : Context
    // ArrayList to hold WallpaperInfo objects
    private val data: ArrayList<WallpaperInfo>
    // Database helper for handling likes
    private val sqliteLikesDb : SqliteLikesDb
    private val activity : Activity
    // Duration (in milliseconds) for the fade animation
    private val fadeDuration : Int

    // Constructor to initialize adapter with layout version, tab name, activity context, and data
    constructor(
        layoutVersion : Int,
        tabName : String,
        activityContext : Context,
        data: ArrayList<WallpaperInfo> )
    {
        this.layout_version = layoutVersion
        this.tabName = tabName
        this.activityContext = activityContext
        this.data = data
        sqliteLikesDb = SqliteLikesDb(activityContext)
        // The context must be an Activity; any other Context makes this cast throw when the
        // adapter is built.
        activity = activityContext as Activity
        fadeDuration = 1000
    }

    // Creates and inflates the appropriate layout for the ViewHolder based on the layout version
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any layout_version other than 1 falls through to the version 2 layouts. Within each, API
        // 22 (LOLLIPOP_MR1) and up get round items.
        val view: View = if (layout_version == 1) {
            // Using layout version 1 with different layouts based on the Android version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                LayoutInflater.from(parent.context).inflate(R.layout.home_items_round_version_1, parent, false)
            } else {
                LayoutInflater.from(parent.context).inflate(R.layout.home_items_rectangle_version_1, parent, false)
            }
        } else {
            // Using layout version 2 with different layouts based on the Android version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                LayoutInflater.from(parent.context).inflate(R.layout.home_items_round_version_2, parent, false)
            } else {
                LayoutInflater.from(parent.context).inflate(R.layout.home_items_rectangle_version_2, parent, false)
            }
        }
        return HomeWallpaperViewHolder(view)
    }

    // Binds data to the ViewHolder
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as HomeWallpaperViewHolder

        val view: View = holder.itemView
        // Apply fade animation to the item view
        setFadeAnimation(view)

        // Check if the current item is marked as the last item
        if (data[position].isLastItem=="Y") {
            // Configure item to show "See More" icon
            holder.spinner.visibility = View.INVISIBLE
            // Both branches set every view's visibility and the click listener, because a recycled
            // holder may last have shown the other kind of item.
            holder.likeWallpaper.visibility = View.INVISIBLE
            holder.wallpaper.visibility = View.INVISIBLE
            holder.seeMore.visibility = View.VISIBLE
            holder.seeMore.setImageResource(R.drawable.see_more_icon)
            // Click listener for navigating to the category page based on the tab name
            holder.itemView.setOnClickListener {
                val intent : Intent = Intent(holder.itemView.context, CategoryActivity::class.java)
                // A tabName other than popular, random or recent leaves the intent without id and
                // name extras.
                when (tabName) {
                    "popular" -> {
                        intent.putExtra("id", "popular")
                        intent.putExtra("name", "Popular Wallpapers")
                    }
                    "random" -> {
                        intent.putExtra("id", "random")
                        intent.putExtra("name", "Random Wallpapers")
                    }
                    "recent" -> {
                        intent.putExtra("id", "recent")
                        intent.putExtra("name", "Recent Wallpapers")
                    }
                }
                holder.itemView.context.startActivity(intent)
                // Apply fade animation for activity transition
                activity.overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity)
            }
        } else {
            // Item is not the last item, show wallpaper and like icon
            holder.spinner.visibility = View.VISIBLE
            holder.likeWallpaper.visibility = View.VISIBLE
            holder.wallpaper.visibility = View.VISIBLE
            holder.seeMore.visibility = View.INVISIBLE

            // Load wallpaper image using Glide and apply a request listener
            Glide.with(holder.itemView.context)
                .setDefaultRequestOptions(RequestOptions().timeout(300000)) // 5 minutes
                .asBitmap()
                .centerCrop()
                .load(data[position].preview_Url)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        holder.spinner.visibility = View.GONE
                        // Returning false lets Glide still apply the failure to holder.wallpaper;
                        // only the spinner is changed here.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        holder.spinner.visibility = View.GONE
                        // Returning false lets Glide still set the bitmap into holder.wallpaper.
                        return false
                    }
                })
                .into(holder.wallpaper)

            // Click listener for navigating to the single wallpaper view
            holder.itemView.setOnClickListener {
                val intent: Intent = Intent(holder.itemView.context, SingleWallpaperActivity::class.java)
                val bundle: Bundle = Bundle()
                // A copy is used so removing the last entry leaves the adapter's own list
                // unchanged.
                val tempData: ArrayList<WallpaperInfo> = ArrayList<WallpaperInfo>()
                tempData.addAll(data)
                // Only the final entry is dropped, so every earlier entry keeps its index and
                // position still points at the tapped wallpaper. With 11 items, the opened screen
                // gets 10.
                tempData.removeAt(tempData.size-1)
                bundle.putSerializable("data",tempData)
                intent.putExtra("bundle",bundle)
                intent.putExtra("position", position)
                holder.itemView.context.startActivity(intent)
                // Apply fade animation for activity transition
                activity.overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity)
            }

            // Set initial state of the like icon based on whether the wallpaper has been liked
            holder.likeWallpaper.isSelected = false
            // isSelected is reset first because holders are recycled; any row returned for this id
            // marks the icon as liked.
            val cursor = sqliteLikesDb.isLikeEntryExists(data[position].id.toString())
            while (cursor.moveToNext()) {
                holder.likeWallpaper.isSelected = true
            }
            cursor.close()

            // Click listener for toggling the like status of the wallpaper
            holder.likeWallpaper.setOnClickListener {
                // The database is queried again on each tap and its state is compared with the
                // icon's. Liked and selected deletes the row, liked but unselected only reselects,
                // unliked but selected only deselects, and unliked and unselected inserts a new
                // row.
                val cursor = sqliteLikesDb.isLikeEntryExists(data[position].id.toString())
                // Check if the wallpaper has been liked before
                if (cursor != null && cursor.use { it.count } > 0) {
                    // Wallpaper was previously liked
                    if (holder.likeWallpaper.isSelected) {
                        // Un-like the wallpaper
                        holder.likeWallpaper.isSelected = false
                        // Removes the row of type "Like" for this id, the same type the insert
                        // below writes.
                        sqliteLikesDb.deleteWallpaper(data[position].id.toString(),"Like")
                    } else {
                        // Re-liking the wallpaper
                        holder.likeWallpaper.isSelected = true
                        Toast.makeText(holder.itemView.context,"Already Liked",Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Wallpaper was not previously liked
                    if (holder.likeWallpaper.isSelected){
                        // Already removed like
                        holder.likeWallpaper.isSelected = false
                        Toast.makeText(holder.itemView.context,"Already Remove Liked",Toast.LENGTH_SHORT).show()
                    }
                    else {
                        // Like the wallpaper
                        val preview : String = data[position].preview_Url.toString()
                        val large : String = data[position].large_Url.toString()
                        // Writes a "Like" row keyed by id with the preview and large URLs; the
                        // icon is selected only after this call returns.
                        sqliteLikesDb.insertWallpaperEntry(data[position].id.toString(),preview,large,"Y","N","Like")
                        holder.likeWallpaper.isSelected = true
                    }
                }
            }
        }
    }

    // Function to apply fade animation to a view
    private fun setFadeAnimation(view: View) {
        // Each bind restarts a 1000 ms fade from fully transparent, so a recycled view fades in
        // again on every rebind.
        val fadeIn = AlphaAnimation(0f, 1f).apply {
            duration = fadeDuration.toLong()
        }
        view.startAnimation(fadeIn)
    }

    // Returns the number of items in the data set
    override fun getItemCount(): Int {
        return data.size
    }

    // ViewHolder class to hold the views for each wallpaper item
    class HomeWallpaperViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Views for wallpaper image, spinner, like icon, and "See More" icon
        var wallpaper: ImageView = itemView.findViewById(R.id.wallpaper)
        var spinner : ProgressBar = itemView.findViewById(R.id.loading_spinner)
        var likeWallpaper : ImageView = itemView.findViewById(R.id.like_wallpaper)
        var seeMore : ImageView = itemView.findViewById(R.id.see_more_btn)
    }
}
