/*
 * Binds the input_details_view layout's product header, property view and rate field to typed
 * fields. inflate attaches the layout's views directly to the given parent and binds that parent,
 * so getRoot returns the caller's container. bind checks the three ids in order and throws
 * NullPointerException naming the first one it cannot find.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.views.TemplateDetailsPropertyView;
import com.taltevik.workorders.vtl.ValueUnitEditText;

import java.util.Objects;

public final class InputDetailsViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout productHeader;

  @NonNull
  public final TemplateDetailsPropertyView productProperty;

  @NonNull
  public final ValueUnitEditText productRate;

  private InputDetailsViewBinding(@NonNull View rootView, @NonNull LinearLayout productHeader,
      @NonNull TemplateDetailsPropertyView productProperty,
      @NonNull ValueUnitEditText productRate) {
    this.rootView = rootView;
    this.productHeader = productHeader;
    this.productProperty = productProperty;
    this.productRate = productRate;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static InputDetailsViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent must be non-null, because the inflated views are attached to it and the binding's
    // root is parent itself.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.input_details_view, parent);
    return bind(parent);
  }

  @NonNull
  public static InputDetailsViewBinding bind(@NonNull View rootView) {
    int id;
    // A missing product_rate is reported only if product_header and product_property were both
    // found, since the block exits at the first null.
    missingId: {
      id = R.id.product_header;
      LinearLayout productHeader = ViewBindings.findChildViewById(rootView, id);
      if (productHeader == null) {
        break missingId;
      }

      id = R.id.product_property;
      TemplateDetailsPropertyView productProperty = ViewBindings.findChildViewById(rootView, id);
      if (productProperty == null) {
        break missingId;
      }

      id = R.id.product_rate;
      ValueUnitEditText productRate = ViewBindings.findChildViewById(rootView, id);
      if (productRate == null) {
        break missingId;
      }

      return new InputDetailsViewBinding(rootView, productHeader, productProperty, productRate);
    }
    // Converts the failed numeric id into its resource name, so the message names the view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
