/*
 * Checks the local likes-and-downloads store and the two outcomes of the view model. In the store,
 * rows are kept per type: a like and a download of the same id live side by side, a repeated
 * download of one id is kept once, and deleting by type touches only that type. The view model
 * test waits on its LiveData for a list from the fake API, then for an error message once the API
 * fails or is gone.
 */
package com.welnovan.wallpapers

import com.welnovan.wallpapers.api.WallpaperRetrofitService
import com.welnovan.wallpapers.dao.SqliteLikesDb
import com.welnovan.wallpapers.repository.WallpaperRepository
import com.welnovan.wallpapers.viewmodels.WallpaperViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class DataTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun likesAreFoundDeletedByTypeAndReadBackByType() {
        val db = SqliteLikesDb(app)
        db.insertWallpaperEntry("5", "preview5", "large5", "Y", "N", "Like")
        db.insertWallpaperEntry("5", "preview5", "large5", "N", "Y", "Download")
        db.insertWallpaperEntry("5", "preview5", "large5", "N", "Y", "Download")
        db.insertWallpaperEntry("6", "preview6", "large6", "N", "Y", "Download")
        // Id 6 has only a download, so it has no like entry.
        assertEquals(1, db.isLikeEntryExists("5").count)
        assertEquals(0, db.isLikeEntryExists("6").count)

        db.readWallpapers("Download").use {
            assertEquals(2, it.count)
            it.moveToFirst()
            assertEquals(5, it.getInt(it.getColumnIndexOrThrow("WallID")))
            assertEquals("preview5", it.getString(it.getColumnIndexOrThrow("Preview")))
            assertEquals("large5", it.getString(it.getColumnIndexOrThrow("Large")))
        }
        // The result is the number of rows deleted: the one like, then none on the repeat.
        assertEquals(1, db.deleteWallpaper("5", "Like"))
        assertEquals(0, db.deleteWallpaper("5", "Like"))
        assertEquals(0, db.isLikeEntryExists("5").count)
        assertEquals(2, db.readWallpapers("Download").count)
        assertEquals(0, db.readWallpapers("Like").count)
    }

    @Test
    fun viewModelPostsTheAnswerOrAnErrorMessage() {
        val viewModel = WallpaperViewModel(WallpaperRepository(WallpaperRetrofitService.getInstance(app)))
        viewModel.getWallpapers("popular")
        waitUntil { viewModel.wallpapersData.value != null }
        assertEquals(listOf("1", "2", "3"), viewModel.wallpapersData.value!!.take(3).map { it.id })

        api.failing = true
        viewModel.getCategoryWallpapers("3")
        waitUntil { viewModel.errorMessage.value != null }
        assertEquals("Error 500", viewModel.errorMessage.value)

        // With the server down there is no HTTP status, so the test only waits for a message
        // different from the previous one.
        api.server.shutdown()
        viewModel.getCategories()
        waitUntil { viewModel.errorMessage.value != "Error 500" }
    }
}
