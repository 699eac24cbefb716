/*
 * Wraps a view hierarchy inflated from fragment_equipment_totals and hands out its fourteen
 * required child views as typed public fields, so callers never repeat ID lookups. Both inflate
 * overloads end in bind, which searches the root for each ID in a fixed order and either builds
 * the binding or throws naming the first ID it could not find. The root must be a
 * SlidingFrameLayout, and it is cast only after every child is found. Fields are set once in the
 * private constructor, which only bind calls, so a binding is immutable.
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
import com.taltevik.workorders.views.SlidingFrameLayout;
import com.taltevik.workorders.vtl.FormattedEditText;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularTextView;

public final class FragmentEquipmentTotalsBinding implements ViewBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  /**
   * Every public view below is final and comes from a non-null bind lookup, so none is null once
   * the binding exists.
   */
  @NonNull
  public final LinearLayout areaCoveredContainer;

  @NonNull
  public final GranularTextView areaCoveredLabel;

  @NonNull
  public final GranularTextView areaCoveredUnit;

  @NonNull
  public final FormattedEditText areaCoveredValue;

  @NonNull
  public final GranularTextView banner;

  @NonNull
  public final GranularTextView equipment;

  @NonNull
  public final LinearLayout moistureContainer;

  @NonNull
  public final GranularTextView moistureUnit;

  @NonNull
  public final FormattedEditText moistureValue;

  @NonNull
  public final GranularButton save;

  @NonNull
  public final LinearLayout totalContainer;

  @NonNull
  public final GranularTextView totalLabel;

  @NonNull
  public final GranularTextView totalUnit;

  @NonNull
  public final FormattedEditText totalValue;

  /**
   * Private, so bind is the only way in; it only stores the references it is given.
   */
  private FragmentEquipmentTotalsBinding(@NonNull SlidingFrameLayout rootView,
      @NonNull LinearLayout areaCoveredContainer, @NonNull GranularTextView areaCoveredLabel,
      @NonNull GranularTextView areaCoveredUnit, @NonNull FormattedEditText areaCoveredValue,
      @NonNull GranularTextView banner, @NonNull GranularTextView equipment,
      @NonNull LinearLayout moistureContainer, @NonNull GranularTextView moistureUnit,
      @NonNull FormattedEditText moistureValue, @NonNull GranularButton save,
      @NonNull LinearLayout totalContainer, @NonNull GranularTextView totalLabel,
      @NonNull GranularTextView totalUnit, @NonNull FormattedEditText totalValue) {
    this.rootView = rootView;
    this.areaCoveredContainer = areaCoveredContainer;
    this.areaCoveredLabel = areaCoveredLabel;
    this.areaCoveredUnit = areaCoveredUnit;
    this.areaCoveredValue = areaCoveredValue;
    this.banner = banner;
    this.equipment = equipment;
    this.moistureContainer = moistureContainer;
    this.moistureUnit = moistureUnit;
    this.moistureValue = moistureValue;
    this.save = save;
    this.totalContainer = totalContainer;
    this.totalLabel = totalLabel;
    this.totalUnit = totalUnit;
    this.totalValue = totalValue;
  }

  /**
   * Narrows ViewBinding's View return type to SlidingFrameLayout, sparing callers a cast.
   */
  @Override
  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false, so the caller must attach getRoot() itself.
   */
  @NonNull
  public static FragmentEquipmentTotalsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEquipmentTotalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and uses parent only to build the root's
    // LayoutParams. Attaching in the next step keeps root pointing at the layout's own root,
    // because inflating with attachToRoot true would return parent instead.
    View root = inflater.inflate(R.layout.fragment_equipment_totals, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEquipmentTotalsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // id is set before each lookup, so a break leaves the block with the ID that failed, and all
    // fourteen checks share the single throw below.
    missingId: {
      id = R.id.area_covered_container;
      // findChildViewById is generic, so if the view under this ID has another class, the
      // assignment throws ClassCastException rather than breaking out.
      LinearLayout areaCoveredContainer = ViewBindings.findChildViewById(rootView, id);
      if (areaCoveredContainer == null) {
        break missingId;
      }

      id = R.id.area_covered_label;
      GranularTextView areaCoveredLabel = ViewBindings.findChildViewById(rootView, id);
      if (areaCoveredLabel == null) {
        break missingId;
      }

      id = R.id.area_covered_unit;
      GranularTextView areaCoveredUnit = ViewBindings.findChildViewById(rootView, id);
      if (areaCoveredUnit == null) {
        break missingId;
      }

      id = R.id.area_covered_value;
      FormattedEditText areaCoveredValue = ViewBindings.findChildViewById(rootView, id);
      if (areaCoveredValue == null) {
        break missingId;
      }

      id = R.id.banner;
      GranularTextView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.equipment;
      GranularTextView equipment = ViewBindings.findChildViewById(rootView, id);
      if (equipment == null) {
        break missingId;
      }

      id = R.id.moisture_container;
      LinearLayout moistureContainer = ViewBindings.findChildViewById(rootView, id);
      if (moistureContainer == null) {
        break missingId;
      }

      id = R.id.moisture_unit;
      GranularTextView moistureUnit = ViewBindings.findChildViewById(rootView, id);
      if (moistureUnit == null) {
        break missingId;
      }

      id = R.id.moisture_value;
      FormattedEditText moistureValue = ViewBindings.findChildViewById(rootView, id);
      if (moistureValue == null) {
        break missingId;
      }

      id = R.id.save;
      GranularButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.total_container;
      LinearLayout totalContainer = ViewBindings.findChildViewById(rootView, id);
      if (totalContainer == null) {
        break missingId;
      }

      id = R.id.total_label;
      GranularTextView totalLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalLabel == null) {
        break missingId;
      }

      id = R.id.total_unit;
      GranularTextView totalUnit = ViewBindings.findChildViewById(rootView, id);
      if (totalUnit == null) {
        break missingId;
      }

      id = R.id.total_value;
      FormattedEditText totalValue = ViewBindings.findChildViewById(rootView, id);
      if (totalValue == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed; the root's own type is checked last, by
      // this cast.
      return new FragmentEquipmentTotalsBinding((SlidingFrameLayout) rootView,
          areaCoveredContainer, areaCoveredLabel, areaCoveredUnit, areaCoveredValue, banner,
          equipment, moistureContainer, moistureUnit, moistureValue, save, totalContainer,
          totalLabel, totalUnit, totalValue);
    }
    // getResourceName gives the package:type/entry form of the ID. For example, with both
    // moisture_unit and save absent, the block broke at moisture_unit, so only that name appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
