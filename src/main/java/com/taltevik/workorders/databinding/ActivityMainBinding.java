/*
 * Binds the main screen layout, whose LinearLayout root also serves as contentFrame, and exposes
 * its toolbar, snackbar coordinator and pager views as final fields. The inflate overloads inflate
 * R.layout.activity_main detached, add it to a parent only when asked, and pass it to bind. bind
 * checks four child ids in order and throws NullPointerException naming the first one not found.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.views.ViewPagerNoSwipe;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object that getRoot returns; bind takes it from the root view instead of doing a
   * child lookup.
   */
  @NonNull
  public final LinearLayout contentFrame;

  @NonNull
  public final CoordinatorLayout snackbarCoordinatorLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout viewpagerContainer;

  @NonNull
  public final ViewPagerNoSwipe woViewpager;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentFrame,
      @NonNull CoordinatorLayout snackbarCoordinatorLayout, @NonNull Toolbar toolbar,
      @NonNull LinearLayout viewpagerContainer, @NonNull ViewPagerNoSwipe woViewpager) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.snackbarCoordinatorLayout = snackbarCoordinatorLayout;
    this.toolbar = toolbar;
    this.viewpagerContainer = viewpagerContainer;
    this.woViewpager = woViewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, since addView is called
   * on it.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // A root that is not a LinearLayout throws ClassCastException here, before any id is looked
      // up.
      LinearLayout contentFrame = (LinearLayout) rootView;

      id = R.id.snackbar_coordinator_layout;
      // findChildViewById returns null when no view with this id exists under the root, and that
      // null becomes a break out of the block.
      CoordinatorLayout snackbarCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (snackbarCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewpager_container;
      LinearLayout viewpagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerContainer == null) {
        break missingId;
      }

      id = R.id.wo_viewpager;
      ViewPagerNoSwipe woViewpager = ViewBindings.findChildViewById(rootView, id);
      if (woViewpager == null) {
        break missingId;
      }

      // Runs only if all four lookups succeeded; the root is cast again for the private field.
      return new ActivityMainBinding((LinearLayout) rootView, contentFrame, snackbarCoordinatorLayout,
          toolbar, viewpagerContainer, woViewpager);
    }
    // For example com.taltevik.workorders:id/toolbar when only the toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
