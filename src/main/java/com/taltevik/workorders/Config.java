/*
 * Holds the app's build flags, tuning numbers, key strings and endpoint URLs, plus a few helpers
 * built on them. Url builds every endpoint string from one host read from default shared
 * preferences, and its createInstance also reloads the analytics on/off flag in Mixpanel, so host
 * and analytics state are refreshed together. The Mixpanel tracking methods read the shared static
 * sEnabled flag and, when it is true, turn their arguments into a property map for
 * GranularAnalytics. GsonFactory lazily builds one shared Gson with a custom WorkFact.Value
 * adapter. FileUtils copies the database file to the external cache directory or zips a given
 * file.
 */
package com.taltevik.workorders;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltevik.workorders.analytics.GranularAnalytics;
import com.taltevik.workorders.fragments.tasklist.TaskFilterMixpanelEvent;
import com.taltevik.workorders.model.serializer.WorkFactValueSerializer;
import com.taltevik.workorders.networking.model.WorkFact;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Members declared directly in Config are static or nested types, so callers read them as Config.X
 * or Config.Nested.Y without creating an object.
 */
public class Config {

    /**
     * Returns a fixed false, so any branch that checks for a QA build is skipped in this build.
     */
    public static boolean isQaBuild() {
        return false;
    }

    /**
     * Returns a fixed false; getClient reads it to decide between the release and debug client
     * strings.
     */
    public static boolean isDevelopmentOrDebugBuild() {
        return false;
    }

    /**
     * Compile-time false constants such as this one let the Java compiler drop any if-block they
     * guard, so changing one takes a rebuild rather than a runtime switch.
     */
    public static final boolean DEBUG = false;
    public static final boolean LOCATION_TRACKING_ENABLED = false;
    public static final boolean ACCOUNT_REMOVAL_ALLOWED = true;
    public static final boolean SHOW_HOME_AS_UP = true;
    public static final boolean SHOW_HOME = true;
    public static final boolean SHOW_HOME_BUTTON = true;
    public static final boolean FILTER_WORKORDERS = true;
    public static final boolean FOCUS_ON_ROUTE = false;
    /**
     * Multiply a distance in meters by this to get miles: 1000 m × 0.00062137119 ≈ 0.621 mi, and
     * 1609.344 m gives about 1.0 mi.
     */
    public static final double METER2MILE = 0.00062137119;
    /**
     * Multiply centimeters by this to get inches, e.g. 2.54 cm × 0.393701 ≈ 1.0 in.
     */
    public static final double CENTIMETER2INCH = 0.393701;
    /**
     * Marker value -1.0 for "unknown"; as a double it compares equal only to -1.0 itself, so any
     * check against it must use this same constant.
     */
    public static final double UNKNOWN_VALUE = -1.000;
    private static final String DEBUG_CLIENT = "granular-wo-Android-debug-v2";
    /**
     * Format string with two %s slots, filled in order by getClient.
     */
    private static final String RELEASE_CLIENT = "granular-wo-Android-%s-v%s";
    /**
     * When true, getClient picks the release format even when a development or debug build is
     * reported.
     */
    private static final boolean USE_DEBUG_CLIENT_ID = false;
    /**
     * With isDevelopmentOrDebugBuild() returning false, !false is true, so the release branch runs
     * whatever USE_DEBUG_CLIENT_ID holds, and String.format fills RELEASE_CLIENT to give
     * granular-wo-Android-976-v3.22.18. DEBUG_CLIENT is returned only when a debug build is
     * reported and USE_DEBUG_CLIENT_ID is false.
     */
    public static String getClient()
    {
        return (!isDevelopmentOrDebugBuild() || USE_DEBUG_CLIENT_ID)?
            String.format(RELEASE_CLIENT, "976", "3.22.18") : DEBUG_CLIENT;
    }

    public static final int REQUEST_LOGIN = 1000;
    public static final int RESULT_NOT_HANDLED = 1001;

    public static final int SNACKBAR_SHORT_MSG_LENGTH = 30;
    /**
     * Both defaults name the same instant in UTC but spell the zone differently, a numeric +00:00
     * offset versus Z, so each should stay where its own text format is expected rather than be
     * swapped for the other.
     */
    public static final String DEFAULT_TIMESTAMP = "1970-01-01T12:00:00.000000+00:00";
    public static final String DEFAULT_LAST_CHECK = "1970-01-01T12:00:00.000000Z";
    public static final int MINIMUM_SYNC_PERIOD = 5;
    public static final int DEFAULT_SYNC_FREQUENCY = 30;
    public static final String DEFAULT_UPLOAD_DATA_SORT = "sync_date";
    /**
     * 30 * 1000 = 30000 milliseconds, that is 30 seconds, written as a product so the seconds
     * figure stays visible.
     */
    public static final int SYNC_REQUEST_TIMEOUT_MS = 30 * 1000;
    /**
     * 800 by 600 is a 4:3 box; keep width and height together if one of them changes and the ratio
     * matters.
     */
    public static final int UPLOAD_IMAGE_WIDTH = 800;
    public static final int UPLOAD_IMAGE_HEIGHT = 600;
    public static final int UPLOAD_IMAGE_QUALLITY = 70;
    public static final String DIGI_PROGRAM_ID = "EZ2 9B";

    /**
     * Intent action strings. Interface fields are implicitly public static final, so these are
     * compile-time constants. Senders and receivers match on the exact string, and the prefixes
     * are not uniform (some include .workorders, some do not), so copy a value rather than rebuild
     * it from a shared prefix.
     */
    public interface Action {
        String VIEW_WORK_ORDER_DETAILS3 = "com.taltevik.workorders.intent.action.VIEW_WORK_ORDER_DETAILS3";
        String SETTINGS = "com.taltevik.workorders.intent.action.SETTINGS";
        String KILL = "com.taltevik.intent.action.KILL";
        String MAIN = "com.taltevik.workorders.intent.action.MAIN";
        String STORAGE_CONTAINER_BALANCE_ACTION = "com.taltevik.workorders.intent.action.STORAGE_CONTAINER_BALANCE_ACTION";
        String RECORD_CHANGE_ACTION = "com.taltevik.workorders.intent.action.RECORD_CHANGE_ACTION";
        String WORK_ORDER_DELETED_ACTION = "com.taltevik.workorders.intent.action.WORK_ORDER_DELETED_ACTION";
        String VERSIONS_SUMMARY_ACTION = "com.taltevik.workorders.intent.action.VERSIONS_SUMMARY_ACTION";
        String TRANSFER_GROUP_SYNC = "com.taltevik.workorders.intent.action.SYNC_TRANSFER_GROUP";
        String SYNC_STATUS_FILTER = "com.taltevik.intent.action.SYNC_STATUS";
        String SHOW_PERMISSION_DIALOG = "com.taltevik.intent.action.SHOW_PERMISSION_DIALOG";
        String SHOW_ALERT_DIALOG = "com.taltevik.intent.action.SHOW_ALERT_DIALOG";
        String SHOW_ERROR_MESSAGE = "com.taltevik.intent.action.SHOW_ERROR_MESSAGE";
        String TASKS_NO_PERMISSION = "com.taltevik.intent.action.TASKS_NO_PERMISSION";
        String TASK_SEARCH_STATUS_FILTER = "com.taltevik.intent.action.TASK_SEARCH_STATUS";
        String TASK_TEMPLATES_STATUS_FILTER = "com.taltevik.intent.action.TASK_TEMPLATES_SEARCH_STATUS";
        String TASKS_FOR_PLAN_STATUS_FILTER = "com.taltevik.intent.action.TASKS_FOR_PLAN_SEARCH_STATUS";
        String FIELD_PLANS_SEARCH_STATUS_FILTER = "com.taltevik.intent.action.FIELD_PLANS_SEARCH_STATUS";
        String WORK_ORDER_DETAILS_DOWNLOAD = "com.taltevik.intent.action.WORK_ORDER_DETAILS_DOWNLOAD";
        String TASK_DETAIL_DOWNLOAD = "com.taltevik.intent.action.TASK_DETAIL_DOWNLOAD";
        String ACTIVITY_FEED_DOWNLOAD = "com.taltevik.intent.action.ACTIVITY_FEED_DOWNLOAD";
        String TASK_DETAILS_SEEDS = "com.taltevik.intent.action.TASK_DETAILS_SEEDS";
        String TASK_DETAILS_MIXTURES = "com.taltevik.intent.action.TASK_DETAILS_MIXTURES";
        String TASK_DETAILS_MIXTURE_PRODUCTS = "com.taltevik.intent.action.TASK_DETAILS_MIXTURE_PRODUCTS";
        String TASK_BOUNDARY_SHAPE_DOWNLOAD = "com.taltevik.intent.action.TASK_BOUNDARY_SHAPE_DOWNLOAD";
        String NAV_BAR_TAB = "com.taltevik.workorders.VIEW_TAB";
        String TRIGGER_EXTERNAL_SYNC = "com.taltevik.intent.TRIGGER_EXTERNAL_SYNC";
        String LANGUAGE_DOWNLOADED = "com.taltevik.workorders.LANGUAGE_DOWNLOADED";
        String UPDATE = "com.taltevik.workorders.UPDATE";
    }

    /**
     * Of the seven switches from here through DEBUG_LOGOUT, only LOG_SYNC_MANAGER is true; as
     * final constants they are fixed at compile time.
     */
    public static final boolean DEBUG_LAST_CHECK = false;
    public static final boolean LOG_CONTENT_PROVIDER = false;
    public static final boolean LOG_SYNC_MANAGER = true;
    public static final boolean LOG_DATA_PROCESSOR = false;
    public static final boolean LOG_REQUEST_MANAGER = false;
    public static final boolean LOG_SELECTION_BUILDER = false;
    public static final boolean DEBUG_LOGOUT = false;
    public static final String GRANULAR_IMAGE_DIR = "granular_images";
    /**
     * Task list paging figures. FIELD_PLANS_PAGE_ITEM_COUNT and, through it,
     * FIELD_PLANS_BACK_TO_TOP_THRESHOLD are derived from TASK_LIST_PAGE_ITEM_COUNT, so changing
     * this 25 also changes both field-plan values.
     */
    public static final int TASK_LIST_PAGE_ITEM_COUNT = 25;
    public static final int TASK_LIST_LOAD_ITEM_THRESHOLD = 10 ;
    public static final int TASK_LIST_MAX_PAGES = 20;
    public static final int TASK_LIST_ITEM_TRIGGER_BACKTOTOP = 15;
    public static final int FIELD_PLANS_PAGE_ITEM_COUNT = TASK_LIST_PAGE_ITEM_COUNT;
    public static final int FIELD_PLANS_LOAD_ITEM_THRESHOLD = 10;
    public static final int ACTIVITY_FEED_MAXROWS = 100;
    public static final int ACTIVITY_FEED_LOAD_ITEM_THRESHOLD = 10;
    public static final int MAX_LOADS_COLLAPSED = 3;

    /**
     * Equals FIELD_PLANS_PAGE_ITEM_COUNT, which equals TASK_LIST_PAGE_ITEM_COUNT, so it is
     * currently 25.
     */
    public static final int FIELD_PLANS_BACK_TO_TOP_THRESHOLD = FIELD_PLANS_PAGE_ITEM_COUNT;

//limits
    public static final int UPLOAD_LOCATION_MAX_COUNT = 100;
    /**
     * Multiplies before dividing so integer arithmetic keeps the result: 100 * 3 = 300, then 300 /
     * 20 = 15. Evaluating 3 / 20 first would truncate to 0 and make the whole value 0.
     */
    public static final int UPLOAD_LOCATION_BATCH_MAX_COUNT = UPLOAD_LOCATION_MAX_COUNT * 3 / 20;

