/*
 * Holds the views of layout_unplanned_work_activity, a CoordinatorLayout with an app bar, toolbar,
 * content container, error and info banners, and a progress bar. inflate builds the tree and bind
 * looks up all six children in field order. bind builds the holder only when each child is
 * present; otherwise it throws a NullPointerException that names the first missing ID.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.ErrorMessageLayout;
import com.taltevik.workorders.vtl.GranularTextView;

public final class LayoutUnplannedWorkActivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ErrorMessageLayout errorBanner;

  @NonNull
  public final GranularTextView infoBanner;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Toolbar toolbar;

  private LayoutUnplannedWorkActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout container,
      @NonNull ErrorMessageLayout errorBanner, @NonNull GranularTextView infoBanner,
      @NonNull ProgressBar progress, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.container = container;
    this.errorBanner = errorBanner;
    this.infoBanner = infoBanner;
    this.progress = progress;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUnplannedWorkActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the CoordinatorLayout comes back detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUnplannedWorkActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only provides layout params. addView below attaches when
    // asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_unplanned_work_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUnplannedWorkActivityBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the first missing view can be named in the error.
    int id;
    missingId: {
      // The order of these lookups decides which ID the error names when several are missing;
      // app_bar_layout is named if all are absent.
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.error_banner;
      ErrorMessageLayout errorBanner = ViewBindings.findChildViewById(rootView, id);
      if (errorBanner == null) {
        break missingId;
      }

      id = R.id.info_banner;
      GranularTextView infoBanner = ViewBindings.findChildViewById(rootView, id);
      if (infoBanner == null) {
        break missingId;
      }

      // This ID comes from the platform's android.R rather than the app's R, so the progress bar
      // in the layout must carry that framework ID. getResourceName then reports it under the
      // android package.
      id = android.R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or the cast throws ClassCastException.
      return new LayoutUnplannedWorkActivityBinding((CoordinatorLayout) rootView, appBarLayout,
          container, errorBanner, infoBanner, progress, toolbar);
    }
    // Reached only by a break. The name comes from whichever id was set last, for example the
    // toolbar ID when only the toolbar lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
