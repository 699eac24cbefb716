/*
 * Binds the crop type layout, which is inflated directly into a caller-supplied parent that then
 * serves as the binding's root. bind requires a CropPreferenceView with id crop_preference_view
 * and a text view with id crop_type_name among the root's descendants. It throws a
 * NullPointerException naming whichever one is missing first.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.CropPreferenceView;
import com.taltevik.workorders.vtl.GranularTextView;

import java.util.Objects;

public final class VtlCropTypeViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CropPreferenceView cropPreferenceView;

  @NonNull
  public final GranularTextView cropTypeName;

  private VtlCropTypeViewBinding(@NonNull View rootView,
      @NonNull CropPreferenceView cropPreferenceView, @NonNull GranularTextView cropTypeName) {
    this.rootView = rootView;
    this.cropPreferenceView = cropPreferenceView;
    this.cropTypeName = cropTypeName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * This binding has only this form because the views go straight into parent, so there is no
   * detached variant.
   */
  @NonNull
  public static VtlCropTypeViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The null check runs before inflating, so a missing parent fails with the message "parent"
    // instead of failing inside the inflater.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.vtl_crop_type_view, parent);
    return bind(parent);
  }

  @NonNull
  public static VtlCropTypeViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // crop_preference_view is checked before crop_type_name, so if both are missing, only
      // crop_preference_view is reported.
      id = R.id.crop_preference_view;
      CropPreferenceView cropPreferenceView = ViewBindings.findChildViewById(rootView, id);
      if (cropPreferenceView == null) {
        break missingId;
      }

      id = R.id.crop_type_name;
      GranularTextView cropTypeName = ViewBindings.findChildViewById(rootView, id);
      if (cropTypeName == null) {
        break missingId;
      }

      return new VtlCropTypeViewBinding(rootView, cropPreferenceView, cropTypeName);
    }
    // The name comes from the failed id, for example a name of the form package:id/crop_type_name
    // when only the text view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
