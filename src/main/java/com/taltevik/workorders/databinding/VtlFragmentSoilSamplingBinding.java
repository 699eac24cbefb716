/*
 * Binds the soil sampling layout, whose root must be a LinearLayout, to typed fields for its seven
 * required child views: two ExpandableSectionViews with separator Views and three ActualView
 * fields. The inflate overloads create the view tree and delegate to bind, and bind can also wrap
 * a tree that already exists. bind resolves each id in a fixed order and returns a fully filled
 * instance, or throws an exception that names the first id it could not find.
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
import com.taltevik.workorders.vtl.ActualView;
import com.taltevik.workorders.vtl.DurationActualView;
import com.taltevik.workorders.vtl.ExpandableSectionView;

public final class VtlFragmentSoilSamplingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableSectionView actualSection;

  @NonNull
  public final View actualSectionSeparator;

  /**
   * Typed as DurationActualView, while durationPassive is a plain ActualView.
   */
  @NonNull
  public final DurationActualView duration;

  @NonNull
  public final ActualView durationPassive;

  @NonNull
  public final ActualView operator;

  @NonNull
  public final ExpandableSectionView planSection;

  @NonNull
  public final View planSectionSeparator;

  /**
   * Reachable only through bind, which passes views it has already checked for null.
   */
  private VtlFragmentSoilSamplingBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableSectionView actualSection, @NonNull View actualSectionSeparator,
      @NonNull DurationActualView duration, @NonNull ActualView durationPassive,
      @NonNull ActualView operator, @NonNull ExpandableSectionView planSection,
      @NonNull View planSectionSeparator) {
    this.rootView = rootView;
    this.actualSection = actualSection;
    this.actualSectionSeparator = actualSectionSeparator;
    this.duration = duration;
    this.durationPassive = durationPassive;
    this.operator = operator;
    this.planSection = planSection;
    this.planSectionSeparator = planSectionSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root LinearLayout that bind cast from its argument.
    return rootView;
  }

  @NonNull
  public static VtlFragmentSoilSamplingBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives no parent, so the returned root is detached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtlFragmentSoilSamplingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the call returns the layout root instead of the parent.
    View root = inflater.inflate(R.layout.vtl_fragment_soil_sampling, parent, false);
    // addView is called on parent, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VtlFragmentSoilSamplingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // A root that is not a ViewGroup makes this first lookup return null, so actual_section is
      // reported as missing.
      id = R.id.actual_section;
      ExpandableSectionView actualSection = ViewBindings.findChildViewById(rootView, id);
      if (actualSection == null) {
        break missingId;
      }

      id = R.id.actual_section_separator;
      View actualSectionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (actualSectionSeparator == null) {
        break missingId;
      }

      id = R.id.duration;
      DurationActualView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.duration_passive;
      ActualView durationPassive = ViewBindings.findChildViewById(rootView, id);
      if (durationPassive == null) {
        break missingId;
      }

      id = R.id.operator;
      ActualView operator = ViewBindings.findChildViewById(rootView, id);
      if (operator == null) {
        break missingId;
      }

      id = R.id.plan_section;
      ExpandableSectionView planSection = ViewBindings.findChildViewById(rootView, id);
      if (planSection == null) {
        break missingId;
      }

      id = R.id.plan_section_separator;
      View planSectionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (planSectionSeparator == null) {
        break missingId;
      }

      // Throws ClassCastException when rootView is not a LinearLayout.
      return new VtlFragmentSoilSamplingBinding((LinearLayout) rootView, actualSection,
          actualSectionSeparator, duration, durationPassive, operator, planSection,
          planSectionSeparator);
    }
    // getResourceName turns the failed id into its full resource name; for example, a missing
    // operator view is reported by the operator id's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
