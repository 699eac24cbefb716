/*
 * Watches system location provider broadcasts and reports whether location is usable. A caller
 * registers the receiver against a context, gets onChanged on each provider change, and
 * unregisters with the same context when done.
 */
package com.taltevik.workorders.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;

public class LocationSettings extends BroadcastReceiver {
    private Callback mCallback;

    public interface Callback {
        void onChanged(boolean enabled);
    }

    public LocationSettings(Callback callback) {
        mCallback = callback;
    }

    public void register(Context context) {
        try {
            // From API 33 the receiver is registered as not exported, so other apps cannot deliver
            // to it.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(this, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public void unregister(Context context) {
        try {
            // Unregistering a receiver that is not registered throws, so errors here are
            // swallowed.
            context.unregisterReceiver(this);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (mCallback != null) {
                // Enabled means either the network or the GPS provider is on; GPS off with network
                // on gives true.
                mCallback.onChanged(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
            }
        }
    }
}