    public static final String DIRECTION_NEW = "new";
    public static final String DIRECTION_OLD = "old";

    /**
     * Pattern "###,##0.00" groups thousands and always prints two decimals with at least one
     * integer digit, so 1234.5 prints as 1,234.50 and 0.5 as 0.50. DecimalFormat is not
     * synchronized, so formatting through these shared static fields from several threads at once
     * needs outside locking.
     */
    public static final DecimalFormat FORMAT_VALUES = new DecimalFormat("###,##0.00");
    /**
     * Pattern "#.##" has no grouping and drops trailing zeros, keeping at most two decimals: 3.0
     * prints as 3 and 1.5 as 1.5.
     */
    public static final DecimalFormat FORMAT_EDIT_VALUES = new DecimalFormat("#.##");
    /**
     * Pattern "###,###.#" groups thousands and keeps at most one decimal: 12345.67 prints as
     * 12,345.7 and 20.0 as 20.
     */
    public static final DecimalFormat FORMAT_DISTANCE = new DecimalFormat("###,###.#");

    public static final int DEFAULT_SYNC_INTERVAL_FROM = 0;
    public static final int DEFAULT_SYNC_INTERVAL_TO = 7;

    /**
     * FontFile.VITESSE_MEDIUM is a compile-time constant, so this value is fixed when compiled and
     * does not depend on FontFile being initialized first.
     */
    public static final String DEFAULT_ACTIONBAR_TITLE_FONT = FontFile.VITESSE_MEDIUM;

    /**
     * Unlike the final flags around it, this is a plain static field: it can be changed at runtime
     * and is not inlined into callers at compile time.
     */
    public static boolean ENABLE_AUTO_REFRESH_TOKEN = false;

    // font weight -> font file name
    public static SparseArray<String> fontWeigthToFileName;
    /**
     * Default weight kept as the String "1"; its digit matches key 1 in the weight map, which
     * holds WHITNEY_MEDIUM, the same file as FONT_FILE_DEFAULT, so the two defaults agree and
     * should be changed together.
     */
    public static String FONT_WEIGHT_DEFAULT;
    public static String FONT_FILE_DEFAULT;

    static {
        // Fills the weight map once, when Config is first initialized. SparseArray.get returns
        // null for a key not put here, e.g. weight 0 or 6, so lookups outside 1 to 5 need a
        // fallback such as FONT_FILE_DEFAULT.
        fontWeigthToFileName = new SparseArray<>();
        FONT_WEIGHT_DEFAULT = "1";
        FONT_FILE_DEFAULT = FontFile.WHITNEY_MEDIUM;
        fontWeigthToFileName.put(1, FontFile.WHITNEY_MEDIUM);
        fontWeigthToFileName.put(2, FontFile.WHITNEY_BOLD);
        fontWeigthToFileName.put(3, FontFile.VITESSE_MEDIUM);
        fontWeigthToFileName.put(4, FontFile.VITESSE_BOLD);
        fontWeigthToFileName.put(5, FontFile.WHITNEY_SEMIBOLD);
    }

    public static final boolean SYNC_AUTO_INITIALIZE = true;
    public static final boolean SYNC_ALLOW_PARALLEL = false;
    public static final boolean TASK_DETAILS_EXTRA_SYNC = false;
    /**
     * The stored-file limit and the sent-file count are both 3, so the number sent matches the
     * number kept.
     */
    public static final int SYNCLOG_MAX_FILESIZE = 512;
    public static final int SYNCLOG_MAX_STORED_FILES = 3;
    public static final int SYNCLOG_SENT_FILES_COUNT = 3;

    /**
     * Inner and outer distances are equal in size and opposite in sign, -20 and +20, so one
     * boundary offset is the mirror of the other.
     */
    public static final int BOUNDARY_INNER_POLYGON_DISTANCE = -20;
    public static final int BOUNDARY_OUTER_POLYGON_DISTANCE = +20;

    public static final float COMPASS_ACCURACY = 15f;

    public static final int DEFAULT_FIELD_IMAGE_SIZE = 200;

    public static final String ALLOWED_URI_CHARS = "@#&=*-_.,:!?()/~'%";

    /**
     * 401, 403 and 410 are the standard HTTP Unauthorized, Forbidden and Gone statuses, held here
     * so response checks compare against one named value.
     */
    public static final int HTTP_ERROR_UNAUTHORIZED = 401;
    public static final int HTTP_ERROR_DELETED = 410;
    public static final int HTTP_ERROR_FORBIDDEN = 403;
    public static final int HTTP_ERROR_UPGRADE_REQUIRED = 415;

    public static final float MIN_LOCATION_CHANGES = 15.0f;

    public static final float FIELD_MARKER_ZOOM = 10;

    /**
     * Lazily builds one Gson and hands the same instance to every caller of Get.
     */
    public static class GsonFactory {
        private static Gson sInstance;

        /**
         * Synchronized on GsonFactory.class, so two threads calling Get at once cannot both see
         * null and build two instances. The WorkFact.Value adapter is registered before create(),
         * because a built Gson takes no further adapters; Gson instances are thread-safe, so
         * sharing one across callers is sound.
         */
        public static synchronized Gson Get() {
            if (sInstance == null) {
                final GsonBuilder builder = new GsonBuilder();

                builder.registerTypeAdapter(WorkFact.Value.class, new WorkFactValueSerializer());

                sInstance = builder.create();
            }

            return sInstance;
        }
    }

    /**
     * Database export helpers: copyDatabase copies the app database into the external cache
     * directory, and zipDatabase writes any given file into a one-entry zip.
     */
    public static class FileUtils {

        /**
         * DB_BASE_PATH is appended to getFilesDir(); the leading /.. climbs from the files
         * directory to the app's data directory, where databases sits beside files on Android, so
         * the path ends at databases/granular.db.
         */
        private static final String DB_NAME = "/granular.db";
        public static final String DB_BASE_PATH = "/../databases" + DB_NAME;

        /**
         * Built the same way as DB_BASE_PATH, ending at databases/granularDb.zip next to the
         * database file.
         */
        private static final String DB_ZIP_NAME = "/granularDb.zip";
        public static final String DB_ZIP_BASE_PATH = "/../databases" + DB_ZIP_NAME;

        /**
         * This method will copy the Database file to external storage so it can be read/downloaded on
         * a some-what standard file browser
         */
        public static void copyDatabase(Context context) {
            try {
                // Source is the files directory plus DB_BASE_PATH, destination the external cache
                // directory plus DB_NAME, so both paths end in /granular.db under different roots.
                File currentDB = new File(context.getFilesDir().getAbsolutePath() + DB_BASE_PATH);
                File copyDB = new File(context.getExternalCacheDir() + DB_NAME);

                Timber.e("original=" + currentDB.getAbsolutePath() + " copy=" + copyDB.getAbsolutePath());

                if (copyDB.exists()) {
                    copyDB.delete();
                }

                // A fresh empty file is created after any earlier copy is deleted, so the
                // destination exists before its output channel is opened.
                copyDB.createNewFile();
                FileChannel src = null;
                FileChannel dst = null;
                try {
                    src = new FileInputStream(currentDB).getChannel();
                    dst = new FileOutputStream(copyDB).getChannel();
                    // transferFrom copies src.size() bytes starting at destination position 0, so
                    // the copy begins at the start of the new file.
                    dst.transferFrom(src, 0, src.size());
                } finally {
                    // Each channel is closed only if it was opened, so a failure opening the
                    // source leaves dst null and skips its close; the finally block runs even when
                    // the transfer throws.
                    if (src != null)
                        src.close();
                    if (dst != null)
                        dst.close();
                }
            } catch (Exception e) {
                // Any failure, such as a missing source file, is logged at debug level and the
                // method returns normally, so callers cannot tell success from failure by the
                // return.
                Timber.d(e);
            }
        }

        /**
         * Writes db into zippedDb as a zip holding one entry. It reads in 2048-byte chunks and
         * writes exactly the count each read returns, so a final short chunk of, say, 700 bytes
         * writes 700, not 2048. Failures are logged through Timber.e and not rethrown to the
         * caller.
         */
        public static void zipDatabase(File db, File zippedDb) {
            try {
                ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zippedDb)));
                byte data[] = new byte[2048];
                BufferedInputStream instream = null;
                try {
                    FileInputStream fi = new FileInputStream(db);
                    instream = new BufferedInputStream(fi, 2048);
                    // Uses everything after the last slash as the entry name, so /x/y/granular.db
                    // becomes the entry granular.db and the archive carries no directory
                    // structure.
                    ZipEntry entry = new ZipEntry(db.getAbsolutePath().substring(db.getAbsolutePath().lastIndexOf("/") + 1));
                    zos.putNextEntry(entry);
                    int count;

                    while ((count = instream.read(data, 0, 2048)) != -1) {
                        zos.write(data, 0, count);
                    }
                } finally {
                    if (instream != null)
                        instream.close();
                    // Closing the zip stream finishes the archive by writing its closing
                    // directory; it runs in the finally block after the input is closed, so the
                    // output is completed even when reading stops early.
                    zos.close();
                }


            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Font file names used by the weight map and by DEFAULT_ACTIONBAR_TITLE_FONT; all are
     * compile-time constants.
     */
    public static class FontFile {
        public static final String VITESSE_MEDIUM = "Vitesse-Medium.otf";
        public static final String VITESSE_BOLD = "Vitesse-Bold.otf";
        public static final String WHITNEY_MEDIUM = "Whitney-Medium.otf";
        public static final String WHITNEY_BOLD = "Whitney-Bold.otf";
        public static final String WHITNEY_SEMIBOLD = "Whitney-Semibold.otf";
    }

    /**
     * Analytics wrappers around GranularAnalytics.INSTANCE. The tracking methods call
     * ensureInstance, skip all work while the shared static sEnabled is false, and otherwise build
     * a property map from their arguments and send it with an event name; Login and Logout send no
     * map. sEnabled is set by Identify, cleared by Logout, and reloaded from the stored IS_ACTIVE
     * preference by createInstance.
     */
    public static class Mixpanel {

        /**
         * Each nested interface groups an event name with the property keys sent with it. Several
         * groups reuse one string, e.g. "Screen" and "Work Order ID", so different constants can
         * send the same key.
         */
        public interface Event {
            String LOGIN = "Login";
            String LOGOUT = "Logout";

            /**
             * UPDATE is the event name, NAME and VALUE are the two property keys, and the rest are
             * values placed under those keys by UpdateSetting.
             */
            interface Setting {
                String UPDATE = "Update Setting";
                String NAME = "Setting Name";
                String VALUE = "Setting Value";
                String LOCATION_HISTORY = "Location Services";
                String POWER_MODE = "Power Mode";
                String MODE_FULL_POWER = "Full Power";
                String MODE_BATTERY_SAVER = "Battery Saver";
                String EQUIPMENT_TOTALS = "Equipment Totals";
                String PARTIAL_FIELD_TOTAL = "Partial Field Total";
                String FIELD_TOTAL = "Field Total";
                String SNOOZE = "Snooze (Minutes)";
            }

