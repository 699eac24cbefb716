/*
 * View binding for the actionbar_indeterminate_progress layout: inflate builds the view tree and
 * hands its root to bind, which looks up the single required ImageView and keeps it next to the
 * FrameLayout root.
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

public final class ActionbarIndeterminateProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView downloadBoundaryIndicator;

  private ActionbarIndeterminateProgressBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView downloadBoundaryIndicator) {
    this.rootView = rootView;
    this.downloadBoundaryIndicator = downloadBoundaryIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarIndeterminateProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarIndeterminateProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand, so bind always gets the layout's own root; passing
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.actionbar_indeterminate_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarIndeterminateProgressBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump out with id still naming the missing view, which
    // the thrown NullPointerException reports by resource name.
    missingId: {
      id = R.id.download_boundary_indicator;
      ImageView downloadBoundaryIndicator = ViewBindings.findChildViewById(rootView, id);
      if (downloadBoundaryIndicator == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new ActionbarIndeterminateProgressBinding((FrameLayout) rootView,
          downloadBoundaryIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
