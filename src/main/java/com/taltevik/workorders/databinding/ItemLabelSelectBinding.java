/*
 * Wraps the item_label_select layout, a LinearLayout with two GranularTextView children whose ids
 * are label and select. inflate produces the view and hands it to bind. bind finds both children
 * or throws with the name of the missing one. The root is cast to LinearLayout and returned from
 * getRoot().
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

public final class ItemLabelSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GranularTextView label;

  @NonNull
  public final GranularTextView select;

  private ItemLabelSelectBinding(@NonNull LinearLayout rootView, @NonNull GranularTextView label,
      @NonNull GranularTextView select) {
    this.rootView = rootView;
    this.label = label;
    this.select = select;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLabelSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLabelSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_label_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLabelSelectBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Each id is stored before its lookup so a break reports the one that failed; label is checked
    // first.
    missingId: {
      id = R.id.label;
      GranularTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.select;
      GranularTextView select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ItemLabelSelectBinding((LinearLayout) rootView, label, select);
    }
    // Builds the error message from the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
