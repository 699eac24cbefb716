/*
 * Binds the item_filter_selection layout, a LinearLayout with three AppCompatTextView children for
 * a filter's name, its selection and its selection count, to typed fields. inflate produces the
 * root and hands it to bind. bind finds each child in order and either builds the instance or
 * throws a NullPointerException naming the first missing id. The private root and public
 * parentView hold the same LinearLayout.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class ItemFilterSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView filterName;

  @NonNull
  public final AppCompatTextView filterSelection;

  @NonNull
  public final AppCompatTextView filterSelectionCount;

  /**
   * Same object as rootView, exposed publicly; getRoot() returns it too.
   */
  @NonNull
  public final LinearLayout parentView;

  private ItemFilterSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView filterName, @NonNull AppCompatTextView filterSelection,
      @NonNull AppCompatTextView filterSelectionCount, @NonNull LinearLayout parentView) {
    this.rootView = rootView;
    this.filterName = filterName;
    this.filterSelection = filterSelection;
    this.filterSelectionCount = filterSelectionCount;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_filter_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterSelectionBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // id is set before every lookup so that after a break it holds the missing view's id. Lookups
    // run name, selection, count, which decides which id is reported when several are gone.
    missingId: {
      id = R.id.filter_name;
      AppCompatTextView filterName = ViewBindings.findChildViewById(rootView, id);
      if (filterName == null) {
        break missingId;
      }

      id = R.id.filter_selection;
      AppCompatTextView filterSelection = ViewBindings.findChildViewById(rootView, id);
      if (filterSelection == null) {
        break missingId;
      }

      id = R.id.filter_selection_count;
      AppCompatTextView filterSelectionCount = ViewBindings.findChildViewById(rootView, id);
      if (filterSelectionCount == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed to bind is not a LinearLayout.
      LinearLayout parentView = (LinearLayout) rootView;

      return new ItemFilterSelectionBinding((LinearLayout) rootView, filterName, filterSelection,
          filterSelectionCount, parentView);
    }
    // Converts the id into its package:type/entry name so the error points to the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
