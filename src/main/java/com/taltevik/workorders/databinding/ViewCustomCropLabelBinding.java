/*
 * Holds typed references to the crop label layout's views. inflate creates the layout and hands
 * its root to bind; bind casts that root to CardView, which then serves as both the root and
 * cardView, and finds the single required child, crop_initials, throwing with its resource name if
 * it is absent.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

/**
 * Binds R.layout.view_custom_crop_label, whose root is the CardView card_view holding the
 * crop_initials text.
 */
public final class ViewCustomCropLabelBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView cropInitials;

  private ViewCustomCropLabelBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull TextView cropInitials) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cropInitials = cropInitials;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomCropLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCustomCropLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent, if any, only supplies layout parameters; a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_custom_crop_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCustomCropLabelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast rather than looked up by id, so a layout whose root is not a CardView
      // throws ClassCastException here instead of the missing-view NullPointerException.
      CardView cardView = (CardView) rootView;

      id = R.id.crop_initials;
      TextView cropInitials = ViewBindings.findChildViewById(rootView, id);
      if (cropInitials == null) {
        break missingId;
      }

      return new ViewCustomCropLabelBinding((CardView) rootView, cardView, cropInitials);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
