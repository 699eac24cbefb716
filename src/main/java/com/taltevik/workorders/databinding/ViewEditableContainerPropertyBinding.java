/*
 * Binds one property row of the editable container: a LinearLayout root holding a name text and a
 * value text. Inflation creates the row, adds it to a parent only when requested and passes it to
 * bind. bind finds both texts by id or throws naming the missing one.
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

public final class ViewEditableContainerPropertyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GranularTextView name;

  @NonNull
  public final GranularTextView value;

  /**
   * Private, so a row binding always carries both texts, already checked by bind.
   */
  private ViewEditableContainerPropertyBinding(@NonNull LinearLayout rootView,
      @NonNull GranularTextView name, @NonNull GranularTextView value) {
    this.rootView = rootView;
    this.name = name;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Gives a detached row with no parent layout parameters, for a caller that adds it later.
   */
  @NonNull
  public static ViewEditableContainerPropertyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditableContainerPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout parameters here; it is attached to by the following
    // addView. That call requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_editable_container_property, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEditableContainerPropertyBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    // name is checked before value. If only value is missing, id holds R.id.value when the block
    // is left, so the message names value.
    missingId: {
      id = R.id.name;
      GranularTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.value;
      GranularTextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other type fails with ClassCastException after both
      // lookups pass.
      return new ViewEditableContainerPropertyBinding((LinearLayout) rootView, name, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
