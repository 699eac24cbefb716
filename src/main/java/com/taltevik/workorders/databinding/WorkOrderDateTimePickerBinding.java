/*
 * Binds the work_order_date_time_picker layout: a LinearLayout root holding a framework DatePicker
 * and TimePicker, exposed as final fields for callers to read or set the date and time. inflate
 * reads the layout detached, attaches it only if asked, and passes the root to bind. bind resolves
 * both pickers and throws naming whichever ID is absent first.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class WorkOrderDateTimePickerBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final DatePicker workOrderDatePicker;

  public final TimePicker workOrderTimePicker;

  private WorkOrderDateTimePickerBinding(LinearLayout rootView,
      DatePicker workOrderDatePicker, TimePicker workOrderTimePicker) {
    this.rootView = rootView;
    this.workOrderDatePicker = workOrderDatePicker;
    this.workOrderTimePicker = workOrderTimePicker;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkOrderDateTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkOrderDateTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred so that bind receives the root itself; the later addView requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.work_order_date_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkOrderDateTimePickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.work_order_date_picker;
      DatePicker workOrderDatePicker = ViewBindings.findChildViewById(rootView, id);
      if (workOrderDatePicker == null) {
        break missingId;
      }

      id = R.id.work_order_time_picker;
      TimePicker workOrderTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (workOrderTimePicker == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other type throws
      // ClassCastException.
      return new WorkOrderDateTimePickerBinding((LinearLayout) rootView, workOrderDatePicker,
          workOrderTimePicker);
    }
    // Only reached after a failed lookup, with id still holding that lookup's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
