/*
 * Wraps the vtl_picker_two_line_item_view layout so callers get its root LinearLayout and its two
 * GranularTextView children as typed fields instead of looking them up by ID. Either inflate
 * overload reads the layout and passes the new root to bind. bind resolves each child once and
 * builds the immutable holder, and it can also be called on a view that is already inflated.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

public final class VtlPickerTwoLineItemViewBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Found under the framework ID android.R.id.text1, not an app-defined ID, so the layout must use
   * that exact ID.
   */
  public final GranularTextView text1;

  public final GranularTextView text2;

  private VtlPickerTwoLineItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull GranularTextView text1, @NonNull GranularTextView text2) {
    this.rootView = rootView;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlPickerTwoLineItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtlPickerTwoLineItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always passed as false here, and the view is added by hand afterwards, so bind
    // always receives the inflated root and not the parent. With attachToParent true, parent must
    // be non-null or addView fails.
    View root = inflater.inflate(R.layout.vtl_picker_two_line_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VtlPickerTwoLineItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, so when one fails and breaks out of the block, id
    // still names the missing view for the message. The search order decides which ID is reported
    // when several are absent.
    missingId: {
      id = android.R.id.text1;
      GranularTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = android.R.id.text2;
      GranularTextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new VtlPickerTwoLineItemViewBinding((LinearLayout) rootView, text1, text2);
    }
    // Only reached through a break. The numeric id is resolved to its resource name, such as
    // android:id/text2, so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
