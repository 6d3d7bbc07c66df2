// View binding for main_app_bar.xml, in the form the view binder generates (without the ViewBinding
// interface, which no served library holds).
package com.welnovan.wallpapers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import com.welnovan.wallpapers.R;

/**
 * Wraps the shared toolbar layout; the screen bindings call bind on the included view to get one
 * of these.
 */
public final class MainAppBarBinding {
  @NonNull
  private final Toolbar rootView;

  /**
   * Holds the same object as rootView.
   */
  @NonNull
  public final Toolbar mainAppBar;

  private MainAppBarBinding(@NonNull Toolbar rootView, @NonNull Toolbar mainAppBar) {
    this.rootView = rootView;
    this.mainAppBar = mainAppBar;
  }

  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static MainAppBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, unlike the screens, which reach the toolbar through bind on an
    // already inflated include.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainAppBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The toolbar is added to parent only after inflation and only when asked, so the method
    // always returns the root.
    View root = inflater.inflate(R.layout.main_app_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainAppBarBinding bind(@NonNull View rootView) {
    // The view given is cast to Toolbar twice, so whatever a screen finds by its toolbar ID must
    // be a Toolbar, or the cast throws.
    return new MainAppBarBinding((Toolbar) rootView,
        (Toolbar) rootView);
  }
}
