// View binding for fragment_tab_home_design1.xml, in the form the view binder generates (without the ViewBinding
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
 * Holds a single-list tab fragment's views: the wallpaper list plus the progress, failure and
 * reload views, each found once in bind.
 */
public final class FragmentTabHomeDesign1Binding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView wallpapersList;

  /**
   * failedToLoad and progressBarLayout are separate views, a LinearLayout and a FrameLayout, found
   * by their own IDs.
   */
  @NonNull
  public final LinearLayout failedToLoad;

  @NonNull
  public final FrameLayout progressBarLayout;

  @NonNull
  public final Button reloadBtn;

  private FragmentTabHomeDesign1Binding(@NonNull FrameLayout rootView, @NonNull RecyclerView wallpapersList, @NonNull LinearLayout failedToLoad, @NonNull FrameLayout progressBarLayout, @NonNull Button reloadBtn) {
    this.rootView = rootView;
    this.wallpapersList = wallpapersList;
    this.failedToLoad = failedToLoad;
    this.progressBarLayout = progressBarLayout;
    this.reloadBtn = reloadBtn;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabHomeDesign1Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTabHomeDesign1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is added to parent only after inflation and only when asked, so the method returns
    // the root and not the container.
    View root = inflater.inflate(R.layout.fragment_tab_home_design1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTabHomeDesign1Binding bind(@NonNull View rootView) {
    // The root cast needs the layout's top element to be a FrameLayout.
    return new FragmentTabHomeDesign1Binding((FrameLayout) rootView,
        rootView.findViewById(R.id.wallpapers_list),
        rootView.findViewById(R.id.failed_to_load),
        rootView.findViewById(R.id.progress_bar_layout),
        rootView.findViewById(R.id.reload_btn));
  }
}
