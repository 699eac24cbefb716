/*
 * Binds the vtl_picker_checkable_two_line_item_view layout, a LinearLayout row with an icon and
 * two GranularTextView lines under the platform ids icon1, text1 and text2. inflate builds the
 * row, attaches it to a parent only when asked, and passes it to bind. bind checks the icon, the
 * first line and the second line in that order. It throws a NullPointerException naming the first
 * id not found, so a returned binding holds all three.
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

public final class VtlPickerCheckableTwoLineItemViewBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final GranularTextView text1;

  @NonNull
  public final GranularTextView text2;

  private VtlPickerCheckableTwoLineItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView icon1, @NonNull GranularTextView text1, @NonNull GranularTextView text2) {
    this.rootView = rootView;
    this.icon1 = icon1;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlPickerCheckableTwoLineItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtlPickerCheckableTwoLineItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the row's layout params come from that parent,
    // and the caller still decides whether it is added.
    View root = inflater.inflate(R.layout.vtl_picker_checkable_two_line_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VtlPickerCheckableTwoLineItemViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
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

      // text2 is looked up last, so a row missing both text views reports text1, not text2.
      id = android.R.id.text2;
      GranularTextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      // The LinearLayout cast means this binding cannot wrap a root of any other type.
      return new VtlPickerCheckableTwoLineItemViewBinding((LinearLayout) rootView, icon1, text1,
          text2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
