/*
 * Binds the fragment_plan_input layout, rooted in a SlidingFrameLayout, to its add and confirm
 * buttons and a RecyclerView. Either inflate method creates the tree and passes the root to bind,
 * which checks the ids add, confirm and recycler_view in that order. A binding is returned only
 * when all three resolve; otherwise a NullPointerException names the first absent id.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.views.SlidingFrameLayout;
import com.taltevik.workorders.vtl.BlueBorderWhiteButton;
import com.taltevik.workorders.vtl.BlueButton;

public final class FragmentPlanInputBinding implements ViewBinding {
@NonNull
private final SlidingFrameLayout rootView;

@NonNull
public final BlueBorderWhiteButton add;

@NonNull
public final BlueButton confirm;

@NonNull
public final RecyclerView recyclerView;

/**
 * Private, so a binding exists only after bind has found every view non-null.
 */
private FragmentPlanInputBinding(@NonNull SlidingFrameLayout rootView,
    @NonNull BlueBorderWhiteButton add, @NonNull BlueButton confirm,
    @NonNull RecyclerView recyclerView) {
  this.rootView = rootView;
  this.add = add;
  this.confirm = confirm;
  this.recyclerView = recyclerView;
}

@NonNull
@Override
public SlidingFrameLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentPlanInputBinding inflate(@NonNull LayoutInflater inflater) {
  // Delegates with no parent and no attach, leaving the root detached for the caller to place.
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentPlanInputBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.fragment_plan_input, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FragmentPlanInputBinding bind(@NonNull View rootView) {
  // Each lookup leaves the block with the id of the first missing view.
  int id;
  missingId: {
    id = R.id.add;
    BlueBorderWhiteButton add = ViewBindings.findChildViewById(rootView, id);
    if (add == null) {
      break missingId;
    }

    id = R.id.confirm;
    BlueButton confirm = ViewBindings.findChildViewById(rootView, id);
    if (confirm == null) {
      break missingId;
    }

    // recycler_view is also looked up by the picker binding. Each lookup searches only under the
    // rootView it is given, so the two layouts do not interfere.
    id = R.id.recycler_view;
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) {
      break missingId;
    }

    return new FragmentPlanInputBinding((SlidingFrameLayout) rootView, add, confirm, recyclerView);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
