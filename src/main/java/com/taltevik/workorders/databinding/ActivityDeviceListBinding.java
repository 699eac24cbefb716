/*
 * Gives typed access to the activity_device_list layout: two buttons, a RecyclerView and a
 * ProgressBar inside a LinearLayout root. The inflate overloads create the tree and then call
 * bind, which resolves the children in a fixed order and either returns a complete binding or
 * throws a NullPointerException naming the first child it could not find. The root view is stored
 * twice, once in rootView and once in LinearLayout1.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class ActivityDeviceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same object as rootView. bind takes it from the root itself, not from a child
   * lookup, so its absence can never be reported.
   */
  @NonNull
  public final LinearLayout LinearLayout1;

  @NonNull
  public final Button buttonBluetoothSettings;

  @NonNull
  public final Button buttonScan;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final ProgressBar scanProgressBar;

  private ActivityDeviceListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout1, @NonNull Button buttonBluetoothSettings,
      @NonNull Button buttonScan, @NonNull RecyclerView deviceList,
      @NonNull ProgressBar scanProgressBar) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.buttonBluetoothSettings = buttonBluetoothSettings;
    this.buttonScan = buttonScan;
    this.deviceList = deviceList;
    this.scanProgressBar = scanProgressBar;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here. Attaching happens below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceListBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    LinearLayout linearLayout1 = (LinearLayout) rootView;

    int id;
    // The checks run in this order, so if both button_scan and device_list are absent, only
    // button_scan is named. A missing child breaks out with id set to that child's id.
    missingId: {
      id = R.id.button_bluetooth_settings;
      Button buttonBluetoothSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonBluetoothSettings == null) {
        break missingId;
      }

      id = R.id.button_scan;
      Button buttonScan = ViewBindings.findChildViewById(rootView, id);
      if (buttonScan == null) {
        break missingId;
      }

      id = R.id.device_list;
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.scan_progress_bar;
      ProgressBar scanProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (scanProgressBar == null) {
        break missingId;
      }

      // The same root is passed as the first two arguments.
      return new ActivityDeviceListBinding((LinearLayout) rootView, linearLayout1,
          buttonBluetoothSettings, buttonScan, deviceList, scanProgressBar);
    }
    // The id left over from the failed lookup is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
