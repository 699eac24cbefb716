/*
 * Binds the work-order details header, rooted at a LinearLayout, to twelve required children:
 * mostly GranularTextViews, plus a status ImageView, a crop preference view and the views of a map
 * area. inflate creates the tree from R.layout.fragment_work_order_details_header and gives it to
 * bind. bind checks every child before the private constructor runs, so each public field is
 * non-null once an instance exists. The binding only stores the views; callers fill in their
 * content through the fields.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.CropPreferenceView;
import com.taltevik.workorders.vtl.GranularTextView;

public final class FragmentWorkOrderDetailsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GranularTextView areaDetails;

  @NonNull
  public final GranularTextView boundaryName;

  @NonNull
  public final CropPreferenceView cropPreferenceView;

  @NonNull
  public final GranularTextView displayDate;

  @NonNull
  public final GranularTextView mapClickForDirections;

  /**
   * mapContainer, mapFrame and mapClickForDirections are each found from the root. Nothing here
   * relies on how they are nested inside one another.
   */
  @NonNull
  public final LinearLayout mapContainer;

  @NonNull
  public final FrameLayout mapFrame;

  /**
   * Declared as a plain ImageView, so the view with this id may be any ImageView subclass.
   */
  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final GranularTextView statusText;

  @NonNull
  public final GranularTextView tag;

  @NonNull
  public final GranularTextView workOrderTeam;

  @NonNull
  public final GranularTextView workOrderTitle;

  private FragmentWorkOrderDetailsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull GranularTextView areaDetails, @NonNull GranularTextView boundaryName,
      @NonNull CropPreferenceView cropPreferenceView, @NonNull GranularTextView displayDate,
      @NonNull GranularTextView mapClickForDirections, @NonNull LinearLayout mapContainer,
      @NonNull FrameLayout mapFrame, @NonNull ImageView statusIcon,
      @NonNull GranularTextView statusText, @NonNull GranularTextView tag,
      @NonNull GranularTextView workOrderTeam, @NonNull GranularTextView workOrderTitle) {
    this.rootView = rootView;
    this.areaDetails = areaDetails;
    this.boundaryName = boundaryName;
    this.cropPreferenceView = cropPreferenceView;
    this.displayDate = displayDate;
    this.mapClickForDirections = mapClickForDirections;
    this.mapContainer = mapContainer;
    this.mapFrame = mapFrame;
    this.statusIcon = statusIcon;
    this.statusText = statusText;
    this.tag = tag;
    this.workOrderTeam = workOrderTeam;
    this.workOrderTitle = workOrderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkOrderDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false); the caller must add the returned root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkOrderDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the header's own LinearLayout root. Attaching to
    // parent, when asked, is a separate addView below.
    View root = inflater.inflate(R.layout.fragment_work_order_details_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkOrderDetailsHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id holds its resource id.
    int id;
    missingId: {
      // A view with this id but a class other than GranularTextView throws ClassCastException at
      // this assignment, before any later child is checked.
      id = R.id.area_details;
      GranularTextView areaDetails = ViewBindings.findChildViewById(rootView, id);
      if (areaDetails == null) {
        break missingId;
      }

      id = R.id.boundary_name;
      GranularTextView boundaryName = ViewBindings.findChildViewById(rootView, id);
      if (boundaryName == null) {
        break missingId;
      }

      id = R.id.crop_preference_view;
      CropPreferenceView cropPreferenceView = ViewBindings.findChildViewById(rootView, id);
      if (cropPreferenceView == null) {
        break missingId;
      }

      id = R.id.display_date;
      GranularTextView displayDate = ViewBindings.findChildViewById(rootView, id);
      if (displayDate == null) {
        break missingId;
      }

      id = R.id.map_click_for_directions;
      GranularTextView mapClickForDirections = ViewBindings.findChildViewById(rootView, id);
      if (mapClickForDirections == null) {
        break missingId;
      }

      id = R.id.map_container;
      LinearLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      // The lookups follow the id names in alphabetical order, so with several children missing,
      // only the first in that order appears in the error.
      id = R.id.map_frame;
      FrameLayout mapFrame = ViewBindings.findChildViewById(rootView, id);
      if (mapFrame == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.status_text;
      GranularTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.tag;
      GranularTextView tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      id = R.id.work_order_team;
      GranularTextView workOrderTeam = ViewBindings.findChildViewById(rootView, id);
      if (workOrderTeam == null) {
        break missingId;
      }

      id = R.id.work_order_title;
      GranularTextView workOrderTitle = ViewBindings.findChildViewById(rootView, id);
      if (workOrderTitle == null) {
        break missingId;
      }

      // Requires the header's root to be a LinearLayout; other root types throw
      // ClassCastException.
      return new FragmentWorkOrderDetailsHeaderBinding((LinearLayout) rootView, areaDetails,
          boundaryName, cropPreferenceView, displayDate, mapClickForDirections, mapContainer,
          mapFrame, statusIcon, statusText, tag, workOrderTeam, workOrderTitle);
    }
    // Example: if every child up to map_frame is found but status_icon is missing, id holds
    // status_icon's id. The message names it, and status_text, tag, work_order_team and
    // work_order_title are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
