/*
 * Base fragment that tracks sync status, listens for sync-status broadcasts and shows snackbar
 * messages. A receiver is registered on the application context in onCreate and removed in
 * onDestroy; it hands each SYNC_STATUS broadcast to onSyncStateChanged on the UI thread. The last
 * state and message are written to the activity's private preferences in onPause. onResume reads
 * them back, then re-queries the current state from SyncUtils and reports it through
 * onSyncStateChanged. Subclasses override onSyncStateChanged to react, and must call super so the
 * cached fields stay current.
 */
package com.taltevik.workorders.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.analytics.EasyTracker;
import com.taltevik.workorders.sync.SyncUtils;

import timber.log.Timber;

public abstract class BaseFragment extends Fragment {

    private String mLastSyncMessage;
    private SyncUtils.SyncState mLastSyncState;


    /**
     * Broadcasts that arrive while the fragment has no activity are dropped. The action is checked
     * inside the posted block, so only SYNC_STATUS intents reach onSyncStateChanged.
     */
    private BroadcastReceiver mSyncStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            // A missing sync_status extra yields null, which is passed to SyncState.value as is.
            final SyncUtils.SyncState syncState = SyncUtils.SyncState.value(intent.getStringExtra("sync_status"));
            final String message = intent.getStringExtra("message");

            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    if (intent.getAction() != null &&
                            intent.getAction().equals("com.taltevik.intent.action.SYNC_STATUS")) {
                        onSyncStateChanged(syncState, message);
                    }
                });
            }
        }
    };

    /**
     * Keeps the restored message but replaces the restored state with the live one from SyncUtils.
     * After onResume the status therefore reflects the current sync state paired with the last
     * known message.
     */
    void updateSyncStatus(Activity activity) {
        mLastSyncState = SyncUtils.getSyncState(activity);

        onSyncStateChanged(mLastSyncState, mLastSyncMessage);
    }

    void log(String message) {
        Timber.i(message);
    }

    /**
     * Does nothing for a null activity, a null message or a finishing activity. Messages shorter
     * than Config.SNACKBAR_SHORT_MSG_LENGTH get the short duration, longer ones the long duration.
     */
    void showMessage(Activity activity, String message) {

        if (activity != null) {
            View anchor = activity.findViewById(R.id.snackbar_coordinator_layout);

            // Falls back to the activity's root content view when its layout has no snackbar
            // coordinator.
            if (anchor == null) {
                anchor = activity.findViewById(android.R.id.content);
            }

            if (message != null) {

                if (!activity.isFinishing()) {
                    Snackbar.make(anchor, message, message.length() < Config.SNACKBAR_SHORT_MSG_LENGTH ? Snackbar.LENGTH_SHORT : Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    protected void onSyncStateChanged(SyncUtils.SyncState state, String message) {
        mLastSyncState = state;
        mLastSyncMessage = message;
    }

    /**
     * Runs from onPause and calls toString on mLastSyncState, so the state must be non-null by
     * then.
     */
    private void saveSyncState() {
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("sync_message", mLastSyncMessage);
        editor.putString("sync_status", mLastSyncState.toString());

        editor.apply();
    }

    /**
     * Uses the activity's private preferences, so every fragment in the same activity shares these
     * two keys. When nothing has been saved, the message is null and the state is whatever
     * SyncState.value returns for null.
     */
    private void restoreSyncState() {
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);

        mLastSyncMessage = preferences.getString("sync_message", null);
        mLastSyncState = SyncUtils.SyncState.value(preferences.getString("sync_status", null));
    }

    @Override
    public void onResume() {
        super.onResume();

        ((BaseActivity) getActivity()).isAuthenticated();

        restoreSyncState();

        updateSyncStatus(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();

        saveSyncState();
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // From Android 13 on, a context-registered receiver must declare whether it is
            // exported. RECEIVER_NOT_EXPORTED limits it to broadcasts sent from within this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().getApplicationContext().registerReceiver(mSyncStatusReceiver,
                        new IntentFilter("com.taltevik.intent.action.SYNC_STATUS"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().getApplicationContext().registerReceiver(mSyncStatusReceiver,
                        new IntentFilter("com.taltevik.intent.action.SYNC_STATUS"));
            }
        } catch (Exception e) {
            // NOTE: Intentional
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregisters from the same application context used in onCreate. The catch absorbs
            // the IllegalArgumentException Android raises when the receiver was never registered.
            getContext().getApplicationContext().unregisterReceiver(mSyncStatusReceiver);
        } catch (Exception e) {
            // NOTE: Intentional
        }

        super.onDestroy();
    }
}
