/*
 * Binds the fragment_task_details layout, rooted in a SlidingFrameLayout, to typed references: an
 * overdue banner, a SwipeRefreshLayout, a map boundary layout, a status details view, four section
 * lists and three GranularTextView fields. Either inflate method builds the view tree and passes
 * its root to bind. bind resolves each required id in a fixed order and builds the binding only
 * when every one is found. The first missing view stops the lookups and is reported by resource
 * name in a NullPointerException, so a binding never has a null field.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.views.SectionListView;
import com.taltevik.workorders.views.SlidingFrameLayout;
import com.taltevik.workorders.views.WorkOrderMapDetailLayout;
import com.taltevik.workorders.views.WorkOrderStatusDetailsView;
import com.taltevik.workorders.vtl.GranularTextView;

public final class FragmentTaskDetailsBinding implements ViewBinding {
@NonNull
private final SlidingFrameLayout rootView;

@NonNull
public final LinearLayout overdueLayout;

@NonNull
public final GranularTextView overdueView;

@NonNull
public final SwipeRefreshLayout swipeLayout;

@NonNull
public final WorkOrderMapDetailLayout taskBoundaryLayout;

@NonNull
public final SectionListView taskGenericAttributes;

@NonNull
public final SectionListView taskProductMixtureList;

@NonNull
public final SectionListView taskSeedList;

@NonNull
public final WorkOrderStatusDetailsView taskStatusDetailsView;

@NonNull
public final GranularTextView taskTimeframe;

@NonNull
public final SectionListView taskWorkOrderList;

@NonNull
public final GranularTextView workOrderSyncInfo;

/**
 * Private, so instances are made only by bind once all eleven views are non-null.
 */
private FragmentTaskDetailsBinding(@NonNull SlidingFrameLayout rootView,
    @NonNull LinearLayout overdueLayout, @NonNull GranularTextView overdueView,
    @NonNull SwipeRefreshLayout swipeLayout, @NonNull WorkOrderMapDetailLayout taskBoundaryLayout,
    @NonNull SectionListView taskGenericAttributes, @NonNull SectionListView taskProductMixtureList,
    @NonNull SectionListView taskSeedList, @NonNull WorkOrderStatusDetailsView taskStatusDetailsView,
    @NonNull GranularTextView taskTimeframe, @NonNull SectionListView taskWorkOrderList,
    @NonNull GranularTextView workOrderSyncInfo) {
  this.rootView = rootView;
  this.overdueLayout = overdueLayout;
  this.overdueView = overdueView;
  this.swipeLayout = swipeLayout;
  this.taskBoundaryLayout = taskBoundaryLayout;
  this.taskGenericAttributes = taskGenericAttributes;
  this.taskProductMixtureList = taskProductMixtureList;
  this.taskSeedList = taskSeedList;
  this.taskStatusDetailsView = taskStatusDetailsView;
  this.taskTimeframe = taskTimeframe;
  this.taskWorkOrderList = taskWorkOrderList;
  this.workOrderSyncInfo = workOrderSyncInfo;
}

/**
 * Returns the root passed to bind, already narrowed to SlidingFrameLayout.
 */
@NonNull
@Override
public SlidingFrameLayout getRoot() {
  return rootView;
}

/**
 * Same as the three-argument form with a null parent and no attach; the root is left detached.
 */
@NonNull
public static FragmentTaskDetailsBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentTaskDetailsBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // attachToRoot stays false so the inflater returns the layout root rather than parent. What bind
  // receives is then the same whether or not the caller attaches.
  View root = inflater.inflate(R.layout.fragment_task_details, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

/**
 * Also usable on a root inflated elsewhere. The root must be a SlidingFrameLayout, since the final
 * cast throws ClassCastException otherwise, and each found view must match its declared type, or
 * the assignment from the generic lookup throws.
 */
@NonNull
public static FragmentTaskDetailsBinding bind(@NonNull View rootView) {
  // Each lookup leaves the block with the id of the first missing view.
  int id;
  missingId: {
    id = R.id.overdue_layout;
    LinearLayout overdueLayout = ViewBindings.findChildViewById(rootView, id);
    if (overdueLayout == null) {
      break missingId;
    }

    id = R.id.overdue_view;
    GranularTextView overdueView = ViewBindings.findChildViewById(rootView, id);
    if (overdueView == null) {
      break missingId;
    }

    // The lookups run in the constructor's parameter order; with several views absent, only the
    // first in this order is named.
    id = R.id.swipe_layout;
    SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
    if (swipeLayout == null) {
      break missingId;
    }

    id = R.id.task_boundary_layout;
    WorkOrderMapDetailLayout taskBoundaryLayout = ViewBindings.findChildViewById(rootView, id);
    if (taskBoundaryLayout == null) {
      break missingId;
    }

    id = R.id.task_generic_attributes;
    SectionListView taskGenericAttributes = ViewBindings.findChildViewById(rootView, id);
    if (taskGenericAttributes == null) {
      break missingId;
    }

    id = R.id.task_product_mixture_list;
    SectionListView taskProductMixtureList = ViewBindings.findChildViewById(rootView, id);
    if (taskProductMixtureList == null) {
      break missingId;
    }

    id = R.id.task_seed_list;
    SectionListView taskSeedList = ViewBindings.findChildViewById(rootView, id);
    if (taskSeedList == null) {
      break missingId;
    }

    id = R.id.task_status_details_view;
    WorkOrderStatusDetailsView taskStatusDetailsView = ViewBindings.findChildViewById(rootView, id);
    if (taskStatusDetailsView == null) {
      break missingId;
    }

    id = R.id.task_timeframe;
    GranularTextView taskTimeframe = ViewBindings.findChildViewById(rootView, id);
    if (taskTimeframe == null) {
      break missingId;
    }

    id = R.id.task_work_order_list;
    SectionListView taskWorkOrderList = ViewBindings.findChildViewById(rootView, id);
    if (taskWorkOrderList == null) {
      break missingId;
    }

    id = R.id.work_order_sync_info;
    GranularTextView workOrderSyncInfo = ViewBindings.findChildViewById(rootView, id);
    if (workOrderSyncInfo == null) {
      break missingId;
    }

    // The root cast comes after every lookup, so a missing child is reported before a wrong root
    // type.
    return new FragmentTaskDetailsBinding((SlidingFrameLayout) rootView, overdueLayout,
        overdueView, swipeLayout, taskBoundaryLayout, taskGenericAttributes, taskProductMixtureList,
        taskSeedList, taskStatusDetailsView, taskTimeframe, taskWorkOrderList, workOrderSyncInfo);
  }
  // For example, "com.taltevik.workorders:id/overdue_layout" is reported when the first lookup
  // fails.
  String missingId = rootView.getResources().getResourceName(id);
  // Throwing here rather than returning null keeps the @NonNull return of bind and of both inflate
  // methods true.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
