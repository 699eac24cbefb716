/*
 * Binds the empty-state panel for editing actuals: a LinearLayout root with an add button, a
 * message text and a confirm button. Callers inflate a copy, optionally attached to a parent, or
 * bind an existing view. Either way bind looks up all three children by id and throws naming the
 * first missing one.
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

public final class ViewEmptyEditActualsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BlueBorderWhiteButton add;

  @NonNull
  public final GranularTextView addInputEmptyText;

  @NonNull
  public final BlueButton confirm;

  /**
   * Private, so instances exist only after bind has found all three children.
   */
  private ViewEmptyEditActualsBinding(@NonNull LinearLayout rootView,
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
   * Same as the three-argument form with a null parent and no attaching.
   */
  @NonNull
  public static ViewEmptyEditActualsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmptyEditActualsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here keeps the inflater from attaching, so attaching is decided only by
    // attachToParent. When it is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.view_empty_edit_actuals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmptyEditActualsBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    // Order is add, addInputEmptyText, confirm. For example, if addInputEmptyText and confirm are
    // both absent, the search stops at addInputEmptyText and only that id reaches the message.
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

      // Casting after the lookups means a wrong root type is reported as ClassCastException, not a
      // missing view.
      return new ViewEmptyEditActualsBinding((LinearLayout) rootView, add, addInputEmptyText,
          confirm);
    }
    // getResourceName converts the stored int id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
