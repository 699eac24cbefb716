/*
 * Binds the empty work order list layout, a LinearLayout root holding a single required text view,
 * goToTasks. Both inflate overloads delegate to bind. bind fails with a NullPointerException
 * naming go_to_tasks if that view is absent.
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

public final class ViewWorkOrderListEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GranularTextView goToTasks;

  private ViewWorkOrderListEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull GranularTextView goToTasks) {
    this.rootView = rootView;
    this.goToTasks = goToTasks;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWorkOrderListEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means the root's layout_ attributes are not applied until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWorkOrderListEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the layout's own LinearLayout, which bind then
    // casts.
    View root = inflater.inflate(R.layout.view_work_order_list_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWorkOrderListEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.go_to_tasks;
      GranularTextView goToTasks = ViewBindings.findChildViewById(rootView, id);
      if (goToTasks == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after the lookup succeeds, so a root of another type
      // throws a ClassCastException here rather than earlier.
      return new ViewWorkOrderListEmptyBinding((LinearLayout) rootView, goToTasks);
    }
    // This is reached only when go_to_tasks is missing, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
