/*
 * Cycles through downloaded wallpapers on an alarm. schedule arms or cancels a repeating
 * RTC_WAKEUP alarm based on the "Auto Wallpaper" preferences. Each firing reaches onReceive, which
 * reads the download rows from SqliteLikesDb, decodes the saved file at the stored position, and
 * sets it on the home screen, the lock screen, or both. The position counter lives in the "Simple
 * Wallpaper" preferences and carries over between firings. The interval is read only when schedule
 * runs, so schedule must run again after the switch or the interval changes.
 */
package com.welnovan.wallpapers.services

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import com.welnovan.wallpapers.dao.SqliteLikesDb
import com.welnovan.wallpapers.utils.CommonAppUtils

/**
 * Each alarm firing sets the next downloaded wallpaper, in the order they were downloaded, on the
 * screens chosen in AutoWallpaperActivity. With no downloads nothing changes.
 */
class AutoWallpaperReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val preferences = context.getSharedPreferences("Simple Wallpaper", Context.MODE_PRIVATE)
        // use closes the cursor and its query on every exit, including the early return when there
        // are no downloads.
        SqliteLikesDb(context).readWallpapers("Download").use { cursor ->
            if (cursor.count == 0) return
            // The modulo keeps the position in range even when downloads were removed since the
            // last firing; for example, a stored 5 with 3 downloads gives position 2.
            val next = preferences.getInt("Auto Wallpaper Next", 0) % cursor.count
            cursor.moveToPosition(next)
            val id = cursor.getInt(cursor.getColumnIndexOrThrow("WallID"))
            // A missing or unreadable file gives a null bitmap, so nothing is set for this firing,
            // but the counter still moves on below.
            val bitmap = BitmapFactory.decodeFile(CommonAppUtils.getWallpaperFile("Wallpaper_$id.jpg", context).path)
            if (bitmap != null) {
                val target = preferences.getString("Auto Wallpaper Target", "Home")
                val setWallpaperManager = SetWallpaperManager(context)
                // A target of "Home" sets only the home screen and "Lock" sets only the lock
                // screen; any other stored value passes both checks and sets both.
                if (target != "Lock") setWallpaperManager.setWallpaperHome2(bitmap)
                if (target != "Home") setWallpaperManager.setWallpaperLock2(bitmap)
            }
            // Storing next + 1 rather than the old counter plus one keeps the value between 1 and
            // the download count; after position 2 of 3, it stores 3, which wraps to 0 next time.
            preferences.edit().putInt("Auto Wallpaper Next", next + 1).apply()
        }
    }

    companion object {
        /**
         * Sets the repeating alarm at the chosen interval while auto wallpaper is on, and cancels it
         * when off.
         */
        fun schedule(context: Context) {
            val preferences = context.getSharedPreferences("Simple Wallpaper", Context.MODE_PRIVATE)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // The same request code and explicit intent give the same PendingIntent each time, so
            // cancel matches the alarm that setRepeating registered, and a new schedule replaces
            // the old alarm.
            val pendingIntent = PendingIntent.getBroadcast(
                context, 0, Intent(context, AutoWallpaperReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            if (preferences.getBoolean("Auto Wallpaper", false)) {
                // The interval preference is in minutes, with a default of 60: 60 × 60,000 =
                // 3,600,000 ms, one hour. The first firing comes one interval from now, not
                // immediately.
                val intervalMillis = preferences.getLong("Auto Wallpaper Interval", 60) * 60_000
                alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, intervalMillis, pendingIntent
                )
            } else {
                alarmManager.cancel(pendingIntent)
            }
        }
    }
}
