/*
 * Shows a debug screen with the latest location fix, the latest boundary-check result and a
 * rolling log of work order notification manager status lines. The static update methods can be
 * called from anywhere with a Context. Each one formats text into a static field, writes it to
 * SyncLogger and sends a broadcast. The activity's receiver is registered only between onResume
 * and onPause, and it hands each broadcast to updateView on the UI thread. Because the text lives
 * in static fields, onResume redraws whatever arrived while the screen was hidden.
 */
package com.taltevik.workorders.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.sync.log.SyncLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationDebugActivity extends BaseActivity {
    /**
     * Caps the status log: once it holds 50 lines, the oldest line (the last element) is dropped
     * before each new line is inserted at the front.
     */
    private static final int MAX_STATUS_LINES = 50;

    /**
     * These action strings are also the switch keys in updateView, and each one is added to the
     * IntentFilter built in onResume.
     */
    public static final String ACTION_UPDATE_LAST_LOCATION = "action_update_last_location";
    public static final String ACTION_UPDATE_DISPATCHED_LOCATION = "action_update_dispatched_location";
    public static final String ACTION_UPDATE_WONOTIF_STATUS = "action_update_wonotif_status";

    private TextView mLastLocation;
    private TextView mLastDispatchedLocation;
    private TextView mWONotificationManagerStatus;

    /**
     * Newest-first and shared by every instance and static caller; each access locks on the list
     * itself so appends and rendering don't interleave.
     */
    private static final List<String> sWONotifStatus = new ArrayList<>();
    /**
     * An empty string means nothing has been recorded yet, and onResume then skips redrawing that
     * view.
     */
    private static String sLastLocationText = "";
    private static String sLastDispatchedText = "";

    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // is_active defaults to false when absent; only the last-location broadcast sets it,
            // and it is only used for that view's colour.
            final String status = intent.getStringExtra("status");
            final boolean active = intent.getBooleanExtra("is_active", false);

            // Views may only be touched on the main thread, so the update is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateView(intent.getAction(), status, active);
                }
            });
        }
    };

    private void updateView(final String action,
                            final String status,
                            final boolean active) {
        switch (action) {
            case ACTION_UPDATE_LAST_LOCATION:
                mLastLocation.setText(status);
                // Blue text marks an accepted fix and red a rejected one.
                mLastLocation.setTextColor(
                        ContextCompat.getColor(
                                this,
                                active ? android.R.color.holo_blue_dark : android.R.color.holo_red_dark
                        )
                );
                break;
            case ACTION_UPDATE_WONOTIF_STATUS:
                // The status extra is ignored here; the whole log is rebuilt from the shared list.
                mWONotificationManagerStatus.setText(buildWONotifStatus());
                break;
            case ACTION_UPDATE_DISPATCHED_LOCATION:
                mLastDispatchedLocation.setText(status);
                break;
        }
    }

    private String buildWONotifStatus() {
        StringBuilder sb = new StringBuilder();

        // The lock is held only while copying into the builder, never during setText.
        synchronized (sWONotifStatus) {
            for (final String status : sWONotifStatus) {
                sb.append(status).append("\n");
            }
        }

        // Every line ends with a newline, so entries A then B give "A\nB\n".
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_debug);

        mLastLocation = findViewById(R.id.textview_latest_location);
        mLastDispatchedLocation = findViewById(R.id.textview_dispatched_location);
        mWONotificationManagerStatus = findViewById(R.id.textview_notification_manager_status);

        setTitle(getTitle());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The accepted flag is not stored, so the text colour is recovered from the formatted text
        // itself.
        if (!TextUtils.isEmpty(sLastLocationText)) {
            // "YES" in the text marks an accepted location
            updateView(ACTION_UPDATE_LAST_LOCATION, sLastLocationText, sLastLocationText.contains("YES"));
        }

        if (!TextUtils.isEmpty(sLastDispatchedText)) {
            // "YES" in the text marks a location within the boundary
            updateView(ACTION_UPDATE_DISPATCHED_LOCATION, sLastDispatchedText, sLastDispatchedText.contains("YES"));
        }

        // Runs unconditionally, so an empty log clears the view.
        updateView(ACTION_UPDATE_WONOTIF_STATUS, null, false);

        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE_LAST_LOCATION);
        filter.addAction(ACTION_UPDATE_DISPATCHED_LOCATION);
        filter.addAction(ACTION_UPDATE_WONOTIF_STATUS);

        // RECEIVER_NOT_EXPORTED stops other apps' broadcasts from reaching this receiver; the
        // platform overload with flags exists from API 33, and ContextCompat covers older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, mUpdateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume; unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(mUpdateReceiver);
    }

    /**
     * Expects a non-null location; getTime is epoch milliseconds.
     */
    public static void updateLastLocation(final Context context,
                                          final Location location,
                                          final boolean active) {
        final Date date = new Date(location.getTime());

        // The static text is set before broadcasting, so the receiver and any later onResume show
        // the same string; its YES/NO token is what onResume searches for.
        sLastLocationText =
                "coordinates: " + location.getLatitude() + ";" + location.getLongitude() +
                "\naccuracy: " + location.getAccuracy() +
                "\ntimestamp: " + DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(date), DateTimeUtils.Format.SIMPLE_TIME) +
                "\naccepted: " + (active ? "YES" : "NO");
        final Intent intent = new Intent(ACTION_UPDATE_LAST_LOCATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("status", sLastLocationText);
        intent.putExtra("is_active", active);
        context.sendBroadcast(intent);
        // Newlines are flattened so each update becomes one log line.
        SyncLogger.getInstance(context, SyncLogger.Type.LOCATION)
                .write("LOCATION UPDATE: " + sLastLocationText.replace("\n", " "));
    }

    public static void updateDispatchedLocation(final Context context,
                                                final Location location,
                                                final boolean active) {
        final Date date = new Date(location.getTime());

        sLastDispatchedText =
                "coordinates: " + location.getLatitude() + ";" + location.getLongitude() +
                "\naccuracy: " + location.getAccuracy() +
                "\ntimestamp: " + DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(date), DateTimeUtils.Format.SIMPLE_TIME) +
                "\nin boundary: " + (active ? "YES" : "NO");
        // Sends no is_active extra; this view's colour is never changed.
        final Intent intent = new Intent(ACTION_UPDATE_DISPATCHED_LOCATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("status", sLastDispatchedText);
        context.sendBroadcast(intent);
        SyncLogger.getInstance(context, SyncLogger.Type.LOCATION)
                .write("BOUNDARY CHECKER UPDATE: " + sLastDispatchedText.replace("\n", " "));
    }

    public static void updateWONotifStatus(final Context context, final String status) {
        // A null or empty status adds no line, but the broadcast and log write still happen.
        if (!TextUtils.isEmpty(status)) {
            synchronized (sWONotifStatus) {
                // With 50 entries, index 49 is removed and the new line goes in at index 0, so the
                // size stays 50.
                if (sWONotifStatus.size() >= MAX_STATUS_LINES) {
                    sWONotifStatus.remove(sWONotifStatus.size() - 1);
                }

                sWONotifStatus.add(0,
                        DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(new Date()), DateTimeUtils.Format.SIMPLE_TIME) +
                        " > " + status);
            }
        }

        final Intent intent = new Intent(ACTION_UPDATE_WONOTIF_STATUS);
        context.sendBroadcast(intent);
        SyncLogger.getInstance(context, SyncLogger.Type.LOCATION)
                .write("WONOTIFICATION MANAGER: " + status);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home/up button behaves like Back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
