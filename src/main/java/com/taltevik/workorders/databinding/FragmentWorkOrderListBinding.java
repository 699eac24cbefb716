/*
 * Binds the work-order list layout, rooted at a LinearLayout, to five required children: a
 * back-to-top button, a swipe-refresh container, the work-order RecyclerView, an error-message
 * layout and a sync-info text. inflate builds the tree from R.layout.fragment_work_order_list and
 * passes it to bind. bind can also wrap a tree inflated elsewhere, and it either returns a binding
 * with every field set or throws, naming the first child it could not find.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public final class FragmentWorkOrderListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GranularButton backToTop;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final RecyclerView workOrderList;

  @NonNull
  public final ErrorMessageLayout workOrderListErrorMessage;

  @NonNull
  public final GranularTextView workOrderSyncInfo;

  private FragmentWorkOrderListBinding(@NonNull LinearLayout rootView,
      @NonNull GranularButton backToTop, @NonNull SwipeRefreshLayout swipeLayout,
      @NonNull RecyclerView workOrderList,
      @NonNull ErrorMessageLayout workOrderListErrorMessage,
      @NonNull GranularTextView workOrderSyncInfo) {
    this.rootView = rootView;
    this.backToTop = backToTop;
    this.swipeLayout = swipeLayout;
    this.workOrderList = workOrderList;
    this.workOrderListErrorMessage = workOrderListErrorMessage;
    this.workOrderSyncInfo = workOrderSyncInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkOrderListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root carries no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkOrderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes inflate return the LinearLayout root, which bind needs,
    // rather than parent. Attaching is done by addView below.
    View root = inflater.inflate(R.layout.fragment_work_order_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The empty parentheses mean the same annotation. The result is never null, because bind either
   * returns a new binding or throws.
   */
  @NonNull()
  public static FragmentWorkOrderListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id holds its resource id.
    int id;
    missingId: {
      // A child of another class with this id fails with ClassCastException on assignment, not
      // with the missing-view error below.
      id = R.id.back_to_top;
      GranularButton backToTop = ViewBindings.findChildViewById(rootView, id);
      if (backToTop == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.work_order_list;
      RecyclerView workOrderList = ViewBindings.findChildViewById(rootView, id);
      if (workOrderList == null) {
        break missingId;
      }

      id = R.id.work_order_list_error_message;
      ErrorMessageLayout workOrderListErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (workOrderListErrorMessage == null) {
        break missingId;
      }

      id = R.id.work_order_sync_info;
      GranularTextView workOrderSyncInfo = ViewBindings.findChildViewById(rootView, id);
      if (workOrderSyncInfo == null) {
        break missingId;
      }

      // Succeeds only if the layout's root is a LinearLayout.
      return new FragmentWorkOrderListBinding((LinearLayout) rootView, backToTop, swipeLayout,
          workOrderList, workOrderListErrorMessage, workOrderSyncInfo);
    }
    // Example: if back_to_top and swipe_layout are found but work_order_list is not, id holds
    // work_order_list's id. The message names it, and the error layout and sync-info text are
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
