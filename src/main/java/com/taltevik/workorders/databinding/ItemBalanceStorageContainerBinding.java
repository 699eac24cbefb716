/*
 * Binds a storage-container row whose LinearLayout root holds a storage name, a balance section
 * with its balance text, and an empty divider view. inflate builds a standalone root, adds it to a
 * parent only on request, and binds that root, so getRoot returns the inflated LinearLayout. bind
 * checks four child ids in order and throws NullPointerException naming the first missing one.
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
import com.taltevik.workorders.vtl.GranularTextView;

public final class ItemBalanceStorageContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GranularTextView balance;

  @NonNull
  public final LinearLayout balanceSection;

  @NonNull
  public final View emptyDivider;

  @NonNull
  public final GranularTextView storageName;

  private ItemBalanceStorageContainerBinding(@NonNull LinearLayout rootView,
      @NonNull GranularTextView balance, @NonNull LinearLayout balanceSection,
      @NonNull View emptyDivider, @NonNull GranularTextView storageName) {
    this.rootView = rootView;
    this.balance = balance;
    this.balanceSection = balanceSection;
    this.emptyDivider = emptyDivider;
    this.storageName = storageName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBalanceStorageContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root with no parent, so it gets no layout params from a parent; the
    // caller must add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBalanceStorageContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so that the root gets layout params from it, but always passes false for
    // attaching and adds the view itself only when attachToParent is true. In that case parent
    // must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_balance_storage_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBalanceStorageContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.balance;
      GranularTextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.balance_section;
      LinearLayout balanceSection = ViewBindings.findChildViewById(rootView, id);
      if (balanceSection == null) {
        break missingId;
      }

      id = R.id.empty_divider;
      View emptyDivider = ViewBindings.findChildViewById(rootView, id);
      if (emptyDivider == null) {
        break missingId;
      }

      id = R.id.storage_name;
      GranularTextView storageName = ViewBindings.findChildViewById(rootView, id);
      if (storageName == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all four ids are found, so a root of another
      // type fails with ClassCastException instead of the missing-id message.
      return new ItemBalanceStorageContainerBinding((LinearLayout) rootView, balance, balanceSection,
          emptyDivider, storageName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
