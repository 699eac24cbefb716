/*
 * Binds the fragment_enter_task_details layout to a holder with a SlidingFrameLayout root and
 * eight required children: a GranularButton, a GranularEditText, two plain Views and four
 * LinearLayouts. inflate builds the tree, attaches it to parent only on request, and hands the
 * root to bind. bind resolves the eight ids one by one in field order, stopping at the first that
 * is absent, and calls the constructor only after all are found. Since every field is final, the
 * binding reflects one inflated tree for its whole life.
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
import com.taltevik.workorders.views.SlidingFrameLayout;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularEditText;

public final class FragmentEnterTaskDetailsBinding implements ViewBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final GranularButton btnConfirm;

  @NonNull
  public final GranularEditText name;

  /**
   * Plain View fields accept any view class under that id; only presence is checked.
   */
  @NonNull
  public final View plantingBottomDivider;

  /**
   * This and plantingProductApplicationContainer come from separate ids,
   * planting_product_application and planting_product_application_container; each is looked up on
   * its own and each must exist.
   */
  @NonNull
  public final LinearLayout plantingProductApplication;

  @NonNull
  public final LinearLayout plantingProductApplicationContainer;

  @NonNull
  public final View plantingTopDivider;

  @NonNull
  public final LinearLayout productApplicationContainer;

  @NonNull
  public final LinearLayout propertiesContainer;

  private FragmentEnterTaskDetailsBinding(@NonNull SlidingFrameLayout rootView,
      @NonNull GranularButton btnConfirm, @NonNull GranularEditText name,
      @NonNull View plantingBottomDivider, @NonNull LinearLayout plantingProductApplication,
      @NonNull LinearLayout plantingProductApplicationContainer, @NonNull View plantingTopDivider,
      @NonNull LinearLayout productApplicationContainer, @NonNull LinearLayout propertiesContainer) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.name = name;
    this.plantingBottomDivider = plantingBottomDivider;
    this.plantingProductApplication = plantingProductApplication;
    this.plantingProductApplicationContainer = plantingProductApplicationContainer;
    this.plantingTopDivider = plantingTopDivider;
    this.productApplicationContainer = productApplicationContainer;
    this.propertiesContainer = propertiesContainer;
  }

  @Override
  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterTaskDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterTaskDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from returning parent instead of the inflated root, which bind must
    // cast to SlidingFrameLayout; addView below attaches it when asked and needs a non-null parent
    // then.
    View root = inflater.inflate(R.layout.fragment_enter_task_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterTaskDetailsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_confirm;
      GranularButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.name;
      GranularEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.planting_bottom_divider;
      View plantingBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (plantingBottomDivider == null) {
        break missingId;
      }

      id = R.id.planting_product_application;
      LinearLayout plantingProductApplication = ViewBindings.findChildViewById(rootView, id);
      if (plantingProductApplication == null) {
        break missingId;
      }

      id = R.id.planting_product_application_container;
      LinearLayout plantingProductApplicationContainer = ViewBindings.findChildViewById(rootView, id);
      if (plantingProductApplicationContainer == null) {
        break missingId;
      }

      id = R.id.planting_top_divider;
      View plantingTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (plantingTopDivider == null) {
        break missingId;
      }

      id = R.id.product_application_container;
      LinearLayout productApplicationContainer = ViewBindings.findChildViewById(rootView, id);
      if (productApplicationContainer == null) {
        break missingId;
      }

      // Last lookup: if it fails, all seven views before it were found, and id is
      // R.id.properties_container.
      id = R.id.properties_container;
      LinearLayout propertiesContainer = ViewBindings.findChildViewById(rootView, id);
      if (propertiesContainer == null) {
        break missingId;
      }

      // The root cast comes after all eight lookups, so a root of the wrong class throws
      // ClassCastException even when every child is present.
      return new FragmentEnterTaskDetailsBinding((SlidingFrameLayout) rootView, btnConfirm, name,
          plantingBottomDivider, plantingProductApplication, plantingProductApplicationContainer,
          plantingTopDivider, productApplicationContainer, propertiesContainer);
    }
    // Example message: "Missing required view with ID: com.taltevik.workorders:id/btn_confirm".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
