/*
 * Binds a LinearLayout inflated from fragment_filter_by_categories to its four required children:
 * an apply button, back and clear controls typed as AppCompatTextView, and a RecyclerView.
 * Inflation always goes through bind, which looks up each ID in turn and throws on the first one
 * missing, so a built binding never holds a null view.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class FragmentFilterByCategoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton applyFilterButton;

  @NonNull
  public final AppCompatTextView backFilterButton;

  @NonNull
  public final AppCompatTextView clearFilterButton;

  @NonNull
  public final RecyclerView filterRecyclerView;

  /**
   * Only bind calls this, after checking every argument for null.
   */
  private FragmentFilterByCategoriesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton applyFilterButton, @NonNull AppCompatTextView backFilterButton,
      @NonNull AppCompatTextView clearFilterButton, @NonNull RecyclerView filterRecyclerView) {
    this.rootView = rootView;
    this.applyFilterButton = applyFilterButton;
    this.backFilterButton = backFilterButton;
    this.clearFilterButton = clearFilterButton;
    this.filterRecyclerView = filterRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterByCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent argument only shapes the root's LayoutParams here; attachment, if asked for, is a
   * separate addView call that needs a non-null parent.
   */
  @NonNull
  public static FragmentFilterByCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_filter_by_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilterByCategoriesBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Checks run apply, back, clear, then the list. If several IDs are missing, the exception
    // names the earliest in that order, such as back_filter_button when both it and
    // filter_recycler_view are absent.
    missingId: {
      id = R.id.apply_filter_button;
      AppCompatButton applyFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (applyFilterButton == null) {
        break missingId;
      }

      id = R.id.back_filter_button;
      AppCompatTextView backFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (backFilterButton == null) {
        break missingId;
      }

      id = R.id.clear_filter_button;
      AppCompatTextView clearFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (clearFilterButton == null) {
        break missingId;
      }

      id = R.id.filter_recycler_view;
      RecyclerView filterRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (filterRecyclerView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after the four children are found, so a wrong
      // root type surfaces as ClassCastException, not as a missing-ID error.
      return new FragmentFilterByCategoriesBinding((LinearLayout) rootView, applyFilterButton,
          backFilterButton, clearFilterButton, filterRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