            /**
             * PROMPT and TAP are event names; NEAR_FIELD_WITH_WORK_ORDER and COMPLETE_WORK_ORDER
             * are the two values the wrapper methods send under TYPE.
             */
            interface Notification {
                String PROMPT = "Prompt Notification";
                String TAP = "Tap Notification";

                String TYPE = "Notification Type";
                String NAME = "Notification Name";
                String WORK_ORDER_ID = "Work Order ID";
                String WORK_ORDER_NAME = "Work Order Name";
                String RESPONSE = "Response";

                String NEAR_FIELD_WITH_WORK_ORDER = "Near Boundary With Work Order";
                String COMPLETE_WORK_ORDER = "Complete Work Order";
            }

            /**
             * UPDATE is the event name; the other seven strings are the property keys filled by
             * UpdateWorkOrderStatus.
             */
            interface WorkOrderStatus {
                String UPDATE = "Update Work Order Status";
                String WORK_ORDER_ID = "Work Order ID";
                String WORK_ORDER_NAME = "Work Order Name";
                String WORK_ORDER_TYPE = "Work Order Type";
                String WORK_ORDER_STATUS = "Work Order Status";
                String TASK_ID = "Task ID";
                String TASK_NAME = "Task Name";
                String TASK_TYPE = "Task Type";
            }

            /**
             * Shared by the TASK, TAP_TASK, TAP_EXISTING_TASK, PLAN and TAP_PLAN events; KEYWORD
             * is sent by each search method except TapExistingTaskSearchResult.
             */
            interface Search {
                String TASK = "Task Search";

                String KEYWORD = "Keyword";
                String TAP_TASK = "Tap Task Search Result";

                String TASK_ID = "Task ID";
                String TASK_NAME = "Task Name";
                String TASK_IS_TEMPLATE = "Is Template";
                String TAP_EXISTING_TASK = "Tap Existing Task Search Result";

                String PLAN = "Plan Search";
                String TAP_PLAN = "Tap Plan Search Result";

                String PLAN_ID = "Plan ID";
                String PLAN_NAME = "Plan Name";
                String BOUNDARY_ID = "Boundary ID";
                String BOUNDARY_NAME = "Boundary Name";
            }

            /**
             * Here NAME is the property key holding the screen and VIEW is the event name.
             */
            interface Screen {
                String NAME = "Screen";
                String VIEW = "View Screen";
            }

            /**
             * Here NAME is the event name while BUTTON and SCREEN are property keys, the reverse
             * of Screen, where NAME is the property key.
             */
            interface Button {
                String NAME = "Tap Button";

                String BUTTON = "Button";
                String SCREEN = "Screen";
            }

            /**
             * In this group and the two after it NAME is the event name; each sends SCREEN, and
             * only ProductUnitChanged adds TYPE.
             */
            interface ApplicationRateChanged {
                String NAME = "Application Rate";
                String SCREEN = "Screen";
            }
            interface ProductRateChanged {
                String NAME = "Product Rate";
                String SCREEN = "Screen";
            }

            interface ProductUnitChanged {
                String NAME = "Product Unit";
                String SCREEN = "Screen";
                String TYPE = "Type";
            }

            /**
             * NAME is the event; TYPE carries TYPE_INITIAL or TYPE_INCREMENTAL, and DURATION the
             * elapsed seconds computed by StopSync.
             */
            interface Sync {
                String NAME = "Sync";

                String TYPE = "Sync Type";
                String TYPE_INITIAL = "Initial";
                String TYPE_INCREMENTAL = "Incremental";
                String DURATION = "Sync Duration (Seconds)";
            }

            /**
             * NAME is the event; TYPE carries TYPE_LOCATION or TYPE_STORAGE, and ACCEPTED the
             * boolean outcome.
             */
            interface Permission {
                String NAME = "Permission";
                String TYPE = "Permission Type";
                String TYPE_LOCATION = "Location";
                String TYPE_STORAGE = "Storage";
                String ACCEPTED = "Accepted";
            }

            interface TaskFilter {
                String FILTERS = "Filters";
                String FILTERS_REUSED = "Filters Reused";
                String FILTERS_DATE = "Date Filters";
                String FILTERS_TASK = "Task Filters";
                String FILTERS_CROP = "Crop Filters";
                String FILTERS_FIELD_GROUP = "Field Group Filters";
                String FILTERS_PRODUCTION_CYCLE = "Production Cycle Filters";
                String FILTERS_STATUS = "Status Filters";
                String FILTERS_ASSIGNEE = "Assignee Filters";
            }
        }

        /**
         * Stores the active flag under Key.IS_ACTIVE in default shared preferences and mirrors it
         * into sEnabled. apply() writes in the background, but sEnabled changes at once, so
         * tracking calls made right after this already see the new value, and createInstance reads
         * the stored flag back later.
         */
        public static void Identify(Context context, String id, boolean active) {
            ensureInstance(context);

            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean(Key.IS_ACTIVE, active)
                    .apply();

            sEnabled = active;
        }

        /**
         * Sends the Login event with no properties; sEnabled must already be true, either from
         * Identify or from a stored IS_ACTIVE loaded by createInstance, or nothing is sent.
         */
        public static void Login(Context context) {
            ensureInstance(context);

            if (sEnabled) GranularAnalytics.INSTANCE.trackEvent(Event.LOGIN);
        }

        /**
         * Sends Logout before turning tracking off, since once sEnabled is false the event would
         * be dropped; then stores IS_ACTIVE false so createInstance keeps tracking off on the next
         * load. When tracking is already off, nothing happens and the stored flag is left as it
         * is.
         */
        public static void Logout(Context context) {
            ensureInstance(context);

            if (sEnabled) {
                GranularAnalytics.INSTANCE.trackEvent(Event.LOGOUT);
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putBoolean(Key.IS_ACTIVE, false)
                        .apply();

                sEnabled = false;
            }
        }

        /**
         * Reports one changed preference by key. Location history reports its value either way,
         * but each power-mode and equipment-total key reports only when its new value is true:
         * switching battery saver on sends Power Mode = Battery Saver, switching it off returns
         * with no event. Keys not listed also return without an event.
         */
        public static void UpdateSetting(Context context, SharedPreferences preferences, String key) {
            ensureInstance(context);

            if (sEnabled) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    // A switch on a String needs compile-time constant case labels, which the
                    // Settings keys are; a null key makes the switch throw NullPointerException,
                    // which the catch below logs at debug level.
                    switch (key) {
                        case Settings.KEY_LOCATION:
                            props.put(Event.Setting.NAME, Event.Setting.LOCATION_HISTORY);
                            // The defaults passed to getBoolean only matter when the key is
                            // absent: location history and full power default to true, battery
                            // saver and the two equipment totals to false.
                            props.put(Event.Setting.VALUE, preferences.getBoolean(Settings.KEY_LOCATION, true));
                            break;
                        case Settings.KEY_LOCATION_FULL_POWER:
                            if (preferences.getBoolean(Settings.KEY_LOCATION_FULL_POWER, true)) {
                                props.put(Event.Setting.NAME, Event.Setting.POWER_MODE);
                                props.put(Event.Setting.VALUE, Event.Setting.MODE_FULL_POWER);
                            } else
                                return;
                            break;
                        case Settings.KEY_LOCATION_BATTERY_SAVER:
                            if (preferences.getBoolean(Settings.KEY_LOCATION_BATTERY_SAVER, false)) {
                                props.put(Event.Setting.NAME, Event.Setting.POWER_MODE);
                                props.put(Event.Setting.VALUE, Event.Setting.MODE_BATTERY_SAVER);
                            } else
                                return;
                            break;
                        case Settings.KEY_FIELD_TOTAL:
                            if (preferences.getBoolean(Settings.KEY_FIELD_TOTAL, false)) {
                                props.put(Event.Setting.NAME, Event.Setting.EQUIPMENT_TOTALS);
                                props.put(Event.Setting.VALUE, Event.Setting.FIELD_TOTAL);
                            } else
                                return;
                            break;
                        case Settings.KEY_FIELD_PARTIAL:
                            if (preferences.getBoolean(Settings.KEY_FIELD_PARTIAL, false)) {
                                props.put(Event.Setting.NAME, Event.Setting.EQUIPMENT_TOTALS);
                                props.put(Event.Setting.VALUE, Event.Setting.PARTIAL_FIELD_TOTAL);
                            } else
                                return;
                            break;
                        case Settings.KEY_SNOOZE:
                            props.put(Event.Setting.NAME, Event.Setting.SNOOZE);
                            // The default "5" matches Settings.DEFAULT_SNOOZE. A stored value
                            // equal to the no_reminder_key string resource is replaced by the
                            // snooze_dont_remind string resource; any other value, e.g. "15", is
                            // sent unchanged.
                            final String val = preferences.getString(Settings.KEY_SNOOZE, "5");

                            props.put(Event.Setting.VALUE, TextUtils.equals(val, context.getString(R.string.no_reminder_key))
                                    ? context.getString(R.string.snooze_dont_remind) : val);
                            break;
                        default:
                            return;
                    }

                    GranularAnalytics.INSTANCE.trackEvent(Event.Setting.UPDATE, props);
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
        }

        /**
         * Shared body for the two prompt wrappers, which fix notificationType; sends the Prompt
         * Notification event with type, name, work-order id and work-order name. HashMap accepts
         * null values, so null arguments are put into the map as null rather than failing at this
         * step.
         */
        private static void PromptBoundaryCrossingNotification(Context context, String workOrderId, String workOrderName, String notificationType, String notificationName) {
            ensureInstance(context);

            if (sEnabled) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    props.put(Event.Notification.TYPE, notificationType);
                    props.put(Event.Notification.NAME, notificationName);
                    props.put(Event.Notification.WORK_ORDER_ID, workOrderId);
                    props.put(Event.Notification.WORK_ORDER_NAME, workOrderName);


                    GranularAnalytics.INSTANCE.trackEvent(Event.Notification.PROMPT, props);
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
        }

        /**
         * Prompt event with TYPE fixed to the near-boundary value.
         */
        public static void PromptNearFieldWithWorkOrder(Context context, String workOrderId, String workOrderName, String notificationName) {
            PromptBoundaryCrossingNotification(context, workOrderId, workOrderName, Event.Notification.NEAR_FIELD_WITH_WORK_ORDER, notificationName);
        }

        /**
         * Prompt event with TYPE fixed to the complete-work-order value.
         */
        public static void PromptCompleteWorkOrder(Context context, String workOrderId, String workOrderName, String notificationName) {
            PromptBoundaryCrossingNotification(context, workOrderId, workOrderName, Event.Notification.COMPLETE_WORK_ORDER, notificationName);
        }

        /**
         * Same shape as the prompt helper plus the RESPONSE property, sent as the Tap Notification
         * event; the two wrappers below fix notificationType.
         */
        private static void TapBoundaryCrossingNotification(Context context, String workOrderId, String workOrderName, String notificationType, String notificationName, String response) {
            ensureInstance(context);

            if (sEnabled) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    props.put(Event.Notification.TYPE, notificationType);
                    props.put(Event.Notification.NAME, notificationName);
                    props.put(Event.Notification.WORK_ORDER_ID, workOrderId);
                    props.put(Event.Notification.WORK_ORDER_NAME, workOrderName);
                    props.put(Event.Notification.RESPONSE, response);

                    GranularAnalytics.INSTANCE.trackEvent(Event.Notification.TAP, props);
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
        }

