/*
 * Wraps the hauling end layout, which exposes only its LinearLayout root and no child views. Both
 * inflate overloads end in bind, which rejects null and casts the root.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.taltevik.workorders.R;

public final class ViewHaulingEndBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Private, so the root is set only through bind's null check and cast.
   */
  private ViewHaulingEndBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHaulingEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHaulingEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is separate from inflating, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_hauling_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHaulingEndBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else would touch rootView. Without this check a null would
    // pass the cast and be stored as the root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any non-LinearLayout root throws ClassCastException here.
    return new ViewHaulingEndBinding((LinearLayout) rootView);
  }
}
