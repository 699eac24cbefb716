/*
 * Shows one Bluetooth device as a row holding its name and hardware address. Every constructor
 * runs init, which inflates the row layout into this view, finds the two text views and sizes the
 * row to full parent width and content height; setDevice then fills those views.
 */
package com.taltevik.workorders.views.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.workorders.R;

public class BluetoothDeviceView extends LinearLayout {

    private TextView mDeviceName;
    private TextView mDeviceMac;

    public BluetoothDeviceView(Context context) {
        super(context);
        init(null, 0);
    }

    public BluetoothDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public BluetoothDeviceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Inflating with this view as root attaches the layout's children here and returns this view
     * itself, so the sizing below applies to the row and not to a child.
     */
    private void init(AttributeSet attrs, int defStyle) {
        setLayoutParams(inflate(getContext(), R.layout.view_bluetooth_device, this));

        mDeviceName = findViewById(R.id.device_name);
        mDeviceMac = findViewById(R.id.device_mac);
    }

    public void setDevice(BluetoothDevice device) {
        mDeviceName.setText(device.getName());
        mDeviceMac.setText(device.getAddress());
    }

    /**
     * This overloads the framework setter instead of overriding it, since it takes a View.
     * Existing params are reused so their subclass type survives; otherwise plain ones are made.
     */
    private void setLayoutParams(View root) {
        ViewGroup.LayoutParams params = root.getLayoutParams();

        if (params != null) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.WRAP_CONTENT;
        } else {
            params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        params.width = LayoutParams.MATCH_PARENT;
        root.setLayoutParams(params);
    }
}
