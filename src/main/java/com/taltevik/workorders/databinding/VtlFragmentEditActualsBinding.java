/*
 * Binds the edit-actuals screen layout, whose root is a SlidingFrameLayout holding an app bar with
 * its toolbar and spacer, a content LinearLayout, a RecyclerView, add and confirm buttons, and a
 * plain focus-stealer view. Both inflate overloads create the root without attaching, add it to
 * the parent only when asked, and pass it to bind. bind resolves the eight children in a fixed
 * order, throws naming the first missing ID, and casts the root last.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.taltevik.workorders.vtl.BlueBorderWhiteButton;
import com.taltevik.workorders.vtl.BlueButton;

public final class VtlFragmentEditActualsBinding implements ViewBinding {
  /**
   * Typed SlidingFrameLayout because bind casts the root to it, so getRoot exposes that type
   * without a further cast.
   */
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final BlueBorderWhiteButton add;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Space appBarLayoutSpace;

  @NonNull
  public final BlueButton confirm;

  @NonNull
  public final LinearLayout content;

  /**
   * Declared as plain View, so any widget type with this ID passes bind.
   */
  @NonNull
  public final View focusStealer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  private VtlFragmentEditActualsBinding(@NonNull SlidingFrameLayout rootView,
      @NonNull BlueBorderWhiteButton add, @NonNull AppBarLayout appBarLayout,
      @NonNull Space appBarLayoutSpace, @NonNull BlueButton confirm,
      @NonNull LinearLayout content, @NonNull View focusStealer,
      @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.add = add;
    this.appBarLayout = appBarLayout;
    this.appBarLayoutSpace = appBarLayoutSpace;
    this.confirm = confirm;
    this.content = content;
    this.focusStealer = focusStealer;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlFragmentEditActualsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtlFragmentEditActualsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached. A non-null parent only supplies layout params, and the addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.vtl_fragment_edit_actuals, parent, false);
    if (attachToParent) {
      // Fails if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VtlFragmentEditActualsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups follow a fixed order, so if several IDs are missing only the earliest is reported;
      // add is checked first.
      id = R.id.add;
      BlueBorderWhiteButton add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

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

      id = R.id.confirm;
      BlueButton confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.focus_stealer;
      View focusStealer = ViewBindings.findChildViewById(rootView, id);
      if (focusStealer == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This Toolbar is the androidx.appcompat class, so a platform android.widget.Toolbar under
      // this ID would fail the assignment's cast.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast runs only after all eight children are found, so a missing child is reported
      // before a wrongly typed root.
      return new VtlFragmentEditActualsBinding((SlidingFrameLayout) rootView, add, appBarLayout,
          appBarLayoutSpace, confirm, content, focusStealer, recyclerView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