        public static void TapNearFieldWithWorkOrder(Context context, String workOrderId, String workOrderName, String notificationName, String response) {
            TapBoundaryCrossingNotification(context, workOrderId, workOrderName, Event.Notification.NEAR_FIELD_WITH_WORK_ORDER, notificationName, response);
        }

        public static void TapCompleteWorkOrder(Context context, String workOrderId, String workOrderName, String notificationName, String response) {
            TapBoundaryCrossingNotification(context, workOrderId, workOrderName, Event.Notification.COMPLETE_WORK_ORDER, notificationName, response);
        }

        /**
         * Sends the seven arguments after context under the WorkOrderStatus keys. The parameter
         * order differs from the put order: workOrderStatus is the last parameter, after taskType,
         * so callers must pass it last even though it is keyed next to the work-order fields.
         */
        public static void UpdateWorkOrderStatus(Context context, String workOrderId, String workOrderName, String workOrderType, String taskId, String taskName, String taskType, String workOrderStatus) {
            ensureInstance(context);

            if (sEnabled) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    props.put(Event.WorkOrderStatus.WORK_ORDER_ID, workOrderId);
                    props.put(Event.WorkOrderStatus.WORK_ORDER_NAME, workOrderName);
                    props.put(Event.WorkOrderStatus.WORK_ORDER_TYPE, workOrderType);
                    props.put(Event.WorkOrderStatus.WORK_ORDER_STATUS, workOrderStatus);
                    props.put(Event.WorkOrderStatus.TASK_ID, taskId);
                    props.put(Event.WorkOrderStatus.TASK_NAME, taskName);
                    props.put(Event.WorkOrderStatus.TASK_TYPE, taskType);

                    GranularAnalytics.INSTANCE.trackEvent(Event.WorkOrderStatus.UPDATE, props);
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
        }

        /**
         * Copies the filter JSON from filtersEvent.getData into the property map key by key, then
         * adds the keyword last, so a filter key equal to "Keyword" is replaced by the keyword.
         * Only JSONException is caught here; a null filtersEvent or a null result from getData
         * throws out to the caller.
         */
        public static void TaskSearch(Context context, String keyword, TaskFilterMixpanelEvent filtersEvent) {
            ensureInstance(context);

            if (sEnabled) {
                try {
                    final JSONObject filters = filtersEvent.getData(context);

                    final Map<String, Object> props = new HashMap<>();

                    final Iterator<String> iterFilters = filters.keys();

                    while (iterFilters.hasNext()) {
                        final String key = iterFilters.next();
                        // filters.get returns the raw JSON value, so nested JSONArray or
                        // JSONObject values enter the map as those types.
                        props.put(key, filters.get(key));
                    }

                    props.put(Event.Search.KEYWORD, keyword);

                    GranularAnalytics.INSTANCE.trackEvent(Event.Search.TASK, props);
                } catch (JSONException e) {
                    Timber.d(e);
                }
            }
        }

        /**
         * Sends the tapped task's id and name together with the keyword that produced the result.
         */
        public static void TapTaskSearchResult(Context context, String taskId, String taskName, String keyword) {
            ensureInstance(context);

            if (sEnabled) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    props.put(Event.Search.TASK_ID, taskId);
                    props.put(Event.Search.TASK_NAME, taskName);
                    props.put(Event.Search.KEYWORD, keyword);

                    GranularAnalytics.INSTANCE.trackEvent(Event.Search.TAP_TASK, props);
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
        }

        /**
         * Sends only the keyword, under the Plan Search event.
         */
        public static void PlanSearch(Context context, String keyword) {
            ensureInstance(context);

            if (sEnabled) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    props.put(Event.Search.KEYWORD, keyword);

                    GranularAnalytics.INSTANCE.trackEvent(Event.Search.PLAN, props);
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
        }

        /**
         * Sends the chosen plan and boundary, id and name each, with the keyword: five properties
         * in all.
         */
        public static void TapPlanSearchResult(Context context, String planId, String planName, String boundaryId, String boundaryName, String keyword) {
            ensureInstance(context);

            if (sEnabled) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    props.put(Event.Search.PLAN_ID, planId);
                    props.put(Event.Search.PLAN_NAME, planName);
                    props.put(Event.Search.BOUNDARY_ID, boundaryId);
                    props.put(Event.Search.BOUNDARY_NAME, boundaryName);
                    props.put(Event.Search.KEYWORD, keyword);

                    GranularAnalytics.INSTANCE.trackEvent(Event.Search.TAP_PLAN, props);
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
        }

        /**
         * Sends isTemplate as a Boolean property, autoboxed by the map, and carries no keyword.
         */
        public static void TapExistingTaskSearchResult(Context context, String taskId, String taskName, boolean isTemplate) {
            ensureInstance(context);

            if (sEnabled) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    props.put(Event.Search.TASK_ID, taskId);
                    props.put(Event.Search.TASK_NAME, taskName);
                    props.put(Event.Search.TASK_IS_TEMPLATE, isTemplate);

                    GranularAnalytics.INSTANCE.trackEvent(Event.Search.TAP_EXISTING_TASK, props);
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
        }

        /**
         * Sends View Screen with the screen name under the "Screen" key.
         */
        public static void ViewScreen(Context context, String screen) {
            ensureInstance(context);

            if (sEnabled) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    props.put(Event.Screen.NAME, screen);

                    GranularAnalytics.INSTANCE.trackEvent(Event.Screen.VIEW, props);
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
        }

        /**
         * Sends the button label and the screen under the Button keys; the SCREEN key string is
         * the same as Screen.NAME.
         */
        public static void TapButton(Context context, String button, String screen) {
            ensureInstance(context);

            if (sEnabled) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    props.put(Event.Button.BUTTON, button);
                    props.put(Event.Button.SCREEN, screen);

                    GranularAnalytics.INSTANCE.trackEvent(Event.Button.NAME, props);
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
        }

        /**
         * Sends only the screen, under the Application Rate event.
         */
        public static void ApplicationRateChanged(Context context, String screen) {
            ensureInstance(context);

            if (sEnabled) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    props.put(Event.ApplicationRateChanged.SCREEN, screen);

                    GranularAnalytics.INSTANCE.trackEvent(Event.ApplicationRateChanged.NAME, props);
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
        }
        /**
         * Sends only the screen, under the Product Rate event.
         */
        public static void ProductRateChanged(Context context, String screen) {
            ensureInstance(context);

            if (sEnabled) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    props.put(Event.ProductRateChanged.SCREEN, screen);

                    GranularAnalytics.INSTANCE.trackEvent(Event.ProductRateChanged.NAME, props);
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
        }

        /**
         * Sends the screen and the unit type under the Product Unit event.
         */
        public static void ProductUnitChanged(Context context, String screen, String type) {
            ensureInstance(context);

            if (sEnabled) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    props.put(Event.ProductUnitChanged.SCREEN, screen);
                    props.put(Event.ProductUnitChanged.TYPE, type);

                    GranularAnalytics.INSTANCE.trackEvent(Event.ProductUnitChanged.NAME, props);
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
        }

        /**
         * Converts elapsed milliseconds to seconds with floating division: 2500 ms becomes 2.5,
         * where integer division by 1000 would give 2. The public wrappers below fix TYPE to
         * Initial or Incremental.
         */
        private static void StopSync(Context context, String type, long millis) {
            ensureInstance(context);

            if (sEnabled) {
                final double seconds = millis / 1000.0;

                try {
                    final Map<String, Object> props = new HashMap<>();

                    props.put(Event.Sync.TYPE, type);
                    props.put(Event.Sync.DURATION, seconds);

                    GranularAnalytics.INSTANCE.trackEvent(Event.Sync.NAME, props);
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
        }

        public static void StopInitialSync(Context context, long millis) {
            StopSync(context, Event.Sync.TYPE_INITIAL, millis);
        }

        public static void StopIncrementalSync(Context context, long millis) {
            StopSync(context, Event.Sync.TYPE_INCREMENTAL, millis);
        }

        /**
         * Shared body for LocationPermission and StoragePermission, which fix the type; accepted
         * is sent as a Boolean.
         */
        private static void Permission(Context context, String type, boolean accepted) {
            ensureInstance(context);

            if (sEnabled) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    props.put(Event.Permission.TYPE, type);
                    props.put(Event.Permission.ACCEPTED, accepted);

                    GranularAnalytics.INSTANCE.trackEvent(Event.Permission.NAME, props);
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
        }

        public static void LocationPermission(Context context, boolean accepted) {
            Permission(context, Event.Permission.TYPE_LOCATION, accepted);
        }

        public static void StoragePermission(Context context, boolean accepted) {
            Permission(context, Event.Permission.TYPE_STORAGE, accepted);
        }

        /**
         * A protected constructor stops code outside the package and subclasses from creating
         * Mixpanel with new; its members are static.
         */
        protected Mixpanel() {
        }

        private static synchronized void ensureInstance(Context context) {
            // intentionally empty
        }

        /**
         * Reloads sEnabled from the stored IS_ACTIVE flag, defaulting to false when none is
         * stored, through the application context's default preferences. Url.createInstance calls
         * this, so rebuilding the URLs also refreshes whether analytics is on.
         */
        private static synchronized void createInstance(Context context) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            final String host = preferences.getString(Settings.KEY_HOST, Url.DEFAULT_HOST_URL);

            sEnabled = preferences.getBoolean(Key.IS_ACTIVE, false);
        }

        /**
         * Shared on/off switch read by every tracking method; false until Identify or
         * createInstance sets it true.
         */
        private static boolean sEnabled = false;
    }

    /**
     * Holds every endpoint URL built from one host. Read it through getInstance; createInstance
     * replaces it, and code still holding an earlier instance keeps the earlier host's URLs.
     */
    static public final class Url {
        static private String RELEASE_HOST = "https://app.workorders.example";
        static public String HOST_API2_GRANULAR =  "https://app.workorders.example";
        static public String HOST_AU_GRANULAR = "https://app.workorders.example";
        /**
         * TextUtils.isEmpty is true for null and for "", so an unset or blank BuildConfig.API_HOST
         * falls back to RELEASE_HOST.
         */
        public static final String DEFAULT_HOST_URL = TextUtils.isEmpty(BuildConfig.API_HOST) ? RELEASE_HOST : BuildConfig.API_HOST;

        /**
         * BASE_URL joins host, API and WS_VERSION, while LOGIN, TOKEN and REFRESH_TOKEN join only
         * host and API.
         */
        private static String API = "/api";

    /**
     * Fragments checked by isUsedBySync; filled at the end of the constructor from URL fields that
     * are already built.
     */
    private String[] URLS_NOT_USED_IN_SYNC;

    /**
     * Returns false when url contains any listed fragment as a substring, else true. Matching uses
     * contains, not equality, so a URL with a query still matches: H/api/v1/task-search?x=1
     * contains the TASK_SEARCH fragment and returns false. A null url throws NullPointerException
     * at the first contains call.
     */
    public boolean isUsedBySync(String url) {
        for (String detailUrl : URLS_NOT_USED_IN_SYNC) {
            if (url.contains(detailUrl))
                return false;
        }
        return true;
    }

        private static String WS_VERSION = "/v1";

        // auth URLs
        public String LOGIN;
        public String TOKEN;
        public String REFRESH_TOKEN;

