/*
 * Binds the map screen layout: a FrameLayout root holding an error message view, a map container
 * and a turn-by-turn button. inflate builds R.layout.activity_map and hands it to bind. bind
 * checks the three ids in order and either returns the binding or throws NullPointerException with
 * the resource name of the first missing id.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.ErrorMessageLayout;
import com.taltevik.workorders.vtl.GranularButton;

public final class ActivityMapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorMessageLayout activityMapErrorMessage;

  @NonNull
  public final LinearLayout mapContainer;

  @NonNull
  public final GranularButton turnByTurnBtn;

  private ActivityMapBinding(@NonNull FrameLayout rootView,
      @NonNull ErrorMessageLayout activityMapErrorMessage, @NonNull LinearLayout mapContainer,
      @NonNull GranularButton turnByTurnBtn) {
    this.rootView = rootView;
    this.activityMapErrorMessage = activityMapErrorMessage;
    this.mapContainer = mapContainer;
    this.turnByTurnBtn = turnByTurnBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only while attachToParent is false; otherwise the addView call on it fails.
   */
  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The order is error message, map container, then button. If both the map container and the
    // button are missing, the message names map_container.
    missingId: {
      id = R.id.activity_map_error_message;
      ErrorMessageLayout activityMapErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (activityMapErrorMessage == null) {
        break missingId;
      }

      id = R.id.map_container;
      LinearLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.turn_by_turn_btn;
      GranularButton turnByTurnBtn = ViewBindings.findChildViewById(rootView, id);
      if (turnByTurnBtn == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a FrameLayout; it
      // runs only after all three lookups succeed.
      return new ActivityMapBinding((FrameLayout) rootView, activityMapErrorMessage, mapContainer,
          turnByTurnBtn);
    }
    // getResourceName yields the full package:type/entry name instead of the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
