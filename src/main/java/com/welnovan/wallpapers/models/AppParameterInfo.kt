package com.welnovan.wallpapers.models

/**
 * One app parameter: an ad flag ("Y" or "N") or adInterval (seconds), by name.
 */
class AppParameterInfo {
    var name: String? = null
    var value: String? = null
}