        public String HOST_URL;
        public String BASE_URL;
        public String WORK_ORDERS;
        public String USERS;
        public String TASKS;
        public String PRODUCTS;
        public String WORK_ORDER_STATUS_TYPES;
        public String USER;
        public String ORGANIZATION_USER;
        public String MODIFIED_RESOURCES;
        public String ADD_FILE;

        public String ADD_MESSAGE;
        public String EDIT_WORK_ORDER_MESSAGE;
        public String DELETE_WORK_ORDER_MESSAGE;
        public String MARK_AS_READ;
        public String SET_STATUS;
        public String WORK_ORDER_IMAGE;
        public String FIELD_IMAGE;
        public String MARK_MESSAGE_AS_READ;
        public String LOCATION_SET;
        public String ASSIGN;
        public String DELETED_RESOURCES;
        public String ORGANIZATION_CATALOG;
        public String TASK_SEED_CREATE;
        public String TASK_SEED_DELETE;
        public String TASK_SEED_EDIT;
        public String TASK_MIXTURE_EDIT;
        public String UPDATED_WORK_ORDERS;
        public String UPDATED_RESOURCES;
        public String WORK_ORDER_TASK_EQUIPMENT_CREATE;
        public String TASK_EQUIPMENT_CREATE;
        public String SCALE_TICKET_CREATE;
        public String SCALE_TICKET_UPDATE;
        public String SCALE_TICKET_DELETE;
        public String WORK_ORDER_TASK_EQUIPMENT_TRANSFER_CREATE;
        public String WORK_ORDER_TASK_EQUIPMENT_TRANSFER_UPDATE;
        public String WORK_ORDER_TASK_EQUIPMENT_TRANSFER_DELETE;
        public String EDIT_FILE_CAPTION;
        public String GALLERY_IMAGE;
        public String DELETE_FILE;
        public String COMM_STATS_CREATE;
        public String TASK_SEARCH;
        public String TASK_DETAILS;
        public String CREATE_WORK_ORDER;
        public String MIXTURE_UPDATE_CONCRETE;
        public String DELETE_TASK_MIXTURE;
        public String ADD_TO_TASK;
        public String ADD_TRANSFER_GROUP;
        public String ADD_TRANSFER;
        public String EDIT_TRANSFER;
        public String DELETE_TRANSFER;
        public String DELETE_TRANSFER_GROUP;
        public String ACTIVITY_FEED;

        public String CREATE_WORK_ORDER_SEED;
        public String EDIT_WORK_ORDER_SEED;
        public String GET_WORK_ORDER_SEED;
        public String DELETE_WORK_ORDER_SEED;
        public String CREATE_WORK_ORDER_MIXTURE;
        public String EDIT_WORK_ORDER_MIXTURE;
        public String GET_WORK_ORDER_MIXTURE;
        public String DELETE_WORK_ORDER_MIXTURE;
        public String CREATE_WORK_ORDER_PRODUCT;
        public String EDIT_WORK_ORDER_PRODUCT;
        public String GET_WORK_ORDER_PRODUCT;
        public String DELETE_WORK_ORDER_PRODUCT;
        public String FIELD_PLAN_SEARCH;
        public String TASKS_BY_PLAN_SEARCH;
        public String TASK_TEMPLATES_SEARCH;
        public String CREATE_TASK_FROM_TEMPLATE;

        public String ADD_WORK_FACT_SET;
        public String EDIT_WORK_FACT_SET;
        public String DELETE_WORK_FACT_SET;
        public String ADD_WORK_FACT;
        public String EDIT_WORK_FACT;
        public String DELETE_WORK_FACT;

        public String GET_TRANSFER_GROUP;

        public String STORAGE_CONTAINER_CURRENT_BALANCE;

        public String TASK_PRODUCT;

        public String PLAN_TASK_FROM_STRUCTURE;
        public String VERSION_SUMMARY;

        public String I18N_TRANSLATIONS;
        public String LOG_ERRORS;

        static private Url sInstance;


        /**
         * Builds every URL from the host. For host H, BASE_URL is H/api/v1 and WORK_ORDERS is
         * H/api/v1/work_orders, while LOGIN is H/api/users/signin without the version. Fields with
         * %s or %d are templates for String.format: ADD_FILE with id 42 gives
         * H/api/v1/work-order/42/add-file.
         */
        private Url(String url) {

            HOST_URL = url;
            BASE_URL = HOST_URL + API + WS_VERSION;
            WORK_ORDERS = BASE_URL + "/work_orders";
            LOGIN = HOST_URL + API + "/users/signin";
            TOKEN = HOST_URL + API + "/users/token";
            REFRESH_TOKEN = HOST_URL + API + "/users/refresh-access-token";
            USERS = BASE_URL + "/users/orgusers";
            TASKS = BASE_URL + "/users/tasks";
            PRODUCTS = BASE_URL + "/users/products";
            WORK_ORDER_STATUS_TYPES = BASE_URL + "/work-order-status-types";
            USER = BASE_URL + "/user";
            ORGANIZATION_USER = BASE_URL + "/organization-user";
            MODIFIED_RESOURCES = BASE_URL + "/modified-resources";
            ADD_FILE = BASE_URL + "/work-order/%s/add-file";
            ADD_MESSAGE = BASE_URL + "/work-order/%s/add-message";
            EDIT_WORK_ORDER_MESSAGE = BASE_URL + "/work-order-message/%s/edit";
            DELETE_WORK_ORDER_MESSAGE = BASE_URL + "/work-order-message/%s/delete";
            MARK_AS_READ = BASE_URL + "/work-order/%s/mark-as-read";
            SET_STATUS = BASE_URL + "/work-order/%s/set-status";
            // WORK_ORDER_IMAGE takes a path, then height, then width; FIELD_IMAGE on the next line
            // takes width before height, so argument order differs between the two templates.
            WORK_ORDER_IMAGE = BASE_URL + "%s?height=%d&width=%d";
            // FIELD_IMAGE starts its parameters with &, so the path given for %s must already
            // contain a ? query start to form one valid query string.
            FIELD_IMAGE = BASE_URL + "%s&format=png&width=%d&height=%d";
            MARK_MESSAGE_AS_READ = BASE_URL + "/work-order-message/%s/mark-as-read";
            LOCATION_SET = BASE_URL + "/organization-user/%s/set-locations-list";
            ASSIGN = BASE_URL + "/work-order/%s/assign";
            DELETED_RESOURCES = BASE_URL + "/deleted-resources";
            ORGANIZATION_CATALOG = BASE_URL + "/organization-catalog";
            TASK_SEED_CREATE = BASE_URL + "/task-seed/create";
            TASK_SEED_DELETE = BASE_URL + "/task-seed/%s/delete";
            TASK_SEED_EDIT = BASE_URL + "/task-seed/%s";
            TASK_MIXTURE_EDIT = BASE_URL + "/task-mixture/%s/update";
            UPDATED_WORK_ORDERS = BASE_URL + "/updated_work_orders";
            UPDATED_RESOURCES = BASE_URL + "/updated_resources";
            WORK_ORDER_TASK_EQUIPMENT_CREATE = BASE_URL + "/set-work-order-task-equipment";
            TASK_EQUIPMENT_CREATE = BASE_URL + "/set-task-equipment";
            SCALE_TICKET_CREATE = BASE_URL + "/scale-ticket/%s";
            SCALE_TICKET_UPDATE = BASE_URL + "/scale-ticket/%s/update";
            SCALE_TICKET_DELETE = BASE_URL + "/scale-ticket/%s/delete";
            WORK_ORDER_TASK_EQUIPMENT_TRANSFER_CREATE = BASE_URL + "/work-order-task-equipment-transfer/%s";
            WORK_ORDER_TASK_EQUIPMENT_TRANSFER_UPDATE = BASE_URL + "/work-order-task-equipment-transfer/%s/update";
            WORK_ORDER_TASK_EQUIPMENT_TRANSFER_DELETE = BASE_URL + "/work-order-task-equipment-transfer/%s/delete";
            EDIT_FILE_CAPTION = BASE_URL + "/task-file/%s/edit-file-caption";
            // BASE_URL is followed directly by the formatted value, so the value must begin with a
            // slash to form a proper path.
            GALLERY_IMAGE = BASE_URL + "%s";
            DELETE_FILE = BASE_URL + "/task-file/%s/delete";
            COMM_STATS_CREATE = BASE_URL + "/upload_comm_stats";
            TASK_SEARCH = BASE_URL + "/task-search";
            TASK_DETAILS = BASE_URL + "/task/%s";
            CREATE_WORK_ORDER = BASE_URL + "/work-order/%s/create";
            MIXTURE_UPDATE_CONCRETE = BASE_URL + "/mixtures/%s/update_concrete";
            DELETE_TASK_MIXTURE = BASE_URL + "/task-mixture/%s/delete";
            ADD_TO_TASK = BASE_URL + "/mixtures/add_to_task";
            // ADD_TRANSFER_GROUP and ADD_TRANSFER are the same string, and EDIT_TRANSFER equals
            // DELETE_TRANSFER, so the URL alone does not tell these operations apart.
            ADD_TRANSFER_GROUP = BASE_URL + "/transfer";
            ADD_TRANSFER = BASE_URL + "/transfer";
            EDIT_TRANSFER = BASE_URL + "/transfer/%s";
            DELETE_TRANSFER = BASE_URL + "/transfer/%s";
            DELETE_TRANSFER_GROUP = BASE_URL + "/transfer_group/%s";
            ACTIVITY_FEED = BASE_URL + "/activity_feed";

            // Create, edit, get and delete share one template per resource here and in the
            // work-fact group, so the URL alone does not tell the operation.
            CREATE_WORK_ORDER_SEED = BASE_URL + "/work_order_seed/%s";
            EDIT_WORK_ORDER_SEED = BASE_URL + "/work_order_seed/%s";
            GET_WORK_ORDER_SEED = BASE_URL + "/work_order_seed/%s";
            DELETE_WORK_ORDER_SEED = BASE_URL + "/work_order_seed/%s";
            CREATE_WORK_ORDER_MIXTURE = BASE_URL + "/work_order_mixture/%s";
            EDIT_WORK_ORDER_MIXTURE = BASE_URL + "/work_order_mixture/%s";
            GET_WORK_ORDER_MIXTURE = BASE_URL + "/work_order_mixture/%s";
            DELETE_WORK_ORDER_MIXTURE = BASE_URL + "/work_order_mixture/%s";
            CREATE_WORK_ORDER_PRODUCT = BASE_URL + "/work_order_product/%s";
            EDIT_WORK_ORDER_PRODUCT = BASE_URL + "/work_order_product/%s";
            GET_WORK_ORDER_PRODUCT = BASE_URL + "/work_order_product/%s";
            DELETE_WORK_ORDER_PRODUCT = BASE_URL + "/work_order_product/%s";
            FIELD_PLAN_SEARCH = BASE_URL + "/plan_search";
            TASKS_BY_PLAN_SEARCH = BASE_URL + "/plan-tasks";
            TASK_TEMPLATES_SEARCH = BASE_URL + "/task-templates-search";
            CREATE_TASK_FROM_TEMPLATE = BASE_URL + "/plan-task-from-template";

            ADD_WORK_FACT_SET = BASE_URL + "/work-fact-set/%s";
            EDIT_WORK_FACT_SET = BASE_URL + "/work-fact-set/%s";
            DELETE_WORK_FACT_SET = BASE_URL + "/work-fact-set/%s";
            ADD_WORK_FACT = BASE_URL + "/work-fact/%s";
            EDIT_WORK_FACT = BASE_URL + "/work-fact/%s";
            DELETE_WORK_FACT = BASE_URL + "/work-fact/%s";

            GET_TRANSFER_GROUP = BASE_URL + "/transfer_group/%s";

            STORAGE_CONTAINER_CURRENT_BALANCE = BASE_URL + "/storage-containers/balances";

            TASK_PRODUCT = BASE_URL + "/task-product/%s";

            PLAN_TASK_FROM_STRUCTURE = BASE_URL + "/plan-task-from-structure";
            VERSION_SUMMARY = BASE_URL + "/version-summary";

            I18N_TRANSLATIONS = BASE_URL + "/i18n_translations";
            // LOG_ERRORS is the last URL assigned; the exclusion list built right after reads
            // these fields, so it must stay after every assignment it uses, or it would hold nulls
            // and isUsedBySync would throw. TASK_DETAILS is formatted with an empty id, giving the
            // prefix H/api/v1/task/, so every task-detail URL matches it.
            LOG_ERRORS = BASE_URL + "/mobile/errors/log";
            // list of URLs not to be used by Sync
            URLS_NOT_USED_IN_SYNC = new String[] {
                LOGIN,
                TOKEN,
                REFRESH_TOKEN,
                TASK_SEARCH,
                String.format(TASK_DETAILS, ""),
                ACTIVITY_FEED,
                FIELD_PLAN_SEARCH,
                TASKS_BY_PLAN_SEARCH,
                TASK_TEMPLATES_SEARCH,
                CREATE_TASK_FROM_TEMPLATE,
                STORAGE_CONTAINER_CURRENT_BALANCE,
                VERSION_SUMMARY,
                    I18N_TRANSLATIONS,
                LOG_ERRORS
            };
        }

