/*
 * One page of the wallpaper viewer: loads the large image with Glide, keeps the bitmap for setting
 * or saving, and toggles a stored like. The wallpaper and context come through the second
 * constructor; onSaveInstanceState keeps the wallpaper so that onCreateView can read it back after
 * recreation. The set and download buttons hand both actions and a call number to
 * AdsHandler.showViewerActionIAd. Setting runs SetWallpaperManager in the lifecycle scope and
 * reports through setWallpaperResult, which drives a toast, while downloading writes a JPEG on the
 * IO dispatcher and records a row in SqliteLikesDb.
 */
package com.welnovan.wallpapers.views.fragments

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.welnovan.wallpapers.dao.SqliteLikesDb
import com.welnovan.wallpapers.databinding.FragmentWallpaperViewerDesign1Binding
import com.welnovan.wallpapers.models.WallpaperInfo
import com.welnovan.wallpapers.services.AdsHandler
import com.welnovan.wallpapers.services.SetWallpaperManager
import com.welnovan.wallpapers.utils.CommonAppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One viewer page: the large image with Set wallpaper, Download and Like.
 */
class Design1WallpaperViewerFragment() : Fragment() {

    private lateinit var binding: FragmentWallpaperViewerDesign1Binding
    private var activityContext: Context? = null
    private var wallpaperInfo: WallpaperInfo? = null
    /**
     * Set only when Glide delivers the image; null while loading and after a failure, which
     * loadedBitmap reports to the user.
     */
    private var largeBitmap: Bitmap? = null
    private val adsHandler = AdsHandler()
    /**
     * Handed to SetWallpaperManager; the observer below reads 1 as set, 2 as unsupported and any
     * other value as failed.
     */
    private val setWallpaperResult = MutableLiveData<Int>()

