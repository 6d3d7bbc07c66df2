/*
 * Drives the wallpaper app end to end under Robolectric: the popular category list opens the
 * single-wallpaper viewer, whose pages like, download and set wallpapers, and the likes/downloads
 * activity lists what was stored. Helpers build each activity from an explicit intent, poll with
 * waitUntil until views, images or toasts appear, and read the SQLite likes table back as a list
 * of ids. Each test can then check the screen and storage together. openViewer must run before
 * page, since page looks up fragments in the viewer that openViewer returns.
 */
package com.welnovan.wallpapers

import android.app.WallpaperManager
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.welnovan.wallpapers.dao.SqliteLikesDb
import com.welnovan.wallpapers.utils.CommonAppUtils
import com.welnovan.wallpapers.views.CategoryActivity
import com.welnovan.wallpapers.views.LikeAndDownloadActivity
import com.welnovan.wallpapers.views.SingleWallpaperActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewerTest : AppTest() {
    override val wallpaperCount = 6
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Starts the category screen with the "popular" id, taken through its lifecycle by setup so
     * its list is attached and can lay out rows.
     */
    private fun popularList(): CategoryActivity = Robolectric.buildActivity(
        CategoryActivity::class.java,
        Intent(app, CategoryActivity::class.java).putExtra("id", "popular").putExtra("name", "Popular")
    ).setup().get()

    private fun likesAndDownloads(type: String): LikeAndDownloadActivity = Robolectric.buildActivity(
        LikeAndDownloadActivity::class.java,
        Intent(app, LikeAndDownloadActivity::class.java).putExtra("isLikeOrDownload", type)
    ).setup().get()

    // Taps the popular wallpaper at index (two a row) and opens the viewer the app asks for.
    private fun openViewer(index: Int): SingleWallpaperActivity {
        val category = popularList()
        val list = category.findViewById<RecyclerView>(R.id.wallpapers_list)
        // Each adapter row holds two wallpapers, so index 3 maps to row 1 and, being odd, to
        // wallpaper2; the wait covers the row not yet being laid out.
        waitUntil { list.findViewHolderForAdapterPosition(index / 2) != null }
        list.findViewHolderForAdapterPosition(index / 2)!!.itemView
            .findViewById<View>(if (index % 2 == 0) R.id.wallpaper1 else R.id.wallpaper2).performClick()
        // The click only records the started intent on the shadow, so the viewer is built here
        // from that intent and opens exactly as the app asked.
        return Robolectric.buildActivity(SingleWallpaperActivity::class.java, shadowOf(category).nextStartedActivity).setup().get()
    }

    // The viewer page at position, once its large image has loaded.
    private fun page(viewer: SingleWallpaperActivity, position: Int): View {
        // ViewPager2's fragment adapter tags each page fragment "f" plus its item id, so this tag
        // finds the fragment for position; the view and the image both arrive later, hence two
        // waits.
        waitUntil { viewer.supportFragmentManager.findFragmentByTag("f$position")?.view != null }
        val page = viewer.supportFragmentManager.findFragmentByTag("f$position")!!.requireView()
        waitUntil { page.findViewById<ImageView>(R.id.wallpaper).drawable != null }
        return page
    }

    private fun waitForToast(text: String) {
        waitUntil { ShadowToast.getTextOfLatestToast() == text }
        // Resetting clears the latest toast, so a second wait for the same text, as in the
        // download loop, needs a new toast.
        ShadowToast.reset()
    }

    /**
     * Reads every WallID of the given type in cursor order, stopping when moveToNext fails; use
     * closes the cursor, and no rows give an empty list.
     */
    private fun rowIds(type: String) = SqliteLikesDb(app).readWallpapers(type).use { cursor ->
        generateSequence { if (cursor.moveToNext()) cursor.getString(cursor.getColumnIndexOrThrow("WallID")) else null }.toList()
    }

    @Test
    fun theViewerOpensAtTheTappedWallpaperAndASwipeShowsTheNext() {
        val viewer = openViewer(3)
        val pager = viewer.findViewById<ViewPager2>(R.id.view_pager)
        assertEquals(3, pager.currentItem)
        // The swipe hint played its three moves and is not shown again.
        assertEquals("Old", app.getSharedPreferences("Simple Wallpaper", 0).getString("Swipe Animation", "New"))
        page(viewer, 3).findViewById<View>(R.id.like_btn).performClick()
        pager.currentItem = 4
        page(viewer, 4).findViewById<View>(R.id.like_btn).performClick()
        // Positions 3 and 4 are expected as ids 4 and 5, one above the position, matching position
        // 1 giving id 2 in the download test; the order checks rows are read back as liked.
        assertEquals(listOf("4", "5"), rowIds("Like"))
    }

    @Test
    fun setWallpaperPutsTheImageOnTheChosenScreenAndSaysSo() {
        val page = page(openViewer(0), 0)
        val wallpaperManager = shadowOf(WallpaperManager.getInstance(app))
        // Dialog item 0 targets the home screen and item 1 the lock screen; each screen is checked
        // empty before and filled after, so one set cannot satisfy both.
        for ((item, screen) in listOf(0 to WallpaperManager.FLAG_SYSTEM, 1 to WallpaperManager.FLAG_LOCK)) {
            assertEquals(null, wallpaperManager.getBitmap(screen))
            page.findViewById<View>(R.id.set_wallpaper_btn).performClick()
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
            waitForToast("Wallpaper set")
            assertTrue(wallpaperManager.getBitmap(screen) != null)
        }
    }

    @Test
    fun downloadSavesTheFileAndOneRowWhichDownloadsListsAndDeletes() {
        val page = page(openViewer(1), 1)
        // Downloading twice must still leave a single row, as checked below.
        repeat(2) {
            page.findViewById<View>(R.id.download_btn).performClick()
            waitForToast("Wallpaper downloaded")
        }
        // Position 1 is expected to be saved as Wallpaper_2.jpg.
        val file = CommonAppUtils.getWallpaperFile("Wallpaper_2.jpg", app)
        assertTrue(file.length() > 0)
        assertEquals(listOf("2"), rowIds("Download"))

        val downloads = likesAndDownloads("Download")
        val list = downloads.findViewById<RecyclerView>(R.id.wallpapers_list)
        assertEquals("2", openedWallpaper(downloads, list, 0, null))
        // Deleting must remove both the file and the row and switch the list to its empty view.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.delete_download_wallpaper).performClick()
        assertFalse(file.exists())
        assertEquals(listOf<String>(), rowIds("Download"))
        assertEquals(View.VISIBLE, downloads.findViewById<View>(R.id.no_item_found).visibility)
    }

    @Test
    fun aHeartTappedInAListShowsInFavouritesAndUnlikingThereRemovesIt() {
        val list = popularList().findViewById<RecyclerView>(R.id.wallpapers_list)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        // The second heart of row 0 likes index 1, whose id is 2.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.like_wallpaper2).performClick()

        val favourites = likesAndDownloads("Like")
        val liked = favourites.findViewById<RecyclerView>(R.id.wallpapers_list)
        assertEquals("2", openedWallpaper(favourites, liked, 0, null))
        liked.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.like_wallpaper).performClick()
        // Unliking in the favourites list must drop the item from its adapter at once, not only
        // from the table.
        assertEquals(0, liked.adapter!!.itemCount)
        assertEquals(listOf<String>(), rowIds("Like"))
        assertEquals(View.VISIBLE, favourites.findViewById<View>(R.id.no_item_found).visibility)
    }

    @Test
    fun favouritesAndDownloadsShowTheEmptyViewWhenThereIsNothing() {
        // Nothing was liked or downloaded in this test, so each type should open straight to the
        // empty view.
        for (type in listOf("Like", "Download")) {
            assertEquals(View.VISIBLE, likesAndDownloads(type).findViewById<View>(R.id.no_item_found).visibility)
        }
    }
}
