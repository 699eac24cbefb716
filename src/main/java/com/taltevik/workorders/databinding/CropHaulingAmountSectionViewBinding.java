/*
 * Gives typed access to the 32 required child views of the crop_hauling_amount_section_view
 * layout, whose root is a LinearLayout. Gross, tare, net and final quantity each come as a
 * container, a label, a unit text and a FormattedEditText value, while moisture has a container,
 * label and value but no unit; ticket, crop and load views make up the rest. Callers either
 * inflate the layout, optionally adding it to a parent, or hand an existing root to bind. Both
 * paths end in bind, which looks up every ID in turn and builds the binding only when all are
 * present.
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
import com.taltevik.workorders.vtl.GranularEditText;
import com.taltevik.workorders.vtl.GranularSwitch;
import com.taltevik.workorders.vtl.GranularTextView;

/**
 * Each public field is final and set once by the constructor, so the binding reflects the view
 * tree at bind time; views added or replaced later are not picked up.
 */
public final class CropHaulingAmountSectionViewBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to that type before constructing, so getRoot
   * hands it back without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GranularTextView cropLabel;

  @NonNull
  public final GranularTextView cropType;

  @NonNull
  public final LinearLayout cropTypeInfo;

  /**
   * Declared as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View dividerAddLoadSplit;

  @NonNull
  public final LinearLayout editLoadInfo;

  @NonNull
  public final LinearLayout finalQuantityContainer;

  @NonNull
  public final GranularTextView finalQuantityLabel;

  @NonNull
  public final GranularTextView finalQuantityUnit;

  /**
   * The value inputs for final quantity, gross, tare, net and moisture all share the
   * FormattedEditText type; ticketNumber further down is a GranularEditText instead.
   */
  @NonNull
  public final FormattedEditText finalQuantityValue;

  /**
   * generateTicketNumber and the two recalculate buttons are plain ImageViews, found here like any
   * other child; this binding sets up no click handling for them.
   */
  @NonNull
  public final ImageView generateTicketNumber;

  @NonNull
  public final LinearLayout grossContainer;

  @NonNull
  public final GranularTextView grossLabel;

  @NonNull
  public final GranularTextView grossUnit;

  @NonNull
  public final FormattedEditText grossValue;

  @NonNull
  public final GranularTextView loadId;

  @NonNull
  public final LinearLayout moistureContainer;

  @NonNull
  public final GranularTextView moistureLabel;

  @NonNull
  public final FormattedEditText moistureValue;

  @NonNull
  public final LinearLayout netContainer;

  @NonNull
  public final GranularTextView netLabel;

  @NonNull
  public final GranularTextView netUnit;

  @NonNull
  public final FormattedEditText netValue;

  @NonNull
  public final GranularSwitch originDestinationSwitch;

  @NonNull
  public final ImageView recalculateButtonFinalQuantity;

  @NonNull
  public final ImageView recalculateButtonNet;

  @NonNull
  public final LinearLayout tareContainer;

  @NonNull
  public final GranularTextView tareLabel;

  @NonNull
  public final GranularTextView tareUnit;

  @NonNull
  public final FormattedEditText tareValue;

  @NonNull
  public final LinearLayout ticketContainer;

  @NonNull
  public final GranularTextView ticketLabel;

  @NonNull
  public final GranularEditText ticketNumber;

  /**
   * Many parameters share a type, 13 of them GranularTextView and 8 LinearLayout besides the root,
   * so the compiler cannot catch two swapped arguments in the call from bind; the order here must
   * match that call exactly.
   */
  private CropHaulingAmountSectionViewBinding(@NonNull LinearLayout rootView,
      @NonNull GranularTextView cropLabel, @NonNull GranularTextView cropType,
      @NonNull LinearLayout cropTypeInfo, @NonNull View dividerAddLoadSplit,
      @NonNull LinearLayout editLoadInfo, @NonNull LinearLayout finalQuantityContainer,
      @NonNull GranularTextView finalQuantityLabel, @NonNull GranularTextView finalQuantityUnit,
      @NonNull FormattedEditText finalQuantityValue, @NonNull ImageView generateTicketNumber,
      @NonNull LinearLayout grossContainer, @NonNull GranularTextView grossLabel,
      @NonNull GranularTextView grossUnit, @NonNull FormattedEditText grossValue,
      @NonNull GranularTextView loadId, @NonNull LinearLayout moistureContainer,
      @NonNull GranularTextView moistureLabel, @NonNull FormattedEditText moistureValue,
      @NonNull LinearLayout netContainer, @NonNull GranularTextView netLabel,
      @NonNull GranularTextView netUnit, @NonNull FormattedEditText netValue,
      @NonNull GranularSwitch originDestinationSwitch,
      @NonNull ImageView recalculateButtonFinalQuantity,
      @NonNull ImageView recalculateButtonNet, @NonNull LinearLayout tareContainer,
      @NonNull GranularTextView tareLabel, @NonNull GranularTextView tareUnit,
      @NonNull FormattedEditText tareValue, @NonNull LinearLayout ticketContainer,
      @NonNull GranularTextView ticketLabel, @NonNull GranularEditText ticketNumber) {
    this.rootView = rootView;
    this.cropLabel = cropLabel;
    this.cropType = cropType;
    this.cropTypeInfo = cropTypeInfo;
    this.dividerAddLoadSplit = dividerAddLoadSplit;
    this.editLoadInfo = editLoadInfo;
    this.finalQuantityContainer = finalQuantityContainer;
    this.finalQuantityLabel = finalQuantityLabel;
    this.finalQuantityUnit = finalQuantityUnit;
    this.finalQuantityValue = finalQuantityValue;
    this.generateTicketNumber = generateTicketNumber;
    this.grossContainer = grossContainer;
    this.grossLabel = grossLabel;
    this.grossUnit = grossUnit;
    this.grossValue = grossValue;
    this.loadId = loadId;
    this.moistureContainer = moistureContainer;
    this.moistureLabel = moistureLabel;
    this.moistureValue = moistureValue;
    this.netContainer = netContainer;
    this.netLabel = netLabel;
    this.netUnit = netUnit;
    this.netValue = netValue;
    this.originDestinationSwitch = originDestinationSwitch;
    this.recalculateButtonFinalQuantity = recalculateButtonFinalQuantity;
    this.recalculateButtonNet = recalculateButtonNet;
    this.tareContainer = tareContainer;
    this.tareLabel = tareLabel;
    this.tareUnit = tareUnit;
    this.tareValue = tareValue;
    this.ticketContainer = ticketContainer;
    this.ticketLabel = ticketLabel;
    this.ticketNumber = ticketNumber;
  }

  /**
   * Returns the same LinearLayout that bind cast and stored, narrowing the View return type
   * declared by ViewBinding.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches nothing. With a null parent the inflater has no parent
   * from which to build layout params, so the root's layout_ attributes from the XML are not
   * turned into layout params.
   */
  @NonNull
  public static CropHaulingAmountSectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CropHaulingAmountSectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false here even when attachToParent is true. The parent only
    // supplies layout params, the inflater returns the layout's own root rather than the parent,
    // and adding to the parent is done separately below.
    View root = inflater.inflate(R.layout.crop_hauling_amount_section_view, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException; the view is added before bind runs, so it stays in the parent even if
    // bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binds the inflated root, not the parent, so the lookups cover only this layout's views.
    return bind(root);
  }

  /**
   * Lookups run in field-name order and each miss breaks out of the labeled block at once. For
   * example, if both gross_unit and tare_unit were missing, the break at gross_unit fires first
   * and only that ID is reported. A view found under the right ID but of another class fails at
   * the assignment with a ClassCastException, because findChildViewById takes its result type from
   * the variable it is assigned to.
   */
  @NonNull
  public static CropHaulingAmountSectionViewBinding bind(@NonNull View rootView) {
    // Kept outside the block so the throw after it can name the ID that was being looked up when
    // the break happened.
    int id;
    missingId: {
      id = R.id.crop_label;
      GranularTextView cropLabel = ViewBindings.findChildViewById(rootView, id);
      if (cropLabel == null) {
        break missingId;
      }

      id = R.id.crop_type;
      GranularTextView cropType = ViewBindings.findChildViewById(rootView, id);
      if (cropType == null) {
        break missingId;
      }

      id = R.id.crop_type_info;
      LinearLayout cropTypeInfo = ViewBindings.findChildViewById(rootView, id);
      if (cropTypeInfo == null) {
        break missingId;
      }

      id = R.id.divider_add_load_split;
      View dividerAddLoadSplit = ViewBindings.findChildViewById(rootView, id);
      if (dividerAddLoadSplit == null) {
        break missingId;
      }

      id = R.id.edit_load_info;
      LinearLayout editLoadInfo = ViewBindings.findChildViewById(rootView, id);
      if (editLoadInfo == null) {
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

      id = R.id.generate_ticket_number;
      ImageView generateTicketNumber = ViewBindings.findChildViewById(rootView, id);
      if (generateTicketNumber == null) {
        break missingId;
      }

      id = R.id.gross_container;
      LinearLayout grossContainer = ViewBindings.findChildViewById(rootView, id);
      if (grossContainer == null) {
        break missingId;
      }

      id = R.id.gross_label;
      GranularTextView grossLabel = ViewBindings.findChildViewById(rootView, id);
      if (grossLabel == null) {
        break missingId;
      }

      id = R.id.gross_unit;
      GranularTextView grossUnit = ViewBindings.findChildViewById(rootView, id);
      if (grossUnit == null) {
        break missingId;
      }

      id = R.id.gross_value;
      FormattedEditText grossValue = ViewBindings.findChildViewById(rootView, id);
      if (grossValue == null) {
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

      id = R.id.moisture_label;
      GranularTextView moistureLabel = ViewBindings.findChildViewById(rootView, id);
      if (moistureLabel == null) {
        break missingId;
      }

      id = R.id.moisture_value;
      FormattedEditText moistureValue = ViewBindings.findChildViewById(rootView, id);
      if (moistureValue == null) {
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

      id = R.id.origin_destination_switch;
      GranularSwitch originDestinationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (originDestinationSwitch == null) {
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

      id = R.id.tare_container;
      LinearLayout tareContainer = ViewBindings.findChildViewById(rootView, id);
      if (tareContainer == null) {
        break missingId;
      }

      id = R.id.tare_label;
      GranularTextView tareLabel = ViewBindings.findChildViewById(rootView, id);
      if (tareLabel == null) {
        break missingId;
      }

      id = R.id.tare_unit;
      GranularTextView tareUnit = ViewBindings.findChildViewById(rootView, id);
      if (tareUnit == null) {
        break missingId;
      }

      id = R.id.tare_value;
      FormattedEditText tareValue = ViewBindings.findChildViewById(rootView, id);
      if (tareValue == null) {
        break missingId;
      }

      id = R.id.ticket_container;
      LinearLayout ticketContainer = ViewBindings.findChildViewById(rootView, id);
      if (ticketContainer == null) {
        break missingId;
      }

      id = R.id.ticket_label;
      GranularTextView ticketLabel = ViewBindings.findChildViewById(rootView, id);
      if (ticketLabel == null) {
        break missingId;
      }

      id = R.id.ticket_number;
      GranularEditText ticketNumber = ViewBindings.findChildViewById(rootView, id);
      if (ticketNumber == null) {
        break missingId;
      }

      // Reached only after all 32 lookups succeed; the cast throws ClassCastException if the root
      // passed to bind is not a LinearLayout, so a wrong root type is only detected at this point.
      return new CropHaulingAmountSectionViewBinding((LinearLayout) rootView, cropLabel, cropType,
          cropTypeInfo, dividerAddLoadSplit, editLoadInfo, finalQuantityContainer,
          finalQuantityLabel, finalQuantityUnit, finalQuantityValue, generateTicketNumber,
          grossContainer, grossLabel, grossUnit, grossValue, loadId, moistureContainer,
          moistureLabel, moistureValue, netContainer, netLabel, netUnit, netValue,
          originDestinationSwitch, recalculateButtonFinalQuantity, recalculateButtonNet,
          tareContainer, tareLabel, tareUnit, tareValue, ticketContainer, ticketLabel,
          ticketNumber);
    }
    // getResourceName gives the full name, for example "com.taltevik.workorders:id/crop_label", so
    // the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException stops the bind at the first missing view, so no partly
    // built binding escapes.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
