/*
 * Binds a LinearLayout inflated from fragment_hauling_scale_ticket_preview to its four required
 * views: a back image, delete and retake buttons, and the ImageView for the scale ticket. inflate
 * hands off to bind, which checks each ID in order and throws on the first one it cannot find, so
 * the binding never holds a null field.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class FragmentHaulingScaleTicketPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final Button retakeButton;

  @NonNull
  public final ImageView scaleTicket;

  /**
   * Only bind constructs instances, passing views already checked against null.
   */
  private FragmentHaulingScaleTicketPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView backButton, @NonNull Button deleteButton,
      @NonNull Button retakeButton, @NonNull ImageView scaleTicket) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.deleteButton = deleteButton;
    this.retakeButton = retakeButton;
    this.scaleTicket = scaleTicket;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHaulingScaleTicketPreviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and attaches with addView only when attachToParent is true,
   * which requires parent to be non-null.
   */
  @NonNull
  public static FragmentHaulingScaleTicketPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hauling_scale_ticket_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHaulingScaleTicketPreviewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // id tracks the lookup under way. Breaking out leaves it on the failed ID, for example
    // retake_button if delete_button was found but retake_button was not.
    missingId: {
      id = R.id.back_button;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.delete_button;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.retake_button;
      Button retakeButton = ViewBindings.findChildViewById(rootView, id);
      if (retakeButton == null) {
        break missingId;
      }

      id = R.id.scale_ticket;
      ImageView scaleTicket = ViewBindings.findChildViewById(rootView, id);
      if (scaleTicket == null) {
        break missingId;
      }

      // All four lookups succeeded; this cast is the only check on the root's own type.
      return new FragmentHaulingScaleTicketPreviewBinding((LinearLayout) rootView, backButton,
          deleteButton, retakeButton, scaleTicket);
    }
    // The message carries the resource name, not the raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
