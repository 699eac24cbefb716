/*
 * Gives typed, direct access to the views of the crop_hauling_header_section_view layout, so
 * callers do not have to look each one up again. Callers get an instance from either inflate
 * overload, which builds the view tree and passes its root to bind, or by calling bind on a tree
 * they already hold. bind looks up each required child by id in a fixed order and wraps the eight
 * section rows in nested ItemLabelSelectBinding objects. It then hands everything to the private
 * constructor. The first id it cannot find stops the bind and raises an exception that names that
 * id.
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
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularTextView;

/**
 * Implements ViewBinding so generic code can reach any binding's root through getRoot; here the
 * root is the LinearLayout that the layout inflates to.
 */
public final class CropHaulingHeaderSectionViewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the same instance on every call.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every other ItemLabelSelectBinding field here, this is a nested binding whose own root is
   * the matched child view; that row's inner views are reached through it, not through this class.
   */
  @NonNull
  public final ItemLabelSelectBinding contractSection;

  @NonNull
  public final ItemLabelSelectBinding cropSection;

  @NonNull
  public final ItemLabelSelectBinding destinationSection;

  @NonNull
  public final LinearLayout editLoadInfo;

  @NonNull
  public final ItemLabelSelectBinding equipmentSection;

  @NonNull
  public final GranularTextView loadId;

  @NonNull
  public final ItemLabelSelectBinding operatorSection;

  @NonNull
  public final ItemLabelSelectBinding originSection;

  @NonNull
  public final ItemLabelSelectBinding productionCycleSection;

  @NonNull
  public final GranularButton reusePreviousInfo;

  @NonNull
  public final ImageView scaleTicketPhoto;

  @NonNull
  public final ImageView takePhotoIcon;

  @NonNull
  public final ItemLabelSelectBinding takePhotoSection;

  @NonNull
  public final GranularTextView transferDate;

  @NonNull
  public final LinearLayout transferDateContainer;

  @NonNull
  public final GranularTextView transferDateLabel;

  @NonNull
  public final GranularButton transferEditDetails;

  /**
   * Private, so instances come only from bind, which passes an argument here only after its lookup
   * has returned non-null.
   */
  private CropHaulingHeaderSectionViewBinding(@NonNull LinearLayout rootView,
      @NonNull ItemLabelSelectBinding contractSection, @NonNull ItemLabelSelectBinding cropSection,
      @NonNull ItemLabelSelectBinding destinationSection, @NonNull LinearLayout editLoadInfo,
      @NonNull ItemLabelSelectBinding equipmentSection, @NonNull GranularTextView loadId,
      @NonNull ItemLabelSelectBinding operatorSection, @NonNull ItemLabelSelectBinding originSection,
      @NonNull ItemLabelSelectBinding productionCycleSection,
      @NonNull GranularButton reusePreviousInfo, @NonNull ImageView scaleTicketPhoto,
      @NonNull ImageView takePhotoIcon, @NonNull ItemLabelSelectBinding takePhotoSection,
      @NonNull GranularTextView transferDate, @NonNull LinearLayout transferDateContainer,
      @NonNull GranularTextView transferDateLabel,
      @NonNull GranularButton transferEditDetails) {
    this.rootView = rootView;
    this.contractSection = contractSection;
    this.cropSection = cropSection;
    this.destinationSection = destinationSection;
    this.editLoadInfo = editLoadInfo;
    this.equipmentSection = equipmentSection;
    this.loadId = loadId;
    this.operatorSection = operatorSection;
    this.originSection = originSection;
    this.productionCycleSection = productionCycleSection;
    this.reusePreviousInfo = reusePreviousInfo;
    this.scaleTicketPhoto = scaleTicketPhoto;
    this.takePhotoIcon = takePhotoIcon;
    this.takePhotoSection = takePhotoSection;
    this.transferDate = transferDate;
    this.transferDateContainer = transferDateContainer;
    this.transferDateLabel = transferDateLabel;
    this.transferEditDetails = transferEditDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the inflated root gets no layout params from a container; the same as
   * calling the three-argument overload with null and false.
   */
  @NonNull
  public static CropHaulingHeaderSectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static CropHaulingHeaderSectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attaching, so the inflater returns the layout's own
    // root rather than the parent; parent is still used to build layout params, and attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.crop_hauling_header_section_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup writes its id into id before searching, so when a lookup returns null the break
   * leaves id holding exactly the missing view's id. Example: if edit_load_info is absent, the
   * contract, crop and destination rows bind, id becomes R.id.edit_load_info, the break skips the
   * return, and the exception names that resource.
   */
  @NonNull
  public static CropHaulingHeaderSectionViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.contract_section;
      View contractSection = ViewBindings.findChildViewById(rootView, id);
      if (contractSection == null) {
        break missingId;
      }
      // The nested bind receives the row view as its root and resolves that row's own children
      // inside it.
      ItemLabelSelectBinding binding_contractSection = ItemLabelSelectBinding.bind(contractSection);

      id = R.id.crop_section;
      View cropSection = ViewBindings.findChildViewById(rootView, id);
      if (cropSection == null) {
        break missingId;
      }
      ItemLabelSelectBinding binding_cropSection = ItemLabelSelectBinding.bind(cropSection);

      id = R.id.destination_section;
      View destinationSection = ViewBindings.findChildViewById(rootView, id);
      if (destinationSection == null) {
        break missingId;
      }
      ItemLabelSelectBinding binding_destinationSection = ItemLabelSelectBinding.bind(destinationSection);

      id = R.id.edit_load_info;
      // findChildViewById is generic, so this assignment casts the match to LinearLayout; a view
      // with this id but another type throws ClassCastException here instead of leading to the
      // missing-id exception.
      LinearLayout editLoadInfo = ViewBindings.findChildViewById(rootView, id);
      if (editLoadInfo == null) {
        break missingId;
      }

      id = R.id.equipment_section;
      View equipmentSection = ViewBindings.findChildViewById(rootView, id);
      if (equipmentSection == null) {
        break missingId;
      }
      ItemLabelSelectBinding binding_equipmentSection = ItemLabelSelectBinding.bind(equipmentSection);

      id = R.id.load_id;
      GranularTextView loadId = ViewBindings.findChildViewById(rootView, id);
      if (loadId == null) {
        break missingId;
      }

      id = R.id.operator_section;
      View operatorSection = ViewBindings.findChildViewById(rootView, id);
      if (operatorSection == null) {
        break missingId;
      }
      ItemLabelSelectBinding binding_operatorSection = ItemLabelSelectBinding.bind(operatorSection);

      id = R.id.origin_section;
      View originSection = ViewBindings.findChildViewById(rootView, id);
      if (originSection == null) {
        break missingId;
      }
      ItemLabelSelectBinding binding_originSection = ItemLabelSelectBinding.bind(originSection);

      id = R.id.production_cycle_section;
      View productionCycleSection = ViewBindings.findChildViewById(rootView, id);
      if (productionCycleSection == null) {
        break missingId;
      }
      ItemLabelSelectBinding binding_productionCycleSection = ItemLabelSelectBinding.bind(productionCycleSection);

      id = R.id.reuse_previous_info;
      GranularButton reusePreviousInfo = ViewBindings.findChildViewById(rootView, id);
      if (reusePreviousInfo == null) {
        break missingId;
      }

      id = R.id.scale_ticket_photo;
      ImageView scaleTicketPhoto = ViewBindings.findChildViewById(rootView, id);
      if (scaleTicketPhoto == null) {
        break missingId;
      }

      id = R.id.take_photo_icon;
      ImageView takePhotoIcon = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoIcon == null) {
        break missingId;
      }

      id = R.id.take_photo_section;
      View takePhotoSection = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoSection == null) {
        break missingId;
      }
      ItemLabelSelectBinding binding_takePhotoSection = ItemLabelSelectBinding.bind(takePhotoSection);

      id = R.id.transfer_date;
      GranularTextView transferDate = ViewBindings.findChildViewById(rootView, id);
      if (transferDate == null) {
        break missingId;
      }

      id = R.id.transfer_date_container;
      LinearLayout transferDateContainer = ViewBindings.findChildViewById(rootView, id);
      if (transferDateContainer == null) {
        break missingId;
      }

      id = R.id.transfer_date_label;
      GranularTextView transferDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (transferDateLabel == null) {
        break missingId;
      }

      id = R.id.transfer_edit_details;
      GranularButton transferEditDetails = ViewBindings.findChildViewById(rootView, id);
      if (transferEditDetails == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other root type
      // throws ClassCastException, and only after every child lookup has succeeded.
      return new CropHaulingHeaderSectionViewBinding((LinearLayout) rootView, binding_contractSection,
          binding_cropSection, binding_destinationSection, editLoadInfo, binding_equipmentSection,
          loadId, binding_operatorSection, binding_originSection, binding_productionCycleSection,
          reusePreviousInfo, scaleTicketPhoto, takePhotoIcon, binding_takePhotoSection,
          transferDate, transferDateContainer, transferDateLabel, transferEditDetails);
    }
    // Reached only through a break, with id still set to the id whose lookup failed;
    // getResourceName turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
