/*
 * Binds the vtl_popup_search_view layout, whose root is itself an AppCompat SearchView, so there
 * are no children to look up and bind only casts the root. inflate reads the layout with
 * attachment deferred, adds it to the parent if asked, and hands the root to bind.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;

import com.taltevik.workorders.R;

public final class VtlPopupSearchViewBinding implements ViewBinding {
  @NonNull
  private final SearchView rootView;

  @NonNull
  public final SearchView searchView;

  private VtlPopupSearchViewBinding(@NonNull SearchView rootView,
      @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public SearchView getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlPopupSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtlPopupSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vtl_popup_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VtlPopupSearchViewBinding bind(@NonNull View rootView) {
    // Checked at runtime because @NonNull is not enforced, and casting null would succeed and
    // store null in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // searchView and rootView are the same object, because the layout's only bound view is its
    // root.
    SearchView searchView = (SearchView) rootView;

    return new VtlPopupSearchViewBinding((SearchView) rootView, searchView);
  }
}
