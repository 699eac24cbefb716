/*
 * Each create method starts a builder with the hit type and chains set calls for that hit's
 * fields. build then hands the collected map to EasyTracker.send, which uses the type as the event
 * name and passes every other field on as an event property.
 */
package com.taltevik.workorders.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the field map of one legacy analytics hit for EasyTracker.send. The hit type is stored
 * under "type"; null fields are left out.
 */
public class MapBuilder {
    /**
     * Package-visible so that EasyTracker can read the type and drop it from the properties.
     */
    static final String KEY_TYPE = "type";

    private final Map<String, String> mMap = new HashMap<>();

    private MapBuilder(String type) {
        set(KEY_TYPE, type);
    }

    private MapBuilder set(String key, Object value) {
        if (value != null) {
            // Values are stored as text: a Long 1500 becomes "1500" and a Boolean true becomes
            // "true".
            mMap.put(key, String.valueOf(value));
        }
        return this;
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder("event")
                .set("category", category)
                .set("action", action)
                .set("label", label)
                .set("value", value);
    }

    public static MapBuilder createException(String description, Boolean fatal) {
        return new MapBuilder("exception")
                .set("description", description)
                .set("fatal", fatal);
    }

    /**
     * @param intervalInMilliseconds the measured time
     */
    public static MapBuilder createTiming(String category, Long intervalInMilliseconds, String name, String label) {
        return new MapBuilder("timing")
                .set("category", category)
                .set("time", intervalInMilliseconds)
                .set("name", name)
                .set("label", label);
    }

    public Map<String, String> build() {
        // Returns a copy, so later changes to the returned map do not reach the builder.
        return new HashMap<>(mMap);
    }
}
