/*
 * Wraps the empty-header layout, whose LinearLayout root has no child views bound, so bind only
 * checks for null and casts the root.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.taltevik.workorders.R;

public final class VtlEmptyHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private VtlEmptyHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlEmptyHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtlEmptyHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root can be added by hand below when attachToParent is
    // true. A null parent then fails at addView.
    View root = inflater.inflate(R.layout.vtl_empty_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VtlEmptyHeaderBinding bind(@NonNull View rootView) {
    // With no child lookups, this is the only check. A root that is not a LinearLayout fails at
    // the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new VtlEmptyHeaderBinding((LinearLayout) rootView);
  }
}
