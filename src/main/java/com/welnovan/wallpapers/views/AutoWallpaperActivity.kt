/*
 * Lets the user switch the automatic wallpaper change on or off and pick its interval and screen,
 * keeping all three in the "Simple Wallpaper" preferences. onCreate first sets the radio groups
 * and switch from the stored values, and only then attaches the listeners, so restoring the screen
 * writes nothing. After that, any change writes all three values together and calls
 * AutoWallpaperReceiver.schedule. The two maps translate between button ids and stored values in
 * both directions.
 */
package com.welnovan.wallpapers.views

import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.welnovan.wallpapers.R
import com.welnovan.wallpapers.databinding.ActivityAutoWallpaperBinding
import com.welnovan.wallpapers.services.AutoWallpaperReceiver

/**
 * Turns the automatic wallpaper change on or off, with its interval (minutes) and its screens.
 * All three live in the "Simple Wallpaper" preferences.
 */
class AutoWallpaperActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAutoWallpaperBinding
    /**
     * Button id to interval in minutes. A stored interval must equal one of these four, or first()
     * in onCreate throws NoSuchElementException.
     */
    private val intervals = mapOf(
        R.id.interval_15_minutes to 15L, R.id.interval_1_hour to 60L,
        R.id.interval_6_hours to 360L, R.id.interval_1_day to 1440L
    )
    /**
     * Button id to the string stored under "Auto Wallpaper Target".
     */
    private val targets = mapOf(R.id.target_home to "Home", R.id.target_lock to "Lock", R.id.target_both to "Both")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAutoWallpaperBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.appBar.mainAppBar.setTitleTextColor(ContextCompat.getColor(applicationContext, R.color.color_primary))
        setSupportActionBar(binding.appBar.mainAppBar)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back_arrow_activity)
        supportActionBar?.title = "Auto Wallpaper"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        val preferences = getSharedPreferences("Simple Wallpaper", MODE_PRIVATE)
        // Reverse lookup from stored value to button id. With nothing stored, the defaults 60 and
        // "Home" check interval_1_hour and target_home; a stored 360 checks interval_6_hours.
        binding.intervalGroup.check(intervals.filterValues { it == preferences.getLong("Auto Wallpaper Interval", 60) }.keys.first())
        binding.targetGroup.check(targets.filterValues { it == preferences.getString("Auto Wallpaper Target", "Home") }.keys.first())
        binding.autoWallpaperSwitch.isChecked = preferences.getBoolean("Auto Wallpaper", false)

        // getValue needs a checked button in each group, which the checks above provide before any
        // listener can fire.
        val saveAndSchedule = {
            preferences.edit()
                .putBoolean("Auto Wallpaper", binding.autoWallpaperSwitch.isChecked)
                .putLong("Auto Wallpaper Interval", intervals.getValue(binding.intervalGroup.checkedRadioButtonId))
                .putString("Auto Wallpaper Target", targets.getValue(binding.targetGroup.checkedRadioButtonId))
                .apply()
            AutoWallpaperReceiver.schedule(this)
        }
        binding.autoWallpaperSwitch.setOnCheckedChangeListener { _, _ -> saveAndSchedule() }
        binding.intervalGroup.setOnCheckedChangeListener { _, _ -> saveAndSchedule() }
        binding.targetGroup.setOnCheckedChangeListener { _, _ -> saveAndSchedule() }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish() so the fade replaces the default close animation; the same API
        // 34-only branch as elsewhere.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, android.R.anim.fade_in, android.R.anim.fade_out)
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
