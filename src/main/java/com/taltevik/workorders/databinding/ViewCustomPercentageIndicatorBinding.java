/*
 * Wraps the percentage indicator layout in a typed handle whose single text child is found by id
 * and kept as percentValue. inflate adds the layout's views straight into a caller-supplied parent
 * and then binds that parent, so the binding's root is the parent itself. bind also works on any
 * view that already holds the child.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

import java.util.Objects;

public final class ViewCustomPercentageIndicatorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView percentValue;

  /**
   * Private, so instances come only from bind, which has already checked the child for null.
   */
  private ViewCustomPercentageIndicatorBinding(@NonNull View rootView,
      @NonNull AppCompatTextView percentValue) {
    this.rootView = rootView;
    this.percentValue = percentValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * A null parent fails at once with a message naming parent, before anything is inflated. The
   * two-argument inflate attaches the new views to it, and bind then searches it for the child.
   */
  @NonNull
  public static ViewCustomPercentageIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_custom_percentage_indicator, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewCustomPercentageIndicatorBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.percent_value;
      AppCompatTextView percentValue = ViewBindings.findChildViewById(rootView, id);
      if (percentValue == null) {
        break missingId;
      }

      return new ViewCustomPercentageIndicatorBinding(rootView, percentValue);
    }
    // getResourceName turns the int id into the resource's full name, so the message names the
    // absent percent_value view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
