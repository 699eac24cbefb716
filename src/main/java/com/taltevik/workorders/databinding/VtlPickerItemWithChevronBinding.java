/*
 * Binds the vtl_picker_item_with_chevron layout, a LinearLayout row whose icon1 ImageView and
 * text1 GranularTextView use platform ids. inflate creates the row and optionally attaches it
 * before binding. bind looks up the icon and then the text. If either is missing it throws a
 * NullPointerException with that id's resource name, so no binding is built with a null child.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

public final class VtlPickerItemWithChevronBinding implements ViewBinding {
  /**
   * Typed as LinearLayout to match the cast bind applies to the root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final GranularTextView text1;

  private VtlPickerItemWithChevronBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView icon1, @NonNull GranularTextView text1) {
    this.rootView = rootView;
    this.icon1 = icon1;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlPickerItemWithChevronBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtlPickerItemWithChevronBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the row layout params for that parent
    // while leaving the choice of adding it to the flag.
    View root = inflater.inflate(R.layout.vtl_picker_item_with_chevron, parent, false);
    // A true flag requires a non-null parent; the row is added as its last child and is still what
    // gets bound.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VtlPickerItemWithChevronBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // If both children are missing, the break after icon1 means the error names android:id/icon1
    // alone.
    missingId: {
      id = android.R.id.icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = android.R.id.text1;
      GranularTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // The row root is cast to LinearLayout, so a different root type throws ClassCastException
      // instead of binding.
      return new VtlPickerItemWithChevronBinding((LinearLayout) rootView, icon1, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
