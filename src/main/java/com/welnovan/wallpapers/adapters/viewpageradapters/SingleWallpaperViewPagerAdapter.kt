/*
 * Supplies a ViewPager2 with one Design1WallpaperViewerFragment per WallpaperInfo in data, so the
 * page count is the list size and page i shows data[i].
 */
package com.welnovan.wallpapers.adapters.viewpageradapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.welnovan.wallpapers.models.WallpaperInfo
import com.welnovan.wallpapers.views.fragments.Design1WallpaperViewerFragment

/**
 * fa must not be null, because the !! in the superclass call throws when it is.
 */
class SingleWallpaperViewPagerAdapter(
    fa: FragmentActivity?,
    private val activityContext: Context,
    private val data: ArrayList<WallpaperInfo>
) : FragmentStateAdapter(fa!!) {
    override fun getItemCount(): Int {
        return data.size
    }

    override fun createFragment(position: Int): Fragment {
        return Design1WallpaperViewerFragment(activityContext, data[position])
    }
}
