/*
 * Binds the crop_product_item_view layout: a crop preference view, a name text view and a select
 * image found by id, plus the root LinearLayout. inflate creates the tree and delegates to bind.
 * bind fails on the first id it cannot find and names that id in the exception.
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
import com.taltevik.workorders.vtl.CropPreferenceView;
import com.taltevik.workorders.vtl.GranularTextView;

public final class CropProductItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CropPreferenceView cropPreferenceView;

  @NonNull
  public final GranularTextView cropProductNameView;

  /**
   * The same object as rootView, exposed under a public name, because bind assigns the root itself
   * here.
   */
  @NonNull
  public final LinearLayout item;

  @NonNull
  public final ImageView select;

  private CropProductItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull CropPreferenceView cropPreferenceView,
      @NonNull GranularTextView cropProductNameView, @NonNull LinearLayout item,
      @NonNull ImageView select) {
    this.rootView = rootView;
    this.cropPreferenceView = cropPreferenceView;
    this.cropProductNameView = cropProductNameView;
    this.item = item;
    this.select = select;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CropProductItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null; the inflater never attaches, and addView
   * does it afterwards.
   */
  @NonNull
  public static CropProductItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.crop_product_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order, and the first null one breaks out with id still set to that
   * view's id, which the exception then names.
   */
  @NonNull
  public static CropProductItemViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.crop_preference_view;
      CropPreferenceView cropPreferenceView = ViewBindings.findChildViewById(rootView, id);
      if (cropPreferenceView == null) {
        break missingId;
      }

      id = R.id.crop_product_name_view;
      GranularTextView cropProductNameView = ViewBindings.findChildViewById(rootView, id);
      if (cropProductNameView == null) {
        break missingId;
      }

      // Needs no lookup or null check: findChildViewById searches only below rootView, so the root
      // is taken directly, and the cast fails if the root is not a LinearLayout.
      LinearLayout item = (LinearLayout) rootView;

      id = R.id.select;
      ImageView select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      return new CropProductItemViewBinding((LinearLayout) rootView, cropPreferenceView,
          cropProductNameView, item, select);
    }
    // Reached only after a failed lookup; getResourceName turns the stored id into the name shown
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
