/*
 * Binds the work order card layout, whose root is a CardView, to typed fields for its text views,
 * crop preference view, task icon, header row and two plain-View overlays. The inflate overloads
 * build the view tree and then delegate to bind. bind can also be called directly on an already
 * inflated card, for example when a view is recycled. bind resolves the children one by one in a
 * fixed order and returns a binding only if all of them exist. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.CropPreferenceView;
import com.taltevik.workorders.vtl.GranularTextView;

/**
 * The constructor is private, so bind is the only way to get an instance, and it always fills
 * every field.
 */
public final class ViewWorkOrderCardBinding implements ViewBinding {
  /**
   * This is the same object as workOrderCard. Both are set from the cast rootView in bind.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final GranularTextView boundaryInfo;

  @NonNull
  public final LinearLayout cardTop;

  @NonNull
  public final CropPreferenceView cropPreferenceView;

  @NonNull
  public final GranularTextView distance;

  /**
   * divider and overlayCompleted are typed as plain View, so only View methods such as visibility
   * are available on them without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final GranularTextView harvestEquipment;

  @NonNull
  public final View overlayCompleted;

  @NonNull
  public final ImageView taskTypeIcon;

  @NonNull
  public final CardView workOrderCard;

  @NonNull
  public final GranularTextView workOrderName;

  private ViewWorkOrderCardBinding(@NonNull CardView rootView,
      @NonNull GranularTextView boundaryInfo, @NonNull LinearLayout cardTop,
      @NonNull CropPreferenceView cropPreferenceView, @NonNull GranularTextView distance,
      @NonNull View divider, @NonNull GranularTextView harvestEquipment,
      @NonNull View overlayCompleted, @NonNull ImageView taskTypeIcon,
      @NonNull CardView workOrderCard, @NonNull GranularTextView workOrderName) {
    this.rootView = rootView;
    this.boundaryInfo = boundaryInfo;
    this.cardTop = cardTop;
    this.cropPreferenceView = cropPreferenceView;
    this.distance = distance;
    this.divider = divider;
    this.harvestEquipment = harvestEquipment;
    this.overlayCompleted = overlayCompleted;
    this.taskTypeIcon = taskTypeIcon;
    this.workOrderCard = workOrderCard;
    this.workOrderName = workOrderName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWorkOrderCardBinding inflate(@NonNull LayoutInflater inflater) {
    // This is equivalent to inflating with a null parent and no attach. The card's root layout_
    // attributes are therefore not applied until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWorkOrderCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the card itself. When attachToParent
    // is set, the card is then added to parent explicitly.
    View root = inflater.inflate(R.layout.view_work_order_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWorkOrderCardBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so the error path can report exactly which view was
    // missing.
    int id;
    // Each failed lookup breaks out of this block. The lookups run in a fixed order, so if several
    // views are missing, only the first one, starting from boundary_info, is reported.
    missingId: {
      id = R.id.boundary_info;
      GranularTextView boundaryInfo = ViewBindings.findChildViewById(rootView, id);
      if (boundaryInfo == null) {
        break missingId;
      }

      id = R.id.card_top;
      LinearLayout cardTop = ViewBindings.findChildViewById(rootView, id);
      if (cardTop == null) {
        break missingId;
      }

      id = R.id.crop_preference_view;
      CropPreferenceView cropPreferenceView = ViewBindings.findChildViewById(rootView, id);
      if (cropPreferenceView == null) {
        break missingId;
      }

      id = R.id.distance;
      GranularTextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.harvest_equipment;
      GranularTextView harvestEquipment = ViewBindings.findChildViewById(rootView, id);
      if (harvestEquipment == null) {
        break missingId;
      }

      id = R.id.overlay_completed;
      View overlayCompleted = ViewBindings.findChildViewById(rootView, id);
      if (overlayCompleted == null) {
        break missingId;
      }

      id = R.id.task_type_icon;
      ImageView taskTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (taskTypeIcon == null) {
        break missingId;
      }

      // The card root is not one of its own descendants, so it is cast from rootView rather than
      // looked up by id. A root that is not a CardView throws a ClassCastException here.
      CardView workOrderCard = (CardView) rootView;

      id = R.id.work_order_name;
      GranularTextView workOrderName = ViewBindings.findChildViewById(rootView, id);
      if (workOrderName == null) {
        break missingId;
      }

      return new ViewWorkOrderCardBinding((CardView) rootView, boundaryInfo, cardTop,
          cropPreferenceView, distance, divider, harvestEquipment, overlayCompleted, taskTypeIcon,
          workOrderCard, workOrderName);
    }
    // For example, when task_type_icon is missing, id is still R.id.task_type_icon at this point.
    // The message becomes "Missing required view with ID: " followed by a resource name of the
    // form package:id/task_type_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