        /**
         * Builds the instance on first use; synchronized on Url.class, as createInstance is, so
         * concurrent first calls build it only once.
         */
        static public synchronized Url getInstance(Context context) {
            if (sInstance == null)
                createInstance(context);
            return sInstance;
        }

        /**
         * Reads the host under the literal key "host", the same string as Settings.KEY_HOST and
         * Pref.HOST, falling back to DEFAULT_HOST_URL. Each call replaces sInstance, which is how
         * a changed host takes effect, and then reloads the analytics flag through
         * Mixpanel.createInstance.
         */
        static public synchronized void createInstance(Context context) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            sInstance = new Url(preferences.getString("host", DEFAULT_HOST_URL));

            Mixpanel.createInstance(context);
        }
    }

    /**
     * Compile-time feature switches grouped by screen area; interface fields are implicitly public
     * static final, so the explicit modifiers change nothing.
     */
    static public class SoftwareSwitch {
        public interface EditMix {
            public static final boolean SHOW_DRY_MIXTURE_PRODUCT_DENOMINATOR = false;
        }
        public interface Popup {
            public static final boolean FOCUSABLE = false;
        }
        public interface InputApplication {
            public static final boolean ALLOW_NO_PLANNED_PRODUCTS = true;
        }
    }


    public static final class BluetoothCommand {
        public static final String GET_LOAD = "Gs02";
        public static final String GET_PROGRAM_ID = "GW";

        public static final class Response {
            public static final String NOT_SUPPORTED = "EZ";
        }
    }

    public static final class Tag {
        public static final String FRAGMENT = "fragment";
        public static final String DIALOG = "dialog";
        public static final String DIALOG_ERROR = "dialog_error";
        public static final String DIALOG_UPGRADE_REQUIRED = "dialog_upgrade_required";
        public static final String DATE = "date";
        public static final String START_TIME = "start_time";
        public static final String STOP_TIME = "stop_time";
    }

    static final class Versions {
        public static final int FLEX_UNITS = 630;
    }


    /**
     * Values are written in scheme form, a name followed by ://.
     */
    public static final class Links {
        public static final String ADD_HAULING_LOAD = "add_hauling_load://";
        public static final String EQUIPMENT_TOTAL_SETTINGS = "equipment_total_settings://";
    }

    /**
     * Regular expressions for host URLs. Dots are escaped to match only a literal dot, and \d?
     * allows at most one digit after the prefix, so a prefix followed by 2 matches while one
     * followed by 12 does not. PRODUCTION accepts api with an optional digit, or au. The patterns
     * carry no anchors, so whether they must match the whole URL depends on the regex call that
     * uses them.
     */
    static interface UrlPattern {
        String DEVELOPMENT = "https://dev\\d?\\.workorders\\.example";
        String QA = "https://qa\\d?\\.workorders\\.example";
        String STAGING = "https://prod\\d?\\.workorders\\.example";
        String PRODUCTION = "https://(api\\d?|au)\\.workorders\\.example";
    }

    /**
     * Preference keys. They are compile-time constants, which UpdateSetting's switch labels
     * require; KEY_HOST must stay equal to Pref.HOST and to the literal read in
     * Url.createInstance.
     */
    static public final class Settings {
        /**
         * The same "5" UpdateSetting uses as its snooze default.
         */
        public static final String DEFAULT_SNOOZE = "5";

        public static final String KEY_HOST = "host";
        public static final String KEY_KEEP_USER_DATA = "keep_user_data";
        public static final String KEY_NEW_WORKORDER = "notification_new_workorder";
        public static final String KEY_SCREEN_BASE = "base_screen";
        public static final String KEY_LOCATION = "location_history";
        public static final String KEY_SNOOZE = "notification_snooze_interval";
        public static final String KEY_LOCATION_FULL_POWER = "location_full_power";
        public static final String KEY_LOCATION_BATTERY_SAVER = "location_battery_saver";
        public static final String KEY_FIELD_TOTAL = "field_total";
        public static final String KEY_FIELD_PARTIAL = "partial_field_total";
        public static final String KEY_CALL_SUPPORT = "call_support";
        public static final String KEY_VERSION = "version";
        public static final String KEY_SCREEN_LOCATION = "location_preference";
        public static final String KEY_SCREEN_EQUIPMENT_TOTALS = "equipment_totals_preference";
        public static final String KEY_SCREEN_OTHER_NOTIFICATIONS = "other_notifications";
        public static final String KEY_SCREEN_LOCATION_DEBUG = "location_debug";
        public static final String KEY_DEBUG = "debug";
        public static final String KEY_ALWAYS_SHOW_DEPRECATION_BANNER = "always_show_deprecation_banner";

        public static final String LIST_DEFAULT_VALUE = "list_default_value";
        public static final String LIST_INNER_KEYS = "list_inner_keys";
        public static final String LIST_KEY = "list_key";
        public static final String LIST_XML = "list_xml";
    }

    /**
     * Shared-preference key names; stored data is found by each string value, so changing a value
     * leaves data saved under the old value unreachable, while renaming a constant does not. Log
     * keys come in pairs per log, a LAST_FILE key and a FILE_BASE name.
     */
    public static class Pref {

        public static final String ERRORLOG_LAST_FILE = "errorlog_last_file";
        public static final String ERRORLOG_FILE_BASE = "errorlog";
        public static final String LOCATIONLOG_LAST_FILE = "locationlog_last_file";
        public static final String LOCATIONLOG_FILE_BASE = "locationlog";
        public static final String SYNCLOG_LAST_FILE = "synclog_last_file";
        public static final String SYNCLOG_FILE_BASE = "synclog";
        public static final String REQUESTLOG_LAST_FILE = "requestlog_last_file";
        public static final String REQUESTLOG_FILE_BASE = "requestlog";

        public static final String SYNC = "sync";
        public static final String SYNC_DAILY = "sync_daily";
        public static final String SYNC_DAILY_LAST_EXECUTED = "sync_daily_last_executed";
        public static final String SYNC_INITIALIZED = "sync_initialized";
        public static final String IS_NEXT_SYNC_INITIAL = "is_next_sync_initial";
        public static final String SAVED_VERSION_CODE = "saved_version_code";
        public static final String LATEST_VERSIONS = "latest_versions";
        public static final String UPDATE_SUMMARY_PREFIX = "update_summary_prefix_";
        public static final String VERSION_NOTIFICATION_SNOOZE_UNTIL = "version_notification_snooze_until";
        public static final String CHOSEN_ACCOUNT = "chosen_account";
        public static final String TASK_SEARCH_STRING = "task_search_string";
        public static final String PLANS_SEARCH_STRING = "plans_search_string";
        public static final String SYNC_TRANSLATIONS = "sync_translations";
        public static final String LAST_SEARCH_CONTINUED = "last_search_continued";
        public static final String LAST_TASK_TEMPLATES_SEARCH_CONTINUED = "last_task_templates_search_continued";
        public static final String LAST_TASKS_BY_PLAN_SEARCH_CONTINUED = "last_tasks_by_template_search_continued";
        public static final String TASKS_BY_PLAN_LAST_OFFSET = "tasks_by_template_last_offset";
        public static final String TASK_TEMPLATES_LAST_OFFSET = "task_templates_last_offset";

        public static final String AUTH_TOKEN = "auth-token";
        public static final String AUTH_TOKEN_EXPIRE = "auth-token-expire";
        public static final String LAST_LOCATION_TIMESTAMP = "last_location_timestamp";
        public static final String TASK_SORT_OPTION = "task_sort_option";
        public static final String LAST_PLAN_SEARCH_CONTINUED = "last_plan_search_continued";
        public static final String TASK_EQUIPMENT_SELECTION = "task_equipment_selection";
        public static final String INPUT_APPLICATION_ACTUALS_PREFERENCES = "input_application_actuals_prefs";
        public static final String HARVEST_TRANSFER_TO_LOCATION_PREFERENCES = "het_transfer_to_location_prefs";
        public static final String HARVEST_TRANSFER_TO_EQUIPMENT_PREFERENCES = "het_transfer_to_equipment_prefs";
        public static final String HARVEST_INTENDED_DESTINATION_PREFERENCES = "het_intended_destination_prefs";
        public static final String DISPLAY_DATA_COLLECTION_PRIVACY = "display_data_collection_privacy";
        public static final String NUM_INITIAL_SYNC_FAILED = "num_initial_sync_failed";

        public static final String GRANULAR_ACCOUNT = "granular_account";

        public static final String HOST = "host";
        public static final String WORK_ORDER_SECTION_VISIBILITY = "work_order_section_visibility";

        public static final String DEFAULT_NOTIFICATION_RINGTONE = "content://settings/system/notification_sound";
    }

    /**
     * ordinal() gives 0 for NewWorkOrder and 1 for BoundaryCrossing in declaration order, so
     * reordering the constants changes any value stored by ordinal.
     */
    public enum NotificationType {
        NewWorkOrder,
        BoundaryCrossing
    }

