/*
 * Binds the duration picker dialog layout, whose root is a LinearLayout holding hours and minutes
 * NumberPickers. Both inflate overloads inflate without attaching and pass the new root to bind.
 * bind looks up the two pickers by ID, fails with the missing ID's resource name, and casts the
 * root.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class VtlDurationPickerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker hours;

  @NonNull
  public final NumberPicker minutes;

  private VtlDurationPickerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker hours, @NonNull NumberPicker minutes) {
    this.rootView = rootView;
    this.hours = hours;
    this.minutes = minutes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlDurationPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtlDurationPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets a non-null parent supply layout params while the
    // root is added separately below. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.vtl_duration_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VtlDurationPickerDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.hours;
      NumberPicker hours = ViewBindings.findChildViewById(rootView, id);
      if (hours == null) {
        break missingId;
      }

      id = R.id.minutes;
      NumberPicker minutes = ViewBindings.findChildViewById(rootView, id);
      if (minutes == null) {
        break missingId;
      }

      // The cast runs only after both children are found, so a missing child is reported before a
      // root of the wrong type causes a ClassCastException.
      return new VtlDurationPickerDialogBinding((LinearLayout) rootView, hours, minutes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
