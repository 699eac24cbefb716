/*
 * Binds the fragment_record_editor layout, rooted in a SlidingFrameLayout, to typed references for
 * its toolbar area, confirm button, date, time and field rows, notes and photos containers, and a
 * snackbar CoordinatorLayout. The inflate methods create the tree and call bind, which resolves
 * each required id in a fixed order and throws a NullPointerException naming the first missing
 * one. Unlike the other views, content is not searched for: it is the root itself, so content and
 * getRoot return the same object.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.taltevik.workorders.R;
import com.taltevik.workorders.views.SlidingFrameLayout;
import com.taltevik.workorders.vtl.ActualContainerView;
import com.taltevik.workorders.vtl.ActualView;
import com.taltevik.workorders.vtl.BlueButton;

public final class FragmentRecordEditorBinding implements ViewBinding {
@NonNull
private final SlidingFrameLayout rootView;

@NonNull
public final AppBarLayout appBarLayout;

@NonNull
public final BlueButton confirm;

/**
 * Same object as rootView; bind fills both from the one cast root.
 */
@NonNull
public final SlidingFrameLayout content;

@NonNull
public final FrameLayout contentFragment;

@NonNull
public final ActualView date;

@NonNull
public final ActualView field;

@NonNull
public final ImageView lockTime;

@NonNull
public final ActualContainerView notesContainer;

@NonNull
public final ActualContainerView photosContainer;

@NonNull
public final CoordinatorLayout snackbarCoordinatorLayout;

@NonNull
public final ActualView startTime;

@NonNull
public final ActualView stopTime;

@NonNull
public final Toolbar toolbar;

@NonNull
public final Space toolbarSpacer;

/**
 * Private, so every instance comes from bind with all views already checked.
 */
private FragmentRecordEditorBinding(@NonNull SlidingFrameLayout rootView,
    @NonNull AppBarLayout appBarLayout, @NonNull BlueButton confirm,
    @NonNull SlidingFrameLayout content, @NonNull FrameLayout contentFragment,
    @NonNull ActualView date, @NonNull ActualView field, @NonNull ImageView lockTime,
    @NonNull ActualContainerView notesContainer, @NonNull ActualContainerView photosContainer,
    @NonNull CoordinatorLayout snackbarCoordinatorLayout, @NonNull ActualView startTime,
    @NonNull ActualView stopTime, @NonNull Toolbar toolbar, @NonNull Space toolbarSpacer) {
  this.rootView = rootView;
  this.appBarLayout = appBarLayout;
  this.confirm = confirm;
  this.content = content;
  this.contentFragment = contentFragment;
  this.date = date;
  this.field = field;
  this.lockTime = lockTime;
  this.notesContainer = notesContainer;
  this.photosContainer = photosContainer;
  this.snackbarCoordinatorLayout = snackbarCoordinatorLayout;
  this.startTime = startTime;
  this.stopTime = stopTime;
  this.toolbar = toolbar;
  this.toolbarSpacer = toolbarSpacer;
}

/**
 * Returns the same instance as the content field.
 */
@NonNull
@Override
public SlidingFrameLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentRecordEditorBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentRecordEditorBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflating with parent but without attaching gives the root parent-generated layout parameters,
  // while the return value stays the layout root that bind needs.
  View root = inflater.inflate(R.layout.fragment_record_editor, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

/**
 * The lookups follow the constructor's parameter order, so when several views are missing only the
 * first in this order is reported.
 */
@NonNull
public static FragmentRecordEditorBinding bind(@NonNull View rootView) {
  // Each lookup leaves the block with the id of the first missing view.
  int id;
  missingId: {
    id = R.id.app_bar_layout;
    AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
    if (appBarLayout == null) {
      break missingId;
    }

    id = R.id.confirm;
    BlueButton confirm = ViewBindings.findChildViewById(rootView, id);
    if (confirm == null) {
      break missingId;
    }

    // The root is cast here, in the middle of the lookups. A root that is not a SlidingFrameLayout
    // throws ClassCastException before contentFragment and the later views are checked. id still
    // holds R.id.confirm at this point, but the cast does not go through the missing-view path.
    SlidingFrameLayout content = (SlidingFrameLayout) rootView;

    id = R.id.content_fragment;
    FrameLayout contentFragment = ViewBindings.findChildViewById(rootView, id);
    if (contentFragment == null) {
      break missingId;
    }

    id = R.id.date;
    ActualView date = ViewBindings.findChildViewById(rootView, id);
    if (date == null) {
      break missingId;
    }

    id = R.id.field;
    ActualView field = ViewBindings.findChildViewById(rootView, id);
    if (field == null) {
      break missingId;
    }

    id = R.id.lock_time;
    ImageView lockTime = ViewBindings.findChildViewById(rootView, id);
    if (lockTime == null) {
      break missingId;
    }

    id = R.id.notes_container;
    ActualContainerView notesContainer = ViewBindings.findChildViewById(rootView, id);
    if (notesContainer == null) {
      break missingId;
    }

    id = R.id.photos_container;
    ActualContainerView photosContainer = ViewBindings.findChildViewById(rootView, id);
    if (photosContainer == null) {
      break missingId;
    }

    id = R.id.snackbar_coordinator_layout;
    CoordinatorLayout snackbarCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
    if (snackbarCoordinatorLayout == null) {
      break missingId;
    }

    id = R.id.start_time;
    ActualView startTime = ViewBindings.findChildViewById(rootView, id);
    if (startTime == null) {
      break missingId;
    }

    id = R.id.stop_time;
    ActualView stopTime = ViewBindings.findChildViewById(rootView, id);
    if (stopTime == null) {
      break missingId;
    }

    id = R.id.toolbar;
    Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
    if (toolbar == null) {
      break missingId;
    }

    id = R.id.toolbar_spacer;
    Space toolbarSpacer = ViewBindings.findChildViewById(rootView, id);
    if (toolbarSpacer == null) {
      break missingId;
    }

    // Passing content as the first argument reuses the cast from above instead of casting rootView
    // again.
    return new FragmentRecordEditorBinding(content, appBarLayout, confirm, content, contentFragment,
        date, field, lockTime, notesContainer, photosContainer, snackbarCoordinatorLayout,
        startTime, stopTime, toolbar, toolbarSpacer);
  }
  // For example, a layout without the spacer reports "com.taltevik.workorders:id/toolbar_spacer".
  String missingId = rootView.getResources().getResourceName(id);
  // No partial binding is built: any missing view aborts the whole bind.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
