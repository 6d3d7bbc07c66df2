// View binding for activity_single_wallpaper_viewer.xml, in the form the view binder generates (without the ViewBinding
// interface, which no served library holds).
package com.welnovan.wallpapers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;
import com.welnovan.wallpapers.R;

/**
 * Holds the full-screen viewer's views: the ad containers, the swipe overlay with its button, and
 * the pager. This screen has no app bar field.
 */
public final class ActivitySingleWallpaperViewerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout adView;

  @NonNull
  public final RelativeLayout adViewLayout;

  /**
   * swipeLayout is a FrameLayout, separate from swipeButton, which is an ImageView; each is found
   * by its own ID.
   */
  @NonNull
  public final FrameLayout swipeLayout;

  @NonNull
  public final ImageView swipeButton;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivitySingleWallpaperViewerBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout adView, @NonNull RelativeLayout adViewLayout, @NonNull FrameLayout swipeLayout, @NonNull ImageView swipeButton, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.adView = adView;
    this.adViewLayout = adViewLayout;
    this.swipeLayout = swipeLayout;
    this.swipeButton = swipeButton;
    this.viewPager = viewPager;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleWallpaperViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, leaving attachment to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleWallpaperViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false at inflation and the view is added to parent afterwards if asked, so the
    // root is what gets bound and returned.
    View root = inflater.inflate(R.layout.activity_single_wallpaper_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleWallpaperViewerBinding bind(@NonNull View rootView) {
    // Every field comes from a single findViewById on the root; the cast requires the layout's top
    // element to be a FrameLayout.
    return new ActivitySingleWallpaperViewerBinding((FrameLayout) rootView,
        rootView.findViewById(R.id.ad_view),
        rootView.findViewById(R.id.ad_view_layout),
        rootView.findViewById(R.id.swipe_layout),
        rootView.findViewById(R.id.swipe_button),
        rootView.findViewById(R.id.view_pager));
  }
}
