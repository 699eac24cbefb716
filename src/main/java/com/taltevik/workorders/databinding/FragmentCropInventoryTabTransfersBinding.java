/*
 * Binds the fragment_crop_inventory_tab_transfers layout, holding its LinearLayout root, a
 * ProgressBar and a RecyclerView. inflate creates the view tree and hands it to bind, which
 * resolves both children in a fixed order and builds the holder only when both exist. The fields
 * are final, so one instance points at the views of a single inflated tree for its whole life.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class FragmentCropInventoryTabTransfersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final RecyclerView transfersRecyclerView;

  private FragmentCropInventoryTabTransfersBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar loadingSpinner, @NonNull RecyclerView transfersRecyclerView) {
    this.rootView = rootView;
    this.loadingSpinner = loadingSpinner;
    this.transfersRecyclerView = transfersRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCropInventoryTabTransfersBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCropInventoryTabTransfersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is not passed to the inflater; it is applied by the addView below, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_crop_inventory_tab_transfers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCropInventoryTabTransfersBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      // Reached only if loading_spinner was found; if transfers_recycler_view is then missing, id
      // still holds R.id.transfers_recycler_view when the block is left, so the message names that
      // view rather than the spinner.
      id = R.id.transfers_recycler_view;
      RecyclerView transfersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (transfersRecyclerView == null) {
        break missingId;
      }

      return new FragmentCropInventoryTabTransfersBinding((LinearLayout) rootView, loadingSpinner,
          transfersRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
