package com.welnovan.wallpapers.models

import java.io.Serializable

/**
 * One wallpaper as the API sends it. isLastItem "Y" marks the "see more" item that ends a home
 * row; position is set by the lists to the wallpaper's index.
 */
class WallpaperInfo : Serializable {
    var id: String? = null
    var preview_Url: String? = null
    var large_Url: String? = null
    var isLastItem: String? = null
    var position: String? = null
}
