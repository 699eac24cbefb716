/*
 * Binds the views of the crop_hauling_transfer_load_view layout to typed final fields: containers,
 * labels, units and editable values for a net amount and a final quantity, plus a name, action
 * images and a button. The inflate overloads build the tree and delegate to bind, and bind can
 * also be used on its own. bind fetches every child by id in declaration order, stops at the first
 * one that is absent and reports it by resource name. Otherwise it passes them all to the private
 * constructor, together with the root cast to LinearLayout.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.FormattedEditText;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularTextView;

/**
 * Each field is non-null once construction succeeds, because bind passes a value to the
 * constructor only after its lookup returned non-null.
 */
public final class CropHaulingTransferLoadViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout finalQuantityContainer;

  @NonNull
  public final GranularTextView finalQuantityLabel;

  @NonNull
  public final GranularTextView finalQuantityUnit;

  /**
   * Declared as FormattedEditText, so the view with this id must be that type or a subclass of it,
   * or bind fails with a ClassCastException.
   */
  @NonNull
  public final FormattedEditText finalQuantityValue;

  @NonNull
  public final GranularTextView name;

  @NonNull
  public final LinearLayout netContainer;

  @NonNull
  public final GranularTextView netLabel;

  @NonNull
  public final GranularTextView netUnit;

  @NonNull
  public final FormattedEditText netValue;

  /**
   * Typed as plain View, so any view class carrying this id is accepted, without any type check.
   */
  @NonNull
  public final View noButtonExtraMargin;

  @NonNull
  public final ImageView recalculateButtonFinalQuantity;

  @NonNull
  public final ImageView remove;

  @NonNull
  public final GranularButton transferEditDetails;

  /**
   * Private, so bind is the only way to build one.
   */
  private CropHaulingTransferLoadViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout finalQuantityContainer,
      @NonNull GranularTextView finalQuantityLabel, @NonNull GranularTextView finalQuantityUnit,
      @NonNull FormattedEditText finalQuantityValue, @NonNull GranularTextView name,
      @NonNull LinearLayout netContainer, @NonNull GranularTextView netLabel,
      @NonNull GranularTextView netUnit, @NonNull FormattedEditText netValue,
      @NonNull View noButtonExtraMargin, @NonNull ImageView recalculateButtonFinalQuantity,
      @NonNull ImageView remove, @NonNull GranularButton transferEditDetails) {
    this.rootView = rootView;
    this.finalQuantityContainer = finalQuantityContainer;
    this.finalQuantityLabel = finalQuantityLabel;
    this.finalQuantityUnit = finalQuantityUnit;
    this.finalQuantityValue = finalQuantityValue;
    this.name = name;
    this.netContainer = netContainer;
    this.netLabel = netLabel;
    this.netUnit = netUnit;
    this.netValue = netValue;
    this.noButtonExtraMargin = noButtonExtraMargin;
    this.recalculateButtonFinalQuantity = recalculateButtonFinalQuantity;
    this.remove = remove;
    this.transferEditDetails = transferEditDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CropHaulingTransferLoadViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent; the root is then added with addView after
   * inflation rather than by the inflater.
   */
  @NonNull
  public static CropHaulingTransferLoadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that the returned view is the layout's own root, which
    // bind expects; parent only supplies layout params.
    View root = inflater.inflate(R.layout.crop_hauling_transfer_load_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The labeled block lets any null lookup jump to the shared error path, with id left at the
   * failing lookup. Example: if net_label is missing, the first six lookups succeed, id is set to
   * R.id.net_label, the lookup returns null, and the thrown message names net_label.
   */
  @NonNull
  public static CropHaulingTransferLoadViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.final_quantity_container;
      // The generic lookup casts to the declared type at this assignment, so a view with a
      // matching id of another class fails here with ClassCastException.
      LinearLayout finalQuantityContainer = ViewBindings.findChildViewById(rootView, id);
      if (finalQuantityContainer == null) {
        break missingId;
      }

      id = R.id.final_quantity_label;
      GranularTextView finalQuantityLabel = ViewBindings.findChildViewById(rootView, id);
      if (finalQuantityLabel == null) {
        break missingId;
      }

      id = R.id.final_quantity_unit;
      GranularTextView finalQuantityUnit = ViewBindings.findChildViewById(rootView, id);
      if (finalQuantityUnit == null) {
        break missingId;
      }

      id = R.id.final_quantity_value;
      FormattedEditText finalQuantityValue = ViewBindings.findChildViewById(rootView, id);
      if (finalQuantityValue == null) {
        break missingId;
      }

      id = R.id.name;
      GranularTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.net_container;
      LinearLayout netContainer = ViewBindings.findChildViewById(rootView, id);
      if (netContainer == null) {
        break missingId;
      }

      id = R.id.net_label;
      GranularTextView netLabel = ViewBindings.findChildViewById(rootView, id);
      if (netLabel == null) {
        break missingId;
      }

      id = R.id.net_unit;
      GranularTextView netUnit = ViewBindings.findChildViewById(rootView, id);
      if (netUnit == null) {
        break missingId;
      }

      id = R.id.net_value;
      FormattedEditText netValue = ViewBindings.findChildViewById(rootView, id);
      if (netValue == null) {
        break missingId;
      }

      id = R.id.no_button_extra_margin;
      View noButtonExtraMargin = ViewBindings.findChildViewById(rootView, id);
      if (noButtonExtraMargin == null) {
        break missingId;
      }

      id = R.id.recalculate_button_final_quantity;
      ImageView recalculateButtonFinalQuantity = ViewBindings.findChildViewById(rootView, id);
      if (recalculateButtonFinalQuantity == null) {
        break missingId;
      }

      id = R.id.remove;
      ImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.transfer_edit_details;
      GranularButton transferEditDetails = ViewBindings.findChildViewById(rootView, id);
      if (transferEditDetails == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; any other root type fails this cast after all
      // children are found.
      return new CropHaulingTransferLoadViewBinding((LinearLayout) rootView, finalQuantityContainer,
          finalQuantityLabel, finalQuantityUnit, finalQuantityValue, name, netContainer, netLabel,
          netUnit, netValue, noButtonExtraMargin, recalculateButtonFinalQuantity, remove,
          transferEditDetails);
    }
    // Only reachable by a break, since the block otherwise returns; id still holds the id that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
