/*
 * Binds the work_order_list_status_header layout, a LinearLayout root with one GranularTextView
 * child, status. inflate reads the layout detached, adds it to a parent if asked, and hands the
 * root to bind. bind looks up the child and throws naming status if it is missing.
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

public final class WorkOrderListStatusHeaderBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final GranularTextView status;

  private WorkOrderListStatusHeaderBinding(LinearLayout rootView,
      GranularTextView status) {
    this.rootView = rootView;
    this.status = status;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkOrderListStatusHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout_ attributes on the root in the XML are not turned into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkOrderListStatusHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.work_order_list_status_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkOrderListStatusHeaderBinding bind(@NonNull View rootView) {
    int id;
    // There is a single lookup, so status is the only ID the exception can name.
    missingId: {
      id = R.id.status;
      GranularTextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout.
      return new WorkOrderListStatusHeaderBinding((LinearLayout) rootView, status);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
