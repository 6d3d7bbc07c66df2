// View binding for fragment_home_sections.xml, in the form the view binder generates (without the ViewBinding
// interface, which no served library holds).
package com.welnovan.wallpapers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.welnovan.wallpapers.R;

/**
 * Holds the home sections fragment's three horizontal lists and the loading and failure views,
 * each found once in bind.
 */
public final class FragmentHomeSectionsBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * popularList, recentList and randomList are three separate RecyclerViews, one for each list in
   * HomeWallpapersInfo.
   */
  @NonNull
  public final RecyclerView popularList;

  @NonNull
  public final RecyclerView recentList;

  @NonNull
  public final RecyclerView randomList;

  @NonNull
  public final LinearLayout failedToLoad;

  @NonNull
  public final FrameLayout progressBarLayout;

  @NonNull
  public final Button reloadBtn;

  private FragmentHomeSectionsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView popularList, @NonNull RecyclerView recentList, @NonNull RecyclerView randomList, @NonNull LinearLayout failedToLoad, @NonNull FrameLayout progressBarLayout, @NonNull Button reloadBtn) {
    this.rootView = rootView;
    this.popularList = popularList;
    this.recentList = recentList;
    this.randomList = randomList;
    this.failedToLoad = failedToLoad;
    this.progressBarLayout = progressBarLayout;
    this.reloadBtn = reloadBtn;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeSectionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeSectionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Fragments usually pass their container with attachToParent false, so the fragment manager
    // attaches the view. A true flag adds it here, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_home_sections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeSectionsBinding bind(@NonNull View rootView) {
    // The cast needs the layout to start with a FrameLayout, and each list is found by its own ID.
    return new FragmentHomeSectionsBinding((FrameLayout) rootView,
        rootView.findViewById(R.id.popular_list),
        rootView.findViewById(R.id.recent_list),
        rootView.findViewById(R.id.random_list),
        rootView.findViewById(R.id.failed_to_load),
        rootView.findViewById(R.id.progress_bar_layout),
        rootView.findViewById(R.id.reload_btn));
  }
}
