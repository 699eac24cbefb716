/*
 * Answers an update broadcast by asking SyncUtils for a sync refresh, then logs any attached data
 * string at debug level.
 */
package com.taltevik.workorders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltevik.workorders.sync.SyncUtils;

import timber.log.Timber;

/**
 * Triggers a sync refresh when an update broadcast is received.
 */
public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

        // Calling equalsIgnoreCase on the literal means a null action is ignored instead of
        // throwing.
        if ("com.taltevik.workorders.UPDATE".equalsIgnoreCase(intent.getAction())) {

            SyncUtils.TriggerRefresh(context, false);

            // The extra is only logged and never passed to the sync.
            if (intent.hasExtra("com.parse.Data")) {
                String data = intent.getStringExtra("com.parse.Data");
                Timber.d("data: " + data);
            }
        }
	}
}
