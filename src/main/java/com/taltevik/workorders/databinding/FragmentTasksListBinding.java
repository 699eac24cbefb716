/*
 * Binds the task-list layout, rooted at a RelativeLayout, to six looked-up children: a back-to-top
 * button, a swipe-refresh container, a count text, a header frame, a RecyclerView and an
 * error-message layout. inflate builds the tree from R.layout.fragment_tasks_list and passes it to
 * bind. bind finds each child or throws with the first absent id. fragmentTasksLayout is the
 * exception: it is not looked up, because bind stores the root itself in it, so that field and
 * getRoot return the same object.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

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

public final class FragmentTasksListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GranularButton backToTop;

  /**
   * Holds the same object as rootView; bind assigns it from the root instead of searching for it.
   */
  @NonNull
  public final RelativeLayout fragmentTasksLayout;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final GranularTextView taskListCountInfoView;

  @NonNull
  public final FrameLayout taskListHeader;

  @NonNull
  public final RecyclerView taskListView;

  @NonNull
  public final ErrorMessageLayout tasksListErrorMessage;

  private FragmentTasksListBinding(@NonNull RelativeLayout rootView,
      @NonNull GranularButton backToTop, @NonNull RelativeLayout fragmentTasksLayout,
      @NonNull SwipeRefreshLayout swipeLayout, @NonNull GranularTextView taskListCountInfoView,
      @NonNull FrameLayout taskListHeader, @NonNull RecyclerView taskListView,
      @NonNull ErrorMessageLayout tasksListErrorMessage) {
    this.rootView = rootView;
    this.backToTop = backToTop;
    this.fragmentTasksLayout = fragmentTasksLayout;
    this.swipeLayout = swipeLayout;
    this.taskListCountInfoView = taskListCountInfoView;
    this.taskListHeader = taskListHeader;
    this.taskListView = taskListView;
    this.tasksListErrorMessage = tasksListErrorMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTasksListBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), leaving the caller to add the root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTasksListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the RelativeLayout root that bind casts,
    // even when a parent is given.
    View root = inflater.inflate(R.layout.fragment_tasks_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTasksListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id holds its resource id.
    int id;
    missingId: {
      id = R.id.back_to_top;
      GranularButton backToTop = ViewBindings.findChildViewById(rootView, id);
      if (backToTop == null) {
        break missingId;
      }

      // The root is used directly because findChildViewById searches only the root's descendants.
      // The cast runs after back_to_top is found and before the remaining lookups. A root that is
      // not a RelativeLayout therefore throws ClassCastException here, even if a later child is
      // also missing.
      RelativeLayout fragmentTasksLayout = (RelativeLayout) rootView;

      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.task_list_count_info_view;
      GranularTextView taskListCountInfoView = ViewBindings.findChildViewById(rootView, id);
      if (taskListCountInfoView == null) {
        break missingId;
      }

      id = R.id.task_list_header;
      FrameLayout taskListHeader = ViewBindings.findChildViewById(rootView, id);
      if (taskListHeader == null) {
        break missingId;
      }

      id = R.id.task_list_view;
      RecyclerView taskListView = ViewBindings.findChildViewById(rootView, id);
      if (taskListView == null) {
        break missingId;
      }

      id = R.id.tasks_list_error_message;
      ErrorMessageLayout tasksListErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tasksListErrorMessage == null) {
        break missingId;
      }

      // The root is cast again here; the first constructor argument and fragmentTasksLayout are
      // one object.
      return new FragmentTasksListBinding((RelativeLayout) rootView, backToTop, fragmentTasksLayout,
          swipeLayout, taskListCountInfoView, taskListHeader, taskListView, tasksListErrorMessage);
    }
    // Example: if swipe_layout is absent, id holds its id and the message names swipe_layout.
    // back_to_top cannot be reported here, since that lookup succeeded before id was reassigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
