/*
 * Gives typed access to the activity_location_debug layout, three TextViews inside a LinearLayout
 * root. The inflate overloads create the tree and hand the root to bind. bind resolves the three
 * views in order and either returns a binding whose fields are all set or throws a
 * NullPointerException naming the first absent id.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class ActivityLocationDebugBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to LinearLayout, so any other root class fails with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textviewDispatchedLocation;

  @NonNull
  public final TextView textviewLatestLocation;

  @NonNull
  public final TextView textviewNotificationManagerStatus;

  private ActivityLocationDebugBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textviewDispatchedLocation, @NonNull TextView textviewLatestLocation,
      @NonNull TextView textviewNotificationManagerStatus) {
    this.rootView = rootView;
    this.textviewDispatchedLocation = textviewDispatchedLocation;
    this.textviewLatestLocation = textviewLatestLocation;
    this.textviewNotificationManagerStatus = textviewNotificationManagerStatus;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Any parent given here only shapes the layout params, because the next lines do the
    // attaching. That step needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_location_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationDebugBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // The lookups stop at the first failure, and id keeps that child's value. For example, if
    // textview_dispatched_location is found and textview_latest_location is not, the latter is
    // reported and the third lookup never runs.
    missingId: {
      id = R.id.textview_dispatched_location;
      TextView textviewDispatchedLocation = ViewBindings.findChildViewById(rootView, id);
      if (textviewDispatchedLocation == null) {
        break missingId;
      }

      id = R.id.textview_latest_location;
      TextView textviewLatestLocation = ViewBindings.findChildViewById(rootView, id);
      if (textviewLatestLocation == null) {
        break missingId;
      }

      id = R.id.textview_notification_manager_status;
      TextView textviewNotificationManagerStatus = ViewBindings.findChildViewById(rootView, id);
      if (textviewNotificationManagerStatus == null) {
        break missingId;
      }

      // All three text views were found, so none of the constructor arguments can be null.
      return new ActivityLocationDebugBinding((LinearLayout) rootView, textviewDispatchedLocation,
          textviewLatestLocation, textviewNotificationManagerStatus);
    }
    // Turns the last attempted id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
