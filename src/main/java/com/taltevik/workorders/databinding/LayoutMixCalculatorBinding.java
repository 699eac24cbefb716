/*
 * Holds the views of layout_mix_calculator, a TableLayout containing a FormattedEditText value
 * field, an ImageView for units and two GranularTextView labels. inflate builds the tree and bind
 * fetches the four children in field order, stopping at the first missing one and reporting its
 * resource name. Otherwise bind returns an instance that holds all four views with the root.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.FormattedEditText;
import com.taltevik.workorders.vtl.GranularTextView;

public final class LayoutMixCalculatorBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final FormattedEditText calculatorValueTextField;

  @NonNull
  public final ImageView calculatorValueUnits;

  @NonNull
  public final GranularTextView textView;

  @NonNull
  public final GranularTextView unitsValueView;

  private LayoutMixCalculatorBinding(@NonNull TableLayout rootView,
      @NonNull FormattedEditText calculatorValueTextField,
      @NonNull ImageView calculatorValueUnits, @NonNull GranularTextView textView,
      @NonNull GranularTextView unitsValueView) {
    this.rootView = rootView;
    this.calculatorValueTextField = calculatorValueTextField;
    this.calculatorValueUnits = calculatorValueUnits;
    this.textView = textView;
    this.unitsValueView = unitsValueView;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMixCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the TableLayout is returned detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMixCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without attaching. The explicit addView below
    // does the attaching, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_mix_calculator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMixCalculatorBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the first missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.calculator_value_text_field;
      FormattedEditText calculatorValueTextField = ViewBindings.findChildViewById(rootView, id);
      if (calculatorValueTextField == null) {
        break missingId;
      }

      id = R.id.calculator_value_units;
      ImageView calculatorValueUnits = ViewBindings.findChildViewById(rootView, id);
      if (calculatorValueUnits == null) {
        break missingId;
      }

      id = R.id.textView;
      GranularTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return below means all four views were found.
      id = R.id.units_value_view;
      GranularTextView unitsValueView = ViewBindings.findChildViewById(rootView, id);
      if (unitsValueView == null) {
        break missingId;
      }

      // The root must be a TableLayout, or this cast throws ClassCastException.
      return new LayoutMixCalculatorBinding((TableLayout) rootView, calculatorValueTextField,
          calculatorValueUnits, textView, unitsValueView);
    }
    // getResourceName turns the failed id into its full name of package, type and entry. For
    // example, the name ends in id/units_value_view when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
