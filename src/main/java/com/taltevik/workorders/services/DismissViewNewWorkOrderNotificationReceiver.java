package com.taltevik.workorders.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taltevik.workorders.Config;

/**
 * Receives the "ignore" action of the new work order notification and takes that notification
 * down without opening any screen.
 */
public class DismissViewNewWorkOrderNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && TextUtils.equals(ServiceUtils.ACTION_DISMISS, intent.getAction())) {
            ServiceUtils.cancelNotification(context, Config.NotificationType.NewWorkOrder.ordinal());
        }
    }
}
