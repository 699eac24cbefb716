/*
 * Holds typed references to the views of the item_crop_transfer layout, so a crop transfer row can
 * be filled in without repeated id lookups. An instance comes from inflate, which builds the
 * layout and passes its root to bind, or from bind called directly on a view that already holds
 * that layout. bind looks up each required child by id in a fixed order. It either returns a fully
 * populated instance or throws with the name of the first id it could not find. Every field is
 * final and set once in the private constructor, so an instance points at one view tree for its
 * whole life.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.views.CropLabelView;

public final class ItemCropTransferBinding implements ViewBinding {
  /**
   * The layout's top view, handed out by getRoot() for adding to a container; it is the same
   * object as parentView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Label and value fields come in pairs named after the same piece of data. bind requires every
   * one of them, so none is null once an instance exists.
   */
  @NonNull
  public final TextView balanceLabel;

  @NonNull
  public final TextView balanceValue;

  @NonNull
  public final CropLabelView cropType;

  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final TextView dateValue;

  @NonNull
  public final TextView distanceLabel;

  @NonNull
  public final TextView distanceValue;

  @NonNull
  public final TextView finalQuantityLabel;

  @NonNull
  public final TextView finalQuantityValue;

  @NonNull
  public final TextView moistureLabel;

  @NonNull
  public final TextView moistureValue;

  @NonNull
  public final TextView netLabel;

  @NonNull
  public final TextView netValue;

  @NonNull
  public final TextView originLabel;

  @NonNull
  public final TextView originValue;

  /**
   * Same object as rootView, taken from the view passed to bind, so this field and getRoot() reach
   * the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final TextView remainingLabel;

  @NonNull
  public final TextView remainingValue;

  @NonNull
  public final TextView transferTitle;

  /**
   * Private, so instances come only from bind, which has already checked that every child was
   * found and that the root casts to ConstraintLayout.
   */
  private ItemCropTransferBinding(@NonNull ConstraintLayout rootView, @NonNull TextView balanceLabel,
      @NonNull TextView balanceValue, @NonNull CropLabelView cropType,
      @NonNull TextView dateLabel, @NonNull TextView dateValue, @NonNull TextView distanceLabel,
      @NonNull TextView distanceValue, @NonNull TextView finalQuantityLabel,
      @NonNull TextView finalQuantityValue, @NonNull TextView moistureLabel,
      @NonNull TextView moistureValue, @NonNull TextView netLabel, @NonNull TextView netValue,
      @NonNull TextView originLabel, @NonNull TextView originValue,
      @NonNull ConstraintLayout parentView, @NonNull TextView remainingLabel,
      @NonNull TextView remainingValue, @NonNull TextView transferTitle) {
    this.rootView = rootView;
    this.balanceLabel = balanceLabel;
    this.balanceValue = balanceValue;
    this.cropType = cropType;
    this.dateLabel = dateLabel;
    this.dateValue = dateValue;
    this.distanceLabel = distanceLabel;
    this.distanceValue = distanceValue;
    this.finalQuantityLabel = finalQuantityLabel;
    this.finalQuantityValue = finalQuantityValue;
    this.moistureLabel = moistureLabel;
    this.moistureValue = moistureValue;
    this.netLabel = netLabel;
    this.netValue = netValue;
    this.originLabel = originLabel;
    this.originValue = originValue;
    this.parentView = parentView;
    this.remainingLabel = remainingLabel;
    this.remainingValue = remainingValue;
    this.transferTitle = transferTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCropTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCropTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build the root's layout params and is never asked to
    // attach; the root is added by hand below.
    View root = inflater.inflate(R.layout.item_crop_transfer, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the fresh root, so any id this class expects but the layout lacks surfaces here
    // as an exception.
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds the expected ids, such as a row view passed back in for
   * reuse, as long as the view itself is a ConstraintLayout. Each call builds a new binding;
   * nothing is stored on the view.
   */
  @NonNull
  public static ItemCropTransferBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // id is reassigned before each lookup, so when a break leaves the block it still names the
    // view that was missing. If several are missing, only the earliest in this order is reported;
    // for example, with balance_value and net_value both absent, the message names balance_value.
    missingId: {
      id = R.id.balance_label;
      TextView balanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (balanceLabel == null) {
        break missingId;
      }

      id = R.id.balance_value;
      TextView balanceValue = ViewBindings.findChildViewById(rootView, id);
      if (balanceValue == null) {
        break missingId;
      }

      id = R.id.crop_type;
      CropLabelView cropType = ViewBindings.findChildViewById(rootView, id);
      if (cropType == null) {
        break missingId;
      }

      id = R.id.date_label;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.date_value;
      TextView dateValue = ViewBindings.findChildViewById(rootView, id);
      if (dateValue == null) {
        break missingId;
      }

      id = R.id.distance_label;
      TextView distanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (distanceLabel == null) {
        break missingId;
      }

      id = R.id.distance_value;
      TextView distanceValue = ViewBindings.findChildViewById(rootView, id);
      if (distanceValue == null) {
        break missingId;
      }

      id = R.id.final_quantity_label;
      TextView finalQuantityLabel = ViewBindings.findChildViewById(rootView, id);
      if (finalQuantityLabel == null) {
        break missingId;
      }

      id = R.id.final_quantity_value;
      TextView finalQuantityValue = ViewBindings.findChildViewById(rootView, id);
      if (finalQuantityValue == null) {
        break missingId;
      }

      id = R.id.moisture_label;
      TextView moistureLabel = ViewBindings.findChildViewById(rootView, id);
      if (moistureLabel == null) {
        break missingId;
      }

      id = R.id.moisture_value;
      TextView moistureValue = ViewBindings.findChildViewById(rootView, id);
      if (moistureValue == null) {
        break missingId;
      }

      id = R.id.net_label;
      TextView netLabel = ViewBindings.findChildViewById(rootView, id);
      if (netLabel == null) {
        break missingId;
      }

      id = R.id.net_value;
      TextView netValue = ViewBindings.findChildViewById(rootView, id);
      if (netValue == null) {
        break missingId;
      }

      id = R.id.origin_label;
      TextView originLabel = ViewBindings.findChildViewById(rootView, id);
      if (originLabel == null) {
        break missingId;
      }

      id = R.id.origin_value;
      TextView originValue = ViewBindings.findChildViewById(rootView, id);
      if (originValue == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a ConstraintLayout, before the last
      // three lookups run.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      id = R.id.remaining_label;
      TextView remainingLabel = ViewBindings.findChildViewById(rootView, id);
      if (remainingLabel == null) {
        break missingId;
      }

      id = R.id.remaining_value;
      TextView remainingValue = ViewBindings.findChildViewById(rootView, id);
      if (remainingValue == null) {
        break missingId;
      }

      id = R.id.transfer_title;
      TextView transferTitle = ViewBindings.findChildViewById(rootView, id);
      if (transferTitle == null) {
        break missingId;
      }

      // Reached only when all eighteen child lookups returned a view.
      return new ItemCropTransferBinding((ConstraintLayout) rootView, balanceLabel, balanceValue,
          cropType, dateLabel, dateValue, distanceLabel, distanceValue, finalQuantityLabel,
          finalQuantityValue, moistureLabel, moistureValue, netLabel, netValue, originLabel,
          originValue, parentView, remainingLabel, remainingValue, transferTitle);
    }
    // Turns the numeric id into its resource name in package:type/entry form, so the message
    // identifies the view by its layout id.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so callers never hold a binding with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
