/*
 * Binds the harvest layout, whose root must be a LinearLayout, to typed fields for its twelve
 * required child views, several of them typed as subclasses of ActualView. The two inflate
 * overloads build the view tree and delegate to bind, and bind can also be called on a tree that
 * already exists. bind resolves the ids in a fixed order and builds the instance only when all of
 * them are present. Otherwise it throws an exception that names the first missing id.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.ActualContainerView;
import com.taltevik.workorders.vtl.ActualView;
import com.taltevik.workorders.vtl.DurationActualView;
import com.taltevik.workorders.vtl.GranularTextView;
import com.taltevik.workorders.vtl.SimpleActualView;

public final class VtlFragmentHarvestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleActualView areaCovered;

  /**
   * Typed as DurationActualView, unlike durationPassive, which is a plain ActualView, so members
   * specific to the subclass are reachable only through this field.
   */
  @NonNull
  public final DurationActualView duration;

  @NonNull
  public final ActualView durationPassive;

  @NonNull
  public final ActualView emptyEquipmentTotals;

  @NonNull
  public final ActualView equipment;

  @NonNull
  public final ActualView equipmentHours;

  /**
   * A plain LinearLayout that sits alongside the ActualView fields, typed as a container rather
   * than as an ActualView.
   */
  @NonNull
  public final LinearLayout equipmentTotals;

  @NonNull
  public final GranularTextView equipmentTotalsMode;

  @NonNull
  public final ActualContainerView loads;

  @NonNull
  public final SimpleActualView moisture;

  @NonNull
  public final ActualView operator;

  @NonNull
  public final SimpleActualView weight;

  /**
   * Private, so an instance can only come from bind, and each argument has already been checked
   * for null by then.
   */
  private VtlFragmentHarvestBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleActualView areaCovered, @NonNull DurationActualView duration,
      @NonNull ActualView durationPassive, @NonNull ActualView emptyEquipmentTotals,
      @NonNull ActualView equipment, @NonNull ActualView equipmentHours,
      @NonNull LinearLayout equipmentTotals, @NonNull GranularTextView equipmentTotalsMode,
      @NonNull ActualContainerView loads, @NonNull SimpleActualView moisture,
      @NonNull ActualView operator, @NonNull SimpleActualView weight) {
    this.rootView = rootView;
    this.areaCovered = areaCovered;
    this.duration = duration;
    this.durationPassive = durationPassive;
    this.emptyEquipmentTotals = emptyEquipmentTotals;
    this.equipment = equipment;
    this.equipmentHours = equipmentHours;
    this.equipmentTotals = equipmentTotals;
    this.equipmentTotalsMode = equipmentTotalsMode;
    this.loads = loads;
    this.moisture = moisture;
    this.operator = operator;
    this.weight = weight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind cast from its argument.
    return rootView;
  }

  @NonNull
  public static VtlFragmentHarvestBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a root that is not attached to any parent, with no parent layout params applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtlFragmentHarvestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below, so this call always returns the layout root itself,
    // which bind needs.
    View root = inflater.inflate(R.layout.vtl_fragment_harvest, parent, false);
    // Calls addView on parent, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VtlFragmentHarvestBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup searches the children of rootView, so a root that is not a ViewGroup fails
      // here on area_covered.
      id = R.id.area_covered;
      SimpleActualView areaCovered = ViewBindings.findChildViewById(rootView, id);
      if (areaCovered == null) {
        break missingId;
      }

      id = R.id.duration;
      DurationActualView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.duration_passive;
      ActualView durationPassive = ViewBindings.findChildViewById(rootView, id);
      if (durationPassive == null) {
        break missingId;
      }

      id = R.id.empty_equipment_totals;
      ActualView emptyEquipmentTotals = ViewBindings.findChildViewById(rootView, id);
      if (emptyEquipmentTotals == null) {
        break missingId;
      }

      id = R.id.equipment;
      ActualView equipment = ViewBindings.findChildViewById(rootView, id);
      if (equipment == null) {
        break missingId;
      }

      id = R.id.equipment_hours;
      ActualView equipmentHours = ViewBindings.findChildViewById(rootView, id);
      if (equipmentHours == null) {
        break missingId;
      }

      id = R.id.equipment_totals;
      LinearLayout equipmentTotals = ViewBindings.findChildViewById(rootView, id);
      if (equipmentTotals == null) {
        break missingId;
      }

      id = R.id.equipment_totals_mode;
      GranularTextView equipmentTotalsMode = ViewBindings.findChildViewById(rootView, id);
      if (equipmentTotalsMode == null) {
        break missingId;
      }

      id = R.id.loads;
      ActualContainerView loads = ViewBindings.findChildViewById(rootView, id);
      if (loads == null) {
        break missingId;
      }

      id = R.id.moisture;
      SimpleActualView moisture = ViewBindings.findChildViewById(rootView, id);
      if (moisture == null) {
        break missingId;
      }

      id = R.id.operator;
      ActualView operator = ViewBindings.findChildViewById(rootView, id);
      if (operator == null) {
        break missingId;
      }

      id = R.id.weight;
      SimpleActualView weight = ViewBindings.findChildViewById(rootView, id);
      if (weight == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout, even though every child
      // lookup succeeded.
      return new VtlFragmentHarvestBinding((LinearLayout) rootView, areaCovered, duration,
          durationPassive, emptyEquipmentTotals, equipment, equipmentHours, equipmentTotals,
          equipmentTotalsMode, loads, moisture, operator, weight);
    }
    // Example: if duration is missing, id was set to R.id.duration just before the break, so the
    // message names the duration id and not area_covered, which was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
