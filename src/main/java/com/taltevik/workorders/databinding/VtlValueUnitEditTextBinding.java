/*
 * Binds the vtl_value_unit_edit_text layout by inflating it directly into a required parent and
 * treating that parent as the root. bind resolves seven children in a fixed order: an ImageView
 * button, a label, two unit texts, a warning text, a FormattedEditText and their LinearLayout
 * container. The first one absent ends the search with a NullPointerException naming its resource.
 * The layout matches VtlSmallValueUnitEditTextBinding apart from the added label and button and
 * the container's different ID.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.FormattedEditText;
import com.taltevik.workorders.vtl.GranularTextView;

public final class VtlValueUnitEditTextBinding implements ViewBinding {
  /**
   * The root is the caller's parent, typed as View since no cast is made.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView button;

  @NonNull
  public final GranularTextView editableUnit;

  @NonNull
  public final GranularTextView inlineWarningMessage;

  @NonNull
  public final GranularTextView label;

  @NonNull
  public final GranularTextView staticUnit;

  @NonNull
  public final FormattedEditText value;

  @NonNull
  public final LinearLayout valueUnitContainer;

  private VtlValueUnitEditTextBinding(@NonNull View rootView, @NonNull ImageView button,
      @NonNull GranularTextView editableUnit, @NonNull GranularTextView inlineWarningMessage,
      @NonNull GranularTextView label, @NonNull GranularTextView staticUnit,
      @NonNull FormattedEditText value, @NonNull LinearLayout valueUnitContainer) {
    this.rootView = rootView;
    this.button = button;
    this.editableUnit = editableUnit;
    this.inlineWarningMessage = inlineWarningMessage;
    this.label = label;
    this.staticUnit = staticUnit;
    this.value = value;
    this.valueUnitContainer = valueUnitContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlValueUnitEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked at runtime because the layout is added into parent and parent becomes the root, so
    // null cannot work.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent immediately, so no addView follows and bind gets
    // the same parent.
    inflater.inflate(R.layout.vtl_value_unit_edit_text, parent);
    return bind(parent);
  }

  @NonNull
  public static VtlValueUnitEditTextBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in alphabetical ID order; when several IDs are missing, only the first in this
    // order, starting with button, is reported.
    missingId: {
      id = R.id.button;
      ImageView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.editable_unit;
      GranularTextView editableUnit = ViewBindings.findChildViewById(rootView, id);
      if (editableUnit == null) {
        break missingId;
      }

      id = R.id.inline_warning_message;
      GranularTextView inlineWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (inlineWarningMessage == null) {
        break missingId;
      }

      id = R.id.label;
      GranularTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.static_unit;
      GranularTextView staticUnit = ViewBindings.findChildViewById(rootView, id);
      if (staticUnit == null) {
        break missingId;
      }

      id = R.id.value;
      FormattedEditText value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = R.id.value_unit_container;
      LinearLayout valueUnitContainer = ViewBindings.findChildViewById(rootView, id);
      if (valueUnitContainer == null) {
        break missingId;
      }

      return new VtlValueUnitEditTextBinding(rootView, button, editableUnit, inlineWarningMessage,
          label, staticUnit, value, valueUnitContainer);
    }
    // Reached only through break, with id left at the failed lookup. getResourceName turns it into
    // a name of the form package:id/label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
