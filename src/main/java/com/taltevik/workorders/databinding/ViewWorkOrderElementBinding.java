/*
 * Binds a work order element layout whose content is inflated directly into a caller-supplied
 * parent. After inflating, the parent is passed to bind, so the parent becomes the binding's root.
 * bind requires the title text, detail text and image views to exist among the root's descendants,
 * and throws a NullPointerException naming the first one that is missing.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

import java.util.Objects;

public final class ViewWorkOrderElementBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final GranularTextView detailTextView;

  @NonNull
  public final GranularTextView titleTextView;

  @NonNull
  public final ImageView workOrderImage;

  private ViewWorkOrderElementBinding(@NonNull View rootView,
      @NonNull GranularTextView detailTextView, @NonNull GranularTextView titleTextView,
      @NonNull ImageView workOrderImage) {
    this.rootView = rootView;
    this.detailTextView = detailTextView;
    this.titleTextView = titleTextView;
    this.workOrderImage = workOrderImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Only this two-argument form exists because the layout's views are placed directly into parent,
   * so a parent is required.
   */
  @NonNull
  public static ViewWorkOrderElementBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Without a parent the inflated views would have nowhere to go, so a null parent fails early
    // with the message "parent".
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_work_order_element, parent);
    // The root that is bound is parent itself, so getRoot returns the caller's container rather
    // than a view created here.
    return bind(parent);
  }

  @NonNull
  public static ViewWorkOrderElementBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order detail_text_view, title_text_view, work_order_image. id holds
    // the last one attempted when a break happens.
    missingId: {
      id = R.id.detail_text_view;
      GranularTextView detailTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailTextView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      GranularTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.work_order_image;
      ImageView workOrderImage = ViewBindings.findChildViewById(rootView, id);
      if (workOrderImage == null) {
        break missingId;
      }

      return new ViewWorkOrderElementBinding(rootView, detailTextView, titleTextView,
          workOrderImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
