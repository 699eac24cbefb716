/*
 * Binds the views that layout_section_list places into a given parent. inflate attaches the layout
 * to parent and binds parent itself, and bind finds the add_button button, the list RecyclerView,
 * the title text and the title_icon image beneath it. An instance is built only when all four were
 * found.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularTextView;

public final class LayoutSectionListBinding implements ViewBinding {
  /**
   * Plain View because bind stores the given view as it is, whatever its class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final GranularButton addButton;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final GranularTextView title;

  @NonNull
  public final ImageView titleIcon;

  private LayoutSectionListBinding(@NonNull View rootView, @NonNull GranularButton addButton,
      @NonNull RecyclerView list, @NonNull GranularTextView title, @NonNull ImageView titleIcon) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.list = list;
    this.title = title;
    this.titleIcon = titleIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSectionListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front, since inflating into parent is the only way this method
    // builds the views.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null root, so each call adds a fresh copy of the
    // layout's views to parent.
    inflater.inflate(R.layout.layout_section_list, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutSectionListBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the first missing view can be named in the error.
    int id;
    missingId: {
      // When several views are absent, the error names add_button because it is checked first.
      id = R.id.add_button;
      GranularButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.title;
      GranularTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_icon;
      ImageView titleIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleIcon == null) {
        break missingId;
      }

      return new LayoutSectionListBinding(rootView, addButton, list, title, titleIcon);
    }
    // id still holds the ID of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
