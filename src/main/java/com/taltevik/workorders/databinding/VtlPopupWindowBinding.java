/*
 * Binds the vtl_popup_window layout: a FrameLayout root holding two LinearLayouts and a back
 * button. The back button is exposed as a nested VtlPopupWindowItemBinding rather than a raw view.
 * bind looks up each child in order, stops at the first missing one and reports it by resource
 * name. inflate reads the layout with attachment deferred and then calls bind.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class VtlPopupWindowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the nested binding; its getRoot() gives the GranularButton found under back_button.
   */
  @NonNull
  public final VtlPopupWindowItemBinding backButton;

  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final LinearLayout list;

  private VtlPopupWindowBinding(@NonNull FrameLayout rootView,
      @NonNull VtlPopupWindowItemBinding backButton, @NonNull LinearLayout layoutContainer,
      @NonNull LinearLayout list) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.layoutContainer = layoutContainer;
    this.list = list;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtlPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vtl_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VtlPopupWindowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back_button;
      // Typed as View because the view is handed to VtlPopupWindowItemBinding.bind, which does the
      // GranularButton cast and throws if the type differs.
      View backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so a wrongly typed back button fails
      // with ClassCastException even if a later ID is also missing.
      VtlPopupWindowItemBinding backButtonBinding = VtlPopupWindowItemBinding.bind(backButton);

      id = R.id.layout_container;
      LinearLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.list;
      LinearLayout list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout.
      return new VtlPopupWindowBinding((FrameLayout) rootView, backButtonBinding, layoutContainer,
          list);
    }
    // Reached only through break, with id still holding the first child ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
