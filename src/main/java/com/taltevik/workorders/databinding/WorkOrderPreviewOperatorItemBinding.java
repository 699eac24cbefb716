/*
 * Binds the work_order_preview_operator_item layout: a LinearLayout root with an ImageView and a
 * GranularTextView, exposed as userImageView and userNameView. inflate reads the layout detached,
 * adds it to a parent when asked, and passes the root to bind. bind resolves the image first and
 * then the name, throwing for the first one it cannot find.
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

public final class WorkOrderPreviewOperatorItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView userImageView;

  public final GranularTextView userNameView;

  private WorkOrderPreviewOperatorItemBinding(LinearLayout rootView,
      ImageView userImageView, GranularTextView userNameView) {
    this.rootView = rootView;
    this.userImageView = userImageView;
    this.userNameView = userNameView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkOrderPreviewOperatorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkOrderPreviewOperatorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false even when attachToParent is true, so bind always sees this
    // layout's root; the addView that follows needs parent to be non-null.
    View root = inflater.inflate(R.layout.work_order_preview_operator_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkOrderPreviewOperatorItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.user_image_view;
      // findChildViewById returns a type chosen by inference, so a view of another type under this
      // ID throws ClassCastException at this assignment.
      ImageView userImageView = ViewBindings.findChildViewById(rootView, id);
      if (userImageView == null) {
        break missingId;
      }

      id = R.id.user_name_view;
      GranularTextView userNameView = ViewBindings.findChildViewById(rootView, id);
      if (userNameView == null) {
        break missingId;
      }

      return new WorkOrderPreviewOperatorItemBinding((LinearLayout) rootView, userImageView,
          userNameView);
    }
    // Turns the numeric ID into its resource name, so the message reads "Missing required view
    // with ID: " followed by the package-qualified name, for example that of user_name_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
