/*
 * Adds the views of the item_table_row layout to an existing parent and gives typed access to its
 * key and value GranularTextView children. inflate attaches the layout to parent and binds parent
 * itself, so getRoot() returns the caller's ViewGroup. bind finds both children or throws a
 * NullPointerException naming the first missing id.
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

public final class ItemTableRowBinding implements ViewBinding {
  /**
   * Holds whichever view was passed to bind; after inflate this is the parent, not a view from the
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final GranularTextView keyItemView;

  @NonNull
  public final GranularTextView valueItemView;

  private ItemTableRowBinding(@NonNull View rootView, @NonNull GranularTextView keyItemView,
      @NonNull GranularTextView valueItemView) {
    this.rootView = rootView;
    this.keyItemView = keyItemView;
    this.valueItemView = valueItemView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTableRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the annotation does not stop a null at runtime; the exception's
    // message is "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // A non-null parent makes the inflater attach the layout's views to it.
    inflater.inflate(R.layout.item_table_row, parent);
    // Lookups run under parent, the view the layout was inflated into.
    return bind(parent);
  }

  @NonNull
  public static ItemTableRowBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Storing id before each lookup lets a break report the missing view; key_item_view is checked
    // before value_item_view.
    missingId: {
      id = R.id.key_item_view;
      GranularTextView keyItemView = ViewBindings.findChildViewById(rootView, id);
      if (keyItemView == null) {
        break missingId;
      }

      id = R.id.value_item_view;
      GranularTextView valueItemView = ViewBindings.findChildViewById(rootView, id);
      if (valueItemView == null) {
        break missingId;
      }

      return new ItemTableRowBinding(rootView, keyItemView, valueItemView);
    }
    // Maps the missing id to its package:type/entry resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
