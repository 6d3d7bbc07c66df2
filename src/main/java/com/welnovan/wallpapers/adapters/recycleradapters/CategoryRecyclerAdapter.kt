/*
 * Shows a list of CategoryInfo entries as rows, each with an image, a name and a loading spinner.
 * onCreateViewHolder inflates the round layout on API 22 and above and the rectangle layout below
 * it. onBindViewHolder fades the row in and loads the image with Glide; a RequestListener hides
 * the spinner and shows the name once the bitmap arrives. Tapping a row starts CategoryActivity
 * with the category's id and name, then sets a fade transition.
 */
package com.welnovan.wallpapers.adapters.recycleradapters

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.welnovan.wallpapers.R
import com.welnovan.wallpapers.models.CategoryInfo
import com.welnovan.wallpapers.views.CategoryActivity

class CategoryRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the list constructor sets this; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var data: ArrayList<CategoryInfo>
    /**
     * Set on each row tap from the row's context, and used only to set the transition.
     */
    var activity: Activity? = null

    constructor() {}
    constructor(data: ArrayList<CategoryInfo>) {
        this.data = data
    }

    companion object {
        // Duration in milliseconds for the fade animation
        private const val FADE_DURATION = 1000
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both layouts must contain the three ids that CategoryViewHolder looks up.
        val view: View = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            LayoutInflater.from(parent.context).inflate(R.layout.category_layout_round, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.category_layout_rectangle, parent, false)
        }
        return CategoryViewHolder(view)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(rholder: RecyclerView.ViewHolder, position: Int) {

        val holder = rholder as CategoryViewHolder

        val view: View = holder.itemView
        // Set the fade-in animation for the current view
        setFadeAnimation(view)

        // Clears the text left from a previous binding, so a reused row shows no old name while
        // its new image loads.
        holder.category.text = ""
        holder.spinner.visibility = View.VISIBLE
        // Captured now so the async listener writes the name of the category this row was bound
        // to.
        val categoryName = data[position].name
        val builder: RequestBuilder<Bitmap> = Glide.with(holder.itemView.context)
            .setDefaultRequestOptions(RequestOptions().timeout(300000)) //5 minutes
            .asBitmap()
            .centerCrop()
        builder
            .load(data[position].imageUrl)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    holder.spinner.visibility = View.GONE
                    // Returning false lets Glide go on with its normal failure handling for the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Show the category name once its image is loaded
                    holder.spinner.visibility = View.GONE
                    holder.category.text = categoryName
                    // Returning false lets Glide still put the bitmap into holder.wallpaper.
                    return false
                }
            })
            .into(holder.wallpaper)
        holder.itemView.setOnClickListener {
            val intent: Intent = Intent(holder.itemView.context, CategoryActivity::class.java)
            // The position comes from the bind call that set this listener, so it must still index
            // the same entry when the row is tapped.
            intent.putExtra("id",data[position].id)
            intent.putExtra("name",data[position].name)
            holder.itemView.context.startActivity(intent)
            // The cast throws ClassCastException if the row's context is not an Activity.
            activity = holder.itemView.context as Activity
            // Load custom animation for activity transition
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            {
                // Only API level 34 exactly takes this branch; every other level, lower or higher,
                // goes to overridePendingTransition.
                activity!!.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, android.R.anim.fade_in, android.R.anim.fade_out);

            }
            else
            {
                @Suppress("DEPRECATION")
                activity!!.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

            }

        }
    }

    // Function to set the fade-in animation for a given view
    private fun setFadeAnimation(view: View) {
        // Create an AlphaAnimation for the fade-in effect
        val fadeIn = AlphaAnimation(0f, 1f).apply {
            // 1000 ms, so a row fades in over one second each time it is bound, including reused
            // rows.
            duration = FADE_DURATION.toLong()  // Set the duration of the fade-in animation
        }
        // Start the animation on the provided view
        view.startAnimation(fadeIn)
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        return data.size
    }

    class CategoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so onBindViewHolder does not call findViewById again.
         */
        var wallpaper:ImageView = itemView.findViewById(R.id.wallpaper)
        var category: TextView = itemView.findViewById(R.id.category_name)
        var spinner: ProgressBar = itemView.findViewById(R.id.loading_spinner)
    }
}
