/*
 * Holds typed references to the views of the work order row layout, whose root is a LinearLayout.
 * Callers either inflate the layout through one of the inflate overloads or hand an existing root
 * to bind; both paths end in bind, which looks up each required child by id and passes them to the
 * private constructor. If any required child is absent, binding stops with a NullPointerException
 * that names that view's resource id, so a binding that is returned has every field set.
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
import com.taltevik.workorders.vtl.CropPreferenceView;
import com.taltevik.workorders.vtl.GranularTextView;

/**
 * Instances come only from bind, because the constructor is private; every field is final and set
 * once.
 */
public final class ViewWorkOrderBinding implements ViewBinding {
  /**
   * This is the same object as workOrderLayout, since bind passes the cast root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView overdueIconView;

  @NonNull
  public final CropPreferenceView workOrderCropPreferenceView;

  @NonNull
  public final GranularTextView workOrderItemDistance;

  @NonNull
  public final GranularTextView workOrderItemState;

  @NonNull
  public final GranularTextView workOrderItemStatus;

  @NonNull
  public final LinearLayout workOrderLayout;

  @NonNull
  public final GranularTextView workOrderName;

  private ViewWorkOrderBinding(@NonNull LinearLayout rootView, @NonNull ImageView overdueIconView,
      @NonNull CropPreferenceView workOrderCropPreferenceView,
      @NonNull GranularTextView workOrderItemDistance, @NonNull GranularTextView workOrderItemState,
      @NonNull GranularTextView workOrderItemStatus, @NonNull LinearLayout workOrderLayout,
      @NonNull GranularTextView workOrderName) {
    this.rootView = rootView;
    this.overdueIconView = overdueIconView;
    this.workOrderCropPreferenceView = workOrderCropPreferenceView;
    this.workOrderItemDistance = workOrderItemDistance;
    this.workOrderItemState = workOrderItemState;
    this.workOrderItemStatus = workOrderItemStatus;
    this.workOrderLayout = workOrderLayout;
    this.workOrderName = workOrderName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWorkOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's
    // layout_ attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWorkOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that suit that container. Attaching
    // is done separately below, so root is always the layout's own root and never the parent.
    View root = inflater.inflate(R.layout.view_work_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWorkOrderBinding bind(@NonNull View rootView) {
    // id holds the id currently being looked up, so after a break it names the first missing view
    // in lookup order.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the error path
    // after it.
    missingId: {
      id = R.id.overdue_icon_view;
      ImageView overdueIconView = ViewBindings.findChildViewById(rootView, id);
      if (overdueIconView == null) {
        break missingId;
      }

      id = R.id.work_order_crop_preference_view;
      CropPreferenceView workOrderCropPreferenceView = ViewBindings.findChildViewById(rootView, id);
      if (workOrderCropPreferenceView == null) {
        break missingId;
      }

      id = R.id.work_order_item_distance;
      GranularTextView workOrderItemDistance = ViewBindings.findChildViewById(rootView, id);
      if (workOrderItemDistance == null) {
        break missingId;
      }

      id = R.id.work_order_item_state;
      GranularTextView workOrderItemState = ViewBindings.findChildViewById(rootView, id);
      if (workOrderItemState == null) {
        break missingId;
      }

      id = R.id.work_order_item_status;
      GranularTextView workOrderItemStatus = ViewBindings.findChildViewById(rootView, id);
      if (workOrderItemStatus == null) {
        break missingId;
      }

      // The layout root is this view itself, so it is cast rather than searched for, because
      // ViewBindings.findChildViewById only searches the descendants of rootView. A root of
      // another type fails here with a ClassCastException instead of the missing-view error.
      LinearLayout workOrderLayout = (LinearLayout) rootView;

      id = R.id.work_order_name;
      GranularTextView workOrderName = ViewBindings.findChildViewById(rootView, id);
      if (workOrderName == null) {
        break missingId;
      }

      return new ViewWorkOrderBinding((LinearLayout) rootView, overdueIconView,
          workOrderCropPreferenceView, workOrderItemDistance, workOrderItemState,
          workOrderItemStatus, workOrderLayout, workOrderName);
    }
    // For example, if work_order_item_state is absent, id still equals R.id.work_order_item_state.
    // getResourceName then returns a name of the form package:id/work_order_item_state, and the
    // exception message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
