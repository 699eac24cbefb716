/*
 * Binds the crop_hauling_empty_view layout, a LinearLayout root with one required GranularTextView
 * for instructions, through the same inflate-then-bind path as the other bindings here.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

public final class CropHaulingEmptyViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GranularTextView cropHaulingEmptyInstructions;

  private CropHaulingEmptyViewBinding(@NonNull LinearLayout rootView,
      @NonNull GranularTextView cropHaulingEmptyInstructions) {
    this.rootView = rootView;
    this.cropHaulingEmptyInstructions = cropHaulingEmptyInstructions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CropHaulingEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CropHaulingEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; when attachToParent is true the root is added to parent
    // afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.crop_hauling_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CropHaulingEmptyViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.crop_hauling_empty_instructions;
      GranularTextView cropHaulingEmptyInstructions = ViewBindings.findChildViewById(rootView, id);
      if (cropHaulingEmptyInstructions == null) {
        break missingId;
      }

      // With only one lookup, the cast of rootView to LinearLayout is the other way bind can fail:
      // a root of any other class throws ClassCastException here.
      return new CropHaulingEmptyViewBinding((LinearLayout) rootView, cropHaulingEmptyInstructions);
    }
    // For example "com.taltevik.workorders:id/crop_hauling_empty_instructions".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only when crop_hauling_empty_instructions is absent, since that is the sole ID
    // checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
