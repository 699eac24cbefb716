/*
 * Binds the edit-actual layout by inflating it directly into a required parent and then resolving
 * eleven child views from that parent. These include two ValueUnitEditText fields, a
 * GranularSwitch, a button, text labels and FrameLayout and LinearLayout containers. inflate only
 * adds the children to the parent, and bind does every lookup and builds the binding whose root is
 * the parent. Lookups run in a fixed order and stop at the first missing ID, which then names the
 * exception.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularSwitch;
import com.taltevik.workorders.vtl.GranularTextView;
import com.taltevik.workorders.vtl.ValueUnitEditText;

import java.util.Objects;

public final class VtlEditActualViewBinding implements ViewBinding {
  /**
   * Holds whatever view bind received. Through inflate this is the caller's parent, so getRoot
   * returns a view the caller already owns.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ValueUnitEditText actualArea;

  @NonNull
  public final ValueUnitEditText actualRateTotal;

  @NonNull
  public final GranularSwitch actualRateTotalSwitch;

  /**
   * Typed as plain View, so any widget type carrying this ID satisfies bind.
   */
  @NonNull
  public final View alignmentView;

  @NonNull
  public final FrameLayout input;

  @NonNull
  public final GranularTextView inputComponents;

  @NonNull
  public final GranularTextView inputName;

  @NonNull
  public final LinearLayout remove;

  @NonNull
  public final GranularButton usePlannedAsActuals;

  @NonNull
  public final GranularTextView view;

  @NonNull
  public final LinearLayout viewOrEditProductTotals;

  private VtlEditActualViewBinding(@NonNull View rootView, @NonNull ValueUnitEditText actualArea,
      @NonNull ValueUnitEditText actualRateTotal, @NonNull GranularSwitch actualRateTotalSwitch,
      @NonNull View alignmentView, @NonNull FrameLayout input,
      @NonNull GranularTextView inputComponents, @NonNull GranularTextView inputName,
      @NonNull LinearLayout remove, @NonNull GranularButton usePlannedAsActuals,
      @NonNull GranularTextView view, @NonNull LinearLayout viewOrEditProductTotals) {
    this.rootView = rootView;
    this.actualArea = actualArea;
    this.actualRateTotal = actualRateTotal;
    this.actualRateTotalSwitch = actualRateTotalSwitch;
    this.alignmentView = alignmentView;
    this.input = input;
    this.inputComponents = inputComponents;
    this.inputName = inputName;
    this.remove = remove;
    this.usePlannedAsActuals = usePlannedAsActuals;
    this.view = view;
    this.viewOrEditProductTotals = viewOrEditProductTotals;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlEditActualViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked first because the layout is attached straight into parent and parent becomes the
    // root. A null parent fails here with the message parent.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated views to parent, so no separate addView is
    // needed.
    inflater.inflate(R.layout.vtl_edit_actual_view, parent);
    return bind(parent);
  }

  @NonNull
  public static VtlEditActualViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup stores its ID in id before searching, so a break always reports the ID that
      // was just missed.
      id = R.id.actual_area;
      // ViewBindings.findChildViewById searches the children of rootView, and its generic result
      // is cast to the declared type on assignment. A view of another type under this ID therefore
      // throws ClassCastException rather than being reported as missing.
      ValueUnitEditText actualArea = ViewBindings.findChildViewById(rootView, id);
      if (actualArea == null) {
        break missingId;
      }

      id = R.id.actual_rate_total;
      ValueUnitEditText actualRateTotal = ViewBindings.findChildViewById(rootView, id);
      if (actualRateTotal == null) {
        break missingId;
      }

      id = R.id.actual_rate_total_switch;
      GranularSwitch actualRateTotalSwitch = ViewBindings.findChildViewById(rootView, id);
      if (actualRateTotalSwitch == null) {
        break missingId;
      }

      id = R.id.alignment_view;
      View alignmentView = ViewBindings.findChildViewById(rootView, id);
      if (alignmentView == null) {
        break missingId;
      }

      id = R.id.input;
      FrameLayout input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.input_components;
      GranularTextView inputComponents = ViewBindings.findChildViewById(rootView, id);
      if (inputComponents == null) {
        break missingId;
      }

      id = R.id.input_name;
      GranularTextView inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.remove;
      LinearLayout remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.use_planned_as_actuals;
      GranularButton usePlannedAsActuals = ViewBindings.findChildViewById(rootView, id);
      if (usePlannedAsActuals == null) {
        break missingId;
      }

      id = R.id.view;
      GranularTextView view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view_or_edit_product_totals;
      LinearLayout viewOrEditProductTotals = ViewBindings.findChildViewById(rootView, id);
      if (viewOrEditProductTotals == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded, so every field is non-null as annotated.
      return new VtlEditActualViewBinding(rootView, actualArea, actualRateTotal,
          actualRateTotalSwitch, alignmentView, input, inputComponents, inputName, remove,
          usePlannedAsActuals, view, viewOrEditProductTotals);
    }
    // getResourceName turns the numeric ID into a package:type/name string for the message. For
    // example, a missing remove view yields a message ending in id/remove.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
