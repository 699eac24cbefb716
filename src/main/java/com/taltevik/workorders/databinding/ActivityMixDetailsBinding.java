/*
 * Binds the mix details layout, a ScrollView root containing two text views, a mix calculator view
 * and a product LinearLayout, and keeps them as final fields. inflate builds
 * R.layout.activity_mix_details detached, attaches it only on request, and passes it to bind. bind
 * resolves the four children in order and throws NullPointerException naming the first absent one,
 * so a returned binding never has a null field.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.views.MixCalculatorLayout;
import com.taltevik.workorders.vtl.GranularTextView;

public final class ActivityMixDetailsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final GranularTextView boundaryNameAndArea;

  @NonNull
  public final MixCalculatorLayout mixCalculatorLayout;

  @NonNull
  public final GranularTextView mixName;

  @NonNull
  public final LinearLayout mixProductLayout;

  /**
   * Only bind calls this, after all four views were found.
   */
  private ActivityMixDetailsBinding(@NonNull ScrollView rootView,
      @NonNull GranularTextView boundaryNameAndArea,
      @NonNull MixCalculatorLayout mixCalculatorLayout, @NonNull GranularTextView mixName,
      @NonNull LinearLayout mixProductLayout) {
    this.rootView = rootView;
    this.boundaryNameAndArea = boundaryNameAndArea;
    this.mixCalculatorLayout = mixCalculatorLayout;
    this.mixName = mixName;
    this.mixProductLayout = mixProductLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMixDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null; the parent also lets the inflater create
   * layout params that suit it.
   */
  @NonNull
  public static ActivityMixDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_mix_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMixDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run boundary name, calculator, mix name, product layout; the first null stops the
    // rest from being checked.
    missingId: {
      id = R.id.boundary_name_and_area;
      GranularTextView boundaryNameAndArea = ViewBindings.findChildViewById(rootView, id);
      if (boundaryNameAndArea == null) {
        break missingId;
      }

      id = R.id.mix_calculator_layout;
      // A view with this id that is not a MixCalculatorLayout throws ClassCastException at this
      // assignment instead of reaching the null check.
      MixCalculatorLayout mixCalculatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (mixCalculatorLayout == null) {
        break missingId;
      }

      id = R.id.mix_name;
      GranularTextView mixName = ViewBindings.findChildViewById(rootView, id);
      if (mixName == null) {
        break missingId;
      }

      id = R.id.mix_product_layout;
      LinearLayout mixProductLayout = ViewBindings.findChildViewById(rootView, id);
      if (mixProductLayout == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout's top view is not a ScrollView.
      return new ActivityMixDetailsBinding((ScrollView) rootView, boundaryNameAndArea,
          mixCalculatorLayout, mixName, mixProductLayout);
    }
    // For example com.taltevik.workorders:id/mix_name when that view is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
