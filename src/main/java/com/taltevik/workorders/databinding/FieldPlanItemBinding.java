/*
 * Holds direct references to the views of the field_plan_item layout: a LinearLayout root with one
 * ImageView and two GranularTextViews. Both inflate methods end in bind, which looks up each child
 * by id in a fixed order. It either builds the binding or throws naming the first id it could not
 * find.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

public final class FieldPlanItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fieldPlanBoundary;

  @NonNull
  public final GranularTextView fieldPlanDistance;

  @NonNull
  public final GranularTextView fieldPlanText;

  private FieldPlanItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView fieldPlanBoundary, @NonNull GranularTextView fieldPlanDistance,
      @NonNull GranularTextView fieldPlanText) {
    this.rootView = rootView;
    this.fieldPlanBoundary = fieldPlanBoundary;
    this.fieldPlanDistance = fieldPlanDistance;
    this.fieldPlanText = fieldPlanText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FieldPlanItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the tree comes back unattached and addView is never
    // reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FieldPlanItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards means bind always receives
    // the layout root itself; when attachToParent is true, the parent must not be null.
    View root = inflater.inflate(R.layout.field_plan_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FieldPlanItemBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set.
    int id;
    // The lookups stop at the first miss, so if field_plan_distance and field_plan_text are both
    // absent, the error names only field_plan_distance.
    missingId: {
      id = R.id.field_plan_boundary;
      ImageView fieldPlanBoundary = ViewBindings.findChildViewById(rootView, id);
      if (fieldPlanBoundary == null) {
        break missingId;
      }

      id = R.id.field_plan_distance;
      GranularTextView fieldPlanDistance = ViewBindings.findChildViewById(rootView, id);
      if (fieldPlanDistance == null) {
        break missingId;
      }

      id = R.id.field_plan_text;
      GranularTextView fieldPlanText = ViewBindings.findChildViewById(rootView, id);
      if (fieldPlanText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, or it throws ClassCastException.
      return new FieldPlanItemBinding((LinearLayout) rootView, fieldPlanBoundary,
          fieldPlanDistance, fieldPlanText);
    }
    // getResourceName gives the full package:type/entry form of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
