/*
 * Sets or clears the device wallpaper through WallpaperManager and reports the outcome as an
 * integer code. The code is 1 for success, 2 when the API level is below 24 and nothing is set,
 * and 0 when an IOException or IllegalArgumentException is caught. Each suspend method runs on the
 * IO dispatcher and posts its code to a LiveData. Each method ending in 2 does the same work on
 * the calling thread and returns the code instead.
 */
package com.welnovan.wallpapers.services

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import androidx.lifecycle.MutableLiveData
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetWallpaperManager(private val activityContext: Context) {

    /**
     * The code is sent with postValue, which may be called from the IO thread and delivers the
     * value to observers on the main thread.
     */
    suspend fun setWallpaperHome(
        bitmap: Bitmap, listener: MutableLiveData<Int>
    ) = withContext(Dispatchers.IO) {
        val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(activityContext)
        try {
            // setBitmap with a target flag exists only from API 24 (N), so older devices get code
            // 2 and their wallpaper is left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The bitmap's config must be non-null; otherwise the !! throws a
                // NullPointerException that neither catch block handles.
                val mutableCopy = bitmap.copy(bitmap.config!!, true)
                // A null crop hint uses the whole bitmap, true allows backup, and FLAG_SYSTEM
                // targets the home screen only.
                wallpaperManager.setBitmap(
                    mutableCopy, null, true, WallpaperManager.FLAG_SYSTEM
                )
                listener.postValue(1)
            } else {
                listener.postValue(2)
            }
        } catch (e: IOException) {
            listener.postValue(0)
        } catch (e: IllegalArgumentException) {
            listener.postValue(0)
        }

    }

    suspend fun setWallpaperLock(
        bitmap: Bitmap, listener: MutableLiveData<Int>
    ) = withContext(Dispatchers.IO) {
        val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(activityContext)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val mutableCopy = bitmap.copy(bitmap.config!!, true)
                // Same call as in the home variant, but FLAG_LOCK targets only the lock screen.
                wallpaperManager.setBitmap(
                    mutableCopy, null, true, WallpaperManager.FLAG_LOCK
                )
                listener.postValue(1)
            } else {
                listener.postValue(2)
            }
        } catch (e: IOException) {
            listener.postValue(0)
        } catch (e: IllegalArgumentException) {
            listener.postValue(0)
        }

    }

    /**
     * clear() resets the wallpaper to the system default; only IOException is caught here, and
     * code 2 is never posted.
     */
    suspend fun clearWallpaper(listener: MutableLiveData<Int>) = withContext(Dispatchers.IO) {
        val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(activityContext)
        try {
            wallpaperManager.clear()
            listener.postValue(1)
        } catch (e: IOException) {
            listener.postValue(0)
        }

    }


    /**
     * Runs on the calling thread and returns the code that setWallpaperHome would post.
     */
    fun setWallpaperHome2(bitmap: Bitmap): Int {
        val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(activityContext)
        try {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val mutableCopy = bitmap.copy(bitmap.config!!, true)
                wallpaperManager.setBitmap(
                    mutableCopy, null, true, WallpaperManager.FLAG_SYSTEM
                )
                1
            } else {
                2
            }
        } catch (e: IOException) {
            return 0
        } catch (e: IllegalArgumentException) {
            return 0
        }

    }

    fun setWallpaperLock2(bitmap: Bitmap): Int {
        val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(activityContext)
        try {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val mutableCopy = bitmap.copy(bitmap.config!!, true)
                wallpaperManager.setBitmap(
                    mutableCopy, null, true, WallpaperManager.FLAG_LOCK
                )
                1
            } else {
                2
            }
        } catch (e: IOException) {
            return 0
        } catch (e: IllegalArgumentException) {
            return 0
        }

    }

    fun clearWallpaper2(): Int {
        val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(activityContext)
        try {
            wallpaperManager.clear()
            return 1
        } catch (e: IOException) {
            return 0
        }
    }
}
