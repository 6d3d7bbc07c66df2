/*
 * Tests the automatic wallpaper screen and its alarm. Switching it on schedules a repeating
 * RTC_WAKEUP alarm at the chosen interval, changing the interval replaces that alarm, and
 * switching off cancels it. Each firing sets the next downloaded wallpaper on the chosen screens.
 * The screen getter builds a new AutoWallpaperActivity on every read, so reading it again checks
 * what was stored, not what one instance holds.
 */
package com.welnovan.wallpapers

import android.app.AlarmManager
import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.SwitchCompat
import com.welnovan.wallpapers.dao.SqliteLikesDb
import com.welnovan.wallpapers.utils.CommonAppUtils
import com.welnovan.wallpapers.views.AutoWallpaperActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics give real bitmap pixels, so a JPEG written by the test decodes with its true
 * width.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AutoWallpaperTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val wallpapers get() = shadowOf(WallpaperManager.getInstance(app))
    private val screen get() = Robolectric.buildActivity(AutoWallpaperActivity::class.java).setup().get()

    // Fires the scheduled alarm as the system would and lets its broadcast arrive.
    private fun fire() {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun turningOnSchedulesAtTheChosenIntervalTheScreenRemembersItAndTurningOffCancels() {
        val first = screen
        first.findViewById<View>(R.id.interval_6_hours)!!.performClick()
        // Picking an interval while the switch is off schedules nothing.
        assertTrue(alarms.scheduledAlarms.isEmpty())
        first.findViewById<SwitchCompat>(R.id.auto_wallpaper_switch)!!.performClick()
        // 6 × 60 × 60 × 1000 = 21,600,000 ms.
        val sixHours = 6 * 60 * 60 * 1000L
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(sixHours, alarm.intervalMs)
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType())
        // The first trigger lies one interval ahead, with a minute allowed for the time spent
        // since the switch was turned on.
        assertTrue(alarm.triggerAtMs - System.currentTimeMillis() in sixHours - 60_000..sixHours)
        first.findViewById<View>(R.id.interval_1_day)!!.performClick()
        // Only one alarm remains, now at 24 h, so changing the interval replaces the alarm instead
        // of adding a second one.
        assertEquals(listOf(24 * 60 * 60 * 1000L), alarms.scheduledAlarms.map { it.intervalMs })
        first.findViewById<View>(R.id.interval_6_hours)!!.performClick()

        val reopened = screen
        val switch = reopened.findViewById<SwitchCompat>(R.id.auto_wallpaper_switch)!!
        assertTrue(switch.isChecked)
        assertEquals(R.id.interval_6_hours, reopened.findViewById<RadioGroup>(R.id.interval_group)!!.checkedRadioButtonId)
        switch.performClick()
        assertTrue(alarms.scheduledAlarms.isEmpty())
        // Switching off keeps the chosen interval for the next time the screen opens.
        assertEquals(R.id.interval_6_hours, screen.findViewById<RadioGroup>(R.id.interval_group)!!.checkedRadioButtonId)
    }

    @Test
    fun eachFiringSetsTheNextDownloadOnTheChosenScreens() {
        val shown = screen
        shown.findViewById<View>(R.id.target_both)!!.performClick()
        shown.findViewById<SwitchCompat>(R.id.auto_wallpaper_switch)!!.performClick()
        // With no downloads stored, a firing sets neither wallpaper.
        fire()
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK))

        // Two downloads as the viewer stores them: a row and a JPEG, 30 and 40 pixels wide.
        for ((id, width) in listOf(7 to 30, 3 to 40)) {
            SqliteLikesDb(app).insertWallpaperEntry("$id", "preview$id", "large$id", "N", "Y", "Download")
            CommonAppUtils.getWallpaperFile("Wallpaper_$id.jpg", app).outputStream().use {
                Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
        }
        // Ids 7 and 3 give widths 30, 40 and then 30 again. The firings take the two downloads in
        // turn, starting with 7, and come back to 7 after 3.
        for (width in listOf(30, 40, 30)) {
            fire()
            assertEquals(width, wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM)!!.width)
            assertEquals(width, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK)!!.width)
        }
    }
}
