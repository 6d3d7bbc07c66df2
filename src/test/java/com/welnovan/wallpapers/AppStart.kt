/*
 * Drives a cold start on the host. It builds the launcher, follows each activity start that is
 * asked for, then waits for Home's popular row to fill and draw a wallpaper. It prints what each
 * home section holds and saves a screenshot of every screen on the way. Each activity is built
 * from the class name in the started intent, with that intent, so its extras reach it as they
 * would on a device.
 */
package com.welnovan.wallpapers

import android.app.Activity
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.welnovan.wallpapers.viewmodels.WallpaperViewModel
import com.welnovan.wallpapers.views.SplashActivity
import com.welnovan.wallpapers.views.fragments.HomeSectionsFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * README's start example (tools/start.sh), not part of the test run: the host's part of starting
 * the app. It starts the launcher, then each activity the app asks for, until Home lists
 * wallpapers from the backend that -Dwallpapers.baseUrl names.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val opened = mutableListOf(activity)
        // The class check keeps the loop going past SplashActivity even if it is a
        // FragmentActivity. The loop stops at the first other FragmentActivity, which is taken as
        // Home.
        while (activity !is FragmentActivity || activity.javaClass == SplashActivity::class.java) {
            val current = activity
            waitUntil(30_000) { shadowOf(current).peekNextStartedActivity() != null }
            screenshot(current, current.javaClass.simpleName)
            val intent = shadowOf(current).nextStartedActivity
            println("Started ${intent.component!!.className}")
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            opened.add(activity)
        }
        val home = activity
        waitUntil(30_000) {
            (home.findViewById<RecyclerView>(R.id.popular_list)?.adapter?.itemCount ?: 0) > 0
        }
        // A non-empty adapter does not mean an image has loaded. This second wait lasts until the
        // first item's ImageView has a drawable, so the screenshot shows a picture.
        waitUntil(30_000) {
            home.findViewById<RecyclerView>(R.id.popular_list).getChildAt(0)?.findViewById<ImageView>(R.id.wallpaper)?.drawable != null
        }
        val sections = home.supportFragmentManager.fragments.filterIsInstance<HomeSectionsFragment>().first()
        // A provider on the fragment gives the view model scoped to that fragment. Its home data
        // must already be posted here.
        val info = ViewModelProvider(sections)[WallpaperViewModel::class.java].homeWallpapersData.value!!
        for ((name, list) in listOf("Popular" to info.popular, "Recent" to info.recent, "Random" to info.random)) {
            // Entries with isLastItem Y are the see-more cards and are printed as such.
            println("$name: " + list!!.joinToString { if (it.isLastItem == "Y") "see more" else "wallpaper ${it.id}" })
        }
        screenshot(home, home.javaClass.simpleName)
        // Home was added to opened as well, so every printed path names a file that screenshot
        // wrote.
        println("Screenshots: " + opened.joinToString { "target/screens/${it.javaClass.simpleName}.png" })
    }
}
