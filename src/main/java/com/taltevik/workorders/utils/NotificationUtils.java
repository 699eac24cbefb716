/*
 * Registers the app's two notification channels and creates notification builders tied to them,
 * choosing by API level. Initialize creates both channels on Android O and later and does nothing
 * below that; GetNotificationBuilder attaches a channel id only where channels exist.
 */
package com.taltevik.workorders.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationUtils {

    /**
     * Both channels use default importance with lights and vibration; creating a channel whose id
     * already exists does not reset the user's settings for it.
     */
    private static void CreateChannel(NotificationManager manager, Channel channel) {
        NotificationChannel serviceChannel = new NotificationChannel(
                channel.getId(),
                channel.getName(),
                NotificationManager.IMPORTANCE_DEFAULT
        );
        serviceChannel.enableLights(true);
        serviceChannel.enableVibration(true);
        manager.createNotificationChannel(serviceChannel);
    }

    public static void Initialize(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            CreateChannel(manager, Channel.BoundaryCrossing);
            CreateChannel(manager, Channel.NewWorkOrders);
        }
    }

    public static NotificationCompat.Builder GetNotificationBuilder(Context context, Channel channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(context, channel.getId());
        } else {
            // Below Android O the builder is created without a channel.
            return new NotificationCompat.Builder(context);
        }
    }

    public enum Channel {
        BoundaryCrossing,
        NewWorkOrders;

        public String getId() {
            // The default branch covers BoundaryCrossing, so each constant other than
            // NewWorkOrders gets the boundary-crossing id.
            switch (this) {
                case NewWorkOrders:
                    return "granular_new_workorders";
                default:
                    return "granular_boundary_crossing";
            }
        }

        public String getName() {
            // Mirrors getId: only NewWorkOrders gets its own name.
            switch (this) {
                case NewWorkOrders:
                    return "New WorkOrders";
                default:
                    return "Boundary Crossing";
            }
        }
    }
}
