/*
 * Shows the popular, recent and random rows from one home request through WallpaperViewModel. The
 * view model is tied to this fragment and observed with the view lifecycle, so a recreated view
 * gets the stored answer without a new request. The progress layout shows until an answer arrives;
 * an error brings up the retry layout and a toast, and the reload button resets them and asks
 * again. Each row gets a HomeWallpaperRecyclerAdapter built with AppUtils.HOME_DESIGN_VERSION and
 * its section name.
 */
package com.welnovan.wallpapers.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.welnovan.wallpapers.adapters.recycleradapters.HomeWallpaperRecyclerAdapter
import com.welnovan.wallpapers.api.WallpaperRetrofitService
import com.welnovan.wallpapers.databinding.FragmentHomeSectionsBinding
import com.welnovan.wallpapers.repository.WallpaperRepository
import com.welnovan.wallpapers.utils.AppUtils
import com.welnovan.wallpapers.viewmodels.WallpaperViewModel
import com.welnovan.wallpapers.viewmodels.WallpaperViewModelFactory

/**
 * The Home tab: the popular, recent and random rows, each ending in a "see more" item.
 */
class HomeSectionsFragment : Fragment() {
    private lateinit var binding: FragmentHomeSectionsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHomeSectionsBinding.inflate(inflater, container, false)
        val repository = WallpaperRepository(WallpaperRetrofitService.getInstance(requireContext()))
        val viewModel = ViewModelProvider(this, WallpaperViewModelFactory(repository))[WallpaperViewModel::class.java]

        // All three sections must be in the answer; a null one makes its !! below throw.
        viewModel.homeWallpapersData.observe(viewLifecycleOwner) { home ->
            binding.progressBarLayout.visibility = View.GONE
            // The section strings match the ones HomeActivity passes to Design1TabHomeFragment for
            // its tabs.
            binding.popularList.adapter = HomeWallpaperRecyclerAdapter(AppUtils.HOME_DESIGN_VERSION, "popular", requireActivity(), home.popular!!)
            binding.recentList.adapter = HomeWallpaperRecyclerAdapter(AppUtils.HOME_DESIGN_VERSION, "recent", requireActivity(), home.recent!!)
            binding.randomList.adapter = HomeWallpaperRecyclerAdapter(AppUtils.HOME_DESIGN_VERSION, "random", requireActivity(), home.random!!)
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            binding.progressBarLayout.visibility = View.GONE
            binding.failedToLoad.visibility = View.VISIBLE
            Toast.makeText(requireContext(), "Check your internet connection.", Toast.LENGTH_SHORT).show()
        }
        // Fetches only when no answer is stored; a failed request leaves it null, so the next view
        // asks again.
        if (viewModel.homeWallpapersData.value == null) viewModel.getHomeWallpapers()

        // Hides the failure layout and shows progress before retrying; the observers hide progress
        // again once an answer comes.
        binding.reloadBtn.setOnClickListener {
            binding.failedToLoad.visibility = View.GONE
            binding.progressBarLayout.visibility = View.VISIBLE
            viewModel.getHomeWallpapers()
        }
        return binding.root
    }
}
