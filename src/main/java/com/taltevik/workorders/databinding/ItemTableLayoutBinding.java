/*
 * Attaches the views of the item_table_layout layout to an existing parent and gives typed access
 * to an arrow ImageView and a TableLayout container among them. No parentless inflate exists.
 * inflate adds the views into parent and then binds parent itself, so getRoot() returns the
 * caller's ViewGroup rather than a view built from the layout.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class ItemTableLayoutBinding implements ViewBinding {
  /**
   * Plain View because the root is whatever view bind received; after inflate it is the caller's
   * parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView elementItemArrowImage;

  @NonNull
  public final TableLayout elementsContainerView;

  private ItemTableLayoutBinding(@NonNull View rootView, @NonNull ImageView elementItemArrowImage,
      @NonNull TableLayout elementsContainerView) {
    this.rootView = rootView;
    this.elementItemArrowImage = elementItemArrowImage;
    this.elementsContainerView = elementsContainerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTableLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at runtime, so this check throws a NullPointerException with
    // the message "parent" before the inflater runs.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this two-argument inflate attaches the inflated views to parent.
    inflater.inflate(R.layout.item_table_layout, parent);
    // Binds parent rather than an inflated root, so both lookups search under parent.
    return bind(parent);
  }

  @NonNull
  public static ItemTableLayoutBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // id is set before each lookup so a break reports the missing view; element_item_arrow_image
    // is checked first.
    missingId: {
      id = R.id.element_item_arrow_image;
      ImageView elementItemArrowImage = ViewBindings.findChildViewById(rootView, id);
      if (elementItemArrowImage == null) {
        break missingId;
      }

      id = R.id.elements_container_view;
      TableLayout elementsContainerView = ViewBindings.findChildViewById(rootView, id);
      if (elementsContainerView == null) {
        break missingId;
      }

      // rootView is stored uncast, so no ClassCastException can arise here, unlike bindings whose
      // root must be a specific layout type.
      return new ItemTableLayoutBinding(rootView, elementItemArrowImage, elementsContainerView);
    }
    // Resolves the id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
