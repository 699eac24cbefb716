/*
 * Binds the item_filter_option layout, a LinearLayout row holding a checkbox, a name text and a
 * FrameLayout icon section, to typed fields. inflate builds the layout and passes its root to
 * bind. bind checks the three children in order and either returns a populated instance or throws
 * naming the first missing id. parentView and the private root are the same LinearLayout, so
 * either one reaches the row.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class ItemFilterOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox filterCheckbox;

  @NonNull
  public final AppCompatTextView filterName;

  /**
   * bind only requires this FrameLayout to exist; nothing in this class puts content into it.
   */
  @NonNull
  public final FrameLayout optionIconSection;

  /**
   * Same object as rootView, cast from the view given to bind.
   */
  @NonNull
  public final LinearLayout parentView;

  private ItemFilterOptionBinding(@NonNull LinearLayout rootView, @NonNull CheckBox filterCheckbox,
      @NonNull AppCompatTextView filterName, @NonNull FrameLayout optionIconSection,
      @NonNull LinearLayout parentView) {
    this.rootView = rootView;
    this.filterCheckbox = filterCheckbox;
    this.filterName = filterName;
    this.optionIconSection = optionIconSection;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_filter_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterOptionBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Each lookup writes its id first, so a break leaves id naming the missing view.
    // filter_checkbox is reported before the others when more than one is absent.
    missingId: {
      id = R.id.filter_checkbox;
      CheckBox filterCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (filterCheckbox == null) {
        break missingId;
      }

      id = R.id.filter_name;
      AppCompatTextView filterName = ViewBindings.findChildViewById(rootView, id);
      if (filterName == null) {
        break missingId;
      }

      id = R.id.option_icon_section;
      FrameLayout optionIconSection = ViewBindings.findChildViewById(rootView, id);
      if (optionIconSection == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout; the same cast object fills
      // both rootView and parentView.
      LinearLayout parentView = (LinearLayout) rootView;

      return new ItemFilterOptionBinding((LinearLayout) rootView, filterCheckbox, filterName,
          optionIconSection, parentView);
    }
    // Resolves the id to its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
