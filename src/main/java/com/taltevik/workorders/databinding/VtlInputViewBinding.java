/*
 * Wraps the vtl_input_view layout, whose root is a LinearLayout holding an actuals section and
 * three GranularTextView children. Both inflate overloads end in bind. bind looks up the four
 * required children by id and keeps them in public final fields beside the root, so a binding
 * exists only when every child was found. Otherwise bind throws a NullPointerException naming the
 * missing id's resource. The one-argument inflate passes a null parent and does not attach, so the
 * root gets no layout params from any parent.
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

public final class VtlInputViewBinding implements ViewBinding {
  /**
   * Root of the inflated layout, reachable from outside only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actualsSection;

  @NonNull
  public final GranularTextView inputName;

  @NonNull
  public final GranularTextView lastUpdated;

  @NonNull
  public final GranularTextView mixProducts;

  private VtlInputViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actualsSection,
      @NonNull GranularTextView inputName, @NonNull GranularTextView lastUpdated,
      @NonNull GranularTextView mixProducts) {
    this.rootView = rootView;
    this.actualsSection = actualsSection;
    this.inputName = inputName;
    this.lastUpdated = lastUpdated;
    this.mixProducts = mixProducts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlInputViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtlInputViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can build layout params for
    // the root from that parent, while adding it to the parent stays under the caller's control in
    // the next step.
    View root = inflater.inflate(R.layout.vtl_input_view, parent, false);
    // Attaching only after inflation keeps the returned root as the inflated LinearLayout rather
    // than the parent; when attachToParent is true the parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VtlInputViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The labelled block lets any failed lookup jump past the return to the error path with id
    // still holding the id that failed; for example, if input_name is absent, actuals_section has
    // already passed and id equals R.id.input_name when the break lands.
    missingId: {
      id = R.id.actuals_section;
      LinearLayout actualsSection = ViewBindings.findChildViewById(rootView, id);
      if (actualsSection == null) {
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

      id = R.id.mix_products;
      GranularTextView mixProducts = ViewBindings.findChildViewById(rootView, id);
      if (mixProducts == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind must be given the layout's own root view, and
      // any other view type throws ClassCastException.
      return new VtlInputViewBinding((LinearLayout) rootView, actualsSection, inputName,
          lastUpdated, mixProducts);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the exception
    // message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
