/*
 * Runs a started, never-bound background service that watches location boundaries and drives
 * work-order notifications from them. onCreate builds a BoundaryManager and a
 * WorkOrderNotificationManager and registers the second as the first's transition listener, so
 * boundary events flow straight into notifications. Incoming intents are dispatched by their
 * action string to one of the two managers, and onDestroy tears both down. The static helpers only
 * start the service after checking location permission, the "location_history" preference and
 * authentication, and they attach the caller's action to an explicit intent.
 */
package com.taltevik.workorders.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleService;
import androidx.preference.PreferenceManager;

import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.BoundaryManager;
import com.taltevik.workorders.utils.PermissionsUtils;
import com.taltevik.workorders.utils.WorkOrderNotificationManager;

import timber.log.Timber;

public class LocationService extends LifecycleService {
    /**
     * Assigned in onCreate; onDestroy null-checks both fields before tearing them down.
     */
    private BoundaryManager mBoundaryManager;
    private WorkOrderNotificationManager mWONotificationManager;

    /**
     * Each action is BASE_ACTION plus a suffix; because these are compile-time constants they can
     * serve as the case labels in onStartCommand.
     */
    public interface Intents {
        String BASE_ACTION = "com.taltevik.workorder.services.location.ACTION_";

        String ACTION_REFRESH = BASE_ACTION + "REFRESH";
        String ACTION_ALARM = BASE_ACTION + "ALARM";
        String ACTION_DONT_START_WORK_ORDER = BASE_ACTION + "DONT_START_WORK_ORDER";
        String ACTION_DISMISS_NOTIFICATION = BASE_ACTION + "DISMISS_NOTIFICATION";
        String ACTION_PAUSE_WORK_ORDER = BASE_ACTION + "PAUSE_WORK_ORDER";
        String ACTION_START_WORK_ORDER = BASE_ACTION + "START_WORK_ORDER";
        String ACTION_COMPLETE_WORK_ORDER = BASE_ACTION + "COMPLETE_WORK_ORDER";
        String ACTION_HIDE_NOTIFICATION = BASE_ACTION + "HIDE_NOTIFICATION";
    }

    /**
     * Starts with an action-less intent, so onStartCommand creates the managers if needed but
     * dispatches nothing.
     */
    public static void start(@NonNull Context context) {
        log("start");
        start(context, null);
    }

    private static void start(@NonNull Context context, @Nullable Intent in) {
        // Defaults to true, so tracking runs when the user has never touched the preference.
        boolean isLocationServiceEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("location_history", true);

        // The checks run in this order and each exits silently, so a refresh or hide request made
        // while any check fails is dropped.
        if (!PermissionsUtils.checkLocationPermission(context)) {
            log("start: Location permission not allowed. Exiting...");
            return;
        }

        if (!isLocationServiceEnabled) {
            log("start: Location Services are disabled. Exiting...");
            return;
        }

        if (!AccountUtils.isAuthenticated(context, true)) {
            log("start: Not authenticated. Exiting...");
            return;
        }

        // Reusing the caller's intent keeps its action; setting the component makes it explicit.
        Intent serviceIntent = in != null ? in : new Intent();

        serviceIntent.setComponent(new ComponentName(context, LocationService.class));
        try {
            context.startService(serviceIntent);
        } catch (IllegalStateException e) {
            Timber.i(e, "start: Not allowed in the background");
        }
    }

    public static void stop(@NonNull Context context) {
        log("stop");
        // Unlike start, stopping bypasses the permission, preference and authentication checks.
        context.stopService(new Intent(context, LocationService.class));
    }

    public static void refresh(@NonNull Context context) {
        Intent intentRefresh = new Intent(LocationService.Intents.ACTION_REFRESH);
        start(context, intentRefresh);
    }

    public static void hideNotification(@NonNull Context context) {
        Intent intentRefresh = new Intent(LocationService.Intents.ACTION_HIDE_NOTIFICATION);
        start(context, intentRefresh);
    }

    public static void log(@Nullable String msg) {
        Timber.d(msg);
    }

    //region Lifecycle
    @Override
    public void onCreate() {
        super.onCreate();
        log("onCreate");

        // The service is passed as both constructor arguments.
        mBoundaryManager = new BoundaryManager(this, this);
        mBoundaryManager.onCreate();

        mWONotificationManager = new WorkOrderNotificationManager(this);
        mWONotificationManager.onCreate();

        // Registered only after both managers have run onCreate, so no transition reaches a
        // half-initialised listener.
        mBoundaryManager.registerOnBoundaryTransitionListener(mWONotificationManager);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // LifecycleService needs this super call to dispatch its lifecycle events.
        super.onStartCommand(intent, flags, startId);

        // START_STICKY restarts can deliver a null intent, which is ignored here.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case LocationService.Intents.ACTION_REFRESH: {
                    log("Refresh");
                    mBoundaryManager.onRefresh();
                    break;
                }
                case LocationService.Intents.ACTION_ALARM: {
                    log("Alarm triggered");
                    mWONotificationManager.onAlarmTriggered(intent);
                    break;
                }
                case LocationService.Intents.ACTION_DONT_START_WORK_ORDER: {
                    log("Don't Start Work Order");
                    mWONotificationManager.onNotificationNegativeAnswer(intent);
                    break;
                }
                case LocationService.Intents.ACTION_DISMISS_NOTIFICATION: {
                    log("Don't Start Work Order");
                    mWONotificationManager.onNotificationDismissed(intent);
                    break;
                }
                // All three actions share the positive handler, which receives the intent and can
                // read its action.
                case LocationService.Intents.ACTION_PAUSE_WORK_ORDER:
                case LocationService.Intents.ACTION_START_WORK_ORDER:
                case LocationService.Intents.ACTION_COMPLETE_WORK_ORDER: {
                    log("Notification Positive Answer");
                    mWONotificationManager.onNotificationPositiveAnswer(intent);
                    break;
                }
                case LocationService.Intents.ACTION_HIDE_NOTIFICATION: {
                    log("Hide boundary crossing notification");
                    mWONotificationManager.hideBoundaryCrossingNotification();
                    break;
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The super call keeps lifecycle dispatch; returning null means binding yields no
        // interface.
        super.onBind(intent);
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy");

        if (mBoundaryManager != null) {
            mBoundaryManager.onDestroy();
        }

        if (mWONotificationManager != null) {
            mWONotificationManager.onDestroy();
        }
    }
    //endregion
}
