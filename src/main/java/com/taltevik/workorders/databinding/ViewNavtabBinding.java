/*
 * Binds a navigation tab's views, exposing an image, a notification dot and a title found by id.
 * inflate adds the layout's views directly into the given parent and binds that parent, so the
 * tab's root is the parent group. bind throws naming the first of the three children it cannot
 * find.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

import java.util.Objects;

public final class ViewNavtabBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView tabImage;

  @NonNull
  public final GranularTextView tabNotificationDot;

  @NonNull
  public final GranularTextView tabTitle;

  /**
   * Private, so every instance comes from bind with all three children already found.
   */
  private ViewNavtabBinding(@NonNull View rootView, @NonNull AppCompatImageView tabImage,
      @NonNull GranularTextView tabNotificationDot, @NonNull GranularTextView tabTitle) {
    this.rootView = rootView;
    this.tabImage = tabImage;
    this.tabNotificationDot = tabNotificationDot;
    this.tabTitle = tabTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent is checked for null before inflating. The two-argument inflate attaches to parent, and
   * bind then searches parent and returns it as the root.
   */
  @NonNull
  public static ViewNavtabBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_navtab, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewNavtabBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    // Checks run tabImage, tabNotificationDot, tabTitle. If the dot and title are both missing, id
    // stops at R.id.tab_notification_dot and only the dot is named.
    missingId: {
      id = R.id.tab_image;
      AppCompatImageView tabImage = ViewBindings.findChildViewById(rootView, id);
      if (tabImage == null) {
        break missingId;
      }

      id = R.id.tab_notification_dot;
      GranularTextView tabNotificationDot = ViewBindings.findChildViewById(rootView, id);
      if (tabNotificationDot == null) {
        break missingId;
      }

      id = R.id.tab_title;
      GranularTextView tabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabTitle == null) {
        break missingId;
      }

      // The root is kept as a plain View with no cast, so any parent type works.
      return new ViewNavtabBinding(rootView, tabImage, tabNotificationDot, tabTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
