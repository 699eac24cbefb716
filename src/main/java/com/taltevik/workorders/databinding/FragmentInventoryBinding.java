/*
 * Binds a FrameLayout inflated from fragment_inventory to five required views: add and view
 * images, a label, an ErrorMessageLayout and a GranularTextView. Both inflate overloads finish in
 * bind, which looks up each ID in order and throws with the first missing ID's resource name, so a
 * built binding has all five fields set.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.ErrorMessageLayout;
import com.taltevik.workorders.vtl.GranularTextView;

public final class FragmentInventoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView addCropHauling;

  @NonNull
  public final ErrorMessageLayout errorMessage;

  @NonNull
  public final TextView labelCropHauling;

  @NonNull
  public final GranularTextView syncInfo;

  @NonNull
  public final ImageView viewCropHauling;

  /**
   * Private; bind is the only caller and passes only non-null views.
   */
  private FragmentInventoryBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView addCropHauling, @NonNull ErrorMessageLayout errorMessage,
      @NonNull TextView labelCropHauling, @NonNull GranularTextView syncInfo,
      @NonNull ImageView viewCropHauling) {
    this.rootView = rootView;
    this.addCropHauling = addCropHauling;
    this.errorMessage = errorMessage;
    this.labelCropHauling = labelCropHauling;
    this.syncInfo = syncInfo;
    this.viewCropHauling = viewCropHauling;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Calls the three-argument overload with no parent and no attachment.
   */
  @NonNull
  public static FragmentInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only informs the root's LayoutParams. inflate never attaches here; the
    // attachToParent branch adds root itself and fails with NullPointerException if parent is
    // null.
    View root = inflater.inflate(R.layout.fragment_inventory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInventoryBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // This block is the break target of every failed check. Because id is assigned before each
    // lookup, the ID reported is the one that failed, for example error_message when
    // add_crop_hauling exists but error_message does not.
    missingId: {
      id = R.id.add_crop_hauling;
      ImageView addCropHauling = ViewBindings.findChildViewById(rootView, id);
      if (addCropHauling == null) {
        break missingId;
      }

      id = R.id.error_message;
      // If the view with this ID is neither an ErrorMessageLayout nor a subclass of it, this
      // assignment throws ClassCastException.
      ErrorMessageLayout errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.label_crop_hauling;
      TextView labelCropHauling = ViewBindings.findChildViewById(rootView, id);
      if (labelCropHauling == null) {
        break missingId;
      }

      id = R.id.sync_info;
      GranularTextView syncInfo = ViewBindings.findChildViewById(rootView, id);
      if (syncInfo == null) {
        break missingId;
      }

      id = R.id.view_crop_hauling;
      ImageView viewCropHauling = ViewBindings.findChildViewById(rootView, id);
      if (viewCropHauling == null) {
        break missingId;
      }

      // Reached after all five lookups; only then is the root cast to FrameLayout.
      return new FragmentInventoryBinding((FrameLayout) rootView, addCropHauling, errorMessage,
          labelCropHauling, syncInfo, viewCropHauling);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
