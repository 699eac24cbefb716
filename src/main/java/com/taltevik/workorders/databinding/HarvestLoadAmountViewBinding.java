/*
 * Gives typed access to twenty-four views that the harvest_load_amount_view layout places under a
 * caller-supplied parent, with that parent serving as the root. inflate adds the layout's views
 * straight into the given parent and then binds against the parent itself, so getRoot returns the
 * parent, not a newly created view. bind searches the root's descendants for each id in a fixed
 * order and throws a NullPointerException naming the first id it cannot find, so an instance
 * exists only when every listed view was found.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.FormattedEditText;
import com.taltevik.workorders.vtl.GranularTextView;

import java.util.Objects;

/**
 * Instances hold only final references and never read or change the views, so any value shown or
 * entered stays in the views themselves.
 */
public final class HarvestLoadAmountViewBinding implements ViewBinding {
  /**
   * Plain View because bind accepts any root without a cast; when created through inflate this is
   * the caller's parent ViewGroup.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FormattedEditText addLoadFinalQuantity;

  @NonNull
  public final GranularTextView addLoadFinalQuantityUnit;

  @NonNull
  public final GranularTextView addLoadGrossUnit;

  @NonNull
  public final FormattedEditText addLoadGrossWeight;

  @NonNull
  public final FormattedEditText addLoadMoisture;

  @NonNull
  public final GranularTextView addLoadNetUnit;

  @NonNull
  public final FormattedEditText addLoadNetWeight;

  @NonNull
  public final GranularTextView addLoadTareUnit;

  @NonNull
  public final FormattedEditText addLoadTareWeight;

  @NonNull
  public final ImageView bluetoothButtonGross;

  @NonNull
  public final ImageView bluetoothButtonTare;

  @NonNull
  public final LinearLayout editLoadInfo;

  @NonNull
  public final LinearLayout endTareContainer;

  @NonNull
  public final LinearLayout finalQuantityContainer;

  @NonNull
  public final GranularTextView finalQuantityLabel;

  @NonNull
  public final GranularTextView grossLabel;

  @NonNull
  public final GranularTextView loadId;

  @NonNull
  public final LinearLayout moistureContainer;

  @NonNull
  public final LinearLayout netContainer;

  @NonNull
  public final ImageView recalculateButtonFinalQuantity;

  @NonNull
  public final ImageView recalculateButtonNet;

  @NonNull
  public final LinearLayout startGrossContainer;

  @NonNull
  public final GranularTextView tareLabel;

  @NonNull
  public final GranularTextView time;

  /**
   * Private, so instances come only from bind, after all twenty-four lookups have returned
   * non-null views.
   */
  private HarvestLoadAmountViewBinding(@NonNull View rootView,
      @NonNull FormattedEditText addLoadFinalQuantity,
      @NonNull GranularTextView addLoadFinalQuantityUnit, @NonNull GranularTextView addLoadGrossUnit,
      @NonNull FormattedEditText addLoadGrossWeight, @NonNull FormattedEditText addLoadMoisture,
      @NonNull GranularTextView addLoadNetUnit, @NonNull FormattedEditText addLoadNetWeight,
      @NonNull GranularTextView addLoadTareUnit, @NonNull FormattedEditText addLoadTareWeight,
      @NonNull ImageView bluetoothButtonGross, @NonNull ImageView bluetoothButtonTare,
      @NonNull LinearLayout editLoadInfo, @NonNull LinearLayout endTareContainer,
      @NonNull LinearLayout finalQuantityContainer, @NonNull GranularTextView finalQuantityLabel,
      @NonNull GranularTextView grossLabel, @NonNull GranularTextView loadId,
      @NonNull LinearLayout moistureContainer, @NonNull LinearLayout netContainer,
      @NonNull ImageView recalculateButtonFinalQuantity, @NonNull ImageView recalculateButtonNet,
      @NonNull LinearLayout startGrossContainer, @NonNull GranularTextView tareLabel,
      @NonNull GranularTextView time) {
    this.rootView = rootView;
    this.addLoadFinalQuantity = addLoadFinalQuantity;
    this.addLoadFinalQuantityUnit = addLoadFinalQuantityUnit;
    this.addLoadGrossUnit = addLoadGrossUnit;
    this.addLoadGrossWeight = addLoadGrossWeight;
    this.addLoadMoisture = addLoadMoisture;
    this.addLoadNetUnit = addLoadNetUnit;
    this.addLoadNetWeight = addLoadNetWeight;
    this.addLoadTareUnit = addLoadTareUnit;
    this.addLoadTareWeight = addLoadTareWeight;
    this.bluetoothButtonGross = bluetoothButtonGross;
    this.bluetoothButtonTare = bluetoothButtonTare;
    this.editLoadInfo = editLoadInfo;
    this.endTareContainer = endTareContainer;
    this.finalQuantityContainer = finalQuantityContainer;
    this.finalQuantityLabel = finalQuantityLabel;
    this.grossLabel = grossLabel;
    this.loadId = loadId;
    this.moistureContainer = moistureContainer;
    this.netContainer = netContainer;
    this.recalculateButtonFinalQuantity = recalculateButtonFinalQuantity;
    this.recalculateButtonNet = recalculateButtonNet;
    this.startGrossContainer = startGrossContainer;
    this.tareLabel = tareLabel;
    this.time = time;
  }