    /**
     * ACCOUNT_TYPE_GRANULAR and TOKEN_TYPE_GRANULAR hold the same string.
     */
    public static class Constants {
        public static final String ACCOUNT_TYPE_GRANULAR = "com.taltevik.workorders";
        public static final String TOKEN_TYPE_GRANULAR = "com.taltevik.workorders";
        public static final long LOGIN_LOGO_LONG_TAP_TIMEOUT = 5000;
        public static final int LOGIN_USERNAME_MINIMUM_LENGTH = 8;
        public static final int LOGIN_PASSWORD_MINIMUM_LENGTH = 4;
        public static final long MAX_REFRESH_TOKEN_PER_HOUR = 12;
        /**
         * This key and LAST_REFRESH_MILLIS are stored under long descriptive strings; data is
         * found by those values, not by the constant names.
         */
        public static final String KEY_REFRESHED_TOKENS_LAST_HOUR = "maximumAmountOfRefreshTokenBeforeLogout";
        public static final String LAST_REFRESH_MILLIS = "lastTimeWeRefreshedTheTokenInMillis";
        public static final String CONTENT_AUTHORITY = "com.taltevik.content.provider";
    }

    public static class Extra {
        public static final String EXTRA_WORK_ORDER_ID = "extra_work_order_id";
        public static final String USER_ID = "user_id";
        public static final String IMAGE_ID = "image_id";
    }

    /**
     * Key strings used across the app. Some names share a value, e.g. PARENT_IDS and
     * OLD_PARENT_IDS are both "parent_ids", so they read and write the same entry; IS_ACTIVE is
     * the preference Mixpanel uses for its tracking flag.
     */
    public interface Key {
        String WORK_ORDER_URI = "work_orders";
        String WORK_ORDER = "work_order";
        String TASK_URI = "tasks";
        String TASK = "task";
        String TASK_ID = "task_id";
        String TASK_DISTANTE_EXTRA = "task_distance";
        String WORK_ORDER_DISTANCE_TO_BOUNDARY_EXTRA = "work_order_distance_to_boundary";

        String DB_CLEAR_DIALOG = "db_clear_dialog";

        String _ID = "_id";
        String NAME = "name";
        String PARSE_DATA = "com.parse.Data";
        String PASSTHROUGH_DATA = "passthrough_data";
        String MESSAGE = "message";
        String TITLE = "activity_title";
        String TIME = "time";
        String ACTUAL_TOTAL = "actual_total";
        String CATEGORY_PRODUCT_COUNT = "product_count";

        String TYPE = "type";
        String CODE = "code";

        String ENTITY_TYPE = "entity_type";

        String IDS = "ids";

        String REASON = "reason";
        String BOL_ID = "bol_id";
        String FROM_BOL_ID = "from_bol_id";
        String TO_BOL_ID = "to_bol_id";
        String LOT_ID = "lot_id";
        String FROM_LOT_ID = "from_lot_id";
        String TO_LOT_ID = "to_lot_id";
        String FROM_ID = "from_id";
        String LAST_ID = "last_id";

        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";

        String URL = "url";
        String METHOD = "method";
        String PARAMS = "params";
        String HTML_SPANNABLE_TEXT = "spannable_text";

        String DATETIME = "datetime";
        String DATA = "data";
        String VERSION = "version";

        String AWS_SES = "aws_ses";
        String AWS_SES_ACCESS_KEY = "access_key";
        String AWS_SES_SECRET_KEY = "secret_key";

        String WORK_ORDER_STATUS = "work_order_status";

        String STATUS_DATE = "status_date";
        String ACCESS_TOKEN = "access-token";
        String ACCESS_TOKEN_EXPIRE_AT = "expires_at";
        String ACCESS_TOKEN_EXPIRE_IN = "expires_in";
        String CURRENT_ORGANIZATION_ID = "current_organization_id";
        String REFRESH_TOKEN = "refresh-token";
        String CONVERSION_RATE = "conversion_rate";
        String ORGANIZATION_ID = "organization_id";

        /**
         * The three x- values here are in the form of custom HTTP header names.
         */
        String REQUEST_UNIQUE_IDENTIFIER = "x-gb-action-id";
        String REQUEST_USER_IDENTIFIER = "x-user-id";
        String REQUEST_UNIQUE_SYNC_IDENTIFIER = "x-gbm-sync-id";

        String TYPE_CUSTOM = "custom";
        String TYPE_CUSTOM_VALUES = "type_custom_value";
        String ORGANIZATION_USER_ID = "organization_user_id";
        String ORGANIZATION_USERS = "organization_users";
        String SEARCH_KEY = "search_key";
        String SEARCH_VALUE = "search_value";
        String SEARCH_SUBVALUE = "search_subvalue";
        String SEARCH_NAME = "search_name";
        String SEARCH_ICON = "search_icon";
        String SEARCH_FILTER = "search_filter";
        String SHOW_MESSAGE = "show_message";
        String SEARCH_CHILD = "search_child";
        String NO_PERMISSION = "no_permission";
        String TASKS_LOADING = "tasks_loading";
        String TASK_TEMPLATES_LOADING = "task_templates_loading";
        String DRY_OR_TANK_MIX_URI = "dry_or_tank_mix_uri";

        String LOG_MESSAGE = "log message";
        String COMM_STATS = "comm_stats";

        String PRODUCT = "product";
        String ACTUAL_RATE_SELECTED = "actual_rate_selected";
        String EDIT_MIX_TYPE = "edit_mix_type";
        String DB_OTHER_TYPE = "Other";
        String DB_FERTILIZER_TYPE = "Fertilizer";
        String DB_CHEMICAL_TYPE = "Spraying";
        String ACTUAL_AREA = "actual_area";
        String ACTIVE_CATEGORIES = "active_categories";

        String ORIGIN = "origin";

        String COVERAGE = "coverage";
        String COVERAGE_DELTA = "coverage_delta";
        String DESTINATION = "destination";
        String PREVIOUS_DATA = "previous_data";

        String ENTITY_TYPES = "entity_types";
        String SECONDARY_ID = "secondary_id";

        String SPECIES = "species";
        String TAXONOMIC_RANK = "taxonomic_rank";
        String EDIT_MIX_PRODUCT_CATEGORY = "mix_product_category";
        String REQUIRED_UNITS = "required_units";
        String CREATE_DATE = "create_date";
        String TITLE_OVERRIDE = "title_override";
        String NODE_ID = "node_id";

        String PRODUCT_TYPE = "product_id";
        String DEFAULT_RATE = "default_rate";
        String DEFAULT_APPLICATION_RATE = "default_application_rate";
        String STORAGE_CONTAINER_ID = "storage_container_id";
        String STORAGE_CONTAINER_NAME = "storage_container_name";
        String MIXTURE_RATE = "mixture_rate";
        String MIXTURE_ID = "mixture_id";
        String MEASUREMENT_SYSTEM = "measurement_system";
        String MIXTURE_PRODUCTS = "mixture_products";
        String MIXTURE = "mixture";

        String TANK_MIXTURE = "tank_mixture";
        String DRY_MIXTURE = "dry_mixture";
        String DEFAULT_PACKAGING_RATE = "default_packaging_rate";
        String DEPTH = "depth";
        String DEPTH_UNIT_ID = "depth_unit_id";
        String DISPLAY_NAME = "display_name";
        String PREFERRED_NAME = "preferred_name";
        String CROP_PRODUCT_ID = "crop_product_id";
        String CROP_TYPE = "crop_type";
        String CROP_TYPE_IDS = "crop_type_ids";
        String INPUT_STORAGE_ID = "input_storage_id";
        String TEAM = "team";
        String TEAM_MEMBER = "team_member";
        String HAS_CHEVRON = "has_chevron";
        String HAS_CHILDREN = "has_children";
        String TRANSFER_GROUP = "transfer_group";
        String TRANSFER_GROUP_MEMBER = "transfer_group_member";
        String TRANSFERS = "transfers";

        String DATETIME_RANGE_START = "datetime_range_start";
        String DATETIME_RANGE_END = "datetime_range_end";

        String APPLICATION_RATE = "application_rate";
        String APPLIED_RATE = "applied_rate";
        String ACTIVITY_RESULT = "result";

        String MASS_UNIT_ID = "mass_unit_id";

        String FIELD = "field";
        String FIELD_AREA = "field_area";

        String BOUNDARY_ID = "boundary_id";

        String CROP_PREFERENCES = "crop_preferences";
        String CROP_PREFERENCES_DEFAULTS = "crop_preferences_defaults";

        String PLANTING = "Planting";
        String SYNC_MESSAGE = "sync_message";

        String SYNC_INTERVAL_FROM = "sync_interval_from";
        String SYNC_INTERVAL_TO = "sync_interval_to";
        String IMAGE_URI = "image_uri";

        String EQUIPMENT_ID = "equipment_id";
        String EQUIPMENT_NAME = "equipment_name";

        String USER_LOGGED_IN = "user_logged_in";

        String USERNAME = "username";
        String PASSWORD = "password";
        String CLIENT = "client-id";

        String WORK_ORDER_IDS = "work_order_ids";
        String WORK_ORDER_ID = "work_order_id";
        String WORK_ORDER_TYPE = "work_order_type";
        String WORK_ORDER_ACTION = "work_order_action";
        String MULTIPLE_WORK_ORDER_NOTIFICATION = "multiple_work_order_notification";

        String CONFIRM = "confirm";

        String SYNC_STATUS = "sync_status";
        String SYNC_LAST_TIME = "sync_last_time";
        String LAST_UPDATED = "last_updated";
        String LATEST_SYNC_SUCCESS = "latest_sync_success";
        String SUCCESS = "success";
        String COUNT = "count";
        String LIMIT = "limit";
        String OFFSET = "offset";
        String PAGINATION = "pagination";
        String SORT = "sort";
        String ORDER = "order";
        String DESCENDING = "descending";
        String ASCENDING = "ascending";
        String ENABLE_CURRENT_SELECTION = "enable_current_selection";
        String SELECTED_ID = "selected_id";

        String DELETED_WORK_ORDERS = "deleted_work_orders";
        String DELETED = "deleted";
        String PARENT_ID = "parent_id";
        String PLAN_ID = "plan_id";
        String PLAN_IDS = "plan_ids";
        String PLAN_NAME = "plan_name";
        String PARENT_IDS = "parent_ids";
        /**
         * Holds the same string as PARENT_IDS, while NEW_PARENT_IDS below has its own distinct
         * value.
         */
        String OLD_PARENT_IDS = "parent_ids";
        String NEW_PARENT_IDS = "parent_ids_new_to_client";
        String EXCLUDED_IDS = "excluded_ids";

        String MODE = "mode";
        String ID = "id";
        String ACTION = "action";
        String RECORD = "record";
        String RECORD_ID = "record_id";

        String TASK_NAME = "task_name";
        String TASK_TYPE_NAME = "task_type_name";
        String TASK_TYPE_SUBNAME = "task_type_subname";
        String TASK_TYPE_DISPLAY_NAME = "task_type_display_name";
        String CURRENT_TASK_DEFINITION = "current_task_definition";

        String CURRENT_TASK_DEFINITIONS = "current_task_definitions";

        String CHOICES = "choices";

        String WORK_ORDER_STATUS_TYPE_ID = "work_order_status_type_id";

        String CATEGORY_NAME = "category_name";
        String CATEGORY_ID = "category_id";

        String CREATE_IF_MISSING = "create_if_missing";
        String SYNC_FULL = "sync_full";
        String MIXTURE_PRODUCT_ID = "mixture_product_id";

        String AVAILABLE_STATUSES = "available_statuses";

        String WORK_FACT_ID = "work_fact_id";
        String WORK_FACT_SET_ID = "work_fact_set_id";

        String EQUIPMENT = "equipment";
        String CONVERSION_CONTEXT_ID = "conversion_context_id";

        String ALLOWED_EQUIPMENT_TYPES = "allowed_equipment_types";

