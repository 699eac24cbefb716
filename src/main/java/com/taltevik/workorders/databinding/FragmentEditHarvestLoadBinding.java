/*
 * Binds the fragment_edit_harvest_load layout to a holder with a SlidingFrameLayout root and five
 * children: an AppBarLayout, a Space, a GranularTextView, a RecyclerView and an appcompat Toolbar.
 * inflate creates the tree, optionally attaches it, and passes the root to bind. bind fetches the
 * children one at a time, records each id before its lookup, and constructs the holder only when
 * none is missing, so a caller never gets a partly filled binding.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.taltevik.workorders.R;
import com.taltevik.workorders.views.SlidingFrameLayout;
import com.taltevik.workorders.vtl.GranularTextView;

public final class FragmentEditHarvestLoadBinding implements ViewBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Space appBarLayoutSpace;

  @NonNull
  public final GranularTextView bluetoothStatus;

  @NonNull
  public final RecyclerView loadContainer;

  /**
   * This is androidx.appcompat.widget.Toolbar, not android.widget.Toolbar, so the view with id
   * toolbar must be the appcompat class or a subclass.
   */
  @NonNull
  public final Toolbar toolbar;

  private FragmentEditHarvestLoadBinding(@NonNull SlidingFrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Space appBarLayoutSpace,
      @NonNull GranularTextView bluetoothStatus, @NonNull RecyclerView loadContainer,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.appBarLayoutSpace = appBarLayoutSpace;
    this.bluetoothStatus = bluetoothStatus;
    this.loadContainer = loadContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditHarvestLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditHarvestLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passing false makes the inflater return the layout's own root rather than parent;
    // bind needs that root and would fail its cast if handed parent.
    View root = inflater.inflate(R.layout.fragment_edit_harvest_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditHarvestLoadBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.app_bar_layout_space;
      Space appBarLayoutSpace = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayoutSpace == null) {
        break missingId;
      }

      id = R.id.bluetooth_status;
      GranularTextView bluetoothStatus = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothStatus == null) {
        break missingId;
      }

      // If only load_container is absent, the three earlier lookups succeed, id becomes
      // R.id.load_container, the break skips the toolbar lookup, and the message names
      // load_container.
      id = R.id.load_container;
      RecyclerView loadContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast happens only after all five children are found, so a wrong root class shows
      // up as ClassCastException, not as a missing-view error.
      return new FragmentEditHarvestLoadBinding((SlidingFrameLayout) rootView, appBarLayout,
          appBarLayoutSpace, bluetoothStatus, loadContainer, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
