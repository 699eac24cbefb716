/*
 * Binds the crop_hauling_card_view layout, whose root is a CardView, to six required children:
 * five GranularTextViews for account quantity and transfer origin, destination, info and quantity,
 * plus one CropPreferenceView. inflate creates the layout, optionally adds it to a parent and
 * passes the new root to bind. bind checks each ID in turn and throws on the first one it cannot
 * find.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.CropPreferenceView;
import com.taltevik.workorders.vtl.GranularTextView;

public final class CropHaulingCardViewBinding implements ViewBinding {
  /**
   * bind casts the root to CardView, so binding any other root type fails with a
   * ClassCastException after the six lookups.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final GranularTextView accountQuantity;

  @NonNull
  public final CropPreferenceView cropPreferenceView;

  @NonNull
  public final GranularTextView transferDestination;

  @NonNull
  public final GranularTextView transferInfo;

  @NonNull
  public final GranularTextView transferOrigin;

  @NonNull
  public final GranularTextView transferQuantity;

  /**
   * Five of the six view parameters are GranularTextView, so their order must match the call in
   * bind; a swap would still compile and wire the wrong text views to the fields.
   */
  private CropHaulingCardViewBinding(@NonNull CardView rootView,
      @NonNull GranularTextView accountQuantity,
      @NonNull CropPreferenceView cropPreferenceView,
      @NonNull GranularTextView transferDestination, @NonNull GranularTextView transferInfo,
      @NonNull GranularTextView transferOrigin, @NonNull GranularTextView transferQuantity) {
    this.rootView = rootView;
    this.accountQuantity = accountQuantity;
    this.cropPreferenceView = cropPreferenceView;
    this.transferDestination = transferDestination;
    this.transferInfo = transferInfo;
    this.transferOrigin = transferOrigin;
    this.transferQuantity = transferQuantity;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CropHaulingCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the card unattached; the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CropHaulingCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here and the inflater never attaches the card; with
    // attachToParent true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.crop_hauling_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CropHaulingCardViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.account_quantity;
      GranularTextView accountQuantity = ViewBindings.findChildViewById(rootView, id);
      if (accountQuantity == null) {
        break missingId;
      }

      id = R.id.crop_preference_view;
      CropPreferenceView cropPreferenceView = ViewBindings.findChildViewById(rootView, id);
      if (cropPreferenceView == null) {
        break missingId;
      }

      id = R.id.transfer_destination;
      GranularTextView transferDestination = ViewBindings.findChildViewById(rootView, id);
      if (transferDestination == null) {
        break missingId;
      }

      id = R.id.transfer_info;
      GranularTextView transferInfo = ViewBindings.findChildViewById(rootView, id);
      if (transferInfo == null) {
        break missingId;
      }

      id = R.id.transfer_origin;
      GranularTextView transferOrigin = ViewBindings.findChildViewById(rootView, id);
      if (transferOrigin == null) {
        break missingId;
      }

      id = R.id.transfer_quantity;
      GranularTextView transferQuantity = ViewBindings.findChildViewById(rootView, id);
      if (transferQuantity == null) {
        break missingId;
      }

      return new CropHaulingCardViewBinding((CardView) rootView, accountQuantity, cropPreferenceView,
          transferDestination, transferInfo, transferOrigin, transferQuantity);
    }
    // For example "com.taltevik.workorders:id/account_quantity".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception names the first missing ID in the order checked above, so a layout lacking
    // both transfer_info and transfer_quantity reports only transfer_info.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
