/*
 * Central constants for the networking layer: the default host and sync settings, alternative host
 * URLs, and the header names and values that identify the client on requests. Every field is
 * public static final, so all callers share the same fixed values.
 */
package com.taltevik.workorders.networking;

public class Settings {

    // App/Server Settings
    public static final String DEFAULT_HOST_URL = "https://api.workorders.example";
    public static final int DEFAULT_SYNC_INTERVAL_FROM = 0;
    public static final int DEFAULT_SYNC_INTERVAL_TO = 7;
    // Defaults date format 'yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z''
    public static final String DEFAULT_LAST_CHECK_DATE = "1970-01-01T12:00:00.000000Z";

    // Remote Host Settings
    public static final String DEBUG_HOST = "https://api.workorders.example";
    public static final String HOST_API_GRANULAR = "https://api.workorders.example";
    public static final String HOST_DEV_INTERGRATION = "https://api.workorders.example";
    public static final String RELEASE_HOST = "https://api.workorders.example";

    public static final String BASE_URL = "https://api.workorders.example/";

    // Client Settings
    public static final String LOCATION = "Location";
    public static final String DEBUG_CLIENT = "sample-wo-Android-debug-v2";
    /**
     * Has two %s slots, so String.format must be given two arguments, in order.
     */
    public static final String RELEASE_CLIENT = "sample-wo-Android-%s-v%s";
    public static final String CLIENT_ID = "client-id";
    public static final String ACCESS_TOKEN = "access-token";
    public static final String USER_AGENT = "User-Agent";
}
