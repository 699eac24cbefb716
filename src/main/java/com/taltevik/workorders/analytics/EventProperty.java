package com.taltevik.workorders.analytics;

/**
 * One named property of an analytics event. GranularAnalytics turns a list of these into the
 * property map it hands to each tracker.
 */
public class EventProperty {
    private final String mKey;
    private final Object mValue;

    public EventProperty(String key, Object value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public Object getValue() {
        return mValue;
    }
}
