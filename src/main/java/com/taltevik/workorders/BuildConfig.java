package com.taltevik.workorders;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.taltevik.workorders";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 976;
  public static final String VERSION_NAME = "3.22.18";
  public static final String API_HOST = "";
  public static final String CONTENT_AUTHORITY = "com.taltevik.content.provider";
  public static final int LOCATION_FAST_INTERVAL_CEILING = 10000;
  public static final int LOCATION_UPDATE_INTERVAL = 600000;
  public static final String DEBUG_PASSWORD = "";
  public static final String DEBUG_SERVER = "";
  public static final String DEBUG_USER = "";
}
