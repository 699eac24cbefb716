package com.taltevik.workorders.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Accepts a broadcast and does nothing with the context or intent.
 */
public class TriggerSyncReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // No action is taken on receipt.
    }
}
