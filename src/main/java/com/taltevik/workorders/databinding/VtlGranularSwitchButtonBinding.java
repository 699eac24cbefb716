/*
 * Binds the two required GranularToggleButton children of the granular switch button layout.
 * Unlike the other bindings, inflate adds the layout's views to the given parent, and that parent
 * becomes the binding's root. bind throws an exception naming the first missing id, or returns an
 * instance with both toggles set.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularToggleButton;

public final class VtlGranularSwitchButtonBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever view is passed to bind, such as the parent
   * given to inflate.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final GranularToggleButton leftToggle;

  @NonNull
  public final GranularToggleButton rightToggle;

  private VtlGranularSwitchButtonBinding(@NonNull View rootView,
      @NonNull GranularToggleButton leftToggle, @NonNull GranularToggleButton rightToggle) {
    this.rootView = rootView;
    this.leftToggle = leftToggle;
    this.rightToggle = rightToggle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * No overload without a parent exists, because the parent is needed to hold the inflated views
   * and to serve as the root.
   */
  @NonNull
  public static VtlGranularSwitchButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with the message "parent", even though the parameter is marked
    // @NonNull.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so the inflated views join parent's existing
    // children.
    inflater.inflate(R.layout.vtl_granular_switch_button, parent);
    // Binds to the parent rather than to the inflated view, so getRoot returns the parent, and the
    // toggles are found among all of the parent's children.
    return bind(parent);
  }

  @NonNull
  public static VtlGranularSwitchButtonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.left_toggle;
      GranularToggleButton leftToggle = ViewBindings.findChildViewById(rootView, id);
      if (leftToggle == null) {
        break missingId;
      }

      id = R.id.right_toggle;
      GranularToggleButton rightToggle = ViewBindings.findChildViewById(rootView, id);
      if (rightToggle == null) {
        break missingId;
      }

      return new VtlGranularSwitchButtonBinding(rootView, leftToggle, rightToggle);
    }
    // Example: with left_toggle present and right_toggle absent, the message names the
    // right_toggle id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
