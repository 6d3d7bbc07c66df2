// View binding for fragment_wallpaper_viewer_design1.xml, in the form the view binder generates (without the ViewBinding
// interface, which no served library holds).
package com.welnovan.wallpapers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.welnovan.wallpapers.R;

/**
 * Holds one wallpaper page's views: the image, the loading spinner, and the set, download and like
 * controls, each found once in bind.
 */
public final class FragmentWallpaperViewerDesign1Binding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * wallpaper is the ImageView for the picture, while likeBtn is a separate ImageView and the two
   * action controls are Buttons.
   */
  @NonNull
  public final ImageView wallpaper;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final Button setWallpaperBtn;

  @NonNull
  public final Button downloadBtn;

  @NonNull
  public final ImageView likeBtn;

  private FragmentWallpaperViewerDesign1Binding(@NonNull FrameLayout rootView, @NonNull ImageView wallpaper, @NonNull ProgressBar loadingSpinner, @NonNull Button setWallpaperBtn, @NonNull Button downloadBtn, @NonNull ImageView likeBtn) {
    this.rootView = rootView;
    this.wallpaper = wallpaper;
    this.loadingSpinner = loadingSpinner;
    this.setWallpaperBtn = setWallpaperBtn;
    this.downloadBtn = downloadBtn;
    this.likeBtn = likeBtn;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWallpaperViewerDesign1Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWallpaperViewerDesign1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is attached only after inflation, and only when attachToParent is true; the return
    // value is always the root.
    View root = inflater.inflate(R.layout.fragment_wallpaper_viewer_design1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWallpaperViewerDesign1Binding bind(@NonNull View rootView) {
    // Finds each view once by ID; the root cast requires a FrameLayout at the top of the layout.
    return new FragmentWallpaperViewerDesign1Binding((FrameLayout) rootView,
        rootView.findViewById(R.id.wallpaper),
        rootView.findViewById(R.id.loading_spinner),
        rootView.findViewById(R.id.set_wallpaper_btn),
        rootView.findViewById(R.id.download_btn),
        rootView.findViewById(R.id.like_btn));
  }
}
