/*
 * Binds the actual view layout, which is inflated directly into a caller-supplied parent that then
 * becomes the binding's root. Its children are identified by a mix of app ids, such as
 * alternate_space, alternate_text and icon_container, and the platform ids android.R.id.button1,
 * icon, text1 and text2. bind looks each one up in a fixed order and constructs the binding only
 * if all seven are found. Otherwise it throws a NullPointerException naming the first missing id.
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
import com.taltevik.workorders.vtl.GranularTextView;

import java.util.Objects;

/**
 * The constructor is private, so a binding is obtained only through inflate or bind.
 */
public final class VtlActualViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * alternateSpace is typed as plain View, so only View methods apply to it without a cast.
   */
  @NonNull
  public final View alternateSpace;

  @NonNull
  public final GranularTextView alternateText;

  @NonNull
  public final LinearLayout button1;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout iconContainer;

  @NonNull
  public final GranularTextView text1;

  @NonNull
  public final GranularTextView text2;

  private VtlActualViewBinding(@NonNull View rootView, @NonNull View alternateSpace,
      @NonNull GranularTextView alternateText, @NonNull LinearLayout button1,
      @NonNull ImageView icon, @NonNull LinearLayout iconContainer,
      @NonNull GranularTextView text1, @NonNull GranularTextView text2) {
    this.rootView = rootView;
    this.alternateSpace = alternateSpace;
    this.alternateText = alternateText;
    this.button1 = button1;
    this.icon = icon;
    this.iconContainer = iconContainer;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout has no separate root of its own in this binding, so a parent is required to receive
   * its views.
   */
  @NonNull
  public static VtlActualViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected here, before inflation, with the message "parent".
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.vtl_actual_view, parent);
    // parent is bound as the root, so lookups search everything under parent.
    return bind(parent);
  }

  @NonNull
  public static VtlActualViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.alternate_space;
      View alternateSpace = ViewBindings.findChildViewById(rootView, id);
      if (alternateSpace == null) {
        break missingId;
      }

      id = R.id.alternate_text;
      GranularTextView alternateText = ViewBindings.findChildViewById(rootView, id);
      if (alternateText == null) {
        break missingId;
      }

      // From here, several ids come from android.R rather than the app's R. The layout must
      // therefore declare these views with the platform ids for the lookups to succeed.
      id = android.R.id.button1;
      LinearLayout button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = android.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_container;
      LinearLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = android.R.id.text1;
      GranularTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = android.R.id.text2;
      GranularTextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      return new VtlActualViewBinding(rootView, alternateSpace, alternateText, button1, icon,
          iconContainer, text1, text2);
    }
    // For a platform id, getResourceName returns a name in the android package, for example
    // android:id/text1, so the message tells the two kinds of id apart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
