/*
 * Wraps the deprecation banner layout, which has no child views referenced here. The binding holds
 * only its root, which after inflate is the caller's parent.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.taltevik.workorders.R;

import java.util.Objects;

public final class VtlDeprecationBannerViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private VtlDeprecationBannerViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlDeprecationBannerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.vtl_deprecation_banner_view, parent);
    // The banner's views are attached to parent, and parent is what getRoot later returns.
    return bind(parent);
  }

  @NonNull
  public static VtlDeprecationBannerViewBinding bind(@NonNull View rootView) {
    // With no children to look up, a null root is the only failure bind checks for.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new VtlDeprecationBannerViewBinding(rootView);
  }
}
