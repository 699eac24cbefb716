/*
 * Binds the vtl_picker_item_view layout, whose whole tree is a single GranularTextView used as the
 * root. inflate creates it and may attach it to a parent; bind only null-checks and casts the
 * root, since there are no children to find.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

public final class VtlPickerItemViewBinding implements ViewBinding {
  @NonNull
  private final GranularTextView rootView;

  private VtlPickerItemViewBinding(@NonNull GranularTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public GranularTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlPickerItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtlPickerItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view is added to it in the next step and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.vtl_picker_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VtlPickerItemViewBinding bind(@NonNull View rootView) {
    // Without child lookups nothing else would reject null, so this check raises a
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a GranularTextView fails here with ClassCastException.
    return new VtlPickerItemViewBinding((GranularTextView) rootView);
  }
}
