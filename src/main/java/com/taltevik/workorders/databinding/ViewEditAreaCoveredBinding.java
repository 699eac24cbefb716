/*
 * Binds the area-covered editor layout, a LinearLayout root holding an equipment label and a
 * value-with-unit input. Callers either inflate a fresh copy, optionally adding it to a parent, or
 * bind a view that was already inflated. Both paths end in bind, which finds each child by id or
 * throws with the missing one's name.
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
import com.taltevik.workorders.vtl.GranularTextView;
import com.taltevik.workorders.vtl.ValueUnitEditText;

public final class ViewEditAreaCoveredBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GranularTextView equipment;

  @NonNull
  public final ValueUnitEditText valueUnit;

  /**
   * Private, so fields are set only after bind has found both children.
   */
  private ViewEditAreaCoveredBinding(@NonNull LinearLayout rootView,
      @NonNull GranularTextView equipment, @NonNull ValueUnitEditText valueUnit) {
    this.rootView = rootView;
    this.equipment = equipment;
    this.valueUnit = valueUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is detached and gets no layout parameters from a container.
   */
  @NonNull
  public static ViewEditAreaCoveredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditAreaCoveredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets it supply layout parameters without attaching. Attaching
    // happens afterwards only when asked, and asking with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_edit_area_covered, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEditAreaCoveredBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    // Lookups run equipment, then valueUnit. If both are missing, only equipment is named, because
    // the block is left at the first null.
    missingId: {
      id = R.id.equipment;
      GranularTextView equipment = ViewBindings.findChildViewById(rootView, id);
      if (equipment == null) {
        break missingId;
      }

      id = R.id.value_unit;
      ValueUnitEditText valueUnit = ViewBindings.findChildViewById(rootView, id);
      if (valueUnit == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout; any other root throws
      // ClassCastException instead of the missing-view error.
      return new ViewEditAreaCoveredBinding((LinearLayout) rootView, equipment, valueUnit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
