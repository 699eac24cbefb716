/*
 * Binds the vtl_popup_window_item layout, whose root is a single GranularButton with no bound
 * children, so bind only checks for null and casts. VtlPopupWindowBinding also uses it to wrap its
 * back button.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularButton;

public final class VtlPopupWindowItemBinding implements ViewBinding {
  @NonNull
  private final GranularButton rootView;

  private VtlPopupWindowItemBinding(@NonNull GranularButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public GranularButton getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlPopupWindowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtlPopupWindowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vtl_popup_window_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VtlPopupWindowItemBinding bind(@NonNull View rootView) {
    // Checked at runtime because @NonNull is not enforced, and casting null would otherwise
    // succeed and store null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a GranularButton.
    return new VtlPopupWindowItemBinding((GranularButton) rootView);
  }
}
