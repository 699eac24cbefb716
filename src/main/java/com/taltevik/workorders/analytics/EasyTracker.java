package com.taltevik.workorders.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Legacy tracker entry point kept for its callers. Hits built by MapBuilder go to
 * GranularAnalytics as an event named after the hit type; activity starts and stops are only
 * logged.
 */
public class EasyTracker {
    private static EasyTracker sInstance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStart(Activity activity) {
        Timber.d("activityStart %s", activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        Timber.d("activityStop %s", activity.getClass().getSimpleName());
    }

    /**
     * Hits are handed on as they are sent, so none wait here to be dispatched.
     */
    public void dispatchLocalHits(Context context) {
    }

    public void send(Map<String, String> hit) {
        List<EventProperty> properties = new ArrayList<>();
        for (Map.Entry<String, String> field : hit.entrySet()) {
            if (!MapBuilder.KEY_TYPE.equals(field.getKey())) {
                properties.add(new EventProperty(field.getKey(), field.getValue()));
            }
        }
        GranularAnalytics.trackEvent(hit.get(MapBuilder.KEY_TYPE), properties);
    }
}
