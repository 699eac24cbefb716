/*
 * Wraps the item_split_button layout, a LinearLayout holding two GranularButton children with ids
 * save_load and split_transfer. inflate creates the layout and hands its root to bind. bind finds
 * both buttons or throws a NullPointerException naming the first missing id. getRoot() returns the
 * LinearLayout root, which a caller adds to its own layout.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularButton;

public final class ItemSplitButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GranularButton saveLoad;

  @NonNull
  public final GranularButton splitTransfer;

  private ItemSplitButtonBinding(@NonNull LinearLayout rootView, @NonNull GranularButton saveLoad,
      @NonNull GranularButton splitTransfer) {
    this.rootView = rootView;
    this.saveLoad = saveLoad;
    this.splitTransfer = splitTransfer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSplitButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSplitButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_split_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSplitButtonBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // id is updated before each lookup so that a break leaves it naming the missing button;
    // save_load is checked before split_transfer.
    missingId: {
      id = R.id.save_load;
      GranularButton saveLoad = ViewBindings.findChildViewById(rootView, id);
      if (saveLoad == null) {
        break missingId;
      }

      id = R.id.split_transfer;
      GranularButton splitTransfer = ViewBindings.findChildViewById(rootView, id);
      if (splitTransfer == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the bound view is a LinearLayout.
      return new ItemSplitButtonBinding((LinearLayout) rootView, saveLoad, splitTransfer);
    }
    // Converts the id to its package:type/entry name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
