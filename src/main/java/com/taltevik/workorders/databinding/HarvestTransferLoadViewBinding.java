/*
 * Binds the harvest_transfer_load_view layout to typed fields, one per child id, so callers reach
 * each widget without their own findViewById calls. inflate adds the layout's views straight into
 * the given parent and then binds that parent, so the binding's root is the caller's container,
 * not a newly created view. bind looks up every id in a fixed order inside one labeled block. The
 * first lookup that returns null jumps past the constructor to a shared throw that names the
 * missing id. Five ids point at included layouts, and each is wrapped in its own
 * ItemTicketLayoutBinding or ItemLabelSelectBinding before the constructor runs.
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
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularTextView;

import java.util.Objects;

/**
 * Instances come only from bind, and every field is final, so a binding stays tied to the views
 * found when it was created; binding a different view tree needs a new instance.
 */
public final class HarvestTransferLoadViewBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate or the view passed to bind. It is typed as View because
   * this root is not cast to any layout class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FormattedEditText addLoadFinalQuantity;

  @NonNull
  public final GranularTextView addLoadFinalQuantityUnit;

  @NonNull
  public final GranularTextView addLoadNetUnit;

  @NonNull
  public final FormattedEditText addLoadNetWeight;

  /**
   * Exposes the included ticket layout as a nested binding rather than a raw view, so its inner
   * widgets are reached through this field.
   */
  @NonNull
  public final ItemTicketLayoutBinding addLoadTicket;

  /**
   * Each ItemLabelSelectBinding field is built by calling ItemLabelSelectBinding.bind on its own
   * include's root, so lookups through one section stay inside that section even though all four
   * share one binding type.
   */
  @NonNull
  public final ItemLabelSelectBinding contractSection;

  @NonNull
  public final ItemLabelSelectBinding equipmentSection;

  @NonNull
  public final LinearLayout finalQuantityContainer;

  @NonNull
  public final GranularTextView finalQuantityLabel;

  @NonNull
  public final GranularTextView name;

  @NonNull
  public final LinearLayout netContainer;

  @NonNull
  public final GranularTextView netLabel;

  @NonNull
  public final View noButtonExtraMargin;

  @NonNull
  public final ItemLabelSelectBinding originSection;

  @NonNull
  public final ImageView recalculateButtonFinalQuantity;

  @NonNull
  public final ImageView remove;

  @NonNull
  public final GranularTextView splitLoadHeader;

  @NonNull
  public final GranularButton transferEditDetails;

  @NonNull
  public final ItemLabelSelectBinding transferToSection;

  /**
   * Private so that every instance passes through bind's null checks; it only stores the
   * references it is given.
   */
  private HarvestTransferLoadViewBinding(@NonNull View rootView,
      @NonNull FormattedEditText addLoadFinalQuantity,
      @NonNull GranularTextView addLoadFinalQuantityUnit,
      @NonNull GranularTextView addLoadNetUnit, @NonNull FormattedEditText addLoadNetWeight,
      @NonNull ItemTicketLayoutBinding addLoadTicket,
      @NonNull ItemLabelSelectBinding contractSection,
      @NonNull ItemLabelSelectBinding equipmentSection,
      @NonNull LinearLayout finalQuantityContainer, @NonNull GranularTextView finalQuantityLabel,
      @NonNull GranularTextView name, @NonNull LinearLayout netContainer,
      @NonNull GranularTextView netLabel, @NonNull View noButtonExtraMargin,
      @NonNull ItemLabelSelectBinding originSection,
      @NonNull ImageView recalculateButtonFinalQuantity, @NonNull ImageView remove,
      @NonNull GranularTextView splitLoadHeader, @NonNull GranularButton transferEditDetails,
      @NonNull ItemLabelSelectBinding transferToSection) {
    this.rootView = rootView;
    this.addLoadFinalQuantity = addLoadFinalQuantity;
    this.addLoadFinalQuantityUnit = addLoadFinalQuantityUnit;
    this.addLoadNetUnit = addLoadNetUnit;
    this.addLoadNetWeight = addLoadNetWeight;
    this.addLoadTicket = addLoadTicket;
    this.contractSection = contractSection;
    this.equipmentSection = equipmentSection;
    this.finalQuantityContainer = finalQuantityContainer;
    this.finalQuantityLabel = finalQuantityLabel;
    this.name = name;
    this.netContainer = netContainer;
    this.netLabel = netLabel;
    this.noButtonExtraMargin = noButtonExtraMargin;
    this.originSection = originSection;
    this.recalculateButtonFinalQuantity = recalculateButtonFinalQuantity;
    this.remove = remove;
    this.splitLoadHeader = splitLoadHeader;
    this.transferEditDetails = transferEditDetails;
    this.transferToSection = transferToSection;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Uses the two-argument inflate, which attaches the inflated views to parent, and then binds
   * parent itself, so getRoot returns parent. The requireNonNull guard fails at once with the
   * message "parent", because the views have nowhere else to go and the root would be null.
   */
  @NonNull
  public static HarvestTransferLoadViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.harvest_transfer_load_view, parent);
    return bind(parent);
  }

  @NonNull
  public static HarvestTransferLoadViewBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed, which the throw below turns into a name.
    int id;
    // Lookups run in the order listed, and the block exits at the first null, so only one missing
    // view is reported. For example, if both name and remove are absent, the message names name,
    // because it is checked first.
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

      id = R.id.add_load_ticket;
      View addLoadTicket = ViewBindings.findChildViewById(rootView, id);
      if (addLoadTicket == null) {
        break missingId;
      }
      // ItemTicketLayoutBinding.bind runs on the include's root before any later id is checked, so
      // anything it throws surfaces ahead of a missing id further down this method.
      ItemTicketLayoutBinding binding_addLoadTicket = ItemTicketLayoutBinding.bind(addLoadTicket);

      id = R.id.contract_section;
      View contractSection = ViewBindings.findChildViewById(rootView, id);
      if (contractSection == null) {
        break missingId;
      }
      ItemLabelSelectBinding binding_contractSection = ItemLabelSelectBinding.bind(contractSection);

      id = R.id.equipment_section;
      View equipmentSection = ViewBindings.findChildViewById(rootView, id);
      if (equipmentSection == null) {
        break missingId;
      }
      ItemLabelSelectBinding binding_equipmentSection = ItemLabelSelectBinding.bind(equipmentSection);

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

      id = R.id.no_button_extra_margin;
      View noButtonExtraMargin = ViewBindings.findChildViewById(rootView, id);
      if (noButtonExtraMargin == null) {
        break missingId;
      }

      id = R.id.origin_section;
      View originSection = ViewBindings.findChildViewById(rootView, id);
      if (originSection == null) {
        break missingId;
      }
      ItemLabelSelectBinding binding_originSection = ItemLabelSelectBinding.bind(originSection);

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

      id = R.id.split_load_header;
      GranularTextView splitLoadHeader = ViewBindings.findChildViewById(rootView, id);
      if (splitLoadHeader == null) {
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

      // Reached only when all nineteen lookups succeeded. The five included sections are passed as
      // their wrapper bindings, not as the raw views that were found.
      return new HarvestTransferLoadViewBinding(rootView, addLoadFinalQuantity,
          addLoadFinalQuantityUnit, addLoadNetUnit, addLoadNetWeight, binding_addLoadTicket,
          binding_contractSection, binding_equipmentSection, finalQuantityContainer,
          finalQuantityLabel, name, netContainer, netLabel, noButtonExtraMargin, binding_originSection,
          recalculateButtonFinalQuantity, remove, splitLoadHeader, transferEditDetails,
          binding_transferToSection);
    }
    // Resolves the id to a readable name such as "com.taltevik.workorders:id/remove". The
    // exception type is NullPointerException, so a caller that catches it must use that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
