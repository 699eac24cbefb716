/*
 * Binds the task-plans layout, rooted at a SlidingFrameLayout, to five required children: a
 * back-to-top button, a RelativeLayout, the plan RecyclerView, its count text and a swipe-refresh
 * container. inflate builds the tree from R.layout.fragment_view_task_plans and hands it to bind.
 * bind returns a binding only when every child is found and otherwise throws, naming the first
 * absent id.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.views.SlidingFrameLayout;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularTextView;

public final class FragmentViewTaskPlansBinding implements ViewBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final GranularButton backToTop;

  /**
   * Unlike fragmentTasksLayout in the tasks-list binding, this layout is a descendant found by id,
   * not the root itself.
   */
  @NonNull
  public final RelativeLayout fragmentPlansLayout;

  @NonNull
  public final RecyclerView planList;

  @NonNull
  public final GranularTextView planListCountInfoView;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  private FragmentViewTaskPlansBinding(@NonNull SlidingFrameLayout rootView,
      @NonNull GranularButton backToTop, @NonNull RelativeLayout fragmentPlansLayout,
      @NonNull RecyclerView planList, @NonNull GranularTextView planListCountInfoView,
      @NonNull SwipeRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.backToTop = backToTop;
    this.fragmentPlansLayout = fragmentPlansLayout;
    this.planList = planList;
    this.planListCountInfoView = planListCountInfoView;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewTaskPlansBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewTaskPlansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params. The view is added below so that bind
    // receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_view_task_plans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewTaskPlansBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id holds its resource id.
    int id;
    missingId: {
      id = R.id.back_to_top;
      GranularButton backToTop = ViewBindings.findChildViewById(rootView, id);
      if (backToTop == null) {
        break missingId;
      }

      // Searched for like every other child. If the root itself had this id, it would not count,
      // because only descendants are searched.
      id = R.id.fragment_plans_layout;
      RelativeLayout fragmentPlansLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlansLayout == null) {
        break missingId;
      }

      id = R.id.plan_list;
      RecyclerView planList = ViewBindings.findChildViewById(rootView, id);
      if (planList == null) {
        break missingId;
      }

      id = R.id.plan_list_count_info_view;
      GranularTextView planListCountInfoView = ViewBindings.findChildViewById(rootView, id);
      if (planListCountInfoView == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      // The cast requires a SlidingFrameLayout root, otherwise ClassCastException.
      return new FragmentViewTaskPlansBinding((SlidingFrameLayout) rootView, backToTop,
          fragmentPlansLayout, planList, planListCountInfoView, swipeLayout);
    }
    // Example: if back_to_top and fragment_plans_layout are found but plan_list is not, id holds
    // plan_list's id. The thrown message names it, and the count text and swipe layout are never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
