/*
 * Builds WallpaperViewModel around the given repository for ViewModelProvider; create ignores
 * modelClass and always returns a WallpaperViewModel cast to T.
 */
package com.welnovan.wallpapers.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.welnovan.wallpapers.repository.WallpaperRepository

class WallpaperViewModelFactory(private val repository: WallpaperRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return WallpaperViewModel(repository) as T
    }
}
