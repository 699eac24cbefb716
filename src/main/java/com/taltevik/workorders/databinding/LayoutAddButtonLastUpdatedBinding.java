/*
 * Holds the views of the layout_add_button_last_updated layout, a LinearLayout with an add_product
 * button and a last_updated text view. inflate creates the tree and bind resolves both children,
 * failing on the first one that is absent, so both view fields of a returned instance are
 * non-null.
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
import com.taltevik.workorders.vtl.GranularTextView;

public final class LayoutAddButtonLastUpdatedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BlueBorderWhiteButton addProduct;

  @NonNull
  public final GranularTextView lastUpdated;

  private LayoutAddButtonLastUpdatedBinding(@NonNull LinearLayout rootView,
      @NonNull BlueBorderWhiteButton addProduct, @NonNull GranularTextView lastUpdated) {
    this.rootView = rootView;
    this.addProduct = addProduct;
    this.lastUpdated = lastUpdated;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAddButtonLastUpdatedBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root is left detached and without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAddButtonLastUpdatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater only uses parent for layout params. Adding to
    // parent happens below, which is why attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_add_button_last_updated, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAddButtonLastUpdatedBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the first missing view can be named in the error.
    int id;
    missingId: {
      // Lookups run in field order, so when both views are absent the error names add_product.
      id = R.id.add_product;
      BlueBorderWhiteButton addProduct = ViewBindings.findChildViewById(rootView, id);
      if (addProduct == null) {
        break missingId;
      }

      id = R.id.last_updated;
      GranularTextView lastUpdated = ViewBindings.findChildViewById(rootView, id);
      if (lastUpdated == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; otherwise ClassCastException is
      // thrown.
      return new LayoutAddButtonLastUpdatedBinding((LinearLayout) rootView, addProduct,
          lastUpdated);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
