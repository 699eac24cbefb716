/*
 * Wraps the fragment_crop_inventory_tab_metrics layout, whose LinearLayout root is the only view
 * it exposes, since bind looks up no children.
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

public final class FragmentCropInventoryTabMetricsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentCropInventoryTabMetricsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCropInventoryTabMetricsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the inflater ignores the root's layout_ attributes, so layout params for
    // the root must come from whatever container it is later added to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCropInventoryTabMetricsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_crop_inventory_tab_metrics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCropInventoryTabMetricsBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else would touch rootView, and casting null would succeed and
    // store null; this check makes a null root fail at once, with just the parameter name as the
    // message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentCropInventoryTabMetricsBinding((LinearLayout) rootView);
  }
}
