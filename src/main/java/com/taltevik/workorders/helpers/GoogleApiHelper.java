/*
 * Holds one process-wide Google API client for location services and lets callers wait for it to
 * connect. initGoogleApiClient builds the client and starts connecting; callers register through
 * addGoogleApiClientConnectionListener, which runs the callback at once if the client is already
 * connected and otherwise queues it until onConnected fires. Registration and the connect callback
 * share the listener list and both synchronize on it.
 */
package com.taltevik.workorders.helpers;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiHelper {

    private static GoogleApiClient sGoogleApiClient;
    /**
     * Pending listeners, emptied after each successful connect, so a listener is notified at most
     * once per registration.
     */
    private static final List<GoogleApiClientConnectionListener> sListeners = new ArrayList<>();

    public interface GoogleApiClientConnectionListener {
        void onGoogleApiClientConnected(GoogleApiClient client);
    }

    public static void initGoogleApiClient(Context context) {
        sGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        synchronized (sListeners) {
                            for (GoogleApiClientConnectionListener listener : sListeners) {
                                listener.onGoogleApiClientConnected(sGoogleApiClient);
                            }
                            sListeners.clear();
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        // Reconnects on suspension; listeners queued meanwhile stay queued until
                        // the next onConnected.
                        sGoogleApiClient.connect();
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {

                    }
                })
                .build();
        sGoogleApiClient.connect();
    }

    public static GoogleApiClient getGoogleApiClient() {
        // Returns null rather than an unconnected client, so callers treat null as not ready.
        if (sGoogleApiClient.isConnected()) {
            return sGoogleApiClient;
        } else {
            return null;
        }
    }

    public static void addGoogleApiClientConnectionListener(GoogleApiClientConnectionListener listener) {
        if (sListeners != null) {
            synchronized (sListeners) {
                if (getGoogleApiClient() != null) {
                    listener.onGoogleApiClientConnected(sGoogleApiClient);
                } else {
                    // Duplicate registrations, compared with equals, are dropped.
                    if (!sListeners.contains(listener)) {
                        sListeners.add(listener);
                    }
                }
            }
        }
    }
}
