package com.welnovan.wallpapers.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.welnovan.wallpapers.models.CategoryInfo
import com.welnovan.wallpapers.models.HomeWallpapersInfo
import com.welnovan.wallpapers.models.WallpaperInfo
import com.welnovan.wallpapers.repository.WallpaperRepository
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs the repository's calls and posts each answer, or an error message when the call fails or
 * the server does not answer with success.
 */
class WallpaperViewModel(private val repository: WallpaperRepository) : ViewModel() {
    val wallpapersData = MutableLiveData<ArrayList<WallpaperInfo>>()
    val homeWallpapersData = MutableLiveData<HomeWallpapersInfo>()
    val categoriesData = MutableLiveData<ArrayList<CategoryInfo>>()
    val errorMessage = MutableLiveData<String>()

    fun getWallpapers(param: String) {
        repository.getWallpapers(param)?.let { enqueue(it, wallpapersData) }
    }

    fun getCategoryWallpapers(id: String) = enqueue(repository.getCategoryWallpapers(id), wallpapersData)

    fun getHomeWallpapers() = enqueue(repository.getHomeWallpapers(), homeWallpapersData)

    fun getCategories() = enqueue(repository.getCategories(), categoriesData)

    // Gson reads every JSON list as an ArrayList, so a List answer can be posted as one.
    private fun <T, R> enqueue(call: Call<T>, data: MutableLiveData<R>) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                @Suppress("UNCHECKED_CAST")
                if (response.isSuccessful) data.postValue(response.body() as R)
                else errorMessage.postValue("Error ${response.code()}")
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                errorMessage.postValue(t.message)
            }
        })
    }
}
