/*
 * Wraps the task-filter layout, a LinearLayout root with four required children, so callers can
 * reach those children without looking them up again. Either inflate overload builds the view tree
 * from R.layout.fragment_task_filter and hands it to bind. bind can also wrap a tree that other
 * code inflated. It resolves the children in a fixed order and either builds the instance or
 * throws for the first child it cannot find, so a binding never holds a null view.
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
import com.taltevik.workorders.vtl.GranularTextView;

public final class FragmentTaskFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GranularTextView appliedFilters;

  @NonNull
  public final LinearLayout appliedFiltersContainer;

  @NonNull
  public final LinearLayout drawerBack;

  @NonNull
  public final GranularButton resetButton;

  private FragmentTaskFilterBinding(@NonNull LinearLayout rootView,
      @NonNull GranularTextView appliedFilters, @NonNull LinearLayout appliedFiltersContainer,
      @NonNull LinearLayout drawerBack, @NonNull GranularButton resetButton) {
    this.rootView = rootView;
    this.appliedFilters = appliedFilters;
    this.appliedFiltersContainer = appliedFiltersContainer;
    this.drawerBack = drawerBack;
    this.resetButton = resetButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no layout params until some container
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. A non-null parent then only supplies layout params, and
    // inflate returns the layout's own root rather than parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.fragment_task_filter, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so that case needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskFilterBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id holds its resource id.
    int id;
    missingId: {
      id = R.id.applied_filters;
      GranularTextView appliedFilters = ViewBindings.findChildViewById(rootView, id);
      if (appliedFilters == null) {
        break missingId;
      }

      id = R.id.applied_filters_container;
      LinearLayout appliedFiltersContainer = ViewBindings.findChildViewById(rootView, id);
      if (appliedFiltersContainer == null) {
        break missingId;
      }

      id = R.id.drawer_back;
      LinearLayout drawerBack = ViewBindings.findChildViewById(rootView, id);
      if (drawerBack == null) {
        break missingId;
      }

      id = R.id.reset_button;
      GranularButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new FragmentTaskFilterBinding((LinearLayout) rootView, appliedFilters,
          appliedFiltersContainer, drawerBack, resetButton);
    }
    // Example: if applied_filters is found but applied_filters_container is not, the break leaves
    // id at the container's id. getResourceName then gives its full package:type/entry name, and
    // the exception message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
