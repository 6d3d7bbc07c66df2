// View binding for activity_liked_download_wallpapers.xml, in the form the view binder generates (without the ViewBinding
// interface, which no served library holds).
package com.welnovan.wallpapers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.welnovan.wallpapers.R;

/**
 * Holds the views of the liked and downloaded list screen, shared by both modes, as fields set
 * once in bind.
 */
public final class ActivityLikedDownloadWallpapersBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The toolbar include uses its own ID, like_download_wallpaper_app_bar, rather than the app_bar
   * ID the other screens use, and the field is named to match.
   */
  @NonNull
  public final MainAppBarBinding likeDownloadWallpaperAppBar;

  @NonNull
  public final LinearLayout adView;

  @NonNull
  public final RelativeLayout adViewLayout;

  /**
   * noItemFound is a TextView separate from wallpapersList, found by its own ID.
   */
  @NonNull
  public final TextView noItemFound;

  @NonNull
  public final RecyclerView wallpapersList;

  private ActivityLikedDownloadWallpapersBinding(@NonNull LinearLayout rootView, @NonNull MainAppBarBinding likeDownloadWallpaperAppBar, @NonNull LinearLayout adView, @NonNull RelativeLayout adViewLayout, @NonNull TextView noItemFound, @NonNull RecyclerView wallpapersList) {
    this.rootView = rootView;
    this.likeDownloadWallpaperAppBar = likeDownloadWallpaperAppBar;
    this.adView = adView;
    this.adViewLayout = adViewLayout;
    this.noItemFound = noItemFound;
    this.wallpapersList = wallpapersList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLikedDownloadWallpapersBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root has no parent until the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLikedDownloadWallpapersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached and then adding the view keeps the return value the root; when
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_liked_download_wallpapers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLikedDownloadWallpapersBinding bind(@NonNull View rootView) {
    // Builds the toolbar binding from the include's view, then finds the rest by ID; the root cast
    // needs a LinearLayout at the top of the layout.
    return new ActivityLikedDownloadWallpapersBinding((LinearLayout) rootView,
        MainAppBarBinding.bind(rootView.findViewById(R.id.like_download_wallpaper_app_bar)),
        rootView.findViewById(R.id.ad_view),
        rootView.findViewById(R.id.ad_view_layout),
        rootView.findViewById(R.id.no_item_found),
        rootView.findViewById(R.id.wallpapers_list));
  }
}
