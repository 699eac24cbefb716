/*
 * Binds the blue-bordered white button layout, a LinearLayout root holding an icon and a text
 * view. Both inflate overloads end in bind. bind casts the root, then looks up icon and then text.
 * If either child is missing, it throws a NullPointerException naming that id.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

/**
 * The container field and the root are the same LinearLayout, so changes made through either
 * affect the same view.
 */
public final class VtlBlueBorderWhiteButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final GranularTextView text;

  private VtlBlueBorderWhiteButtonBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull ImageView icon, @NonNull GranularTextView text) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlBlueBorderWhiteButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means the root's layout_ attributes are not applied until the button is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtlBlueBorderWhiteButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the button's own LinearLayout. It is added to parent only
    // when attachToParent is set.
    View root = inflater.inflate(R.layout.vtl_blue_border_white_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VtlBlueBorderWhiteButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a LinearLayout throws a
      // ClassCastException at once. It never reaches the missing-view path.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      GranularTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new VtlBlueBorderWhiteButtonBinding((LinearLayout) rootView, container, icon, text);
    }
    // This is reached only after a failed lookup, so id is either R.id.icon or R.id.text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
