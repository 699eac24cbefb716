/*
 * Holds direct references to the seven named views of the fragment_activityfeed layout under a
 * FrameLayout root, among them an error-message layout, a header, a RecyclerView, a new-activity
 * button and a SwipeRefreshLayout. The inflate methods build the view tree and pass its root to
 * bind, which finds each child by id in field order. The binding is created only when all seven
 * are found; otherwise bind throws with the resource name of the first missing id. Callers then
 * reach the views through the public final fields and the root through getRoot.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public final class FragmentActivityfeedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorMessageLayout activityFeedErrorMessage;

  @NonNull
  public final LinearLayout activityFeedHeader;

  @NonNull
  public final GranularTextView activityFeedInfo;

  @NonNull
  public final RecyclerView activityList;

  @NonNull
  public final GranularButton newActivity;

  @NonNull
  public final TextView noItemsAvailableMsg;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  /**
   * Private, so instances come only from bind, after every reference has been checked for null.
   */
  private FragmentActivityfeedBinding(@NonNull FrameLayout rootView,
      @NonNull ErrorMessageLayout activityFeedErrorMessage,
      @NonNull LinearLayout activityFeedHeader, @NonNull GranularTextView activityFeedInfo,
      @NonNull RecyclerView activityList, @NonNull GranularButton newActivity,
      @NonNull TextView noItemsAvailableMsg, @NonNull SwipeRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.activityFeedErrorMessage = activityFeedErrorMessage;
    this.activityFeedHeader = activityFeedHeader;
    this.activityFeedInfo = activityFeedInfo;
    this.activityList = activityList;
    this.newActivity = newActivity;
    this.noItemsAvailableMsg = noItemsAvailableMsg;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActivityfeedBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form returns an unattached tree for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivityfeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation, so bind always gets the layout's own root;
    // adding it afterwards needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_activityfeed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivityfeedBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set.
    int id;
    // Checks run in the order of the fields; for example, if activity_list is missing, the three
    // views before it were found and the three after it are never looked up.
    missingId: {
      id = R.id.activity_feed_error_message;
      ErrorMessageLayout activityFeedErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (activityFeedErrorMessage == null) {
        break missingId;
      }

      id = R.id.activity_feed_header;
      LinearLayout activityFeedHeader = ViewBindings.findChildViewById(rootView, id);
      if (activityFeedHeader == null) {
        break missingId;
      }

      id = R.id.activity_feed_info;
      GranularTextView activityFeedInfo = ViewBindings.findChildViewById(rootView, id);
      if (activityFeedInfo == null) {
        break missingId;
      }

      id = R.id.activity_list;
      RecyclerView activityList = ViewBindings.findChildViewById(rootView, id);
      if (activityList == null) {
        break missingId;
      }

      id = R.id.new_activity;
      GranularButton newActivity = ViewBindings.findChildViewById(rootView, id);
      if (newActivity == null) {
        break missingId;
      }

      id = R.id.no_items_available_msg;
      TextView noItemsAvailableMsg = ViewBindings.findChildViewById(rootView, id);
      if (noItemsAvailableMsg == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout with a different root type fails here with a
      // ClassCastException.
      return new FragmentActivityfeedBinding((FrameLayout) rootView, activityFeedErrorMessage,
          activityFeedHeader, activityFeedInfo, activityList, newActivity, noItemsAvailableMsg,
          swipeLayout);
    }
    // The id left by the last assignment before the break is turned into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
