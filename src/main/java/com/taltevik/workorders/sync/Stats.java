package com.taltevik.workorders.sync;

import android.content.SyncStats;
import android.net.Uri;

import java.util.HashMap;

public class Stats {
    private HashMap<String, SyncStats> mValues = new HashMap<String, SyncStats>();
    String mName;

    /**
     * Keyed by the Uri's last path segment, so resources sharing that segment share one SyncStats.
     * The entry is created on first use.
     */
    public SyncStats getStats(Uri resource) {
        String key = resource.getLastPathSegment();
        SyncStats stats = mValues.get(key);
        if (stats == null) {
            stats = new SyncStats();
            mValues.put(key, stats);
        }
        return stats;
    }

    /**
     * Drops all counts from the previous run.
     */
    public String start(String name) {
        mValues.clear();
        mName = name;
        return name;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String key : mValues.keySet()) {
            builder.append("\n");
            builder.append(mValues.get(key).toString());
            builder.append(" for : ");
            builder.append(key);
        }
        return builder.toString();
    }
}
