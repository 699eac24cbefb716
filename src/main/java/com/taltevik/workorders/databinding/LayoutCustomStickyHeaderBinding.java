/*
 * Wraps the layout_custom_sticky_header view, whose root is itself the sticky header container.
 * bind therefore performs no child lookups, and getRoot and stickyHeaderContainer both return the
 * same FrameLayout.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.taltevik.workorders.R;

public final class LayoutCustomStickyHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout stickyHeaderContainer;

  private LayoutCustomStickyHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout stickyHeaderContainer) {
    this.rootView = rootView;
    this.stickyHeaderContainer = stickyHeaderContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomStickyHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomStickyHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params. attachToParent true adds the view afterwards and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.layout_custom_sticky_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomStickyHeaderBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at runtime, so a null root is rejected here with a
    // NullPointerException naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a FrameLayout fails this cast with ClassCastException.
    FrameLayout stickyHeaderContainer = (FrameLayout) rootView;

    return new LayoutCustomStickyHeaderBinding((FrameLayout) rootView, stickyHeaderContainer);
  }
}
