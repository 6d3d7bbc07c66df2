/*
 * Shared test support. waitUntil drives the main looper until a condition holds, and screenshot
 * saves an activity's window as a PNG. FakeApi answers the app's HTTP calls from a local
 * MockWebServer, and AppTest gives each test a fresh FakeApi with cleared app state.
 * openedWallpaper taps a list item and reads back which wallpaper the viewer would open. Tests
 * wrap waitUntil around anything that finishes on another thread, such as network answers.
 */
package com.welnovan.wallpapers

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welnovan.wallpapers.api.AppParameterRetrofitService
import com.welnovan.wallpapers.api.WallpaperRetrofitService
import com.welnovan.wallpapers.models.WallpaperInfo
import com.welnovan.wallpapers.utils.CommonAppUtils
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.time.Duration
import javax.imageio.ImageIO
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper, its clock moving on with real time, until the condition holds; fails
 * after timeoutMillis.
 */
fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    // The condition is checked first, so one that already holds returns at once without moving the
    // clock.
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        // Each round moves the looper's clock on by 10 ms and runs what became due. It then sleeps
        // 10 ms of real time so background threads can progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
}

// Saves what the activity shows as target/screens/<name>.png.
fun screenshot(activity: Activity, name: String) {
    val view = activity.window.decorView
    // The window must already be laid out, because Bitmap.createBitmap rejects a zero width or
    // height.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    File("target/screens").mkdirs()
    File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/**
 * The app's web API for tests: a MockWebServer on 127.0.0.1 that answers every path the app calls
 * from made-up wallpapers (popular ids from 1, recent from 101, random from 201, category c from
 * 1000 * c), with ads as set. While failing is set, every call answers 500.
 */
class FakeApi(private val wallpaperCount: Int = 40) : Dispatcher() {
    val server = MockWebServer()
    var ads = false
    var failing = false

    fun start(): FakeApi {
        server.dispatcher = this
        // Port 0 lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Publishes the server's root URL, ending in a slash, under the wallpapers.baseUrl system
        // property.
        System.setProperty("wallpapers.baseUrl", server.url("/").toString())
        return this
    }

    fun wallpaper(id: Int) =
        """{"id":"$id","preview_Url":"${server.url("/images/$id.png")}","large_Url":"${server.url("/images/$id.png")}","isLastItem":"N"}"""

    /**
     * Returns ids first to first + count - 1 as a JSON array. For example, list(1, 3) is
     * wallpapers 1, 2 and 3.
     */
    private fun list(first: Int, count: Int) = (first until first + count).joinToString(",", "[", "]") { wallpaper(it) }

    private val seeMore = """{"id":"0","preview_Url":"","large_Url":"","isLastItem":"Y"}"""

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.path!!
        // Checked before any routing, so while failing is set even image requests get 500.
        if (failing) return MockResponse().setResponseCode(500)
        val flag = if (ads) "Y" else "N"
        // Each branch yields a JSON body, except images and unknown paths, which return their own
        // response at once. The parameters answer sets 14 flags to flag, and joinToString's
        // postfix appends adInterval 30. For the home answer, dropLast(1) strips a list's closing
        // bracket so the see-more entry can go in before a new one; popular comes out as 1, 2, 3,
        // 0. A category answer holds five wallpapers from 1000 times its CategoryId.
        val body = when {
            path.startsWith("/images/") -> return MockResponse().setBody(Buffer().write(PNG)).setHeader("Content-Type", "image/png")
            "getByApp" in path -> listOf(
                "isShowAds", "isEnableSplashIAd", "isEnableScheduleHomeIAd", "isEnableMenuIAd", "isEnableRecyclerStartIAd",
                "isEnableRecyclerSwipeIAd", "isEnableViewerStartIAd", "isEnableViewerSwipeIAd", "isEnableViewerActionIAd",
                "isEnableLiveWallpaperIAd", "isEnableRecyclerNAd", "isEnableRecyclerBAd", "isEnableViewerBAd", "isEnableFavouriteBAd"
            ).joinToString(",", "[", ",{\"name\":\"adInterval\",\"value\":\"30\"}]") { """{"name":"$it","value":"$flag"}""" }
            "getAppCategories" in path -> """[{"id":"1","name":"Sport","imageUrl":"${server.url("/images/1.png")}"},""" +
                """{"id":"2","name":"Nature","imageUrl":"${server.url("/images/2.png")}"}]"""
            "getWallpapersByCategory" in path -> list(1000 * request.requestUrl!!.queryParameter("CategoryId")!!.toInt(), 5)
            "getHomeWallpapersByApp" in path ->
                """{"popular":${list(1, 3).dropLast(1)},$seeMore],"recent":${list(101, 3).dropLast(1)},$seeMore],"random":${list(201, 3).dropLast(1)},$seeMore]}"""
            "getPopular" in path -> list(1, wallpaperCount)
            "getRecent" in path -> list(101, wallpaperCount)
            "getRandom" in path -> list(201, wallpaperCount)
            "GetRecentLiveWallpapers" in path -> """[{"id":"7","preview_Url":"p","video_Url":"v"}]"""
            else -> return MockResponse().setResponseCode(404)
        }
        return MockResponse().setBody(body).setHeader("Content-Type", "application/json")
    }

    companion object {
        // A 2 x 2 PNG
        val PNG: ByteArray = ByteArrayOutputStream().also {
            // Encoded once by ImageIO when the companion is first used, and every /images/ request
            // gets these same bytes.
            ImageIO.write(BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", it)
        }.toByteArray()
    }
}

/**
 * Each test starts with a fresh API, no cached Retrofit clients, ads off and no Glide state from
 * an earlier test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var api: FakeApi
    /**
     * Open so a subclass can change how many wallpapers each list path returns. startApi reads it
     * when building the FakeApi.
     */
    open val wallpaperCount = 40

    @Before
    fun startApi() {
        api = FakeApi(wallpaperCount).start()
        // Clearing the cached services keeps a client built for an earlier test's server, now shut
        // down, from being reused.
        WallpaperRetrofitService.wallpaperRetrofitService = null
        AppParameterRetrofitService.appParameterRetrofitService = null
        CommonAppUtils.isShowAds = false
        // Native-ad slots are off by default, so lists hold rows only unless a test turns them on.
        CommonAppUtils.isEnableRecyclerNAd = false
    }

    @After
    fun stopApi() {
        // Glide's singleton is torn down so its caches and requests do not carry into the next
        // test.
        Glide.tearDown()
        api.server.shutdown()
    }
}

/**
 * Taps the wallpaper (or, with no imageId, the item) at the list's adapter position and returns
 * the id of the wallpaper the viewer is asked to open.
 */
fun openedWallpaper(activity: Activity, list: RecyclerView, position: Int, imageId: Int? = R.id.wallpaper1): String {
    list.scrollToPosition(position)
    // Scrolling only schedules a layout, so the wait runs the looper until the holder exists.
    waitUntil { list.findViewHolderForAdapterPosition(position) != null }
    val item = list.findViewHolderForAdapterPosition(position)!!.itemView
    (if (imageId == null) item else item.findViewById<View>(imageId)).performClick()
    val intent = shadowOf(activity).nextStartedActivity
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    val data = intent.getBundleExtra("bundle")!!.getSerializable("data") as ArrayList<WallpaperInfo>
    // The viewer receives the whole list plus an index, and the id at that index is returned. A
    // missing position extra gives -1, which fails the lookup.
    return data[intent.getIntExtra("position", -1)].id!!
}
