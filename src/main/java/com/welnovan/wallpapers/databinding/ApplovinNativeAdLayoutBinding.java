// View binding for applovin_native_ad_layout.xml, in the form the view binder generates (without the ViewBinding
// interface, which no served library holds).
package com.welnovan.wallpapers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.welnovan.wallpapers.R;

/**
 * Exposes the native ad layout's views so HomeTabsNativeAd can read their IDs for a
 * MaxNativeAdViewBinder. The fields serve as ID sources more than as views to set directly.
 */
public final class ApplovinNativeAdLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nativeAdTitle;

  @NonNull
  public final TextView nativeAdText;

  @NonNull
  public final TextView nativeSponsoredTextView;

  @NonNull
  public final ImageView nativeAdIconImage;

  /**
   * nativeAdMainImage is a FrameLayout container, not an ImageView, because its ID is handed to
   * the binder as the media content view group.
   */
  @NonNull
  public final FrameLayout nativeAdMainImage;

  /**
   * The privacy information slot is also a FrameLayout container, which the binder uses as the
   * options content view group.
   */
  @NonNull
  public final FrameLayout nativeAdPrivacyInformationIconImage;

  @NonNull
  public final Button adCallToAction;

  private ApplovinNativeAdLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView nativeAdTitle, @NonNull TextView nativeAdText, @NonNull TextView nativeSponsoredTextView, @NonNull ImageView nativeAdIconImage, @NonNull FrameLayout nativeAdMainImage, @NonNull FrameLayout nativeAdPrivacyInformationIconImage, @NonNull Button adCallToAction) {
    this.rootView = rootView;
    this.nativeAdTitle = nativeAdTitle;
    this.nativeAdText = nativeAdText;
    this.nativeSponsoredTextView = nativeSponsoredTextView;
    this.nativeAdIconImage = nativeAdIconImage;
    this.nativeAdMainImage = nativeAdMainImage;
    this.nativeAdPrivacyInformationIconImage = nativeAdPrivacyInformationIconImage;
    this.adCallToAction = adCallToAction;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApplovinNativeAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // HomeTabsNativeAd calls this form, so each ad layout is inflated without a parent and is
    // placed by the ad view later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApplovinNativeAdLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Adds the view to parent only after inflation and only when asked, so the root is always what
    // is bound.
    View root = inflater.inflate(R.layout.applovin_native_ad_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApplovinNativeAdLayoutBinding bind(@NonNull View rootView) {
    // Finds each ad view by ID once; the root cast requires a LinearLayout at the top of the
    // layout.
    return new ApplovinNativeAdLayoutBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.native_ad_title),
        rootView.findViewById(R.id.native_ad_text),
        rootView.findViewById(R.id.native_sponsored_text_view),
        rootView.findViewById(R.id.native_ad_icon_image),
        rootView.findViewById(R.id.native_ad_main_image),
        rootView.findViewById(R.id.native_ad_privacy_information_icon_image),
        rootView.findViewById(R.id.ad_call_to_action));
  }
}
