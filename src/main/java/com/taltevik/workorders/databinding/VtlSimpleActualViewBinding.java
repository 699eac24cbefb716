/*
 * Binds the vtl_simple_actual_view layout: a LinearLayout root with two GranularTextView children,
 * actual_name and actual_value, exposed as final fields. inflate reads the layout without
 * attaching it, adds it to the parent only when asked, and then bind resolves both children. bind
 * fails fast with the resource name of the first ID it cannot find.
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

public final class VtlSimpleActualViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GranularTextView actualName;

  @NonNull
  public final GranularTextView actualValue;

  private VtlSimpleActualViewBinding(@NonNull LinearLayout rootView,
      @NonNull GranularTextView actualName, @NonNull GranularTextView actualValue) {
    this.rootView = rootView;
    this.actualName = actualName;
    this.actualValue = actualValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlSimpleActualViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtlSimpleActualViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params for that parent while
    // leaving the view detached; the explicit addView below then does the attaching.
    View root = inflater.inflate(R.layout.vtl_simple_actual_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VtlSimpleActualViewBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump straight to the error path, with id naming
    // the view. A successful run returns from inside the block and never reaches the throw.
    missingId: {
      id = R.id.actual_name;
      GranularTextView actualName = ViewBindings.findChildViewById(rootView, id);
      if (actualName == null) {
        break missingId;
      }

      id = R.id.actual_value;
      GranularTextView actualValue = ViewBindings.findChildViewById(rootView, id);
      if (actualValue == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout.
      return new VtlSimpleActualViewBinding((LinearLayout) rootView, actualName, actualValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
