/*
 * Binds the vtl_picker_checkable_item_with_icon layout into a required parent, which becomes the
 * binding's root. bind looks up five children in a fixed order: two ImageViews, two Space views
 * and a GranularTextView. The lookups mix the platform ids icon1, icon2 and text1 with the app ids
 * icon_spacer and indent. The first lookup that returns null ends the search and raises a
 * NullPointerException carrying that view's resource name.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

import java.util.Objects;

public final class VtlPickerCheckableItemWithIconBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon2;

  /**
   * Space views only take up room, so what matters about iconSpacer and indent is their layout
   * size or visibility, not any content.
   */
  @NonNull
  public final Space iconSpacer;

  @NonNull
  public final Space indent;

  @NonNull
  public final GranularTextView text1;

  private VtlPickerCheckableItemWithIconBinding(@NonNull View rootView, @NonNull ImageView icon1,
      @NonNull ImageView icon2, @NonNull Space iconSpacer, @NonNull Space indent,
      @NonNull GranularTextView text1) {
    this.rootView = rootView;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.iconSpacer = iconSpacer;
    this.indent = indent;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlPickerCheckableItemWithIconBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The layout is inflated straight into the parent, and binding the parent afterwards means
    // each lookup searches under the whole parent.
    inflater.inflate(R.layout.vtl_picker_checkable_item_with_icon, parent);
    return bind(parent);
  }

  @NonNull
  public static VtlPickerCheckableItemWithIconBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = android.R.id.icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = android.R.id.icon2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      // From here the ids switch from android.R to the app's R, so a missing spacer or indent is
      // reported under the app's package name.
      id = R.id.icon_spacer;
      Space iconSpacer = ViewBindings.findChildViewById(rootView, id);
      if (iconSpacer == null) {
        break missingId;
      }

      id = R.id.indent;
      Space indent = ViewBindings.findChildViewById(rootView, id);
      if (indent == null) {
        break missingId;
      }

      id = android.R.id.text1;
      GranularTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // All five views are non-null here, and the root is kept as the plain parent View without a
      // cast.
      return new VtlPickerCheckableItemWithIconBinding(rootView, icon1, icon2, iconSpacer, indent,
          text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
