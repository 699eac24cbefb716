/*
 * View binding for the actionbar_reload_download layout that pairs its FrameLayout root with the
 * one required ImageView child; inflate feeds the inflated root to bind, which also works on a
 * view tree inflated elsewhere.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class ActionbarReloadDownloadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView redownloadBoundaryShape;

  private ActionbarReloadDownloadBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView redownloadBoundaryShape) {
    this.rootView = rootView;
    this.redownloadBoundaryShape = redownloadBoundaryShape;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarReloadDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout attributes are not turned into LayoutParams until it
    // is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarReloadDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.actionbar_reload_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarReloadDownloadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.redownload_boundary_shape;
      // findChildViewById searches only below rootView, so a root that itself carries this id does
      // not match.
      ImageView redownloadBoundaryShape = ViewBindings.findChildViewById(rootView, id);
      if (redownloadBoundaryShape == null) {
        break missingId;
      }

      return new ActionbarReloadDownloadBinding((FrameLayout) rootView, redownloadBoundaryShape);
    }
    // Reached only when the lookup failed; the message carries the full resource name of the
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
