/*
 * Binds the input application layout, whose root must be a LinearLayout, to typed fields for its
 * fourteen required child views: separators and dividers as plain Views, two
 * ExpandableSectionViews and several ActualView types. Both inflate overloads build the view tree
 * and pass its root to bind, which can also be used on its own with an existing tree. bind looks
 * up each id in a fixed order and stops at the first one it cannot find, throwing an exception
 * that names it. When every lookup succeeds, it returns an instance in which all fields are
 * non-null.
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
import com.taltevik.workorders.vtl.ActualView;
import com.taltevik.workorders.vtl.DurationActualView;
import com.taltevik.workorders.vtl.ExpandableSectionView;

public final class VtlFragmentInputApplicationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * An ExpandableSectionView, like planSection; each has its own separator View field.
   */
  @NonNull
  public final ExpandableSectionView actualSection;

  /**
   * A plain View with no widget type, so only View methods apply without a cast.
   */
  @NonNull
  public final View actualSectionSeparator;

  /**
   * A LinearLayout container, typed separately from the ActualView fields.
   */
  @NonNull
  public final LinearLayout actualsContainer;

  @NonNull
  public final View bottomEquipmentDivider;

  @NonNull
  public final ActualView coverage;

  @NonNull
  public final DurationActualView duration;

  @NonNull
  public final ActualView durationPassive;

  @NonNull
  public final ActualView equipment;

  @NonNull
  public final ActualView equipmentHours;

  @NonNull
  public final ActualView implement;

  @NonNull
  public final View implementSeparator;

  @NonNull
  public final ActualView operator;

  @NonNull
  public final ExpandableSectionView planSection;

  @NonNull
  public final View planSectionSeparator;

  /**
   * Called only from bind after every lookup has passed, so no field is ever null.
   */
  private VtlFragmentInputApplicationBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableSectionView actualSection, @NonNull View actualSectionSeparator,
      @NonNull LinearLayout actualsContainer, @NonNull View bottomEquipmentDivider,
      @NonNull ActualView coverage, @NonNull DurationActualView duration,
      @NonNull ActualView durationPassive, @NonNull ActualView equipment,
      @NonNull ActualView equipmentHours, @NonNull ActualView implement,
      @NonNull View implementSeparator, @NonNull ActualView operator,
      @NonNull ExpandableSectionView planSection, @NonNull View planSectionSeparator) {
    this.rootView = rootView;
    this.actualSection = actualSection;
    this.actualSectionSeparator = actualSectionSeparator;
    this.actualsContainer = actualsContainer;
    this.bottomEquipmentDivider = bottomEquipmentDivider;
    this.coverage = coverage;
    this.duration = duration;
    this.durationPassive = durationPassive;
    this.equipment = equipment;
    this.equipmentHours = equipmentHours;
    this.implement = implement;
    this.implementSeparator = implementSeparator;
    this.operator = operator;
    this.planSection = planSection;
    this.planSectionSeparator = planSectionSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root as a LinearLayout, relying on the cast in bind.
    return rootView;
  }

  @NonNull
  public static VtlFragmentInputApplicationBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached and without parent layout params; the caller decides where it
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtlFragmentInputApplicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that inflate returns the layout root; the optional parent still
    // supplies the layout params.
    View root = inflater.inflate(R.layout.vtl_fragment_input_application, parent, false);
    // parent is dereferenced when attaching, so a null parent is allowed only when attachToParent
    // is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VtlFragmentInputApplicationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups follow this fixed order, which decides which id is reported when several views are
      // absent.
      id = R.id.actual_section;
      // Only the children of rootView are searched, and null comes back when rootView is not a
      // ViewGroup.
      ExpandableSectionView actualSection = ViewBindings.findChildViewById(rootView, id);
      if (actualSection == null) {
        break missingId;
      }

      id = R.id.actual_section_separator;
      View actualSectionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (actualSectionSeparator == null) {
        break missingId;
      }

      id = R.id.actuals_container;
      LinearLayout actualsContainer = ViewBindings.findChildViewById(rootView, id);
      if (actualsContainer == null) {
        break missingId;
      }

      id = R.id.bottom_equipment_divider;
      View bottomEquipmentDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomEquipmentDivider == null) {
        break missingId;
      }

      id = R.id.coverage;
      ActualView coverage = ViewBindings.findChildViewById(rootView, id);
      if (coverage == null) {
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

      id = R.id.implement;
      ActualView implement = ViewBindings.findChildViewById(rootView, id);
      if (implement == null) {
        break missingId;
      }

      id = R.id.implement_separator;
      View implementSeparator = ViewBindings.findChildViewById(rootView, id);
      if (implementSeparator == null) {
        break missingId;
      }

      id = R.id.operator;
      ActualView operator = ViewBindings.findChildViewById(rootView, id);
      if (operator == null) {
        break missingId;
      }

      id = R.id.plan_section;
      ExpandableSectionView planSection = ViewBindings.findChildViewById(rootView, id);
      if (planSection == null) {
        break missingId;
      }

      id = R.id.plan_section_separator;
      View planSectionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (planSectionSeparator == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or the cast throws ClassCastException after all lookups
      // have passed.
      return new VtlFragmentInputApplicationBinding((LinearLayout) rootView, actualSection,
          actualSectionSeparator, actualsContainer, bottomEquipmentDivider, coverage, duration,
          durationPassive, equipment, equipmentHours, implement, implementSeparator, operator,
          planSection, planSectionSeparator);
    }
    // Example: if implement and operator are both absent, the break happens at implement, so only
    // the implement id is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
