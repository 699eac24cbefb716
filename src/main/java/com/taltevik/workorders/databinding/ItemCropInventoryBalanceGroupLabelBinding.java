/*
 * Binds a one-view header layout whose ConstraintLayout root holds a single AppCompatTextView for
 * a group label. inflate creates the root, adds it to a parent only on request, and binds it. bind
 * fails with a NullPointerException naming group_label if that child is missing.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class ItemCropInventoryBalanceGroupLabelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView groupLabel;

  private ItemCropInventoryBalanceGroupLabelBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView groupLabel) {
    this.rootView = rootView;
    this.groupLabel = groupLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCropInventoryBalanceGroupLabelBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a root with no parent, so it gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCropInventoryBalanceGroupLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Calling this with attachToParent true and a null parent reaches addView on null and throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_crop_inventory_balance_group_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCropInventoryBalanceGroupLabelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.group_label;
      AppCompatTextView groupLabel = ViewBindings.findChildViewById(rootView, id);
      if (groupLabel == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after group_label is found, so a root of another type
      // raises ClassCastException instead of the missing-id message.
      return new ItemCropInventoryBalanceGroupLabelBinding((ConstraintLayout) rootView, groupLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
