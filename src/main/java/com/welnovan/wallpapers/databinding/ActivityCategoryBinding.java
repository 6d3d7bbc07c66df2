// View binding for activity_category.xml, in the form the view binder generates (without the ViewBinding
// interface, which no served library holds).
package com.welnovan.wallpapers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.welnovan.wallpapers.R;

/**
 * Keeps the category screen's views as final fields: the list, the ad containers, the loading and
 * failure panels, and the reload button, each found once by ID in bind.
 */
public final class ActivityCategoryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MainAppBarBinding appBar;

  @NonNull
  public final ImageView likeBtn;

  /**
   * adView and adViewLayout are two separate views, a LinearLayout under ad_view and a
   * RelativeLayout under ad_view_layout.
   */
  @NonNull
  public final LinearLayout adView;

  @NonNull
  public final RelativeLayout adViewLayout;

  @NonNull
  public final RecyclerView wallpapersList;

  @NonNull
  public final LinearLayout failedToLoad;

  @NonNull
  public final FrameLayout progressBarLayout;

  @NonNull
  public final Button reloadBtn;

  private ActivityCategoryBinding(@NonNull LinearLayout rootView, @NonNull MainAppBarBinding appBar, @NonNull ImageView likeBtn, @NonNull LinearLayout adView, @NonNull RelativeLayout adViewLayout, @NonNull RecyclerView wallpapersList, @NonNull LinearLayout failedToLoad, @NonNull FrameLayout progressBarLayout, @NonNull Button reloadBtn) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.likeBtn = likeBtn;
    this.adView = adView;
    this.adViewLayout = adViewLayout;
    this.wallpapersList = wallpapersList;
    this.failedToLoad = failedToLoad;
    this.progressBarLayout = progressBarLayout;
    this.reloadBtn = reloadBtn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller places the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false at inflation; the view is added to parent only afterwards, which
    // keeps the return value the root rather than the parent. A true flag with a null parent fails
    // in addView.
    View root = inflater.inflate(R.layout.activity_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCategoryBinding bind(@NonNull View rootView) {
    // Builds the nested toolbar binding first from the app_bar view, then finds each remaining
    // view by its ID. The root cast needs the layout to start with a LinearLayout.
    return new ActivityCategoryBinding((LinearLayout) rootView,
        MainAppBarBinding.bind(rootView.findViewById(R.id.app_bar)),
        rootView.findViewById(R.id.like_btn),
        rootView.findViewById(R.id.ad_view),
        rootView.findViewById(R.id.ad_view_layout),
        rootView.findViewById(R.id.wallpapers_list),
        rootView.findViewById(R.id.failed_to_load),
        rootView.findViewById(R.id.progress_bar_layout),
        rootView.findViewById(R.id.reload_btn));
  }
}
