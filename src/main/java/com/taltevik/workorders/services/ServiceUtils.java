/*
 * Builds and posts the new-work-order notification, and cancels notifications by id. For exactly
 * one new work order, the tap and the View action open the details screen for that order's content
 * URI on top of its parent back stack. For several orders, they open the main screen with the
 * multiple_work_order_notification extra set to true. The Ignore action sends a broadcast to
 * DismissViewNewWorkOrderNotificationReceiver instead of opening a screen.
 */
package com.taltevik.workorders.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.main.MainActivity;
import com.taltevik.workorders.activities.workorderdetails.WorkOrderDetailsActivity3;
import com.taltevik.workorders.model.NewWorkOrderModel;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.utils.NotificationUtils;
import com.taltevik.workorders.utils.WorkOrderUtils;

import java.util.List;

/**
 * Notification helpers for new work orders.
 */
public class ServiceUtils {

    public static final String ACTION_DISMISS = "com.example.android.pingme.ACTION_DISMISS";

    /**
     * Request code 0 with a fixed action and component means every call yields a PendingIntent
     * matching the same broadcast, so repeated notifications share one Ignore intent.
     */
    private static PendingIntent dismissIntent(Context context) {
        // This is needed because we want an intent that doesn't open an activity, just dismisses the
        // notification.
        Intent intent = new Intent(context, DismissViewNewWorkOrderNotificationReceiver.class);
        intent.setAction(ACTION_DISMISS);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * With a null or empty list, the message stays empty and pendingIntent stays null, yet the
     * notification is still built and posted with no content intent.
     */
    public static void showNewWorkOrderNotification(Context context, List<NewWorkOrderModel> newWorkOrders) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        PendingIntent pendingIntent = null;
        String message = "";

        if (newWorkOrders != null && !newWorkOrders.isEmpty()) {
            if (newWorkOrders.size() == 1) {
                NewWorkOrderModel workOrderModel = newWorkOrders.get(0);
                message = String.format(context.getString(R.string.one_new_work_order_notification_message), workOrderModel.getmName());

                // Builds a URI of the form <WorkOrder CONTENT_URI>/id/<order id>, which is sent
                // under the work_orders extra.
                Uri workOrderUri = GranularDatabase.WorkOrder.CONTENT_URI.buildUpon().appendPath("id")
                        .appendPath(workOrderModel.getmId()).build();

                Intent viewDetailsIntent = WorkOrderUtils.GetWorkOrderDetailsActivityIntent();
                viewDetailsIntent.putExtra("work_order_action",
                        "com.taltevik.workorders.intent.action.VIEW_WORK_ORDER_DETAILS3");
                viewDetailsIntent.putExtra("work_orders", workOrderUri);
                viewDetailsIntent.putExtra("multiple_work_order_notification", false);

                // addParentStack inserts the parent activities declared for
                // WorkOrderDetailsActivity3 beneath the details intent, so Back from the opened
                // screen leads through them.
                stackBuilder.addParentStack(WorkOrderDetailsActivity3.class);
                stackBuilder.addNextIntent(viewDetailsIntent);

                // FLAG_UPDATE_CURRENT with request code 0 makes a later notification overwrite the
                // extras of a matching existing PendingIntent, so a tap opens the most recently
                // reported order.
                pendingIntent = stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                // The multi-order string is filled with the list size, e.g. a list of 3 orders
                // passes 3.
                message = String.format(context.getString(R.string.multiples_new_work_order_notification_message),
                        newWorkOrders.size());

                Intent viewAll = new Intent(context, MainActivity.class);
                viewAll.putExtra("multiple_work_order_notification", true);
                // CLEAR_TOP closes the activities above an existing MainActivity in the task
                // rather than stacking a second copy on top.
                viewAll.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                stackBuilder.addNextIntent(viewAll);

                pendingIntent = stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
        }

        final NotificationCompat.Builder notificationBuilder = NotificationUtils.GetNotificationBuilder(context, NotificationUtils.Channel.NewWorkOrders);
        notificationBuilder.setContentTitle(context.getString(R.string.app_name));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setAutoCancel(true);
        // This priority applies on platform versions without notification channels; on later
        // versions the channel's importance governs.
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        notificationBuilder.addAction(android.R.drawable.ic_menu_close_clear_cancel,
                context.getString(R.string.ignore),
                dismissIntent(context));
        notificationBuilder.addAction(android.R.drawable.ic_menu_send, context.getString(R.string.view), pendingIntent);

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setContentTitle(context.getString(R.string.app_name));
        notificationBuilder.setContentText(message);

        notificationBuilder.setTicker(message);
        // This enables the message to expand over multiple lines if it's too long.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        notificationBuilder.setAutoCancel(true);

        // The remaining settings are written to the built Notification object directly rather than
        // through the builder.
        Notification n = notificationBuilder.build();
        // Default vibration is added only when the VIBRATE permission is granted; otherwise the
        // notification is posted without it.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            n.defaults |= Notification.DEFAULT_VIBRATE;
        }
        n.sound = Uri.parse("content://settings/system/notification_sound");
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is the ordinal of the NewWorkOrder notification type, so each post replaces the
        // notification shown earlier instead of adding another.
        notificationManager.notify(Config.NotificationType.NewWorkOrder.ordinal(), n);
    }

    /**
     * Cancel all notifications of the specified id.
     *
     * @param context        used to access the notification manager
     * @param notificationID id of notification to cancel
     */
    public static void cancelNotification(Context context, int notificationID) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Passing Config.NotificationType.NewWorkOrder.ordinal() removes the notification posted
        // by showNewWorkOrderNotification.
        notificationManager.cancel(notificationID);
    }
}
