/*
 * Binds the fragment_picker layout, whose root is the app's SlidingFrameLayout, to a header
 * container, a footer container and a RecyclerView. inflate builds the view tree and hands its
 * root to bind. bind resolves the three ids in order and creates the binding only when each is
 * found, throwing a NullPointerException with the resource name of the first missing one.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.views.SlidingFrameLayout;

public final class FragmentPickerBinding implements ViewBinding {
@NonNull
private final SlidingFrameLayout rootView;

@NonNull
public final LinearLayout footerContainer;

@NonNull
public final LinearLayout headerContainer;

@NonNull
public final RecyclerView recyclerView;

private FragmentPickerBinding(@NonNull SlidingFrameLayout rootView,
    @NonNull LinearLayout footerContainer, @NonNull LinearLayout headerContainer,
    @NonNull RecyclerView recyclerView) {
  this.rootView = rootView;
  this.footerContainer = footerContainer;
  this.headerContainer = headerContainer;
  this.recyclerView = recyclerView;
}

/**
 * Returns the root narrowed to SlidingFrameLayout, so callers can use its own methods without a
 * cast.
 */
@NonNull
@Override
public SlidingFrameLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentPickerBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentPickerBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // attachToRoot is always false here so that the returned view is the layout root; attaching,
  // when asked, happens through addView.
  View root = inflater.inflate(R.layout.fragment_picker, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FragmentPickerBinding bind(@NonNull View rootView) {
  // Each lookup leaves the block with the id of the first missing view.
  int id;
  missingId: {
    id = R.id.footer_container;
    LinearLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
    if (footerContainer == null) {
      break missingId;
    }

    id = R.id.header_container;
    LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
    if (headerContainer == null) {
      break missingId;
    }

    id = R.id.recycler_view;
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) {
      break missingId;
    }

    // rootView is cast to SlidingFrameLayout only here, after the lookups. A layout with a
    // different root type therefore fails with ClassCastException rather than with the
    // missing-view message.
    return new FragmentPickerBinding((SlidingFrameLayout) rootView, footerContainer, headerContainer, recyclerView);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
