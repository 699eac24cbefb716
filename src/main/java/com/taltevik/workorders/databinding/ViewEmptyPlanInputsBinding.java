/*
 * Binds the empty-state panel for plan inputs, laid out like the edit-actuals panel: a
 * LinearLayout root with an add button, a message text and a confirm button. Inflation yields a
 * root that is attached only on request and then bound. bind requires all three children and
 * throws naming the first one it cannot find.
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
import com.taltevik.workorders.vtl.BlueBorderWhiteButton;
import com.taltevik.workorders.vtl.BlueButton;
import com.taltevik.workorders.vtl.GranularTextView;

public final class ViewEmptyPlanInputsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BlueBorderWhiteButton add;

  @NonNull
  public final GranularTextView addInputEmptyText;

  @NonNull
  public final BlueButton confirm;

  /**
   * Private, so callers obtain instances only from bind, with every field present.
   */
  private ViewEmptyPlanInputsBinding(@NonNull LinearLayout rootView,
      @NonNull BlueBorderWhiteButton add, @NonNull GranularTextView addInputEmptyText,
      @NonNull BlueButton confirm) {
    this.rootView = rootView;
    this.add = add;
    this.addInputEmptyText = addInputEmptyText;
    this.confirm = confirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Produces a root with no parent and therefore no container layout parameters.
   */
  @NonNull
  public static ViewEmptyPlanInputsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmptyPlanInputsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent shape the layout parameters. The
    // explicit addView below is skipped unless attachToParent is true, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_empty_plan_inputs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmptyPlanInputsBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    // Lookups stop at the first null. If add is missing, neither of the other two is searched and
    // the message names add.
    missingId: {
      id = R.id.add;
      BlueBorderWhiteButton add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.add_input_empty_text;
      GranularTextView addInputEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (addInputEmptyText == null) {
        break missingId;
      }

      id = R.id.confirm;
      BlueButton confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      // Needs the root to be a LinearLayout; any other type throws ClassCastException after the
      // lookups succeed.
      return new ViewEmptyPlanInputsBinding((LinearLayout) rootView, add, addInputEmptyText,
          confirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
