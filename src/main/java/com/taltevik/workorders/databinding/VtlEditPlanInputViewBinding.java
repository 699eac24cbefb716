/*
 * Binds the plan-input layout, a LinearLayout root with twelve required child views: containers,
 * an image, several GranularTextView labels, two ValueUnitEditText fields and a plain spacer view.
 * Either inflate overload creates the root without attaching it, optionally adds it to the parent,
 * and hands it to bind. bind can also wrap a root created elsewhere. It checks the children in a
 * fixed order, throws on the first ID it cannot find, and then casts the root to LinearLayout.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;
import com.taltevik.workorders.vtl.ValueUnitEditText;

public final class VtlEditPlanInputViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout delete;

  @NonNull
  public final ImageView editImage;

  @NonNull
  public final GranularTextView editText;

  @NonNull
  public final GranularTextView inputComponents;

  @NonNull
  public final GranularTextView inputName;

  @NonNull
  public final GranularTextView lastUpdated;

  /**
   * Declared as plain View, so bind accepts any view type with this ID.
   */
  @NonNull
  public final View leftMarginView;

  @NonNull
  public final ValueUnitEditText plannedArea;

  @NonNull
  public final FrameLayout plannedInput;

  @NonNull
  public final ValueUnitEditText plannedRate;

  @NonNull
  public final GranularTextView plannedTotal;

  @NonNull
  public final LinearLayout plannedTotalSection;

  private VtlEditPlanInputViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout delete, @NonNull ImageView editImage,
      @NonNull GranularTextView editText, @NonNull GranularTextView inputComponents,
      @NonNull GranularTextView inputName, @NonNull GranularTextView lastUpdated,
      @NonNull View leftMarginView, @NonNull ValueUnitEditText plannedArea,
      @NonNull FrameLayout plannedInput, @NonNull ValueUnitEditText plannedRate,
      @NonNull GranularTextView plannedTotal, @NonNull LinearLayout plannedTotalSection) {
    this.rootView = rootView;
    this.delete = delete;
    this.editImage = editImage;
    this.editText = editText;
    this.inputComponents = inputComponents;
    this.inputName = inputName;
    this.lastUpdated = lastUpdated;
    this.leftMarginView = leftMarginView;
    this.plannedArea = plannedArea;
    this.plannedInput = plannedInput;
    this.plannedRate = plannedRate;
    this.plannedTotal = plannedTotal;
    this.plannedTotalSection = plannedTotalSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlEditPlanInputViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root gets no layout params from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtlEditPlanInputViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here. The parent, when given, only supplies layout
    // params to the root.
    View root = inflater.inflate(R.layout.vtl_edit_plan_input_view, parent, false);
    // Attaching by hand after inflation keeps the returned view as the root rather than the
    // parent. Passing true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VtlEditPlanInputViewBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress so the code after the labeled block can name the one
    // that failed.
    int id;
    // break missingId jumps past the return to the throw. The block ends only by returning a full
    // binding or by breaking out.
    missingId: {
      id = R.id.delete;
      LinearLayout delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.edit_image;
      ImageView editImage = ViewBindings.findChildViewById(rootView, id);
      if (editImage == null) {
        break missingId;
      }

      id = R.id.edit_text;
      GranularTextView editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // inputComponents and inputName reuse the IDs found in the edit-actual layout. Each lookup
      // is limited to this rootView's children, so it finds only this layout's views.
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

      id = R.id.last_updated;
      GranularTextView lastUpdated = ViewBindings.findChildViewById(rootView, id);
      if (lastUpdated == null) {
        break missingId;
      }

      id = R.id.left_margin_view;
      View leftMarginView = ViewBindings.findChildViewById(rootView, id);
      if (leftMarginView == null) {
        break missingId;
      }

      id = R.id.planned_area;
      ValueUnitEditText plannedArea = ViewBindings.findChildViewById(rootView, id);
      if (plannedArea == null) {
        break missingId;
      }

      id = R.id.planned_input;
      FrameLayout plannedInput = ViewBindings.findChildViewById(rootView, id);
      if (plannedInput == null) {
        break missingId;
      }

      id = R.id.planned_rate;
      ValueUnitEditText plannedRate = ViewBindings.findChildViewById(rootView, id);
      if (plannedRate == null) {
        break missingId;
      }

      id = R.id.planned_total;
      GranularTextView plannedTotal = ViewBindings.findChildViewById(rootView, id);
      if (plannedTotal == null) {
        break missingId;
      }

      id = R.id.planned_total_section;
      LinearLayout plannedTotalSection = ViewBindings.findChildViewById(rootView, id);
      if (plannedTotalSection == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all twelve lookups succeed, so a missing child is
      // reported before a wrongly typed root.
      return new VtlEditPlanInputViewBinding((LinearLayout) rootView, delete, editImage, editText,
          inputComponents, inputName, lastUpdated, leftMarginView, plannedArea, plannedInput,
          plannedRate, plannedTotal, plannedTotalSection);
    }
    // For example, if delete and plannedTotal are both missing, only delete is reported, since it
    // is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
