/*
 * Gives typed access to the activity_help_center layout, whose root is a CoordinatorLayout. It
 * holds a Material AppBarLayout, an ErrorMessageLayout, a ProgressBar, an appcompat Toolbar and a
 * WebView. The inflate overloads inflate the layout and then call bind. bind looks up the five
 * children in a fixed order, and if it reaches the end it casts the root and returns a binding
 * with every field set. Otherwise it throws a NullPointerException that names the first id it
 * could not resolve.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

public final class ActivityHelpCenterBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to CoordinatorLayout, so a layout with a different
   * top-level class fails with a ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ErrorMessageLayout errorBanner;

  @NonNull
  public final ProgressBar loadingProgress;

  /**
   * This is the androidx appcompat Toolbar, not the platform android.widget.Toolbar. A platform
   * Toolbar with this id would not match the declared type.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final WebView webview;

  private ActivityHelpCenterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ErrorMessageLayout errorBanner,
      @NonNull ProgressBar loadingProgress, @NonNull Toolbar toolbar, @NonNull WebView webview) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.errorBanner = errorBanner;
    this.loadingProgress = loadingProgress;
    this.toolbar = toolbar;
    this.webview = webview;
  }

  @NonNull
  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is returned detached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the root itself and uses any parent only for layout params. The
    // attach step below needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_help_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpCenterBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // Each missing child breaks out with id still set to its value. For example, if app_bar_layout
    // and error_banner resolve but loading_progress does not, the message names loading_progress,
    // and toolbar and webview are never looked up.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.error_banner;
      ErrorMessageLayout errorBanner = ViewBindings.findChildViewById(rootView, id);
      if (errorBanner == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // Reached only after all five lookups returned non-null.
      return new ActivityHelpCenterBinding((CoordinatorLayout) rootView, appBarLayout, errorBanner,
          loadingProgress, toolbar, webview);
    }
    // Resolves the failed id to its "package:type/entry" name, so the exception text identifies
    // the view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
