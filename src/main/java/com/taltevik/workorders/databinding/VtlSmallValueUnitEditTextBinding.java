/*
 * Binds the vtl_small_value_unit_edit_text layout by inflating it straight into a required parent,
 * whose view then serves as the root, so the root is typed as plain View. bind finds five children
 * under that root: two unit labels, a warning text, a container and a FormattedEditText. It throws
 * naming the first missing ID.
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
import com.taltevik.workorders.vtl.FormattedEditText;
import com.taltevik.workorders.vtl.GranularTextView;

public final class VtlSmallValueUnitEditTextBinding implements ViewBinding {
  /**
   * This is the parent passed to inflate, not a view made from this layout, so it can hold other
   * children too.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final GranularTextView editableUnit;

  @NonNull
  public final GranularTextView inlineWarningMessage;

  @NonNull
  public final LinearLayout smallValueUnitContainer;

  @NonNull
  public final GranularTextView staticUnit;

  @NonNull
  public final FormattedEditText value;

  private VtlSmallValueUnitEditTextBinding(@NonNull View rootView,
      @NonNull GranularTextView editableUnit, @NonNull GranularTextView inlineWarningMessage,
      @NonNull LinearLayout smallValueUnitContainer, @NonNull GranularTextView staticUnit,
      @NonNull FormattedEditText value) {
    this.rootView = rootView;
    this.editableUnit = editableUnit;
    this.inlineWarningMessage = inlineWarningMessage;
    this.smallValueUnitContainer = smallValueUnitContainer;
    this.staticUnit = staticUnit;
    this.value = value;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlSmallValueUnitEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout's views are added directly into it and it becomes
    // the binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This overload attaches at once, because attach defaults to true when a root is given, so
    // there is no detached option.
    inflater.inflate(R.layout.vtl_small_value_unit_edit_text, parent);
    // Binds the parent rather than the inflated view, so every lookup below searches the parent's
    // whole subtree.
    return bind(parent);
  }

  @NonNull
  public static VtlSmallValueUnitEditTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      id = R.id.small_value_unit_container;
      LinearLayout smallValueUnitContainer = ViewBindings.findChildViewById(rootView, id);
      if (smallValueUnitContainer == null) {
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

      // rootView is stored uncast because the root is whatever view the caller supplied.
      return new VtlSmallValueUnitEditTextBinding(rootView, editableUnit, inlineWarningMessage,
          smallValueUnitContainer, staticUnit, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
