/*
 * Binds the section header layout, whose root view is itself the header text. It therefore exposes
 * that single view both as the root and as sectionHeader. Inflation attaches the root to a parent
 * only on request, then bind checks it for null and casts it.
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

public final class ViewSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final GranularTextView rootView;

  @NonNull
  public final GranularTextView sectionHeader;

  /**
   * Private; bind passes the same view for both parameters.
   */
  private ViewSectionHeaderBinding(@NonNull GranularTextView rootView,
      @NonNull GranularTextView sectionHeader) {
    this.rootView = rootView;
    this.sectionHeader = sectionHeader;
  }

  @Override
  @NonNull
  public GranularTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.view_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSectionHeaderBinding bind(@NonNull View rootView) {
    // No child lookup happens here, so this is the only guard against a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields refer to one object, so changing sectionHeader changes the root. A root that is
    // not a GranularTextView throws ClassCastException.
    GranularTextView sectionHeader = (GranularTextView) rootView;

    return new ViewSectionHeaderBinding((GranularTextView) rootView, sectionHeader);
  }
}
