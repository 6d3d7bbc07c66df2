/*
 * A plain holder of a category's nullable ID, name and image URL.
 */
package com.welnovan.wallpapers.models

class CategoryInfo {
    var id: String? = null
    var name: String? = null
    var imageUrl: String? = null
}
