// View binding for activity_auto_wallpaper.xml, in the form the view binder generates (without the ViewBinding
// interface, which no served library holds).
package com.welnovan.wallpapers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import com.welnovan.wallpapers.R;

/**
 * Holds the auto wallpaper screen's views as final fields, looked up once in bind, so callers read
 * them directly instead of searching the tree again.
 */
public final class ActivityAutoWallpaperBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The included toolbar gets its own MainAppBarBinding, built from the view carrying the app_bar
   * ID.
   */
  @NonNull
  public final MainAppBarBinding appBar;

  @NonNull
  public final SwitchCompat autoWallpaperSwitch;

  @NonNull
  public final RadioGroup intervalGroup;

  @NonNull
  public final RadioGroup targetGroup;

  private ActivityAutoWallpaperBinding(@NonNull LinearLayout rootView, @NonNull MainAppBarBinding appBar, @NonNull SwitchCompat autoWallpaperSwitch, @NonNull RadioGroup intervalGroup, @NonNull RadioGroup targetGroup) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.autoWallpaperSwitch = autoWallpaperSwitch;
    this.intervalGroup = intervalGroup;
    this.targetGroup = targetGroup;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root carries no layout params from a parent until the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoWallpaperBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards means the root itself is
    // returned, not the parent; with attachToParent true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_auto_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoWallpaperBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException if the layout's top element is not a LinearLayout.
    return new ActivityAutoWallpaperBinding((LinearLayout) rootView,
        MainAppBarBinding.bind(rootView.findViewById(R.id.app_bar)),
        rootView.findViewById(R.id.auto_wallpaper_switch),
        rootView.findViewById(R.id.interval_group),
        rootView.findViewById(R.id.target_group));
  }
}