        String EXCLUDED_EQUIPMENT = "exclude_equipment";
        String UNSPECIFIED = "unspecified";

        String HARVESTED_QUANTITY_DELTA = "harvested_quantity_delta";

        String WORK_ORDER_SUBTYPE = "work_order_subtype";

        String IMPLEMENT = "implement";
        String BOUNDARY_SHAPE_ID = "boundary_shape_id";
        String BOUNDARY = "boundary";
        String PERSIST = "persist";

        String CONFIRM_CREDENTIALS = "confirm_credentials";

        String INCLUDE_TASK_PRODUCTS = "include_task_products";
        String INCLUDE_TASK_MIXTURES = "include_task_mixtures";
        String INCLUDE_TASK_SEEDS = "include_task_seeds";

        String RESOURCE_STRING = "resource_string";
        String RESOURCE = "resource";
        String TRANSFER_TYPE = "transfer_type";

        String FORWARDED_INPUT = "forwarded_input";
        String HAS_TASK_INPUT = "has_task_input";
        String DISPLAY_ADD_INPUT = "display_add_input";

        String COUNT_PLANS = "count_plans";

        String VERSIONS = "versions";
        String LATEST_VERSION = "latest_version";
        String TEXT = "text";
        String CAN_DISMISS = "can_dismiss";

        String SEED = "seed";
        String PLANNED_MIX_HAS_ACTUALS = "planned_mix_has_actuals";
        String TAG = "tag";
        String MODIFIED = "modified";
        String INCLUDE_DEPENDENCIES = "include_dependencies";
        String INCLUDE_STATUS_WORK_FACTS = "include_status_work_facts";
        String CHAIN_LOADING = "chain_loading";
        String MAX_ROWS = "max_rows";
        String SUFFIX = "suffix";

        String STATUS = "status";

        String LANGUAGE = "language";

        String ASSIGNEE_ORGANIZATION_USER_ID = "assignee_organization_user_id";

        String CONTRACT_ID = "contract";

        String TIMEZONE = "timezone";

        String STORAGE_CONTAINERS_IDS = "storage_container_ids";
        String TASK_HAS_PRODUCTS = "task_has_products";
        String EMBEDDED = "embedded";

        String BACK_PRESSED = "back_pressed";
        String PRODUCT_COMPATIBLE = "compatible";
        String PRODUCT_PICKER_MODE = "product_picker_mode";

        String TASK_TYPE_IDS = "task_type_ids";

        String WAS_WORK_ORDER_CREATED = "was_work_order_created";
        String ELEVATION = "elevation";
        String ORIGIN_IDS = "origin_ids";
        String REMOVED_TRANSFERS = "removed_transfers";
        String REMOVED_TRANSFERS_ORIGIN = "removed_transfers_origin";
        String REMOVED_MIXTURE_ID = "removed_mixture_id";
        String REMOVED_MIXTURE = "removed_mixture";
        String NEARBY_TASK_INFO = "nearby_task_info";
        String SPLIT_LOAD = "split_load";
        String LOCATION = "Location";
        String LOCATIONS = "locations_list";
        String LOCATION_NAME = "location_name";
        String EQUIPMENT_TYPE_NAME = "equipment_type_name";
        String EQUIPMENT_TYPE = "equipment_type";

        String CANCEL = "cancel";
        String NEGATIVE_BUTTON = "negative_button";

        String PREFERRED_DESTINATION_ID = "preferred_destination_id";
        String LOAD_ID = "load_id";
        String BEARER_TOKEN = "bearer_token";
        String MIXPANEL_SCREEN_TRACKER = "mixpanel_screen_tracker";
        String TASK_CREATED = "task_created";
        String USER = "user";
        String LAST_CHECK = "last_check";
        String TASK_FILTER_FIELD_GROUPS_KEY = "field_group_ids";
        String TASK_FILTER_DATE_KEY = "date";
        String TASK_FILTER_TASK_TYPE_KEY = "task_types";
        String TASK_FILTER_TASK_SUBTYPE_KEY = "task_subtypes";
        String TASK_FILTER_TASK_STATUS_KEY = "task_statuses";
        String TASK_FILTER_TASK_CROP_SUBSPECIES_TYPE_KEY = "crop_subspecies_ids";
        String TASK_FILTER_ASIGNEES_KEY = "assignee_ids";
        String TASK_FILTER_PRODUCTION_CYCLES_KEY = "production_cycle_ids";
        String TASK_LIST_LAST_SEARCH_DATE = "task_list_last_search_date";
        String TASK_TEMPLATES_LAST_SEARCH_DATE = "task_templates_last_search_date";
        String START_YEAR = "start_year";
        String END_YEAR = "end_year";
        String SHOWCASE_WOLA = "showcase_wola";
        String INVALID_REFRESH_TOKEN = "invalid_refresh_token";
        String ACTIVATION_CANCELED = "activation_canceled";
        String NONE_OPTION = "none_option";

        String SELECT_EQUIPMENT_CUSTOM_MESSAGE = "select_equipment_custom_message";
        String DIRECTION = "direction";

        String SECTION = "section";
        String IS_MY_WORK_ORDER = "is_my_work_order";
        String VERSION_SUMMARY = "version_summary";
        String CARRIER_ID = "carrier_id";
        String CARRIER_NAME = "carrier_name";
        String CARRIER_PRODUCT_CATEGORY = "carrier_product_category";
        String CURRENT_IMAGE_URI = "current_image_uri";
        String CURRENT_IMAGE_URL = "current_imager_url";

        String PERMISSION_TYPE = "permission_type";

        String COMPLETION_BY = "completion_by";

        String PRODUCTION_CYCLE_ID = "production_cycle_id";
        String PRODUCTION_CYCLE_IDS = "production_cycle_ids";

        String LATEST_SYNC_STATS = "latest_sync_stats";
        String LATEST_SYNC_START_DATE = "latest_sync_start_date";
        String LAST_HAULING_TRANSFER_DETAILS = "last_hauling_transfer_details";
        String LATEST_COMM_STATS_SYNC_UPDATE_TIME = "latest_comm_stats_sync_update_time";
        String HAULING_SYNC_LAST_TIME = "hauling_sync_last_time";
        String LATEST_SYNC_TIME = "latest_sync_time";
        String ORGANIZATION_CATALOG_SYNC_DATE = "organization_catalog_sync_date";

        String IS_EDITABLE = "is_editable";
        String IS_ACTIVE = "is_active";

        String STORAGE_CONTAINER_BALANCES = "storage_container_balances";

        String USER_ID = "user_id";
        String CURRENT_USER_CAN_VIEW_OTHER_USER = "can_view_others_users";
        String CURRENT_USER_CAN_VIEW_TASKS = "can_view_tasks";

        String HARVEST_PRODUCT_ID = "harvest_product_id";
        String HAS_CROP_SHRINKAGE = "has_crop_shrinkage";
        String CROP_TYPE_ID = "crop_type_id";
        String CROP_PRODUCT_INVENTORY_UNIT_ID = "crop_product_inventory_unit_id";

        String QUALITY_METRICS = "quality_metrics";

        String CURRENT_ORGANIZATION = "current_organization";
        String ORAGANIZATIONS = "organizations";
        String FORCE_PARTIAL = "force_partial";

        String DEFAULT_AREA_ORGANIZATION_UNIT_ID = "default_area_organization_unit_id";
        String DEFAULT_DISTANCE_ORGANIZATION_UNIT_ID = "default_distance_organization_unit_id";
        String ROWS_LIMITED = "rows_limited";

        String REUSE_PREVIOUS_INFO_VISIBLE = "reuse_previous_info_visible";
        String SYNC_INITIALIZE = "sync_init";
        String EXCLUDED_STORAGE_CONTAINER = "excluded_storage_container";
        String ARRAY_ID = "array_id";
        String ACTIVITY_FEED_LAST_SYNCED = "activity_feed_last_synced";
        String ONBOARDING_FINISHED = "onboarding_finished";

        String TASK_MIXTURE_ID = "task_mixture_id";

        String MODEL = "model";
        String CURRENT_ORGANIZATION_NAME = "current_organization_name";
        String ORGANIZATION_USER_ROLE = "organization_user_role";
        String REFRESH = "refresh";

        String PRESCRIBED_RATE = "prescribed_rate";

        String SEARCH_STRING = "search_string";

        String OPERATOR_ID = "operator";

        String SEND_MIXPANEL_METRICS = "send_mixpanel_metrics";
        String DURATION = "duration";
        String SECONDS = "seconds";

        String DISTANCE = "distance";
        String START_TIME = "start_time";

        String TEMPLATE_TASK_ID = "template_task_id";
        String FILTER_TYPE = "filter_type";
        String SORT_TYPE = "sort_type";

        String CURRENT_SCROLLED_POSITION = "current_scrolled_position";
        String CURRENT_TAB = "current_item";
        String UI_CONTEXT = "ui_context";
    }

    public static class Strings {
        public static final String WORK_FACT = "work_fact";
        public static final String PLANNED = "planned";
        public static final String TRUCK = "Truck";
        public static final String DRY_MIXTURE = "dry_mixture";
        public static final String TANK_MIXTURE = "tank_mixture";
        public static final String DELETE_MISSING = "delete_missing";
        public static final String MASS = "mass";
        public static final String VOLUME = "volume";
        public static final String ACTUAL = "actual";
        public static final String BOL_ID = "bol_id";
        public static final String COMPLETE = "complete";
        public static final String CUSTOM = "custom";
        public static final String EQUIPMENT = "equipment";
        public static final String ESTIMATED_YIELD = "estimated-yield";
        public static final String IN_HOUSE = "in_house";
        public static final String LOT_ID = "lot_id";
        public static final String NODE_TYPE_NOTHING = "nothing";
        public static final String ONLY_EDIT_WORK_FACT_SET = "only_edit_work_fact_set";
        public static final String SPECIES = "species";
        public static final String START_CANCELLED = "start_cancelled";
        public static final String STORAGE = "storage";
        public static final String STORAGE_CONTAINER = "storage_container";
        public static final String TASK = "task";
        /**
         * The value keeps its surrounding double quotes, so it equals the JSON text form of
         * Complete, not the bare word.
         */
        public static final String TASK_STATUS_COMPLETE = "\"Complete\"";
        public static final String TASK_TYPE_HARVESTING = "harvesting";
        public static final String TASK_TYPE_INPUT = "input";
        public static final String TASK_TYPE_IRRIGATION = "irrigation";
        public static final String TASK_TYPE_OTHER = "other";
        public static final String TASK_TYPE_PLANTING = "planting";
        public static final String TASK_TYPE_PLANTING_REPLANTING = "replanting";
        public static final String TASK_TYPE_SCOUTING = "scouting";
        public static final String TASK_TYPE_SOIL_SAMPLING = "soil_sampling";
        public static final String TASK_TYPE_TILLING = "tilling";
        public static final String TRANSFER = "transfer";
        public static final String TRANSFER_GROUP = "transfer_group";
        public static final String TRANSFER_GROUP_MEMBER = "transfer_group_member";
        public static final String TRANSPORTATION = "transportation";
        public static final String TYPE_LOAD = "load";
        public static final String TYPE_PHYSICAL = "physical";
        public static final String UNSPECIFIED = "Unspecified";
        public static final String WORK_FACT_HARVEST = "work_fact_harvest";
    }
}
