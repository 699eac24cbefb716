/*
 * Gives typed access to the children of the activity_crop_inventory_balances layout, whose root is
 * a LinearLayout. Either inflate call creates the view tree and passes its root to bind, or bind
 * can be called on a view that was inflated elsewhere. bind looks up every child before it builds
 * the object, so an instance it returns never holds a null view.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class ActivityCropInventoryBalancesBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind casts the root it is given to LinearLayout, so a root of any
   * other class fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatImageView filterButton;

  @NonNull
  public final FrameLayout fragmentHome;

  @NonNull
  public final AppCompatTextView listTitle;

  private ActivityCropInventoryBalancesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView backButton, @NonNull AppCompatImageView filterButton,
      @NonNull FrameLayout fragmentHome, @NonNull AppCompatTextView listTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.filterButton = filterButton;
    this.fragmentHome = fragmentHome;
    this.listTitle = listTitle;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropInventoryBalancesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater gives the root no parent layout params, and the root stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropInventoryBalancesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets a non-null parent supply layout params for the root, and the root,
    // not the parent, is returned. The view is attached by hand on the next lines, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_crop_inventory_balances, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropInventoryBalancesBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out of this block with id still naming that child. For example, if
    // back_button is found and filter_button is not, control skips the constructor and arrives
    // below with id equal to R.id.filter_button.
    missingId: {
      id = R.id.back_button;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.filter_button;
      AppCompatImageView filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.fragment_home;
      FrameLayout fragmentHome = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHome == null) {
        break missingId;
      }

      id = R.id.list_title;
      AppCompatTextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      return new ActivityCropInventoryBalancesBinding((LinearLayout) rootView, backButton,
          filterButton, fragmentHome, listTitle);
    }
    // getResourceName returns the full "package:type/entry" form, so the message names the id
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