  /**
   * Returns whatever was passed to bind; after inflate that is the parent the caller supplied.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Requires a parent because the layout's views are added directly into it; this method has no
   * detached variant and no attach flag.
   */
  @NonNull
  public static HarvestLoadAmountViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Reports a null parent here by name instead of letting it surface later from the inflater or
    // from bind.
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent this two-argument inflate attaches the content to parent and returns
    // parent, so the return value is discarded and parent is bound directly.
    inflater.inflate(R.layout.harvest_load_amount_view, parent);
    // bind searches all of parent's descendants, including children it already held, and the first
    // match in child order wins, so views already in parent that carry one of these ids take
    // precedence over the newly added ones.
    return bind(parent);
  }

  /**
   * Works on any view whose descendants carry all twenty-four ids, whether it came from inflate or
   * from an existing hierarchy; lookups run top to bottom and the first null ends them.
   */
  @NonNull
  public static HarvestLoadAmountViewBinding bind(@NonNull View rootView) {
    int id;
    // id is rewritten before every lookup so that, on break, it names the view that failed; e.g.
    // with add_load_final_quantity and add_load_final_quantity_unit present but
    // add_load_gross_unit absent, the third lookup returns null and id holds
    // R.id.add_load_gross_unit when control leaves the block.
    missingId: {
      id = R.id.add_load_final_quantity;
      FormattedEditText addLoadFinalQuantity = ViewBindings.findChildViewById(rootView, id);
      if (addLoadFinalQuantity == null) {
        break missingId;
      }

      id = R.id.add_load_final_quantity_unit;
      GranularTextView addLoadFinalQuantityUnit = ViewBindings.findChildViewById(rootView, id);
      if (addLoadFinalQuantityUnit == null) {
        break missingId;
      }

      id = R.id.add_load_gross_unit;
      GranularTextView addLoadGrossUnit = ViewBindings.findChildViewById(rootView, id);
      if (addLoadGrossUnit == null) {
        break missingId;
      }

      id = R.id.add_load_gross_weight;
      FormattedEditText addLoadGrossWeight = ViewBindings.findChildViewById(rootView, id);
      if (addLoadGrossWeight == null) {
        break missingId;
      }

      id = R.id.add_load_moisture;
      FormattedEditText addLoadMoisture = ViewBindings.findChildViewById(rootView, id);
      if (addLoadMoisture == null) {
        break missingId;
      }

      id = R.id.add_load_net_unit;
      GranularTextView addLoadNetUnit = ViewBindings.findChildViewById(rootView, id);
      if (addLoadNetUnit == null) {
        break missingId;
      }

      id = R.id.add_load_net_weight;
      FormattedEditText addLoadNetWeight = ViewBindings.findChildViewById(rootView, id);
      if (addLoadNetWeight == null) {
        break missingId;
      }

      id = R.id.add_load_tare_unit;
      GranularTextView addLoadTareUnit = ViewBindings.findChildViewById(rootView, id);
      if (addLoadTareUnit == null) {
        break missingId;
      }

      id = R.id.add_load_tare_weight;
      FormattedEditText addLoadTareWeight = ViewBindings.findChildViewById(rootView, id);
      if (addLoadTareWeight == null) {
        break missingId;
      }

      id = R.id.bluetooth_button_gross;
      ImageView bluetoothButtonGross = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothButtonGross == null) {
        break missingId;
      }

      id = R.id.bluetooth_button_tare;
      ImageView bluetoothButtonTare = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothButtonTare == null) {
        break missingId;
      }

      id = R.id.edit_load_info;
      LinearLayout editLoadInfo = ViewBindings.findChildViewById(rootView, id);
      if (editLoadInfo == null) {
        break missingId;
      }

      id = R.id.end_tare_container;
      LinearLayout endTareContainer = ViewBindings.findChildViewById(rootView, id);
      if (endTareContainer == null) {
        break missingId;
      }

      id = R.id.final_quantity_container;
      LinearLayout finalQuantityContainer = ViewBindings.findChildViewById(rootView, id);
      if (finalQuantityContainer == null) {
        break missingId;
      }

      id = R.id.final_quantity_label;
      GranularTextView finalQuantityLabel = ViewBindings.findChildViewById(rootView, id);
      if (finalQuantityLabel == null) {
        break missingId;
      }

      id = R.id.gross_label;
      GranularTextView grossLabel = ViewBindings.findChildViewById(rootView, id);
      if (grossLabel == null) {
        break missingId;
      }

      id = R.id.load_id;
      GranularTextView loadId = ViewBindings.findChildViewById(rootView, id);
      if (loadId == null) {
        break missingId;
      }

      id = R.id.moisture_container;
      LinearLayout moistureContainer = ViewBindings.findChildViewById(rootView, id);
      if (moistureContainer == null) {
        break missingId;
      }

      id = R.id.net_container;
      LinearLayout netContainer = ViewBindings.findChildViewById(rootView, id);
      if (netContainer == null) {
        break missingId;
      }

      id = R.id.recalculate_button_final_quantity;
      ImageView recalculateButtonFinalQuantity = ViewBindings.findChildViewById(rootView, id);
      if (recalculateButtonFinalQuantity == null) {
        break missingId;
      }

      id = R.id.recalculate_button_net;
      ImageView recalculateButtonNet = ViewBindings.findChildViewById(rootView, id);
      if (recalculateButtonNet == null) {
        break missingId;
      }

      id = R.id.start_gross_container;
      LinearLayout startGrossContainer = ViewBindings.findChildViewById(rootView, id);
      if (startGrossContainer == null) {
        break missingId;
      }

      id = R.id.tare_label;
      GranularTextView tareLabel = ViewBindings.findChildViewById(rootView, id);
      if (tareLabel == null) {
        break missingId;
      }

      id = R.id.time;
      GranularTextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Several arguments share a type (addLoadGrossWeight and addLoadNetWeight are both
      // FormattedEditText, tareLabel and time both GranularTextView), so the compiler accepts a
      // swapped pair; the argument order here is the only thing keeping each field pointed at its
      // own view.
      return new HarvestLoadAmountViewBinding(rootView, addLoadFinalQuantity,
          addLoadFinalQuantityUnit, addLoadGrossUnit, addLoadGrossWeight, addLoadMoisture,
          addLoadNetUnit, addLoadNetWeight, addLoadTareUnit, addLoadTareWeight,
          bluetoothButtonGross, bluetoothButtonTare, editLoadInfo, endTareContainer,
          finalQuantityContainer, finalQuantityLabel, grossLabel, loadId, moistureContainer,
          netContainer, recalculateButtonFinalQuantity, recalculateButtonNet, startGrossContainer,
          tareLabel, time);
    }
    // Reached only through a break; getResourceName converts the stored id into its
    // package:type/entry name, so the message identifies the first missing view in lookup order,
    // not every missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
