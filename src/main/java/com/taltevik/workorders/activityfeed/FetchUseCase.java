/*
 * Starts activity feed downloads through RequestServiceHelper and passes their progress, which
 * arrives as a broadcast, on to a Callback. A caller registers its callback, then calls
 * downloadActivityFeed(). The receiver reads the sync_status extra and calls onActive, onFinished
 * or onError. unregister() drops both the callback and the receiver. As a @Singleton it keeps one
 * callback field, so a second register() replaces the first caller's callback.
 */
package com.taltevik.workorders.activityfeed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.utils.IOUtils;
import com.taltevik.workorders.utils.RequestServiceHelper;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FetchUseCase {

    private Context mContext;
    private Callback mCallback;

    @Inject
    public FetchUseCase(Context context) {
        mContext = context;
    }

    /**
     * With downloadRecent true the given lastCount is passed on, otherwise 0: limit 20 and
     * lastCount 40 give downloadActivityFeed(20, 40) or (20, 0). A null Boolean fails on unboxing.
     */
    public void downloadActivityFeed(Boolean downloadRecent, int limit, int lastCount) {
        int count = downloadRecent ? lastCount : 0;

        RequestServiceHelper.getInstance(mContext).downloadActivityFeed(limit, count);
    }

    public boolean isActiveNetworkConnection() {
        return IOUtils.isActiveNetworkConnection(mContext);
    }

    public void register(Callback callback) {
        mCallback = callback;
        // From Android 13 on, a receiver flag is required; RECEIVER_NOT_EXPORTED keeps other apps
        // from sending this action to the receiver.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mSyncStateReceiver, new IntentFilter("com.taltevik.intent.action.ACTIVITY_FEED_DOWNLOAD"),
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mSyncStateReceiver, new IntentFilter("com.taltevik.intent.action.ACTIVITY_FEED_DOWNLOAD"));
            }
        } catch (Exception ignored) {}
    }

    public void unregister() {
        // Cleared first so a broadcast delivered before the receiver is removed is ignored;
        // unregistering a receiver that was never registered throws, and that exception is
        // swallowed here.
        mCallback = null;
        // unregister broadcast receiver
        try {
            mContext.unregisterReceiver(mSyncStateReceiver);
        } catch (Exception ignored) {}
    }

    private BroadcastReceiver mSyncStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SyncUtils.SyncState status = SyncUtils.SyncState.value(intent.getStringExtra("sync_status"));
            String message = intent.getStringExtra("message");
            int code = intent.getIntExtra("code", 0);

            if ("com.taltevik.intent.action.ACTIVITY_FEED_DOWNLOAD".equals(intent.getAction())) {
                if (mCallback != null) {
                    // Only DONE, ERROR and ACTIV reach the callback; broadcasts with other states
                    // are dropped.
                    switch (status) {
                        case DONE:
                            mCallback.onFinished();
                            break;
                        case ERROR:
                            mCallback.onError(message, code);
                            break;
                        case ACTIV:
                            mCallback.onActive();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    public interface Callback {
        void onFinished();
        void onError(String message, int code);
        void onActive();
    }
}
