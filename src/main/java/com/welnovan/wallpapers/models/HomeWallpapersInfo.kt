package com.welnovan.wallpapers.models

/**
 * The home rows; each list ends in a "see more" item.
 */
class HomeWallpapersInfo {
    var popular: ArrayList<WallpaperInfo>? = null
    var recent: ArrayList<WallpaperInfo>? = null
    var random: ArrayList<WallpaperInfo>? = null
}
