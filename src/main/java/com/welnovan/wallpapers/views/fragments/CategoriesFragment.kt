/*
 * Shows the categories as a two-column grid loaded through WallpaperViewModel. The view model
 * comes from a ViewModelProvider tied to this fragment, so it and its LiveData outlive a recreated
 * view, and both values are observed with the view lifecycle. The progress layout shows until an
 * answer arrives; an error brings up the retry layout and a toast, and the reload button resets
 * the layouts and asks again.
 */
package com.welnovan.wallpapers.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.welnovan.wallpapers.adapters.recycleradapters.CategoryRecyclerAdapter
import com.welnovan.wallpapers.api.WallpaperRetrofitService
import com.welnovan.wallpapers.databinding.FragmentTabHomeDesign1Binding
import com.welnovan.wallpapers.repository.WallpaperRepository
import com.welnovan.wallpapers.viewmodels.WallpaperViewModel
import com.welnovan.wallpapers.viewmodels.WallpaperViewModelFactory

/**
 * The Categories tab: a grid of category cards, each opening CategoryActivity.
 */
class CategoriesFragment : Fragment() {
    private lateinit var binding: FragmentTabHomeDesign1Binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTabHomeDesign1Binding.inflate(inflater, container, false)
        val repository = WallpaperRepository(WallpaperRetrofitService.getInstance(requireContext()))
        // The factory ignores the requested class, so only WallpaperViewModel can be asked for
        // here.
        val viewModel = ViewModelProvider(this, WallpaperViewModelFactory(repository))[WallpaperViewModel::class.java]
        binding.wallpapersList.layoutManager = GridLayoutManager(context, 2)

        // LiveData hands its last value to a new observer, so a recreated view gets a fresh
        // adapter without a new request.
        viewModel.categoriesData.observe(viewLifecycleOwner) { categories ->
            binding.progressBarLayout.visibility = View.GONE
            binding.wallpapersList.adapter = CategoryRecyclerAdapter(categories)
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            binding.progressBarLayout.visibility = View.GONE
            binding.failedToLoad.visibility = View.VISIBLE
            Toast.makeText(requireContext(), "Check your internet connection.", Toast.LENGTH_SHORT).show()
        }
        // Fetches only when no list is stored yet; a failed request leaves the value null, so the
        // next view fetches again.
        if (viewModel.categoriesData.value == null) viewModel.getCategories()

        // Hides the failure layout and shows progress before retrying; the observers hide progress
        // again once an answer comes.
        binding.reloadBtn.setOnClickListener {
            binding.failedToLoad.visibility = View.GONE
            binding.progressBarLayout.visibility = View.VISIBLE
            viewModel.getCategories()
        }
        return binding.root
    }
}