    constructor(activityContext: Context, wallpaperInfo: WallpaperInfo) : this() {
        this.activityContext = activityContext
        this.wallpaperInfo = wallpaperInfo
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets onCreateView restore the wallpaper when the system rebuilds the fragment through
        // the no-argument constructor.
        outState.putSerializable("wallpaperInfo", wallpaperInfo)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentWallpaperViewerDesign1Binding.inflate(inflater, container, false)
        // After recreation by the system, the no-argument constructor leaves both unset.
        if (activityContext == null) activityContext = requireContext()
        // Without saved state this stays null, and the !! on the next line throws.
        if (wallpaperInfo == null) {
            @Suppress("DEPRECATION")
            wallpaperInfo = savedInstanceState?.getSerializable("wallpaperInfo") as WallpaperInfo?
        }
        val wallpaper = wallpaperInfo!!
        val sqliteLikesDb = SqliteLikesDb(activityContext!!)

        // Both listener methods return false, so Glide still sets the image or the error drawable
        // on the view itself.
        Glide.with(this)
            .asBitmap()
            .load(wallpaper.large_Url)
            .listener(object : RequestListener<Bitmap> {
                // The spinner hides on failure too; largeBitmap stays null, so the buttons later
                // show the wait toast.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                    binding.loadingSpinner.visibility = View.GONE
                    return false
                }

                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    largeBitmap = resource
                    binding.loadingSpinner.visibility = View.GONE
                    return false
                }
            })
            .into(binding.wallpaper)

        // call 1 sets the wallpaper, call 2 downloads it, after the viewer action ad if one shows.
        binding.setWallpaperBtn.setOnClickListener {
            adsHandler.showViewerActionIAd(activityContext!!, ::chooseScreenAndSet, ::download, 1, it)
        }
        binding.downloadBtn.setOnClickListener {
            adsHandler.showViewerActionIAd(activityContext!!, ::chooseScreenAndSet, ::download, 2, it)
        }
        // Example: a posted 2 shows the unsupported message, and 0 or 3 show "Failed to set
        // wallpaper".
        setWallpaperResult.observe(viewLifecycleOwner) { result ->
            val message = when (result) {
                1 -> "Wallpaper set"
                2 -> "Setting a wallpaper is not supported on this device"
                else -> "Failed to set wallpaper"
            }
            Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show()
        }

        // The same rules as the hearts in the lists: the stored like and the shown state decide.
        binding.likeBtn.isSelected = sqliteLikesDb.isLikeEntryExists(wallpaper.id.toString()).use { it.count } > 0
        binding.likeBtn.setOnClickListener {
            // The stored like is read again on each tap. A stored like with a selected button
            // deletes the row; no like with an unselected button inserts one with flags "Y" and
            // "N"; either mismatch only shows a toast.
            val isLiked = sqliteLikesDb.isLikeEntryExists(wallpaper.id.toString()).use { it.count } > 0
            if (isLiked && binding.likeBtn.isSelected) {
                sqliteLikesDb.deleteWallpaper(wallpaper.id.toString(), "Like")
            } else if (!isLiked && !binding.likeBtn.isSelected) {
                sqliteLikesDb.insertWallpaperEntry(
                    wallpaper.id.toString(), wallpaper.preview_Url.toString(), wallpaper.large_Url.toString(), "Y", "N", "Like"
                )
            } else {
                Toast.makeText(activityContext, if (isLiked) "Already Liked" else "Already Remove Liked", Toast.LENGTH_SHORT).show()
            }
            // The button flips in every case, mismatches included: stored like and unselected
            // button shows "Already Liked" and selects it, so the next tap deletes.
            binding.likeBtn.isSelected = !binding.likeBtn.isSelected
        }
        return binding.root
    }

    /**
     * Returns the loaded bitmap, or shows the wait toast and returns null while Glide has not
     * delivered it; callers stop on null.
     */
    private fun loadedBitmap(): Bitmap? {
        if (largeBitmap == null) {
            Toast.makeText(activityContext, "Please wait, the wallpaper is loading", Toast.LENGTH_SHORT).show()
        }
        return largeBitmap
    }

    /**
     * which is the tapped item's index: 0 sets the home screen, any other the lock screen. The
     * bitmap is checked after the choice, so the wait toast shows then.
     */
    private fun chooseScreenAndSet(view: View) {
        AlertDialog.Builder(activityContext)
            .setTitle("Set wallpaper on")
            .setItems(arrayOf("Home Screen", "Lock Screen")) { _, which ->
                val bitmap = loadedBitmap() ?: return@setItems
                val setWallpaperManager = SetWallpaperManager(activityContext!!)
                // lifecycleScope cancels this work when the fragment is destroyed.
                lifecycleScope.launch {
                    if (which == 0) setWallpaperManager.setWallpaperHome(bitmap, setWallpaperResult)
                    else setWallpaperManager.setWallpaperLock(bitmap, setWallpaperResult)
                }
            }
            .show()
    }

    // Saves Wallpaper_<id>.jpg in the downloads folder and records a "Download" row.
    private fun download() {
        // The bitmap, wallpaper and context are read here, before the coroutine starts, so the IO
        // block only uses these non-null values.
        val bitmap = loadedBitmap() ?: return
        val wallpaper = wallpaperInfo!!
        val context = activityContext!!
        lifecycleScope.launch {
            // Writing the JPEG at quality 100 and inserting the row both run off the main thread;
            // the toast runs back on the main thread after withContext returns.
            withContext(Dispatchers.IO) {
                // The name depends only on the id, so downloading the same wallpaper again
                // overwrites the earlier file.
                CommonAppUtils.getWallpaperFile("Wallpaper_${wallpaper.id}.jpg", context).outputStream().use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                }
                SqliteLikesDb(context).insertWallpaperEntry(
                    wallpaper.id.toString(), wallpaper.preview_Url.toString(), wallpaper.large_Url.toString(), "N", "Y", "Download"
                )
            }
            Toast.makeText(context, "Wallpaper downloaded", Toast.LENGTH_SHORT).show()
        }
    }
}
