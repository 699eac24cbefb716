/*
 * Holds typed references to the views of the add_harvest_load_view layout, which is inflated
 * straight into a caller-supplied parent so that the parent itself serves as the binding's root.
 * Four entries are wrapped in their own nested bindings, ItemTicketLayoutBinding or
 * ItemLabelSelectBinding, as soon as their views are found; the other five are kept as views. bind
 * checks ids in declared order and throws on the first one it cannot find.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.views.workorder.HarvestLoadAmountView;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularTextView;

import java.util.Objects;

public final class AddHarvestLoadViewBinding implements ViewBinding {
  /**
   * A plain View rather than a specific layout type, because it is whatever parent inflate used or
   * view bind was given; no cast is ever made.
   */
  @NonNull
  private final View rootView;

  /**
   * Holds the nested binding built from the view with id add_load_ticket, not that view itself.
   */
  @NonNull
  public final ItemTicketLayoutBinding addLoadTicket;

  @NonNull
  public final LinearLayout editLoadInfo;

  @NonNull
  public final ItemLabelSelectBinding equipmentContractSection;

  @NonNull
  public final HarvestLoadAmountView harvestLoadAmountView;

  @NonNull
  public final ItemLabelSelectBinding intendedDestSection;

  @NonNull
  public final GranularTextView loadId;

  @NonNull
  public final GranularTextView time;

  @NonNull
  public final GranularButton transferEditDetails;

  @NonNull
  public final ItemLabelSelectBinding transferToSection;

  private AddHarvestLoadViewBinding(@NonNull View rootView,
      @NonNull ItemTicketLayoutBinding addLoadTicket, @NonNull LinearLayout editLoadInfo,
      @NonNull ItemLabelSelectBinding equipmentContractSection,
      @NonNull HarvestLoadAmountView harvestLoadAmountView,
      @NonNull ItemLabelSelectBinding intendedDestSection, @NonNull GranularTextView loadId,
      @NonNull GranularTextView time, @NonNull GranularButton transferEditDetails,
      @NonNull ItemLabelSelectBinding transferToSection) {
    this.rootView = rootView;
    this.addLoadTicket = addLoadTicket;
    this.editLoadInfo = editLoadInfo;
    this.equipmentContractSection = equipmentContractSection;
    this.harvestLoadAmountView = harvestLoadAmountView;
    this.intendedDestSection = intendedDestSection;
    this.loadId = loadId;
    this.time = time;
    this.transferEditDetails = transferEditDetails;
    this.transferToSection = transferToSection;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AddHarvestLoadViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Throws with the message parent if a null gets past the annotation, before any inflation
    // happens.
    Objects.requireNonNull(parent, "parent");
    // Two-argument inflate with a non-null parent attaches to it, so the result is not needed and
    // bind searches parent's children; if parent already holds views with the same ids, the first
    // match in child order is the one found.
    inflater.inflate(R.layout.add_harvest_load_view, parent);
    return bind(parent);
  }

  @NonNull
  public static AddHarvestLoadViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_load_ticket;
      View addLoadTicket = ViewBindings.findChildViewById(rootView, id);
      if (addLoadTicket == null) {
        break missingId;
      }
      // The nested binding is built right after its view is found, before any later id is checked.
      ItemTicketLayoutBinding binding_addLoadTicket = ItemTicketLayoutBinding.bind(addLoadTicket);

      id = R.id.edit_load_info;
      LinearLayout editLoadInfo = ViewBindings.findChildViewById(rootView, id);
      if (editLoadInfo == null) {
        break missingId;
      }

      id = R.id.equipment_contract_section;
      View equipmentContractSection = ViewBindings.findChildViewById(rootView, id);
      if (equipmentContractSection == null) {
        break missingId;
      }
      ItemLabelSelectBinding binding_equipmentContractSection = ItemLabelSelectBinding.bind(equipmentContractSection);

      id = R.id.harvest_load_amount_view;
      HarvestLoadAmountView harvestLoadAmountView = ViewBindings.findChildViewById(rootView, id);
      if (harvestLoadAmountView == null) {
        break missingId;
      }

      id = R.id.intended_dest_section;
      View intendedDestSection = ViewBindings.findChildViewById(rootView, id);
      if (intendedDestSection == null) {
        break missingId;
      }
      ItemLabelSelectBinding binding_intendedDestSection = ItemLabelSelectBinding.bind(intendedDestSection);

      id = R.id.load_id;
      GranularTextView loadId = ViewBindings.findChildViewById(rootView, id);
      if (loadId == null) {
        break missingId;
      }

      id = R.id.time;
      GranularTextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.transfer_edit_details;
      GranularButton transferEditDetails = ViewBindings.findChildViewById(rootView, id);
      if (transferEditDetails == null) {
        break missingId;
      }

      id = R.id.transfer_to_section;
      View transferToSection = ViewBindings.findChildViewById(rootView, id);
      if (transferToSection == null) {
        break missingId;
      }
      ItemLabelSelectBinding binding_transferToSection = ItemLabelSelectBinding.bind(transferToSection);

      // The root is passed uncast, so a root of any View type is accepted.
      return new AddHarvestLoadViewBinding(rootView, binding_addLoadTicket, editLoadInfo,
          binding_equipmentContractSection, harvestLoadAmountView, binding_intendedDestSection,
          loadId, time, transferEditDetails, binding_transferToSection);
    }
    // id still holds the last lookup attempted, for example R.id.time when only the time view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
