/*
 * Wraps the duration-actual layout, whose views are inflated straight into a caller-supplied
 * parent, and exposes its ActualView and progress bar as typed fields. inflate adds the layout's
 * children to the parent and then calls bind on that same parent, so the parent becomes the
 * binding's root. bind can also be called alone on any view tree that already holds both IDs.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.ActualView;
import com.taltevik.workorders.vtl.IndeterminateHorizontalProgressBar;

import java.util.Objects;

public final class VtlDurationActualViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ActualView actualView;

  @NonNull
  public final IndeterminateHorizontalProgressBar progress;

  private VtlDurationActualViewBinding(@NonNull View rootView,
      @NonNull ActualView actualView, @NonNull IndeterminateHorizontalProgressBar progress) {
    this.rootView = rootView;
    this.actualView = actualView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlDurationActualViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because inflation attaches directly into it and it then serves as the
    // root.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.vtl_duration_actual_view, parent);
    return bind(parent);
  }

  @NonNull
  public static VtlDurationActualViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actual_view;
      ActualView actualView = ViewBindings.findChildViewById(rootView, id);
      if (actualView == null) {
        break missingId;
      }

      // The progress bar is found by the framework ID android.R.id.progress, not by an app ID.
      id = android.R.id.progress;
      IndeterminateHorizontalProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new VtlDurationActualViewBinding(rootView, actualView, progress);
    }
    // id still holds the ID of the lookup that failed. For example, if actual_view is found but
    // progress is not, the message names the progress ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
