/*
 * View binding for the activity_crop_hauling_summary layout: its FrameLayout root holds a
 * GranularButton, a RecyclerView, an ErrorMessageLayout, a SwipeRefreshLayout and two
 * GranularTextView fields. inflate inflates the layout detached, attaches it when asked and passes
 * the root to bind. bind resolves the six ids in declaration order and builds the binding only if
 * none is missing; otherwise it throws NullPointerException with the missing resource's name.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.ErrorMessageLayout;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularTextView;

public final class ActivityCropHaulingSummaryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GranularButton backToTop;

  @NonNull
  public final RecyclerView cropHaulingContainer;

  @NonNull
  public final ErrorMessageLayout errorMessage;

  @NonNull
  public final GranularTextView recordCropHauling;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final GranularTextView syncInfo;

  private ActivityCropHaulingSummaryBinding(@NonNull FrameLayout rootView,
      @NonNull GranularButton backToTop, @NonNull RecyclerView cropHaulingContainer,
      @NonNull ErrorMessageLayout errorMessage, @NonNull GranularTextView recordCropHauling,
      @NonNull SwipeRefreshLayout swipeLayout, @NonNull GranularTextView syncInfo) {
    this.rootView = rootView;
    this.backToTop = backToTop;
    this.cropHaulingContainer = cropHaulingContainer;
    this.errorMessage = errorMessage;
    this.recordCropHauling = recordCropHauling;
    this.swipeLayout = swipeLayout;
    this.syncInfo = syncInfo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropHaulingSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropHaulingSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_crop_hauling_summary, parent, false);
    // attachToParent requires a non-null parent; with a null parent it fails at addView, while
    // inflation itself accepts null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropHaulingSummaryBinding bind(@NonNull View rootView) {
    int id;
    // The label is on a block rather than a loop: break missingId exits the block and falls
    // through to the error path, whereas reaching the return means all six lookups succeeded.
    missingId: {
      id = R.id.back_to_top;
      GranularButton backToTop = ViewBindings.findChildViewById(rootView, id);
      if (backToTop == null) {
        break missingId;
      }

      id = R.id.crop_hauling_container;
      RecyclerView cropHaulingContainer = ViewBindings.findChildViewById(rootView, id);
      if (cropHaulingContainer == null) {
        break missingId;
      }

      id = R.id.error_message;
      ErrorMessageLayout errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.record_crop_hauling;
      GranularTextView recordCropHauling = ViewBindings.findChildViewById(rootView, id);
      if (recordCropHauling == null) {
        break missingId;
      }

      // Found anywhere below the root, not just among its direct children, so other views listed
      // here can be nested inside it.
      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.sync_info;
      GranularTextView syncInfo = ViewBindings.findChildViewById(rootView, id);
      if (syncInfo == null) {
        break missingId;
      }

      return new ActivityCropHaulingSummaryBinding((FrameLayout) rootView, backToTop,
          cropHaulingContainer, errorMessage, recordCropHauling, swipeLayout, syncInfo);
    }
    // Reached with id equal to the last assigned lookup id, for example R.id.sync_info when only
    // the sixth view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
