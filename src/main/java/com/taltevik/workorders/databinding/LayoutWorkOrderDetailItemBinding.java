/*
 * Binds the views that layout_work_order_detail_item adds into a caller's parent. inflate attaches
 * the layout to parent, then bind searches parent for the user_image_view image and the work order
 * name, status and user name text views. The parent itself becomes the root, and an instance
 * exists only when all four children were found.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

public final class LayoutWorkOrderDetailItemBinding implements ViewBinding {
  /**
   * Holds the exact view passed to bind, uncast, so it can be any View.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView userImageView;

  @NonNull
  public final GranularTextView workOrderNameView;

  @NonNull
  public final GranularTextView workOrderStatusView;

  @NonNull
  public final GranularTextView workOrderUserNameView;

  private LayoutWorkOrderDetailItemBinding(@NonNull View rootView,
      @NonNull ImageView userImageView, @NonNull GranularTextView workOrderNameView,
      @NonNull GranularTextView workOrderStatusView,
      @NonNull GranularTextView workOrderUserNameView) {
    this.rootView = rootView;
    this.userImageView = userImageView;
    this.workOrderNameView = workOrderNameView;
    this.workOrderStatusView = workOrderStatusView;
    this.workOrderUserNameView = workOrderUserNameView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWorkOrderDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because @NonNull is not enforced at runtime and this method always
    // inflates into parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, the two-argument inflate attaches the layout's views to parent, so
    // every call adds another copy of them.
    inflater.inflate(R.layout.layout_work_order_detail_item, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutWorkOrderDetailItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the first missing view can be named in the error.
    int id;
    missingId: {
      // If several views are absent, the error names user_image_view because it is looked up
      // first.
      id = R.id.user_image_view;
      ImageView userImageView = ViewBindings.findChildViewById(rootView, id);
      if (userImageView == null) {
        break missingId;
      }

      id = R.id.work_order_name_view;
      GranularTextView workOrderNameView = ViewBindings.findChildViewById(rootView, id);
      if (workOrderNameView == null) {
        break missingId;
      }

      id = R.id.work_order_status_view;
      GranularTextView workOrderStatusView = ViewBindings.findChildViewById(rootView, id);
      if (workOrderStatusView == null) {
        break missingId;
      }

      id = R.id.work_order_user_name_view;
      GranularTextView workOrderUserNameView = ViewBindings.findChildViewById(rootView, id);
      if (workOrderUserNameView == null) {
        break missingId;
      }

      return new LayoutWorkOrderDetailItemBinding(rootView, userImageView, workOrderNameView,
          workOrderStatusView, workOrderUserNameView);
    }
    // getResourceName expands the failed id to its full resource name for the message, for example
    // one ending in id/work_order_status_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
