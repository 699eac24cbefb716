/*
 * Binds the vtl_load_header_view layout, which holds count and quantity GranularTextView children.
 * It inflates the layout into a required parent and binds that parent as the root. bind looks up
 * count and then quantity and throws a NullPointerException naming the first id it cannot find, so
 * a returned binding always has both views.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

import java.util.Objects;

public final class VtlLoadHeaderViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final GranularTextView count;

  @NonNull
  public final GranularTextView quantity;

  private VtlLoadHeaderViewBinding(@NonNull View rootView, @NonNull GranularTextView count,
      @NonNull GranularTextView quantity) {
    this.rootView = rootView;
    this.count = count;
    this.quantity = quantity;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlLoadHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Null is rejected before inflating because the parent is both the inflation target and the
    // returned binding's root.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.vtl_load_header_view, parent);
    // Binding the parent keeps getRoot equal to the caller's ViewGroup.
    return bind(parent);
  }

  @NonNull
  public static VtlLoadHeaderViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // If count is absent the break fires before quantity is checked, so only the count id is
    // reported.
    missingId: {
      id = R.id.count;
      GranularTextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.quantity;
      GranularTextView quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      return new VtlLoadHeaderViewBinding(rootView, count, quantity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
