/*
 * A plain holder of a live wallpaper's nullable ID, preview URL and video URL.
 */
package com.welnovan.wallpapers.models

class LiveWallpaperInfo {
    var id: String? = null
    var preview_Url: String? = null
    var video_Url: String? = null
}
