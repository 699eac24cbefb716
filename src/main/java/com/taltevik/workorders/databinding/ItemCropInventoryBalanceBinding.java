/*
 * Binds a crop inventory balance row. Its ConstraintLayout root holds label and value text pairs
 * for balance, date, distance and remaining, plus a crop label, a circular percentage indicator, a
 * bin crop type text, a title and a right-arrow image. inflate creates a detached root, adds it to
 * a parent only when asked, and binds it, so getRoot is the inflated ConstraintLayout. bind
 * resolves thirteen child ids in order, takes the root itself as parentView, and stops at the
 * first missing id with a NullPointerException that names it.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.views.CircularPercentageIndicatorView;
import com.taltevik.workorders.views.CropLabelView;

/**
 * All fields are final and set once in the private constructor, so a binding reflects only the
 * views that were present when bind ran.
 */
public final class ItemCropInventoryBalanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView arrowRight;

  @NonNull
  public final TextView balanceLabel;

  @NonNull
  public final TextView balanceValue;

  @NonNull
  public final TextView binCropType;

  @NonNull
  public final CircularPercentageIndicatorView binIndicator;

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

  /**
   * Refers to the same ConstraintLayout as the private rootView, so callers can reach the root as
   * a field as well as through getRoot.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final TextView remainingLabel;

  @NonNull
  public final TextView remainingValue;

  @NonNull
  public final TextView transferTitle;

  private ItemCropInventoryBalanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView arrowRight, @NonNull TextView balanceLabel,
      @NonNull TextView balanceValue, @NonNull TextView binCropType,
      @NonNull CircularPercentageIndicatorView binIndicator, @NonNull CropLabelView cropType,
      @NonNull TextView dateLabel, @NonNull TextView dateValue, @NonNull TextView distanceLabel,
      @NonNull TextView distanceValue, @NonNull ConstraintLayout parentView,
      @NonNull TextView remainingLabel, @NonNull TextView remainingValue,
      @NonNull TextView transferTitle) {
    this.rootView = rootView;
    this.arrowRight = arrowRight;
    this.balanceLabel = balanceLabel;
    this.balanceValue = balanceValue;
    this.binCropType = binCropType;
    this.binIndicator = binIndicator;
    this.cropType = cropType;
    this.dateLabel = dateLabel;
    this.dateValue = dateValue;
    this.distanceLabel = distanceLabel;
    this.distanceValue = distanceValue;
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
  public static ItemCropInventoryBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCropInventoryBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view here. It is added below only when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_crop_inventory_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCropInventoryBalanceBinding bind(@NonNull View rootView) {
    int id;
    // The lookups follow the field order. If both date_value and transfer_title are missing, the
    // message names date_value, because the block exits at the first null.
    missingId: {
      id = R.id.arrow_right;
      AppCompatImageView arrowRight = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
        break missingId;
      }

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

      id = R.id.bin_crop_type;
      TextView binCropType = ViewBindings.findChildViewById(rootView, id);
      if (binCropType == null) {
        break missingId;
      }

      id = R.id.bin_indicator;
      CircularPercentageIndicatorView binIndicator = ViewBindings.findChildViewById(rootView, id);
      if (binIndicator == null) {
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

      // parentView is the root itself, not a child lookup, so it needs no null check. The cast
      // runs between the distance and remaining lookups, so a root that is not a ConstraintLayout
      // throws ClassCastException once the first ten ids are found, before remaining_label is ever
      // checked.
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

      // The root is cast a second time here. Because the same cast already succeeded for
      // parentView, both fields hold the same object.
      return new ItemCropInventoryBalanceBinding((ConstraintLayout) rootView, arrowRight, balanceLabel,
          balanceValue, binCropType, binIndicator, cropType, dateLabel, dateValue, distanceLabel,
          distanceValue, parentView, remainingLabel, remainingValue, transferTitle);
    }
    // id still holds the failed lookup's value, because each assignment comes before its null
    // check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
