/*
 * Runs one account sync against the server. It first sends local rows waiting for upload, then
 * pulls changed server records into the local content provider tables. performSync runs a
 * once-a-day step (cleanup and translations), then uploadClientSideSync, then
 * downloadServerSideSync; initialSync first loads the user's account preferences. Each upload pass
 * selects rows by sync_status, bumps their comm_stats and sends them through RequestManager; on
 * success it marks them in sync, reloads the response through DataProcessor, or deletes them.
 * Downloads page through PaginatedDownload from a stored per-user, per-entity last_check, many of
 * them as SyncBarrier workers that the download waits on.
 */
package com.taltevik.workorders.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Pair;
import android.util.TimeFormatException;
import androidx.collection.ArraySet;
import androidx.preference.PreferenceManager;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.R;
import com.taltevik.workorders.analytics.EasyTracker;
import com.taltevik.workorders.analytics.MapBuilder;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.exceptions.UnknownException;
import com.taltevik.workorders.exceptions.UpgradeRequiredException;
import com.taltevik.workorders.model.NewWorkOrderModel;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.networking.model.Team;
import com.taltevik.workorders.networking.model.TeamMember;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferBase;
import com.taltevik.workorders.networking.model.Translation;
import com.taltevik.workorders.networking.model.WorkFact;
import com.taltevik.workorders.networking.model.WorkFactSet;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.RecordManager;
import com.taltevik.workorders.requests.RequestManager;
import com.taltevik.workorders.services.LocationService;
import com.taltevik.workorders.services.ServiceUtils;
import com.taltevik.workorders.sync.log.SyncErrorManager;
import com.taltevik.workorders.sync.log.SyncLogger;
import com.taltevik.workorders.sync.multiplatform.NetworkWorkManager;
import com.taltevik.workorders.sync.multiplatform.UploadManager;
import com.taltevik.workorders.translations.TranslationStorage;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.utils.DBUtils;
import com.taltevik.workorders.utils.DataUtils;
import com.taltevik.workorders.utils.ImageUtils;
import com.taltevik.workorders.utils.PermissionsUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import com.taltevik.workorders.utils.SignalStrengthManager;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.TransferUtils;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import timber.log.Timber;

/**
 * Keeps the state of the sync in progress in plain fields that each call overwrites: the upload
 * start time, the new work order list, the catalog failure flag and the SyncResult. Of these, only
 * the catalog failure flag is written through a synchronized method, and most catalog downloads
 * are handed to SyncBarrier.executeAsync. setSyncResult must be called before any upload or delete
 * path runs, since those paths increment SyncResult counters without a null check.
 */
class SyncManager {

    /**
     * Uptime in ms stored by onUploadBegin and read by onUploadEnd. Each upload pass calls
     * onUploadBegin first, so the logged duration always runs from the most recent begin to the
     * matching end.
     */
    private long mStartTimestamp;
    private final SyncLogger mSyncLogger;
    private final int MAX_QUERY_ARGS_DEPTH = 950;
    /**
     * English-locale Resources built in the constructor. Every status update resolves the same
     * string id twice, once through mContext for the user-facing text and once through this object
     * for the English debug text.
     */
    private Resources mDefaultResources;
    /**
     * Work orders seen for the first time in the current download. downloadServerSideSync replaces
     * it with an empty list just before downloadWorkOrders, addNewWorkorders fills it page by
     * page, and it feeds the new-work-order notification at the end of the download.
     */
    private List<NewWorkOrderModel> mNewWorkOrders;
    private Context mContext;
    private RequestManager mRequestManager;
    private Config.Url mUrl;
    /**
     * Framework statistics sink for the running sync. Upload passes, processFutures and
     * deleteResource increment its stats counters directly, so it must be set through
     * setSyncResult before any of them run, or those lines throw NullPointerException.
     */
    private SyncResult mSyncResult;
    private ContentLoader mContentLoader;
    private ContentResolver mContentResolver;
    private SyncAdapter mSyncAdapter;
    /**
     * Writes server JSON payloads into local tables. loadData returns a pair: the first value is
     * kept as the entity's next last_check, and the second is handed back to PaginatedDownload as
     * the page result.
     */
    private DataProcessor mDataProcessor;
    /**
     * Reset to false at the start of downloadServerSideSync and set to true by
     * orgCatalogEntitySyncComplete(false) from any catalog page failure or error. It decides
     * whether organization_catalog_sync_date is stored, and its negation is the return value of
     * downloadServerSideSync.
     */
    private boolean mOrgCatalogSyncFailed;
    private EasyTracker mTracker;

    /**
     * Builds the request, processing, loading, tracking and logging helpers from the adapter's
     * context. No network or database work happens here.
     */
    SyncManager(SyncAdapter syncAdapter) {
        this.mSyncAdapter = syncAdapter;
        mContext = syncAdapter.getContext();
        this.mRequestManager = new RequestManager(mContext);
        this.mDataProcessor = new DataProcessor(mContext);
        this.mContentResolver = getContext().getContentResolver();
        this.mTracker = EasyTracker.getInstance(mContext);
        this.mUrl = Config.Url.getInstance(mContext);
        this.mContentLoader = new ContentLoader(mContext);
        this.mSyncLogger = SyncLogger.getInstance(mContext);

        // English resources, used for the untranslated status text
        Configuration conf = new Configuration(this.getContext().getResources().getConfiguration());
        conf.setLocale(new Locale("en"));
        // createConfigurationContext returns a separate Context whose resources resolve in
        // English, so mContext and its locale are left untouched.
        Context context = mContext.createConfigurationContext(conf);
        mDefaultResources = context.getResources();
    }

    /**
     * Must run before the upload or download steps, which write parse, IO, delete and entry counts
     * into this result.
     */
    void setSyncResult(SyncResult syncResult) {
        this.mSyncResult = syncResult;
    }

    /**
     * Only forwards the token to RequestManager; this class keeps no copy of it.
     */
    void setToken(String token) {
        this.mRequestManager.setToken(token);
    }

    /**
     * Cancels Volley requests queued at each of the four priorities in turn, then cancels the
     * SyncBarrier background workers, so worker downloads are stopped as well as queued upload
     * futures.
     */
    void cancelAllRequests() {
        mRequestManager.cancelAll(Request.Priority.IMMEDIATE);
        mRequestManager.cancelAll(Request.Priority.HIGH);
        mRequestManager.cancelAll(Request.Priority.NORMAL);
        mRequestManager.cancelAll(Request.Priority.LOW);

        SyncBarrier.GetInstance().cancelBackgroundWorkers();
    }

    /**
     * Every status message passes through here to the SyncAdapter, with the localized user text
     * first and the English debug text second.
     */
    private void setSyncStatus(SyncUtils.SyncState state, String userText, String debugText) {
        mSyncAdapter.setSyncStatus(state, userText, debugText);
    }

    /**
     * Builds the download window from the current time in the account's timezone preference. The 0
     * and 7 are passed to SyncInterval as they stand, and downloadWorkOrders sends the window's
     * from and to as the work order date range.
     */
    private SyncInterval getDefaultSyncInterval() {
        Time now = DateTimeUtils.GetCurrentTime(AccountUtils.getPreference(getContext(), "timezone"));
        return new SyncInterval(now, 0, 7);
    }

    private Context getContext() {
        return mContext;
    }

    private String getOrganizationUserId() {
        return AccountUtils.getPreference(getContext(), "organization_user_id");
    }

    /**
     * First sync for an account. It loads user info into account preferences, switches on location
     * history if that worked and location permission is granted, then runs the daily sync and a
     * download that skips the notification. It returns false without any download when no
     * organization user id is stored. When the download steps do run, sync_initialized is set even
     * if they reported failure.
     */
    boolean initialSync() throws JSONException, InterruptedException, URISyntaxException, UnauthorizedException, DeletedResourceException, UnknownException, UpgradeRequiredException, TimeoutException {
        setSyncStatus(SyncUtils.SyncState.ACTIV, mContext.getString(R.string.message_initial_sync), mDefaultResources.getString(R.string.message_initial_sync));

        // The tag text written to the sync log is the localized initial-sync message, the same
        // text shown as the user status.
        final String tag = mContext.getString(R.string.message_initial_sync);

        mSyncLogger.write(tag);

        // Sets the periodic sync frequency to 30 through SyncUtils before any network call, so it
        // takes effect even if the rest of the initial sync fails.
        SyncUtils.setSyncFrequency(mContext, 30L);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The timer spans only loadUserInfo, so the delta written to the log below is the
        // user-info time, not the time of the whole initial sync.
        long receivedAt = startTimer();
        boolean success = loadUserInfo();
        // location_history is read with a default of true in uploadClientSideSync; here it is
        // explicitly written true only after a successful user load with location permission
        // granted.
        if (success && PermissionsUtils.checkLocationPermission(mContext)) {
            sp.edit().putBoolean("location_history", true).apply();
        }

        long delta = stopTimer(receivedAt, true, "initial sync", "initial sync");

        // Read back from account preferences rather than taken from loadUserInfo, so a value
        // stored by an earlier sync is still used when this load returned false.
        final String organizationUserId = getOrganizationUserId();

        // The event count is 1 on success and 0 on failure, and the event is marked as a download.
        mSyncLogger.writeEvent("User info - " + organizationUserId, true, delta, success, success ? 1 : 0);

        if(organizationUserId != null) {

            // The daily sync runs before the download, and its result is stored first.
            // downloadServerSideSync is then the first operand, so both always run; neither is
            // skipped by the && short-circuit.
            boolean dailyCatalogSync = performDailySync();

            // The true argument makes downloadServerSideSync skip the new-work-order notification
            // and the LocationService refresh. The combined result is true only if download, daily
            // sync and user load all succeeded.
            success = downloadServerSideSync(organizationUserId, true) && dailyCatalogSync && success;


            // Written with apply(), so the flag is saved asynchronously. It is set whenever the
            // download steps were reached, even when success is false.
            sp.edit().putBoolean("sync_initialized", true).apply();

            return success;
        }

        return false;
    }

    /**
     * Reads the last server check time for one user and entity from sync preferences, keyed by the
     * plain concatenation sync + entity. Catalog calls pass an empty user, so their key is the
     * entity name alone. A missing value falls back to an epoch-start timestamp, and equipment
     * always gets that fallback, so equipment is requested with no incremental cutoff on every
     * call.
     */
    private String getLastCheck(final String sync, String entity) {
        SharedPreferences sp = SyncUtils.getSyncPreferences(mContext);
        String value = sp.getString(sync + entity, "1970-01-01T12:00:00.000000Z");

        return entity.equals("equipment") ? "1970-01-01T12:00:00.000000Z" : value;
    }

    /**
     * Uses commit(), so the write is synchronous and the boolean reports whether it was stored;
     * callers ignore it. Per the SharedPreferences contract, a null time removes the key, so the
     * next getLastCheck returns the epoch default and the entity is fetched in full.
     */
    private boolean setLastCheck(final String sync, String entity, String time) {
        SharedPreferences sp = SyncUtils.getSyncPreferences(mContext);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(sync + entity, time);
        return edit.commit();
    }

    /**
     * Rebuilds a stored sync window for a user from three per-user keys plus the account timezone.
     * It returns null when the user is null, when any of the four values is empty, or when
     * SyncInterval throws TimeFormatException while parsing them.
     */
    private SyncInterval getSyncInterval(String organizationUserId) {
        if (organizationUserId != null) {
            SharedPreferences sp = SyncUtils.getSyncPreferences(this.getContext());
            String syncLatestKey = "sync_last_time" + organizationUserId;
            String syncIntervalFromKey = "sync_interval_from" + organizationUserId;
            String syncIntervalToKey = "sync_interval_to" + organizationUserId;
            String last = sp.getString(syncLatestKey, null);
            String from = sp.getString(syncIntervalFromKey, null);
            String to = sp.getString(syncIntervalToKey, null);
            String timezone = AccountUtils.getPreference(getContext(), "timezone");
            try {
                if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to) && !TextUtils.isEmpty(last) && !TextUtils.isEmpty(timezone)) {
                    return new SyncInterval(from, to, last, timezone);
                }
            } catch (TimeFormatException e) {
                // The parse failure is only logged; control then falls through to return null, the
                // same as for missing values.
                log("Cannot parse last sync interval marker: "
                        + last + " from: " + from + " to: " + to + "set to default sync interval");
            }
        }
        return null;
    }

    /**
     * Regular sync. It runs the daily step if at least one whole day has passed since
     * sync_daily_last_executed, then always uploads local changes and downloads server changes.
     * Each step runs even when an earlier one returned false; the result is true only when all of
     * them succeed. The elapsed time is saved as latest_sync_time.
     */
    boolean performSync(String organizationUserId) throws InterruptedException, JSONException, URISyntaxException, UnknownException, UnauthorizedException, DeletedResourceException, UpgradeRequiredException, TimeoutException {

        SharedPreferences sharedPreferences = SyncUtils.getSyncPreferences(getContext());
        long receivedAt = startTimer();

        mSyncLogger.write("Sync Start");

        // The default is an epoch-start timestamp, so a device with no stored value runs the daily
        // step on its first regular sync.
        String lastExecuted = sharedPreferences.getString("sync_daily_last_executed", "1970-01-01T12:00:00.000000+00:00");
        Date d = DateTimeUtils.ConvertToDate(lastExecuted);

        // Run the daily sync when at least one day has passed since the last one
        Date now = new Date();
        long diffInMs = now.getTime() - d.getTime();
        // TimeUnit.convert truncates: 23 h 59 min gives 0 days and 24 h gives 1. A clock set back
        // before the last run gives a negative value, which skips the daily step.
        long diffInDays = TimeUnit.DAYS.convert(diffInMs, TimeUnit.MILLISECONDS);
        boolean result = true;
        if (diffInDays >= 1) {
            result = performDailySync();
        }

        // The upload pass runs and stores its result before the download starts. The download runs
        // whatever the upload returned.
        boolean clientSideSync = uploadClientSideSync();
        boolean serverSideSync = downloadServerSideSync(organizationUserId, false);

        result = clientSideSync && serverSideSync && result;

        long delta = stopTimer(receivedAt, true, "performSync", "performSync");
        String stringdelta = "Sync performed in: " + delta + " ms";
        log(stringdelta);
        mSyncLogger.write(stringdelta);


        SharedPreferences.Editor edit = sharedPreferences.edit();

        // Stores the sync duration in ms, not a point in time. uploadCommStats later reads this
        // key from the same sync preferences.
        edit.putLong("latest_sync_time", delta);
        edit.apply();

        return result;
    }

    /**
     * Resets DataProcessor's static state, purges old transfer group summaries, then downloads
     * translations. Only the translation result is returned, and the daily timestamp is stored
     * only when it is true, so a failed translation download makes performSync try the daily step
     * again next time.
     */
    boolean performDailySync() throws InterruptedException, JSONException, UnknownException, TimeoutException, UpgradeRequiredException, DeletedResourceException, UnauthorizedException {
        // CleanUp database
        DataProcessor.restoreState();
        // The cleanup has no result; its effect on success is nil, and it runs even when the
        // translation download later fails.
        performDailyCleanup();

        // ------------------------------------ Translations --------------------------------------
        // Load translations for current user's language.
        boolean result = downloadTranslations();

        if(result) {

            // Stored as an ISO date-time string, which performSync parses back with ConvertToDate
            // to measure the one-day gap.
            SharedPreferences sp = SyncUtils.getSyncPreferences(getContext());
            SharedPreferences.Editor edit = sp.edit();
            // Set last daily synchronization time
            edit.putString("sync_daily_last_executed", DateTimeUtils.DatetimeISONow());
            edit.apply();

        }

        return result;
    }

    /**
     * Uploads every local entity type in a fixed order and returns true only if each step fully
     * succeeded. All results are stored before they are combined, so a failing step never skips a
     * later one. Tasks go before work orders, which hold back orders whose task is still ADDED.
     * Task mixtures are deleted, then rate-updated, then created. Photo deletion and upload are
     * only scheduled and do not affect the result.
     */
    boolean uploadClientSideSync() throws InterruptedException, UnknownException, UnauthorizedException, UpgradeRequiredException, TimeoutException, DeletedResourceException, JSONException {

        // ------------------------------------ Upload tasks --------------------------------------------
        boolean tasksUploaded = uploadTasks(mContext.getString(R.string.message_sync_tasks));

        // ------------------------------------ Upload Work_orders --------------------------------------------
        boolean workOrdersUploaded = uploadWorkOrders(mContext.getString(R.string.message_sync_work_orders));

        // ------------------------------------ Upload Statuses --------------------------------------------
        boolean statusesUploaded = uploadStatuses(mContext.getString(R.string.message_sync_work_order_statuses));

        // ------------------------------------ Upload re-assigned Work Orders --------------------------------------------
        boolean reassignedUploaded = uploadWorkOrderReassigned(mContext.getString(R.string.message_sync_reassigned_work_orders));

        // ------------------------------------ Upload read Work Orders --------------------------------------------
        boolean readUploaded = uploadWorkOrderRead(mContext.getString(R.string.message_sync_read_work_orders));

        // ------------------------------------ Upload Images --------------------------------------------
        boolean imagesUploaded = uploadImages(mContext.getString(R.string.message_sync_images));

        // ------------------------------------ Upload Work Fact Sets --------------------------------------------
        boolean workFactSetsUploaded = uploadWorkFactSets(mContext.getString(R.string.message_sync_work_fact_sets));

        // ------------------------------------ Upload Work Fact--------------------------------------------
        boolean workFactsUploaded = uploadWorkFacts(mContext.getString(R.string.message_sync_work_facts));

        // ------------------------------------ Upload Messages--------------------------------------------
        boolean messagesUploaded = uploadMessages(mContext.getString(R.string.message_sync_messages));

        //delete the task mixture row
        boolean taskMixtureDeleted = deleteTaskMixture(mContext.getString(R.string.message_sync_delete_task_mixture));

        //upload the task mixture prescribed rates
        boolean taskMixtureUploaded = uploadTaskMixturePrescribedRate(mContext.getString(R.string.message_sync_task_mixtures));

        //create the task mixture row
        boolean taskMixtureDownloaded = createTaskMixture(mContext.getString(R.string.message_sync_task_mixtures));

        //upload the concrete mixture task row
        boolean concreteMixtureUploaded = uploadConcreteMixture(mContext.getString(R.string.message_sync_concrete_mixture));

        //upload the task seeds changes
        boolean taskSeedsUploaded = uploadTaskSeeds(mContext.getString(R.string.message_sync_task_seeds));

        //upload the task products changes
        boolean taskProductsUploaded = uploadTaskProducts(mContext.getString(R.string.message_sync_task_products));
        // ------------------------------------ Upload Load Fact--------------------------------------------
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        // When location history is off, the step counts as successful without uploading; when the
        // preference was never written, it defaults to on and the upload runs.
        boolean locationsUploaded = !sp.getBoolean("location_history", true) || uploadLocations(mContext.getString(R.string.message_sync_locations));

        boolean loadsUploaded = uploadLoads(mContext.getString(R.string.message_sync_loads));

        // ------------------------------------ Upload Transfers--------------------------------------------
        boolean transfersUploaded = uploadTransfers(mContext.getString(R.string.transfers));

        // ------------------------------------ Delete and upload photos--------------------------------------------
        ArrayList<NetworkWorkManager.NetworkWorkType> workList = new ArrayList<>();
        // DeletePhoto is added before UploadPhoto, and scheduleWorkInSequence receives the list in
        // that order.
        workList.add(UploadManager.UploadType.DeletePhoto);
        workList.add(UploadManager.UploadType.UploadPhoto);

        NetworkWorkManager.scheduleWorkInSequence(workList);

        return tasksUploaded && workOrdersUploaded && statusesUploaded && reassignedUploaded && readUploaded
                && messagesUploaded && taskProductsUploaded && taskMixtureUploaded && imagesUploaded
                && taskSeedsUploaded && concreteMixtureUploaded && taskMixtureDeleted
                && taskMixtureDownloaded && workFactSetsUploaded && workFactsUploaded && loadsUploaded && transfersUploaded && locationsUploaded;
    }

    /**
     * Every upload pass calls this first; onUploadEnd measures from the most recent call.
     */
    private void onUploadBegin() {
        mStartTimestamp = SystemClock.uptimeMillis();
    }

    /**
     * Logs the pass as a non-download event with its duration since onUploadBegin, whether every
     * row was handled, and the number handled.
     */
    private void onUploadEnd(String event_name, boolean success, int count) {
        final long delta = SystemClock.uptimeMillis() - mStartTimestamp;
        mSyncLogger.writeEvent(event_name, false, delta, success, count);
    }

    /**
     * Posts the device language and a fixed list of nine entity types to the translations
     * endpoint. The returned translations are stored under the language the server reports. A
     * non-success status logs a failed event and returns false; network, auth and upgrade failures
     * propagate as exceptions.
     */
    protected boolean downloadTranslations() throws UnauthorizedException, InterruptedException, DeletedResourceException, UpgradeRequiredException, UnknownException, JSONException, TimeoutException {
        log("Download translations");
        long receivedAt = startTimer();

        // Double-brace initialisation builds an anonymous ArrayList subclass, whose string
        // elements become the entity_types JSON array.
        JSONArray entities = new JSONArray(new ArrayList<String>() {{
            add("task_definitions");
            add("crop_types");
            add("equipment_types");
            add("tags");
            add("template_element_definitions");
            add("units");
            add("quality_metrics");
            add("financial_accounts");
            add("product_categories");
        }});

        JSONObject json = new JSONObject();
        // getLanguage gives the bare language code, such as "en" or "fr", with no region part.
        json.put("language", Locale.getDefault().getLanguage());
        json.put("entity_types", entities);

        JSONObject result = mRequestManager.postJson(mUrl.I18N_TRANSLATIONS, json);
        // If the response has no status field, isResponceStatusSuccess throws JSONException, so
        // such a response leaves as an exception instead of taking the else branch.
        if (isResponceStatusSuccess(result)) {

            Gson gson = new Gson();
            Translation.Response resp = gson.fromJson(result.getJSONObject("data").toString(), Translation.Response.class);


            // Stored under the language in the response, which is not necessarily the one
            // requested.
            TranslationStorage.StoreTranslations(mContext, resp.getLanguage(), resp.getTranslations());

            long delta = stopTimer(receivedAt, true, "i18n_translations", "i18n_translations");
            // The event count is the number of translations the server returned.
            mSyncLogger.writeEvent("translations", true, delta, true, resp.getTranslations().size());

            return  true;
        } else {


            long delta = stopTimer(receivedAt, true, "i18n_translations", "i18n_translations");
            mSyncLogger.writeEvent("translations", true, delta, false);
            return false;
        }
    }


    /**
     * Downloads all server data for a user. Status types come first, then user and organization
     * records on a worker. Template definitions are fetched synchronously and the rest of the
     * catalog is queued. Work orders and tasks follow on the calling thread, then task- and
     * work-order-dependent entities on workers. Parent id snapshots are taken before and after
     * each parent download, so child requests cover both known parents and parents new to the
     * device.
     */
    private boolean downloadServerSideSync(final String userId, final boolean syncWorkOrdersOnly)
            throws InterruptedException, JSONException, UnknownException, UnauthorizedException,
            DeletedResourceException, UpgradeRequiredException, TimeoutException {
        // Reset here because the catalog callbacks only ever set the flag to true.
        mOrgCatalogSyncFailed = false;

        // Same static DataProcessor reset as performDailySync, done before any page of this
        // download is loaded.
        DataProcessor.restoreState();

        // Clears SyncBarrier state left by an earlier sync before any new worker is queued.
        SyncBarrier.GetInstance().clearSyncState();

        // With check true, status types are fetched only when the local table has no rows, so an
        // existing table is never refreshed by this call.
        downloadStaticResource(GranularDatabase.WorkOrderStatusType.CONTENT_URI, mUrl.WORK_ORDER_STATUS_TYPES,
                "Status Types", true);
        // Runs after the synchronous status-type download above has finished.
        StatusType.Init(mContext);

        // User, Org, Org users
        {
            // The user and organization block is one background worker; its three downloads run in
            // order inside it.
            SyncBarrier.GetInstance().executeAsync(new SyncRunnable() {
                @Override
                public void runSync() throws InterruptedException, UpgradeRequiredException, JSONException,
                        TimeoutException, UnknownException, DeletedResourceException, UnauthorizedException {
                    ((GranularApplication) mContext.getApplicationContext()).getAppComponent().permissions()
                            .clearRevokedPermissions();

                    // parentIdsRequired true makes the request go out even with no parent ids,
                    // carrying only last_check and entity_type.
                    downloadResources(userId, "organizations", null, null, true);
                    downloadResources(userId, "organization_users", null, null, true);
                    // Taken after organization_users has finished. Unlike getResourceArray, it
                    // lists every local user id whatever its sync_status.
                    JSONArray oldParentIds = getUserOldParentsIdArray(GranularDatabase.User.CONTENT_URI);
                    downloadResources(userId, "users", oldParentIds, null, true);
                }
            });
        }

        {
            // Organization catalog
            downloadOrganizationCatalogSync("template_element_definitions");
            // Only template_element_definitions, above, is downloaded synchronously. Each entity
            // from here on is queued as its own PaginatedDownload on SyncBarrier.executeAsync, so
            // these calls return before the data arrives, and failures show up only through
            // orgCatalogEntitySyncComplete.
            downloadOrganizationCatalog("units");
            downloadOrganizationCatalog("conversion_contexts");
            downloadOrganizationCatalog("conversion_context_units");
            downloadOrganizationCatalog("unit_conversion_rates");
            downloadOrganizationCatalog("seeds");
            downloadOrganizationCatalog("crop_types");
            downloadOrganizationCatalog("equipment");
            downloadOrganizationCatalog("equipment_types");
            downloadOrganizationCatalog("storage_containers");
            downloadOrganizationCatalog("locations");
            downloadOrganizationCatalog("crop_shrinkages");
            downloadOrganizationCatalog("crop_preferences");
            downloadOrganizationCatalog("tank_mixtures");
            downloadOrganizationCatalog("dry_mixtures");
            downloadOrganizationCatalog("mixture_products");
            downloadOrganizationCatalog("fertilizers");
            downloadOrganizationCatalog("chemicals");
            downloadOrganizationCatalog("product_categories");
            downloadOrganizationCatalog("crop_products");
            downloadOrganizationCatalog("tags");
            downloadOrganizationCatalog("contracts");
            downloadOrganizationCatalog("field_group_types");
            downloadOrganizationCatalog("field_groups");
            downloadOrganizationCatalog("quality_metrics");
            downloadOrganizationCatalog("crop_product_quality_metrics");
            downloadOrganizationCatalog("task_definitions");
            downloadOrganizationCatalog("production_cycles");
            downloadOrganizationCatalog("financial_accounts");
            downloadOrganizationCatalog("special_nodes");
            downloadOrganizationCatalog("input_storages");

            // Pushed right after queuing, while the catalog downloads may still be in progress.
            setSyncStatus(SyncUtils.SyncState.ACTIV,
                    mContext.getString(R.string.message_sync_downloading, "Organization Catalogs"),
                    mDefaultResources.getString(R.string.message_sync_downloading, "Organization Catalogs"));
        }

        // Local task and work order id snapshots taken before the work order download. Comparing
        // against them afterwards separates ids the device already had from ids new to it.
        final JSONArray oldTaskIds = getOldTaskIds(userId);
        final JSONArray oldWorkOrderIds = getWorkOrderIds(userId);

        // Replaced before downloadWorkOrders, so the notification lists only orders first seen in
        // this download.
        mNewWorkOrders = new ArrayList<>();

        // Runs on the calling thread; on failure it cancels the workers already queued and
        // rethrows.
        downloadWorkOrders(userId);

        // Example: work orders {A, B} before the download and {A, B, C} after it give
        // newWorkOrderIds [C].
        final JSONArray newWorkOrderIds = getDifference(getWorkOrderIds(userId), oldWorkOrderIds);
        // Task ids referenced by the assigned work orders that getOldTaskIds did not return.
        final JSONArray newTaskIds = getNewTaskIds(userId, oldTaskIds);

        // Tasks are fetched on the calling thread, before any task-dependent worker is queued. A
        // failure cancels the user and catalog workers already running, then rethrows.
        try {
            // With parentIdsRequired false, no request is sent when both id arrays are empty.
            downloadResources(userId, "tasks", oldTaskIds, newTaskIds, false);
        } catch (Exception e) {
            // Cancel all other background workers on task download failure.
            SyncBarrier.GetInstance().cancelBackgroundWorkers();
            throw e;
        }

        // Observers of the work order table are notified once work orders and tasks are both
        // stored.
        mContentResolver.notifyChange(GranularDatabase.WorkOrder.CONTENT_URI, null);

        // Teams are fetched for the task ids, then team members for the team ids, using team
        // snapshots taken around the teams download.
        SyncBarrier.GetInstance().executeAsync(new SyncRunnable() {
            @Override
            public void runSync() throws InterruptedException, UpgradeRequiredException, JSONException,
                    TimeoutException, UnknownException, DeletedResourceException, UnauthorizedException {
                // A null except array gives the ids of all teams whose sync_status is not
                // NEED_DOWNLOAD.
                JSONArray oldTeamIds = getResourceArray(GranularDatabase.Team.CONTENT_URI, "id", null);
                downloadResources(userId, "teams", oldTaskIds, newTaskIds, false);
                // Passing the old ids as the except array returns only the team ids that did not
                // appear in that snapshot, which includes ids added by the teams download.
                JSONArray newTeamIds = getResourceArray(GranularDatabase.Team.CONTENT_URI, "id",
                        oldTeamIds);
                // Members are requested with the team ids from before and after, not with task
                // ids.
                downloadResources(userId, "team_members", oldTeamIds, newTeamIds, false);
            }
        });

        SyncBarrier.GetInstance().executeAsync(new SyncRunnable() {
            @Override
            public void runSync() throws InterruptedException, UpgradeRequiredException, JSONException,
                    TimeoutException, UnknownException, DeletedResourceException, UnauthorizedException {
                // Uses the same old and new task id pair as the other task-child workers.
                downloadResources(userId, "nearby_tasks", oldTaskIds, newTaskIds, false);
            }
        });

        // One worker chains work fact sets (by work order), work facts (by work fact set),
        // transfer groups and transfers (by transfer ids found in work fact values), then group
        // members (by transfer group). Each step snapshots ids before its parent download and
        // diffs them after.
        SyncBarrier.GetInstance().executeAsync(new SyncRunnable() {
            @Override
            public void runSync() throws InterruptedException, UpgradeRequiredException, JSONException,
                    TimeoutException, UnknownException, DeletedResourceException, UnauthorizedException {
                JSONArray oldWorkFactSetIds = getResourceArray(GranularDatabase.WorkFactSet.CONTENT_URI, "id",
                        null);
                downloadResources(userId, "work_fact_sets", oldWorkOrderIds, newWorkOrderIds, false);
                final JSONArray newWorkFactSetIds = getResourceArray(GranularDatabase.WorkFactSet.CONTENT_URI, "id",
                        oldWorkFactSetIds);

                // Transfer Group Members
                List<String> harvestTransferIds = TransferUtils.getWorkFactTransferIds(mContext,
                        TemplateElementDefinition.KeyWord.harvest_equipment_transfer);
                List<String> inputApplicationIds = TransferUtils.getWorkFactTransferIds(mContext,
                        TemplateElementDefinition.KeyWord.input_application);
                // Work facts are requested for work fact sets that existed before and for those
                // the previous call found new.
                downloadResources(userId, "work_facts", oldWorkFactSetIds, newWorkFactSetIds, false);
                List<String> newHarvestTransferIds = TransferUtils.getWorkFactTransferIds(mContext,
                        TemplateElementDefinition.KeyWord.harvest_equipment_transfer, harvestTransferIds);
                List<String> newInputApplicationTransferIds = TransferUtils.getWorkFactTransferIds(mContext,
                        TemplateElementDefinition.KeyWord.input_application, inputApplicationIds);

                List<String> oldTransferGroupIds = DBUtils.getResourceArray(mContext,
                        GranularDatabase.TransferGroup.CONTENT_URI, "id", null);
                // Transfer groups are requested with the harvest transfer id lists as parents, not
                // with transfer group ids.
                downloadResources(userId, "transfer_groups", new JSONArray(harvestTransferIds),
                        new JSONArray(newHarvestTransferIds), false);
                List<String> newTransferGroupIds = DBUtils.getResourceArray(mContext,
                        GranularDatabase.TransferGroup.CONTENT_URI, "id", null, oldTransferGroupIds);

                // Transfers are requested for transfer groups and input-application transfers
                // together, so the two old lists and the two new lists are concatenated.
                List<String> oldTransferIds = new ArrayList<>(oldTransferGroupIds);
                oldTransferIds.addAll(inputApplicationIds);
                List<String> newTransferIds = new ArrayList<>(newTransferGroupIds);
                newTransferIds.addAll(newInputApplicationTransferIds);
                downloadResources(userId, "transfers", new JSONArray(oldTransferIds),
                        new JSONArray(newTransferIds), false);

                // Members are requested for the transfer group ids, using the group snapshots
                // taken around the transfer_groups download.
                downloadResources(userId, "transfer_group_members", new JSONArray(oldTransferGroupIds),
                        new JSONArray(newTransferGroupIds), false);
            }
        });

        // Seeds are requested with task seed ids as parents, so they follow the task seed download
        // inside the same worker.
        SyncBarrier.GetInstance().executeAsync(new SyncRunnable() {
            @Override
            public void runSync() throws InterruptedException, UpgradeRequiredException, JSONException,
                    TimeoutException, UnknownException, DeletedResourceException, UnauthorizedException {
                JSONArray oldTaskSeedIds = getResourceArray(GranularDatabase.TaskSeed.CONTENT_URI, "id",
                        null);
                downloadResources(userId, "task_seeds", oldTaskIds, newTaskIds, false);
                final JSONArray newTaskSeedIds = getResourceArray(GranularDatabase.TaskSeed.CONTENT_URI, "id",
                        oldTaskSeedIds);
                downloadResources(userId, "seeds", oldTaskSeedIds, newTaskSeedIds, false);
            }
        });

        SyncBarrier.GetInstance().executeAsync(new SyncRunnable() {
            @Override
            public void runSync() throws InterruptedException, UpgradeRequiredException, JSONException,
                    TimeoutException, UnknownException, DeletedResourceException, UnauthorizedException {
                // Three chained downloads in one worker: task mixtures by task, mixtures by task
                // mixture, then mixture products by mixture. Each level's new ids come from the
                // before/after snapshot of the previous table.
                JSONArray oldTaskMixtureIds = getResourceArray(GranularDatabase.TaskMixture.CONTENT_URI, "id",
                        null);
                downloadResources(userId, "task_mixtures", oldTaskIds, newTaskIds, false);
                final JSONArray newTaskMixtureIds = getResourceArray(GranularDatabase.TaskMixture.CONTENT_URI, "id",
                        oldTaskMixtureIds);
                JSONArray oldMixtureIds = getResourceArray(GranularDatabase.Mixture.CONTENT_URI, "id",
                        null);
                downloadResources(userId, "mixtures", oldTaskMixtureIds, newTaskMixtureIds, false);
                JSONArray newMixtureIds = getResourceArray(GranularDatabase.Mixture.CONTENT_URI, "id",
                        oldMixtureIds);
                downloadResources(userId, "mixture_products", oldMixtureIds, newMixtureIds, false);
            }
        });

        SyncBarrier.GetInstance().executeAsync(new SyncRunnable() {
            @Override
            public void runSync() throws InterruptedException, UpgradeRequiredException, JSONException,
                    TimeoutException, UnknownException, DeletedResourceException, UnauthorizedException {
                // Products are requested with task product ids as parents, after the task product
                // download in the same worker.
                JSONArray oldTaskProductIds = getResourceArray(GranularDatabase.TaskProduct.CONTENT_URI, "id",
                        null);
                downloadResources(userId, "task_products", oldTaskIds, newTaskIds, false);
                final JSONArray newTaskProductIds = getResourceArray(GranularDatabase.TaskProduct.CONTENT_URI, "id",
                        oldTaskProductIds);
                downloadResources(userId, "products", oldTaskProductIds, newTaskProductIds, false);
            }
        });

        SyncBarrier.GetInstance().executeAsync(new SyncRunnable() {
            @Override
            public void runSync() throws InterruptedException, UpgradeRequiredException, JSONException,
                    TimeoutException, UnknownException, DeletedResourceException, UnauthorizedException {
                // Boundaries are requested with the task id pair.
                downloadResources(userId, "boundaries", oldTaskIds, newTaskIds, false);

            }
        });

        SyncBarrier.GetInstance().executeAsync(new SyncRunnable() {
            @Override
            public void runSync() throws InterruptedException, UpgradeRequiredException, JSONException,
                    TimeoutException, UnknownException, DeletedResourceException, UnauthorizedException {
                // Messages hang off work orders, so they use the work order id pair rather than
                // task ids.
                downloadResources(userId, "work_order_messages", oldWorkOrderIds, newWorkOrderIds, false);

            }
        });

        SyncBarrier.GetInstance().executeAsync(new SyncRunnable() {
            @Override
            public void runSync() throws InterruptedException, UpgradeRequiredException, JSONException,
                    TimeoutException, UnknownException, DeletedResourceException, UnauthorizedException {
                // Task files also use the work order id pair as parents, like messages.
                downloadResources(userId, "task_files", oldWorkOrderIds, newWorkOrderIds, false);

            }
        });

        SyncBarrier.GetInstance().executeAsync(new SyncRunnable() {
            @Override
            public void runSync() throws InterruptedException, UpgradeRequiredException, JSONException,
                    TimeoutException, UnknownException, DeletedResourceException, UnauthorizedException {
                // With parentIdsRequired true and no ids, the transfer group summary request
                // always goes out with only last_check and entity_type.
                downloadResources(userId, "transfer_group_summary", null, null, true);

            }
        });

        // Waits on the SyncBarrier for its background workers. The catalog flag is read, and any
        // worker failure rethrown, only after this call.
        SyncBarrier.GetInstance().waitForAllBackgroundWorkers();

        // The catalog sync date is stored only when no catalog entity reported failure.
        if (!mOrgCatalogSyncFailed) {
            SyncUtils.getSyncPreferences(mContext).edit()
                    .putLong("organization_catalog_sync_date", System.currentTimeMillis())
                    .apply();
        }

        // The rethrow comes after the catalog date is written, so a failing worker does not stop
        // that date from being stored.
        SyncBarrier.GetInstance().throwIfNeeded();

        // A notification needs the preference on (it defaults to on) and at least one new order,
        // and it is skipped on the initial sync.
        if (PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean("notification_new_workorder", true)
                && mNewWorkOrders.size() > 0) {
            if (!syncWorkOrdersOnly) {
                ServiceUtils.showNewWorkOrderNotification(mContext, mNewWorkOrders);
                LocationService.refresh(mContext);
            }
        }

        // RecordManager is told the download ended only when no exception was thrown above.
        RecordManager.syncEnded(mContext);

        // Only catalog failures decide the result. Worker exceptions were rethrown above, and page
        // failures of other entities are only logged by their callbacks.
        return !mOrgCatalogSyncFailed;
    }

    /**
     * Returns the ids of the first array that are not contained in the second one.
     *
     * @param newIds Array of current ids
     * @param oldIds Array of old ids
     * @return array of new ids
     */
    static JSONArray getDifference(JSONArray newIds, JSONArray oldIds) throws JSONException {
        // The nested scan makes (new × old) comparisons. Matching uses equals, so the string "5"
        // and the number 5 count as different ids. Duplicates in newIds are kept: new [A, A, B]
        // with old [B] gives [A, A].
        JSONArray ids = new JSONArray();

        for (int i = 0; i < newIds.length(); i++) {
            // if the old ids do not contain that id, then it's a new id. Add it
            boolean isNewId = true;
            Object idObject = newIds.get(i);

            for (int idIndex = 0; idIndex < oldIds.length(); idIndex++) {
                if (idObject.equals(oldIds.get(idIndex))) {
                    // it is an old id
                    isNewId = false;
                    break;
                }
            }

            if (isNewId) {
                ids.put(idObject);
            }
        }

        return ids;
    }

    /**
     * Page size for PaginatedDownload: 10 items for work orders, tasks, transfers and organization
     * users, and 50 for every other entity.
     */
    private static int getMaxItemCountForResource(String resource) {
        switch (resource) {
            case "work_orders":
            case "tasks":
            case "transfers":
            case "organization_users":
                return 10;
        }

        return 50;
    }

    /**
     * Builds the updated-resources request for one entity. parent_ids carries ids the device
     * already knew and parent_ids_new_to_client the ids that just arrived. When parent ids are
     * optional and neither array has an element, no request is made. Example: tasks with old []
     * and new [T9] sends only parent_ids_new_to_client; with both empty nothing is sent.
     */
    private void downloadResources(String userId, final String resourceType,
                                   JSONArray parentIds, JSONArray clientIds,
                                   boolean parentIdsRequired)
            throws JSONException, InterruptedException,
            UnknownException, UnauthorizedException, DeletedResourceException,
            UpgradeRequiredException, TimeoutException {
        log("Download Resource Type - User ID: " + userId + "  Resource type: " + resourceType);
        JSONObject data = new JSONObject();
        // last_check and entity_type are written here and again by the overload, which overwrites
        // them with the same values.
        data.put("last_check", getLastCheck(userId, resourceType));
        data.put("entity_type", resourceType);
        if (parentIds != null && parentIds.length() > 0) {
            data.put("parent_ids", parentIds);
        }
        if (clientIds != null && clientIds.length() > 0) {
            data.put("parent_ids_new_to_client", clientIds);
        }
        // The has() checks are used instead of the arrays, so an empty array counts the same as
        // null.
        if (parentIdsRequired || data.has("parent_ids") || data.has("parent_ids_new_to_client")) {
            downloadResources(userId, resourceType, data);
        }
    }

    /**
     * Runs one paginated download on the calling thread. PaginatedDownload calls onPageResult for
     * each page, and afterwards the first non-empty last check any page produced is saved under
     * this user and entity. If no page produced one, null is saved, which removes the key.
     */
    private void downloadResources(final String userId, final String resourceType, JSONObject data) throws JSONException, InterruptedException, UnknownException, UnauthorizedException, DeletedResourceException, UpgradeRequiredException, TimeoutException {
        final String updatedResourcesUrl = mUrl.UPDATED_RESOURCES;
        data.put("last_check", getLastCheck(userId, resourceType));
        data.put("entity_type", resourceType);

        long start = startTimer();
        // Builds the display title from the entity name: for example "task_seeds" becomes "task
        // seeds", and then StringUtils.capitalize is applied.
        final String resourceTitle = StringUtils.capitalize(resourceType.replace("_", " "), null);
        setSyncStatus(SyncUtils.SyncState.ACTIV, mContext.getString(R.string.message_sync_downloading, resourceTitle),
                mDefaultResources.getString(R.string.message_sync_downloading, resourceTitle));

        // A one-element array lets the anonymous callback set a value that the enclosing method
        // reads after execute returns.
        final String[] lastCheckDate = new String[1];
        // Passes the page size from getMaxItemCountForResource, a literal 1 as it stands, the
        // entity name, and the parent-id limit from getMaxParentIdsForResource (20 for every
        // entity).
        final PaginatedDownload paginatedDownload = new PaginatedDownload(getContext(), mRequestManager,
                updatedResourcesUrl, data, getMaxItemCountForResource(resourceType),
                1, resourceType, getMaxParentIdsForResource(resourceType),
                new PaginatedDownload.Callback() {
                    @Override
                    public int onPageResult(PaginatedDownload paginatedDownload, JSONObject data) throws JSONException, InterruptedException {
                        // Each successful page is written to local tables, then handed raw to
                        // RecordManager. The count from loadData is returned to PaginatedDownload.
                        if (data.has("status") && data.getString("status").equalsIgnoreCase("success")) {
                            Pair<String, Integer> pair = loadDataAndGetLastCheck(resourceType, data);
                            // Only the first non-empty page value is kept; later pages never
                            // replace it.
                            if (TextUtils.isEmpty(lastCheckDate[0])) {
                                lastCheckDate[0] = pair.first;
                            }
                            RecordManager.updateRecordData(mContext, resourceType, data, userId);
                            return pair.second;
                        } else {
                            setSyncStatus(SyncUtils.SyncState.ERROR,
                                    mContext.getString(R.string.error_message_sync_downloading_failed, resourceTitle),
                                    mDefaultResources.getString(R.string.error_message_sync_downloading_failed, resourceTitle));
                            mSyncLogger.writeEvent(resourceType, true, 0, false);
                            paginatedDownload.logLastJson();
                            // -1 is returned to PaginatedDownload as the page result after the
                            // error status is pushed and the raw JSON is logged.
                            return -1;
                        }
                    }

                    @Override
                    public void onResult(PaginatedDownload paginatedDownload, boolean success) {
                        // Matches the notifyDownloadingEntity call made just before execute.
                        notifyEntityDownloaded();
                    }

                    @Override
                    public void onError() {

                    }
                });
        notifyDownloadingEntity();
        paginatedDownload.execute();

        setLastCheck(userId, resourceType, lastCheckDate[0]);
        // Log sync event
        long duration = stopTimer(start, true, resourceType, "updated_resources");
        mSyncLogger.writeEvent(resourceType, true, duration, true);
    }

    /**
     * Loads one page, passing true to loadData only for mixtures and task_mixtures. For mixtures
     * and mixture_products it then sets to IN_SYNC certain task mixture or mixture rows. These are
     * the rows whose sync_status is NEED_DOWNLOAD or NULL, since both snapshots are taken after
     * loadData.
     */
    private Pair<String, Integer> loadDataAndGetLastCheck(final String resourceType, final JSONObject data) throws JSONException, InterruptedException {
        Pair<String, Integer> pair = null;
        switch (resourceType) {
            case "mixtures":
                pair = mDataProcessor.loadData(data, true);
                // Mark the new task mixtures as synced
                JSONArray oldMixtureIds = getResourceArray(GranularDatabase.TaskMixture.CONTENT_URI, "id", null);
                // The first snapshot excludes NEED_DOWNLOAD rows; the second returns every id not
                // in it. Example: rows 1 (IN_SYNC) and 2 (NEED_DOWNLOAD) give old [1] and new [2].
                JSONArray newMixtureIds = getResourceArray(GranularDatabase.TaskMixture.CONTENT_URI, "id", oldMixtureIds);
                for (int i = 0; i < newMixtureIds.length(); i++) {
                    String id = newMixtureIds.get(i).toString();
                    ContentValues values = new ContentValues();
                    values.put("sync_status", GranularDatabase.SyncStatus.IN_SYNC);
                    values.put("id", id);
                    // The update puts the id into the values and passes no selection.
                    mContentResolver.update(GranularDatabase.TaskMixture.CONTENT_URI, values, null, null);
                }
                break;
            case "mixture_products":
                pair = mDataProcessor.loadData(data, false);
                // Mark the new mixtures as synced
                JSONArray oldMixtureProductIds = getResourceArray(GranularDatabase.Mixture.CONTENT_URI, "id", null);
                // Same two-step snapshot as above, on the mixture table.
                JSONArray newMixtureProductIds = getResourceArray(GranularDatabase.Mixture.CONTENT_URI, "id", oldMixtureProductIds);
                for (int i = 0; i < newMixtureProductIds.length(); i++) {
                    String id = newMixtureProductIds.get(i).toString();
                    ContentValues values = new ContentValues();
                    values.put("sync_status", GranularDatabase.SyncStatus.IN_SYNC);
                    values.put("id", id);
                    mContentResolver.update(GranularDatabase.Mixture.CONTENT_URI, values, null, null);
                }
                break;
            case "task_mixtures":
                pair = mDataProcessor.loadData(data, true);
                break;
            default:
                pair = mDataProcessor.loadData(data, false);
                break;
        }
        return pair;
    }

    /**
     * Returns the ids of rows whose sync_status is IN_SYNC, IN_CONFLICT or NEED_UPLOAD, as a JSON
     * array of strings.
     */
    private JSONArray getIds(Uri uri) throws JSONException {
        SelectionQueryBuilder selection = GranularDatabase.SyncStatus.getSelection(GranularDatabase.SyncStatus.IN_SYNC, GranularDatabase.SyncStatus.IN_CONFLICT, GranularDatabase.SyncStatus.NEED_UPLOAD);
        Cursor cursor = mContentResolver.query(uri, new String[]{"id"},
                selection.getSelection(),
                selection.getArgsArray(), null);
        ArrayList<String> ids = CursorUtils.getStringArray(cursor, "id");
        cursor.close();
        return new JSONArray(ids);
    }

    /**
     * task_id of every local work order assigned to the given organization user. A null cursor
     * gives an empty array.
     */
    private JSONArray getWorkOrderTasksIds(String userId) throws JSONException {
        SelectionQueryBuilder whereBuilder = SelectionQueryBuilder.build()
                .expr("assignee_organization_user_id", " = ", userId);

        Cursor cursor = mContentResolver.query(GranularDatabase.WorkOrder.CONTENT_URI, null,
                whereBuilder.getSelection(), whereBuilder.getArgsArray(), null);
        if (cursor != null) {
            ArrayList<String> workOrderTaskIds = CursorUtils.getStringArray(cursor, "task_id");
            cursor.close();
            return new JSONArray(workOrderTaskIds);
        } else {
            return new JSONArray();
        }
    }

    /**
     * Finds which task ids of the assigned work orders already exist locally, apart from rows
     * marked NEED_DOWNLOAD. Callers pass the organization user id here. The ids are deduplicated
     * through an ArraySet, OR-ed into one selection, and passed to getResourceArray, which adds
     * the sync_status filter.
     */
    private JSONArray getOldTaskIds(String workOrderId) throws JSONException {

        final JSONArray taskIds = getWorkOrderTasksIds(workOrderId);
        final Set<String> ids = new ArraySet<>();

        // The i <= 950 bound keeps at most 951 ids, which with the sync_status argument stays
        // under SQLite's default limit of 999 bound arguments per statement.
        for (int i = 0; i < taskIds.length() && i <= 950; i++) ids.add(taskIds.getString(i));

        final String[] stringIds = ids.toArray(new String[ids.size()]);

        final SelectionQueryBuilder sqb = SelectionQueryBuilder.build();

        for (String id : stringIds) {

            // Each expression is followed by or(). The whole builder is then nested with
            // expr(sqb), so the sync_status condition added in getResourceArray is combined with
            // the group as a whole.
            sqb.expr("id", " = ", id).or();
        }

        return getResourceArray(GranularDatabase.Task.CONTENT_URI, "id", null, SelectionQueryBuilder.build().expr(sqb));
    }

    /**
     * Task ids of assigned orders that getOldTaskIds did not return: tasks missing locally, tasks
     * still marked NEED_DOWNLOAD, and any ids beyond the first 951, which never reach the old
     * list.
     */
    private JSONArray getNewTaskIds(String workOrderId, JSONArray oldTaskIds) throws JSONException {
        final JSONArray tasksList = getWorkOrderTasksIds(workOrderId);
        return getDifference(tasksList, oldTaskIds);
    }

    /**
     * Ids of all local work orders assigned to the user. They are collected in a HashSet, so
     * duplicates are dropped and the order is unspecified; a null cursor gives an empty array.
     */
    private JSONArray getWorkOrderIds(final String usrOrganizationId) {

        final SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr("assignee_organization_user_id", " = ", usrOrganizationId);

        final Cursor cursor = mContentResolver.query(GranularDatabase.WorkOrder.CONTENT_URI, null, qb.getSelection(), qb.getArgsArray(), null);
        final Set<String> ids = new HashSet<>();

        if (cursor != null) {

            ids.addAll(CursorUtils.getStringArray(cursor, "id"));
            cursor.close();
        }

        return new JSONArray(ids);
    }

    /**
     * Same as the four-argument form with a fresh query builder.
     */
    private JSONArray getResourceArray(Uri uri, String column, JSONArray exceptArray) {

        return getResourceArray(uri, column, exceptArray, null);
    }

    /**
     * Has two modes. With exceptArray it returns the column values NOT IN that array, with no
     * sync_status filter. Without it, it returns the values of rows whose sync_status is not
     * NEED_DOWNLOAD. The before/after download pattern relies on this: local ids {1, 2}, a
     * download adds 3, and a later call with except [1, 2] returns [3].
     */
    private JSONArray getResourceArray(Uri uri, String column, JSONArray exceptArray, SelectionQueryBuilder qb) {

        if (qb == null) {

            qb = SelectionQueryBuilder.build();
        }

        final String[] projection = StringUtils.projection(column);
        JSONArray result = new JSONArray();
        List<String> resultList = null;

        Cursor c;

        if (exceptArray != null) {

            log(("exceptArray: " + exceptArray.toString()));
            // The whole except array becomes bound arguments of a single NOT IN clause.
            qb.inExpr(column, " NOT IN ", StringUtils.ToStringList(exceptArray));
            c = mContentResolver.query(uri, projection, qb.getSelection(), qb.getArgsArray(), null);
            resultList = CursorUtils.getStringArray(c, column);

        } else {

            qb.expr("sync_status", " != ", GranularDatabase.SyncStatus.NEED_DOWNLOAD).and();
            c = mContentResolver.query(uri, projection, qb.getSelection(), qb.getArgsArray(), null);
            resultList = CursorUtils.getStringArray(c, column);
        }

        c.close();

        if (resultList != null) {

            result = new JSONArray(resultList);
        }

        log("result: " + result.toString());

        return result;
    }

    /**
     * Returns every id in the given table with no sync_status filter, unlike getResourceArray. It
     * supplies the parent list for the users download.
     */
    private JSONArray getUserOldParentsIdArray(Uri uri) {

        JSONArray result = new JSONArray();
        final Cursor c = mContentResolver.query(uri, StringUtils.projection("id"), null, null, null);
        final List<String> resultList = CursorUtils.getStringArray(c, "id");
        c.close();

        if (resultList != null) {

            result = new JSONArray(resultList);
        }

        log(("result: " + result.toString()));

        return result;
    }

    /**
     * Downloads work orders assigned to the user within the default window around now. The request
     * sends the stored last check and, when any exist, the ids of orders already on the device.
     * Pages for the account's own user are first scanned for orders new to the device and then
     * loaded. An exception cancels the queued workers and is rethrown; otherwise the first page's
     * last check is stored.
     */
    private void downloadWorkOrders(final String userOrganizationId) throws InterruptedException, JSONException, DeletedResourceException, UnknownException, UnauthorizedException, UpgradeRequiredException, TimeoutException {

        final long time = startTimer();

        setSyncStatus(SyncUtils.SyncState.ACTIV, mContext.getString(R.string.message_sync_downloading, mContext.getString(R.string.message_sync_work_orders)), mDefaultResources.getString(R.string.message_sync_downloading, mDefaultResources.getString(R.string.message_sync_work_orders)));

        final SyncInterval interval = getDefaultSyncInterval();
        // format3339(false) renders each bound as a full RFC 3339 date-time rather than a date
        // only.
        final String utcStart = interval.getFrom().format3339(false);
        final String utcEnd = interval.getTo().format3339(false);
        final String lastCheck = getLastCheck(userOrganizationId, "work_orders");
        final String url = mUrl.UPDATED_WORK_ORDERS;
        final JSONObject params = new JSONObject();

        params.put("assignee_organization_user_id", userOrganizationId);
        params.put("datetime_range_start", utcStart);
        params.put("datetime_range_end", utcEnd);
        params.put("last_check", lastCheck);

        final JSONArray workOrderIds = getWorkOrderIds(userOrganizationId);

        // work_order_ids is omitted when the device has no assigned orders, rather than sent as an
        // empty array.
        if (workOrderIds.length() > 0) {

            params.put("work_order_ids", workOrderIds);
        }

        final String[] firstLastCheck = new String[1];

        final PaginatedDownload paginatedDownload = new PaginatedDownload(getContext(), mRequestManager, url, params, getMaxItemCountForResource("work_orders"), 1, "work_orders", getMaxParentIdsForResource("work_orders"), new PaginatedDownload.Callback() {
            @Override
            public int onPageResult(PaginatedDownload request, JSONObject response) throws JSONException, InterruptedException {

                if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {

                    // New-order tracking happens only when the downloaded user is the account's
                    // own user. It runs before loadData, so this page's orders are compared with
                    // the table before the page writes them.
                    if (getOrganizationUserId().equalsIgnoreCase(userOrganizationId)) {

                        addNewWorkorders(response);
                    }
                    final Pair<String, Integer> loadResult = mDataProcessor.loadData(response, false);

                    if (TextUtils.isEmpty(firstLastCheck[0])) {

                        firstLastCheck[0] = loadResult.first;
                    }

                    RecordManager.updateRecordData(mContext, "work_orders", response, userOrganizationId);
                    return loadResult.second;

                } else {

                    setSyncStatus(SyncUtils.SyncState.ERROR, mContext.getString(R.string.error_message_sync_downloading_failed, mContext.getString(R.string.work_orders)), mDefaultResources.getString(R.string.error_message_sync_downloading_failed, mDefaultResources.getString(R.string.work_orders)));

                    mSyncLogger.writeEvent("work_orders", true, 0, false);
                    request.logLastJson();
                    return -1;
                }
            }

            @Override
            public void onResult(PaginatedDownload request, boolean success) {

                notifyEntityDownloaded();
            }

            @Override
            public void onError() {

            }
        });

        try {

            notifyDownloadingEntity();
            paginatedDownload.execute();

        } catch (Exception e) {

            // Cancels the workers queued earlier in downloadServerSideSync, the user and catalog
            // ones, before rethrowing.
            SyncBarrier.GetInstance().cancelBackgroundWorkers();
            throw e;
        }

        // Stored after execute returns; if no page produced a last check, null is written, which
        // removes the key.
        setLastCheck(userOrganizationId, "work_orders", firstLastCheck[0]);

        final long elapsed = stopTimer(time, true, "work orders", "updated_resources");
        mSyncLogger.writeEvent("Workorders", true, elapsed, true);
    }

    /**
     * Collects id, name, type and work_order_type of each work order into mNewWorkOrders. It then
     * drops every model added from this response whose id is not among its ids that are absent from the local
     * work order table. Entries without an id keep a null id and are always dropped. A
     * JSONException is logged and swallowed, so the caller still loads the page.
     */
    private void addNewWorkorders(JSONObject response) {

        if (response != null) {

            ArrayList<String> arrayList = new ArrayList<String>();
            // Index where this call's models begin, so the pruning below touches only models from
            // this response and keeps those added by earlier pages.
            final int firstNewIndex = mNewWorkOrders.size();
            JSONArray jsonArray = new JSONArray();
            try {
                if (isResponceStatusSuccess(response)) {
                    JSONObject dataObj = response.getJSONObject("data");
                    // isNull turns a JSON null into a Java null, so the block below is skipped and
                    // jsonArray stays empty.
                    Object obj = dataObj.isNull("work_orders") ? null : dataObj.get("work_orders");

                    if (obj != null) {

                        // An object where an array is expected is only logged; no models are added
                        // and jsonArray becomes an empty array.
                        if (obj instanceof JSONObject) {

                            log("invalid work orders data");

                        } else if (obj instanceof JSONArray) {
                            JSONArray jArray = (JSONArray) obj;

                            for (int i = 0; i < jArray.length(); i++) {

                                JSONObject curObj = (JSONObject) jArray.get(i);
                                NewWorkOrderModel model = new NewWorkOrderModel();

                                if (curObj.has("id")) {

                                    arrayList.add(curObj.getString("id"));
                                    model.setmId(curObj.getString("id"));
                                }
                                if (curObj.has("name")) {
                                    model.setmName(curObj.getString("name"));
                                }
                                if (curObj.has("type")) {
                                    model.setmType(curObj.getString("type"));
                                }
                                if (curObj.has("work_order_type") && !curObj.isNull("work_order_type")) {
                                    model.setWorkOrderType(curObj.getString("work_order_type"));
                                }
                                mNewWorkOrders.add(model);
                            }
                        }

                        jsonArray = new JSONArray(arrayList);
                    }

                    // Ids in this page that are not in the local work order table (its
                    // NEED_DOWNLOAD rows do not count as present). Example: page [A, B] with local
                    // [A] gives [B], so A's model is removed and B's is kept.
                    JSONArray differeceResult = getDifference(jsonArray, getResourceArray(GranularDatabase.WorkOrder.CONTENT_URI, "id", null));

                    ArrayList<String> orgWoArrayList = new ArrayList<>();

                    if (differeceResult != null) {

                        for (int i = 0; i < differeceResult.length(); i++) {

                            orgWoArrayList.add(differeceResult.get(i).toString());
                        }
                    }

                    // Iterating a subList view means itr.remove deletes from mNewWorkOrders
                    // itself.
                    Iterator itr = mNewWorkOrders.subList(firstNewIndex, mNewWorkOrders.size()).iterator();

                    while (itr.hasNext()) {

                        if (!orgWoArrayList.contains(((NewWorkOrderModel) itr.next()).getmId())) {

                            itr.remove();
                        }
                    }
                }


            } catch (JSONException e) {
                Timber.e(e, "Loading work orders error!");
            }
        }
    }

    /**
     * Synchronous catalog download, used for template_element_definitions. execute runs on the
     * calling thread; an exception cancels the queued workers and is rethrown. The last check is
     * stored after execute returns, even if a page failed. Keys use an empty user id, so catalog
     * last checks are shared by every user on the device.
     */
    private void downloadOrganizationCatalogSync(final String entityType) throws JSONException, InterruptedException, UnknownException, UnauthorizedException, DeletedResourceException, UpgradeRequiredException, TimeoutException {

        log("Download organization Catalog - " + entityType);

        final long time = startTimer();
        final String lastCheck = getLastCheck("", entityType);
        final JSONObject params = new JSONObject();

        params.put("last_check", lastCheck);
        params.put("entity_type", entityType);

        final String[] firstLastCheck = new String[1];

        // Unlike downloadResources, no parent-id limit argument is passed and no RecordManager
        // update is made for catalog pages.
        final PaginatedDownload paginatedDownload = new PaginatedDownload(mContext, mRequestManager, mUrl.ORGANIZATION_CATALOG, params, getMaxItemCountForResource(entityType), 1, entityType, new PaginatedDownload.Callback() {
            @Override
            public int onPageResult(PaginatedDownload request, JSONObject response) throws JSONException, InterruptedException {

                if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {

                    final Pair<String, Integer> loadResult = mDataProcessor.loadData(response, false);

                    if (TextUtils.isEmpty(firstLastCheck[0])) {

                        firstLastCheck[0] = loadResult.first;
                    }
                    return loadResult.second;

                } else {

                    mSyncLogger.writeEvent(entityType, true, 0, false);
                    request.logLastJson();
                    // A failed page marks the whole catalog sync as failed, which stops
                    // organization_catalog_sync_date from being stored in this sync.
                    orgCatalogEntitySyncComplete(false);
                    return -1;
                }
            }

            @Override
            public void onResult(PaginatedDownload request, boolean success) {

                notifyEntityDownloaded();
            }

            @Override
            public void onError() {

            }
        });

        try {

            notifyDownloadingEntity();
            paginatedDownload.execute();

        } catch (Exception e) {

            SyncBarrier.GetInstance().cancelBackgroundWorkers();
            throw e;
        }
        // Stored even after a failed page; with no successful page, null is written and the key is
        // removed.
        setLastCheck("", entityType, firstLastCheck[0]);

        final long elapsed = stopTimer(time, true, entityType, "updated_resources");
        mSyncLogger.writeEvent(entityType, true, elapsed, true);
    }

    /**
     * Asynchronous catalog download. The PaginatedDownload goes to SyncBarrier.executeAsync and
     * this method returns at once. Timing, logging and the last check are handled in onResult,
     * where the last check is stored only on success. Failures reach mOrgCatalogSyncFailed through
     * onPageResult or onError.
     */
    private void downloadOrganizationCatalog(final String entityType) throws JSONException {

        log(("Download organization Catalog - " + entityType));

        final long time = startTimer();
        final String lastCheck = getLastCheck("", entityType);
        final JSONObject params = new JSONObject();

        params.put("last_check", lastCheck);
        params.put("entity_type", entityType);

        final String[] firstLastCheck = new String[1];

        final PaginatedDownload paginatedDownload = new PaginatedDownload(mContext, mRequestManager, mUrl.ORGANIZATION_CATALOG, params, getMaxItemCountForResource(entityType), 1, entityType, new PaginatedDownload.Callback() {
            @Override
            public int onPageResult(PaginatedDownload request, JSONObject response) throws JSONException, InterruptedException {

                if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {

                    final Pair<String, Integer> loadResult = mDataProcessor.loadData(response, false);

                    if (TextUtils.isEmpty(firstLastCheck[0])) {

                        firstLastCheck[0] = loadResult.first;
                    }
                    return loadResult.second;

                } else {

                    mSyncLogger.writeEvent(entityType, true, 0, false);
                    request.logLastJson();

                    orgCatalogEntitySyncComplete(false);

                    return -1;
                }
            }

            @Override
            public void onResult(PaginatedDownload request, boolean success) {

                if (success) {

                    // Only a successful result advances the stored last check, so after a failure
                    // the next sync asks again from the old value.
                    setLastCheck("", entityType, firstLastCheck[0]);
                }
                final long elapsed = stopTimer(time, true, entityType, "organization-catalog");
                mSyncLogger.writeEvent(entityType, true, elapsed, success);

                // Only equipment_types sends an extra change notification, and it goes to the
                // equipment table rather than the equipment types table.
                switch (entityType) {
                    case "equipment_types":

                        //force equipment type to be loaded
                        mContentResolver.notifyChange(GranularDatabase.Equipment.CONTENT_URI, null);
                        break;
                }

                // Called with true even when success is false; true leaves the flag unchanged, so
                // a failure has to be recorded by onPageResult or onError.
                orgCatalogEntitySyncComplete(true);

                notifyEntityDownloaded();
            }

            @Override
            public void onError() {

                orgCatalogEntitySyncComplete(false);
            }
        });

        notifyDownloadingEntity();
        // Handing the download to the barrier, instead of calling execute, is what makes this
        // method asynchronous.
        SyncBarrier.GetInstance().executeAsync(paginatedDownload);

    }

    /**
     * synchronized because the asynchronous catalog downloads call it from their callbacks. The
     * flag only moves from false to true here; only downloadServerSideSync resets it.
     */
    private synchronized void orgCatalogEntitySyncComplete(boolean success) {

        if (!success) {

            mOrgCatalogSyncFailed = true;
        }
    }

    /**
     * uptimeMillis does not count time spent in deep sleep, so measured durations exclude periods
     * when the device slept.
     */
    private long startTimer() {

        return SystemClock.uptimeMillis();
    }

    /**
     * Sends two timing hits: one under sync_manager labelled "loading" plus the entity name, and
     * one under the given category labelled with the entity and the current organization name from
     * account preferences. It then logs and returns the elapsed ms.
     */
    private long stopTimer(long startTime, boolean log, String entityName, String category) {

        final long elapsed = SystemClock.uptimeMillis() - startTime;

        mTracker.send(MapBuilder.createTiming("sync_manager", elapsed, "loading " + entityName, null).build());

        final String parameter = "oraganization." + AccountUtils.getPreference(getContext(), "current_organization_name");

        mTracker.send(MapBuilder.createTiming(category, elapsed, entityName, parameter).build());

        log("Loaded " + entityName + " " + "in: " + elapsed + "ms");

        return elapsed;
    }

    /**
     * Fetches the user resource whose path is stored in the resource preference. It stores
     * username, organization id and name, the first organization user id and the timezone into
     * account preferences. A non-success status returns false without writing.
     * DeletedResourceException clears user data and returns false; other failures propagate.
     */
    private boolean loadUserInfo() throws JSONException, InterruptedException, UnknownException, UnauthorizedException, UpgradeRequiredException, TimeoutException {

        final String url = AccountUtils.getPreference(getContext(), "resource");
        String organizationId = null;
        String organizationUserId = null;
        String username = null;
        String organizationName = null;
        String timezone = null;

        try {

            final String method = mUrl.BASE_URL + url;
            final JSONObject json = mRequestManager.getJson(method);

            if (isResponceStatusSuccess(json)) {

                final JSONObject data = (json.getJSONObject("data"));
                final JSONObject user = data.getJSONObject("user");

                username = user.getString("username");
                organizationName = user.getJSONObject("current_organization").getString("display_name");
                organizationId = user.getJSONObject("current_organization").getString("id");
                // Only the first entry of organization_users is used; getJSONObject(0) throws
                // JSONException when the array is empty.
                organizationUserId = user.getJSONArray("organization_users").getJSONObject(0).getString("id");
                log("organizationUserId: " + organizationUserId);
                timezone = user.getString("timezone");

                AccountUtils.setPreference(getContext(), "organization_user_id", organizationUserId);
                AccountUtils.setPreference(getContext(), "username", username);
                AccountUtils.setPreference(getContext(), "current_organization_id", organizationId);
                AccountUtils.setPreference(getContext(), "current_organization_name", organizationName);
                AccountUtils.setPreference(getContext(), "timezone", timezone);

                // getString throws instead of returning null for a missing key, so by this line
                // both ids are non-null and the expression is true.
                return organizationId != null && organizationUserId != null;
            }

        } catch (DeletedResourceException e) {

            // Only DeletedResourceException is handled here; it is also written to the sync log
            // under the resource path.
            Timber.e(e, "loadUserInfo clearUserData");
            AccountUtils.clearUserData(getContext());
            mSyncLogger.writeException(url, e);
        }

        return false;
    }

    /**
     * Fetches a whole resource with a single GET, with no paging or last check. When check is true
     * it runs only if the local table is empty. Any exception cancels the queued workers and is
     * rethrown. A non-success status logs only a failure event.
     */
    private void downloadStaticResource(final Uri resource, final String requestUrl, final String resourceLocalizedName, boolean check) throws UnauthorizedException, InterruptedException, DeletedResourceException, UpgradeRequiredException, UnknownException, JSONException, TimeoutException {

        log(("Donwload static resource: URI: " + resource + " URL: " + requestUrl + " Message: " + resourceLocalizedName));

        final Cursor cursor = mContentResolver.query(resource, null, null, null, null);
        // The row count is read and the cursor closed before any network call.
        final int count = cursor.getCount();

        cursor.close();

        if (!check || count == 0) {

            try {
                setSyncStatus(SyncUtils.SyncState.ACTIV, mContext.getString(R.string.message_sync_downloading, resourceLocalizedName), mDefaultResources.getString(R.string.message_sync_downloading, resourceLocalizedName));

                final long time = startTimer();

                notifyDownloadingEntity();

                final JSONObject response = mRequestManager.getJson(requestUrl);

                if (isResponceStatusSuccess(response)) {

                    final Pair<String, Integer> loadResult = mDataProcessor.loadData(response, false);
                    final String resourceName = resource.getLastPathSegment();
                    // Two events are written: the first carries the loaded item count, the second
                    // the elapsed time; both are marked successful.
                    mSyncLogger.writeEvent(resourceName, true, 0, true, loadResult.second);
                    final long elapsed = stopTimer(time, true, resourceName, "organization-catalog");
                    mSyncLogger.writeEvent(resourceName, true, elapsed, true);

                } else {

                    mSyncLogger.writeEvent(resource.getLastPathSegment(), true, 0, false);
                }
                notifyEntityDownloaded();

            } catch (Exception e) {

                SyncBarrier.GetInstance().cancelBackgroundWorkers();
                throw e;
            }
        }
    }

    /**
     * Case-insensitive comparison of the status field. getString throws JSONException when the
     * field is absent, and callers catch that as a parse failure.
     */
    private boolean isResponceStatusSuccess(JSONObject responce) throws JSONException {

        return responce.getString("status").equalsIgnoreCase("success");
    }

    /**
     * Posts local work order status rows whose sync_status is 7 or 4, oldest sync_date first, as
     * queued futures; processFutures then waits on them and marks each success IN_SYNC. Rows for a
     * work order still in ADDED state, and rows whose status type has no id, send nothing but stay
     * in the total, so either case makes the method return false. The parameter serves as the log
     * and status label.
     */
    private boolean uploadStatuses(final String userOrganizationId) throws InterruptedException, UnauthorizedException, UpgradeRequiredException, TimeoutException {

        onUploadBegin();

        Uri uri = GranularDatabase.WorkOrderStatus.CONTENT_URI;
        final String[] projection = null;
        final String selection = "sync_status=? OR sync_status=?";
        // The two literal statuses are bound as strings, matching the sync_status=? placeholders
        // in the selection.
        final String[] selectionArgs = new String[]{String.valueOf(7), String.valueOf(4)};
        final String sortOrder = "sync_date";
        final Cursor c = mContentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
        final int count = c.getCount();
        final ArrayList<StatefulRequestFuture> futures = new ArrayList<>();

        while (c.moveToNext()) {

            final JSONObject requestData = new JSONObject();
            final long rowId = CursorUtils.getLong(c, "_id");
            final String workOrderId = CursorUtils.getString(c, "work_order_id");
            final String statusId = CursorUtils.getString(c, "id");
            // StatusType.Value maps the stored type text to a status type, whose work order status
            // type supplies the server id.
            final StatusType statusType = StatusType.Value(CursorUtils.getString(c, "type"));

            String statusTypeId = null;

            if (statusType.getWorkOrderStatusType() != null) {

                statusTypeId = statusType.getWorkOrderStatusType().getId();
            }

            String statusAttribute = CursorUtils.getString(c, "status_attribute");
            boolean taskComplete = CursorUtils.getBoolean(c, "task_complete");
            int recordSyncStatus = mContentLoader.getSyncStatus(GranularDatabase.WorkOrder.CONTENT_URI, SelectionQueryBuilder.build().expr("id", " = ", workOrderId));

            // A status for a work order not yet created on the server is held back before its
            // comm_stats is incremented, so it is not counted as an attempt.
            if (recordSyncStatus == GranularDatabase.SyncStatus.ADDED) {

                continue;
            }

            final int commStats = CursorUtils.getInt(c, "comm_stats");

            // comm_stats counts upload attempts. It is incremented before the body is built, so a
            // row that fails to serialise is still counted as attempted.
            incrementCommStats(GranularDatabase.WorkOrderStatus.CONTENT_URI, rowId, commStats);

            if (!TextUtils.isEmpty(statusTypeId)) {

                final String statusDate = CursorUtils.getString(c, "status_date");
                final String method = String.format(mUrl.SET_STATUS, workOrderId);

                try {

                    requestData.put("work_order_status_type_id", statusTypeId);
                    requestData.put("status_date", statusDate);
                    requestData.put("id", statusId);
                    
                    // include_status_work_facts is sent, as false, only for work orders that use
                    // work facts; otherwise the key is omitted.
                    if(mContentLoader.isUsingWorkFacts(workOrderId)){
                        requestData.put("include_status_work_facts", false);
                    }

                    if (!TextUtils.isEmpty(statusAttribute)) {

                        // status_attribute is stored as JSON text; malformed text throws
                        // JSONException and the row is logged as a parse failure.
                        requestData.put("status_attribute", new JSONObject(statusAttribute));
                    }

                    requestData.put("task_complete", taskComplete);

                    log(("upload WO status: " + method + " params: " + requestData.toString()));

                    Request.Priority priority = Request.Priority.NORMAL;

                    // Only the first cursor row is sent at HIGH priority; every later row uses
                    // NORMAL.
                    if (c.isFirst()) {

                        priority = Request.Priority.HIGH;
                    }

                    // postJsonFuture only queues the request; results are read later by
                    // processFutures, in the order the futures were added.
                    final RequestFuture<JSONObject> future = mRequestManager.postJsonFuture(method, requestData, priority);

                    futures.add(new StatefulRequestFuture(rowId, future, requestData));

                } catch (JSONException e) {

                    mSyncResult.stats.numParseExceptions++;
                    onUploadError(userOrganizationId, e, requestData);
                } catch (UnauthorizedException e) {
                    c.close();
                    throw e;
                }
            }
        }

        c.close();

        // The not-found message is shown when the server reports a work order as gone.
        final int uploadCount = processFutures(uri, futures, userOrganizationId, mContext.getString(R.string.error_message_sync_failed_work_order_not_found));
        onUploadEnd(userOrganizationId, uploadCount == count, uploadCount);

        return uploadCount == count;
    }

    /***********************************************************************************************
     *
     * Private methods
     *
     **********************************************************************************************/

    private int processFutures(Uri uri, ArrayList<StatefulRequestFuture> requests,
                               String resource, String notFoundMessage)
            throws InterruptedException, UnauthorizedException, UpgradeRequiredException, TimeoutException {
        // Waits on each queued future in list order and counts successes. A success updates the
        // provider with the row's _id and IN_SYNC in the values and no selection.
        // DeletedResourceException deletes the local row and its child entities. JSON and unknown
        // errors are logged and counted. Interrupt, timeout, auth and upgrade exceptions propagate
        // at once, leaving later futures unread.
        int successful = 0;
        for (StatefulRequestFuture future : requests) {
            Long id = future.id;
            // The progress number is successes + 1, so after a failure the next item shows the
            // same number again. Example: with three futures and the first failing, the second
            // also shows 1 of 3.
            setSyncStatus(SyncUtils.SyncState.ACTIV,
                    mContext.getString(R.string.message_sync_uploading, resource,
                            (successful + 1), requests.size()),
                    mDefaultResources.getString(R.string.message_sync_uploading, resource,
                            (successful + 1), requests.size()));
            try {
                // getResult blocks until the future completes and turns its error into one of the
                // checked exceptions caught below.
                JSONObject response = mRequestManager.getResult(future.requestFuture);
                if (isResponceStatusSuccess(response)) {
                    log("Resource - " + resource + " - result: " + response);
                    ContentValues values = new ContentValues();
                    values.put("_id", id);
                    // 2: synced with the server
                    values.put("sync_status", GranularDatabase.SyncStatus.IN_SYNC);
                    mContentResolver.update(uri, values, null, null);
                    mSyncResult.stats.numEntries++;
                    successful++;
                }
            } catch (JSONException e) {
                onUploadError(resource, e, future.params);
                mSyncResult.stats.numParseExceptions++;
            } catch (DeletedResourceException e) {
                onUploadError(resource, e, future.params);
                deleteResource(uri, id.longValue());
                if (!TextUtils.isEmpty(notFoundMessage)) {
                    setSyncStatus(SyncUtils.SyncState.ERROR, notFoundMessage, notFoundMessage);
                }
                mSyncResult.stats.numDeletes++;
            } catch (UnknownException e) {
                log("Error on uploading statuses " + e);
                onUploadError(resource, e, future.params);
                mSyncResult.stats.numIoExceptions++;
            }
        }
        // Logs the table's attempt statistics after the pass; the returned JSON is not used here.
        getStatistics(uri);
        return successful;
    }

    /**
     * Deletes the rows matched by server id.
     */
    private void deleteResource(Uri uri, String id) {
        SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr("id", " = ", id);
        deleteResource(uri, qb);
    }

    /**
     * Deletes the rows matched by local _id.
     */
    private void deleteResource(Uri uri, long id) {
        SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr("_id", " = ", id);
        deleteResource(uri, qb);
    }

    /**
     * Before deleting, the first matched row's server id goes to DataProcessor.deleteChildEntities
     * with the table name, and a deleted work order is reported to RecordManager. Only that first
     * row gets this handling, even if the selection matches several. numDeletes is incremented
     * once per call, also when nothing matched.
     */
    private void deleteResource(Uri uri, SelectionQueryBuilder qb) {
        Cursor cursor = mContentResolver.query(uri, StringUtils.projection("id"),
                qb.getSelection(), qb.getArgsArray(), null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String id = CursorUtils.getString(cursor, "id");
                JSONArray items = new JSONArray();
                items.put(id);
                try {
                    DataProcessor.deleteChildEntities(mContext, uri.getLastPathSegment(), items);
                } catch (JSONException ex) {
                    Timber.e(ex);
                }
                if ("work_orders".equals(uri.getLastPathSegment())) {
                    RecordManager.workOrderDeleted(mContext, id);
                }
            }
            cursor.close();
        }
        mContentResolver.delete(uri, qb.getSelection(), qb.getArgsArray());
        mSyncResult.stats.numDeletes++;
    }

    /**
     * Used when the task upload reports a deleted resource. It removes the task with its local
     * seeds, products and mixtures, the work orders pointing at it, and the work fact sets
     * anchored to it.
     */
    private void deleteNewTask(Task task) {
        deleteResource(GranularDatabase.Task.CONTENT_URI, task.getId());
        for (TaskPrescription ts : task.getTaskSeeds()) {
            deleteResource(GranularDatabase.TaskSeed.CONTENT_URI, ts.getId());
        }
        for (TaskPrescription tp : task.getTaskProducts()) {
            deleteResource(GranularDatabase.TaskProduct.CONTENT_URI, tp.getId());
        }
        for (TaskPrescription tm : task.getTaskMixtures()) {
            deleteResource(GranularDatabase.TaskMixture.CONTENT_URI, tm.getId());
        }
        SelectionQueryBuilder woWhere = SelectionQueryBuilder.build()
                .expr("task_id", " = ", task.getId());
        deleteResource(GranularDatabase.WorkOrder.CONTENT_URI, woWhere);
        SelectionQueryBuilder wfsWhere = SelectionQueryBuilder.build()
                .expr("anchor_task_id", " = ", task.getId());
        deleteResource(GranularDatabase.WorkFactSet.CONTENT_URI, wfsWhere);
    }

    /**
     * Sends read_by_assignee and assignee_read_date for every work order whose sync_status is 4,
     * as futures that processFutures then resolves. Every such row goes to the mark-as-read
     * endpoint, whatever field was changed locally.
     */
    private boolean uploadWorkOrderRead(String resource) throws InterruptedException,
            UnauthorizedException, UpgradeRequiredException, TimeoutException {
        onUploadBegin();
        String sel = "sync_status=?";
        // 4: changed locally, waiting for upload
        String[] selArgs = {String.valueOf(4)};
        Uri uri = GranularDatabase.WorkOrder.CONTENT_URI;
        Cursor cursor = mContentResolver.query(uri, null, sel, selArgs, "sync_date");
        int total = cursor.getCount();
        ArrayList<StatefulRequestFuture> requests = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            if (cursor.moveToPosition(i)) {
                JSONObject requestBody = new JSONObject();

                // Progress here uses the row index, unlike processFutures, which uses the success
                // count.
                setSyncStatus(SyncUtils.SyncState.ACTIV,
                        mContext.getString(R.string.message_sync_uploading, resource, (i + 1), total),
                        mDefaultResources.getString(R.string.message_sync_uploading, resource, (i + 1), total));

                long id = CursorUtils.getLong(cursor, "_id");
                String workOrderId = CursorUtils.getString(cursor, "id");
                boolean readByAssignee = CursorUtils.getBoolean(cursor, "read_by_assignee");
                String assigneeReadDate = CursorUtils.getString(cursor, "assignee_read_date");
                int commStats = CursorUtils.getInt(cursor, "comm_stats");
                incrementCommStats(uri, id, commStats);
                String url = String.format(mUrl.MARK_AS_READ, workOrderId);
                try {
                    requestBody.put("read_by_assignee", readByAssignee);
                    requestBody.put("assignee_read_date", assigneeReadDate);
                    Request.Priority priority = cursor.isFirst() ? Request.Priority.HIGH
                            : Request.Priority.NORMAL;
                    RequestFuture<JSONObject> future = mRequestManager.postJsonFuture(url, requestBody, priority);
                    requests.add(new StatefulRequestFuture(id, future, requestBody));
                } catch (JSONException e) {
                    onUploadError(resource, e, requestBody);
                    mSyncResult.stats.numParseExceptions++;
                } catch (UnauthorizedException e) {
                    cursor.close();
                    throw e;
                }
            }
        }
        cursor.close();
        int successful = processFutures(uri, requests, resource,
                mContext.getString(R.string.error_message_sync_failed_work_order_not_found));
        onUploadEnd(resource, successful == total, successful);
        return successful == total;
    }

    /**
     * Sends the new assignee, plus the local team and team member records when present, for
     * NEED_UPLOAD work orders flagged changed_assignee, one blocking request at a time. A success
     * clears the flag, sets IN_SYNC and stores the current_status type from the response's
     * work_order_status. successful adds the update's row count, so the result depends on how many
     * rows that update touched.
     */
    private boolean uploadWorkOrderReassigned(String resource) throws InterruptedException,
            UnauthorizedException, UpgradeRequiredException, TimeoutException {
        onUploadBegin();
        SelectionQueryBuilder qb = SelectionQueryBuilder.build()
                .expr(GranularDatabase.SyncStatus.getSelection(GranularDatabase.SyncStatus.NEED_UPLOAD)).and()
                .expr("changed_assignee", " = ", true);
        Uri uri = GranularDatabase.WorkOrder.CONTENT_URI;
        Cursor cursor = mContentResolver.query(uri, null, qb.getSelection(),
                qb.getArgsArray(), "sync_date");
        int total = cursor.getCount();
        int successful = 0;
        for (int i = 0; i < total; i++) {
            if (cursor.moveToPosition(i)) {
                JSONObject requestBody = new JSONObject();

                setSyncStatus(SyncUtils.SyncState.ACTIV,
                        mContext.getString(R.string.message_sync_uploading, resource, (i + 1), total),
                        mDefaultResources.getString(R.string.message_sync_uploading, resource, (i + 1), total));

                long id = CursorUtils.getLong(cursor, "_id");
                String workOrderId = CursorUtils.getString(cursor, "id");
                String assigneeUserId = CursorUtils.getString(cursor, "assignee_organization_user_id");
                String statusDate = CursorUtils.getString(cursor, "modify_date");
                String url = String.format(mUrl.ASSIGN, workOrderId);
                String teamMemberId = CursorUtils.getString(cursor, "team_member_id");
                TeamMember teamMember = null;
                if (!TextUtils.isEmpty(teamMemberId)) {
                    // Team member and team are read from local tables; without a member, no team
                    // lookup happens either.
                    Cursor tmCursor = mContentLoader.getEntity(GranularDatabase.TeamMember.CONTENT_URI, teamMemberId);
                    if (tmCursor != null) {
                        if (tmCursor.moveToFirst()) {
                            teamMember = new TeamMember().load(ModelLoader.INSTANCE, tmCursor);
                        }
                        tmCursor.close();
                    }
                }
                Team team = null;
                if (teamMember != null && !TextUtils.isEmpty(teamMember.getTeamId())) {
                    Cursor tCursor = mContentLoader.getEntity(GranularDatabase.Team.CONTENT_URI, teamMember.getTeamId());
                    if (tCursor != null) {
                        if (tCursor.moveToFirst()) {
                            team = new Team().load(ModelLoader.INSTANCE, tCursor);
                        }
                        tCursor.close();
                    }
                }
                int commStats = CursorUtils.getInt(cursor, "comm_stats");
                incrementCommStats(GranularDatabase.WorkOrder.CONTENT_URI, id, commStats);
                try {
                    requestBody.put("assignee_organization_user_id", assigneeUserId);
                    requestBody.put("status_date", statusDate);
                    if (team != null) {
                        // Config's shared Gson serialises the loaded model, and the result is
                        // nested as a JSON object, not as a string.
                        String teamJson = Config.GsonFactory.Get().toJson(team);
                        requestBody.put("team", new JSONObject(teamJson));
                    }
                    if (teamMember != null) {
                        String memberJson = Config.GsonFactory.Get().toJson(teamMember);
                        requestBody.put("team_member", new JSONObject(memberJson));
                    }
                    JSONObject response = mRequestManager.postJson(url, requestBody);
                    if (isResponceStatusSuccess(response)) {
                        JSONObject responseData = response.getJSONObject("data");
                        JSONObject statuses = responseData.getJSONObject("work_order_status");
                        StatusType type = StatusType.Value(statuses.getString("type"));
                        ContentValues values = new ContentValues();
                        values.put("id", workOrderId);
                        values.put("changed_assignee", false);
                        values.put("sync_status", GranularDatabase.SyncStatus.IN_SYNC);
                        values.put("current_status", type.toString());
                        successful += mContentResolver.update(uri, values, null, null);
                        mSyncResult.stats.numEntries++;
                    }
                } catch (JSONException e) {
                    onUploadError(resource, e, requestBody);
                    mSyncResult.stats.numParseExceptions++;
                } catch (DeletedResourceException e) {
                    onUploadError(resource, e, requestBody);
                    // The work order row is removed by _id along with its child entities, and the
                    // user sees the not-found error; it is not counted as successful.
                    deleteResource(uri, id);
                    setSyncStatus(SyncUtils.SyncState.ERROR, mContext.getString(R.string.error_message_sync_failed_work_order_not_found),
                            mDefaultResources.getString(R.string.error_message_sync_failed_work_order_not_found));

                } catch (UnknownException e) {
                    log("Error on uploading work order reassigned " + e);
                    onUploadError(resource, e, requestBody);
                    mSyncResult.stats.numIoExceptions++;
                } catch (InterruptedException | TimeoutException | UnauthorizedException | UpgradeRequiredException e) {
                    cursor.close();
                    throw e;
                }
            }
        }
        cursor.close();
        getStatistics(uri);
        onUploadEnd(resource, successful == total, successful);
        return successful == total;
    }

    /**
     * Uploads message rows in NEED_UPLOAD, ADDED or REMOVED state, one request at a time. REMOVED
     * calls the delete endpoint and removes the local row on success; ADDED posts the text and id.
     * NEED_UPLOAD becomes a mark-as-read call when the row is unread but has a read date, and an
     * edit otherwise. Messages referenced by a work fact as value_id are skipped.
     */
    private boolean uploadMessages(String resource) throws InterruptedException,
            UnauthorizedException, UpgradeRequiredException, TimeoutException {
        onUploadBegin();
        Uri uri = GranularDatabase.Message.CONTENT_URI;
        // 4: edited, 7: created, 6: deleted locally
        SelectionQueryBuilder qb = GranularDatabase.SyncStatus.getSelection(GranularDatabase.SyncStatus.NEED_UPLOAD, GranularDatabase.SyncStatus.ADDED, GranularDatabase.SyncStatus.REMOVED);
        Cursor cursor = mContentResolver.query(uri, null, qb.getSelection(),
                qb.getArgsArray(), "sync_date");
        int total = cursor.getCount();
        int successful = 0;
        while (cursor.moveToNext()) {
            JSONObject requestBody = new JSONObject();

            String id = CursorUtils.getString(cursor, "id");

            // Messages referenced by a work fact are not uploaded here
            SelectionQueryBuilder qbWorkFacts = SelectionQueryBuilder.build()
                    .expr("value_id", " = ", id);
            Cursor cFact = mContentResolver.query(GranularDatabase.WorkFact.CONTENT_URI,
                    null, qbWorkFacts.getSelection(), qbWorkFacts.getArgsArray(), null);
            if (cFact != null) {
                if (cFact.moveToFirst()) {
                    // Lowering total keeps a skipped message from making the result false.
                    total--;
                    cFact.close();
                    continue;
                }
                cFact.close();
            }

            int i = cursor.getPosition();
            setSyncStatus(SyncUtils.SyncState.ACTIV,
                    mContext.getString(R.string.message_sync_uploading, resource, (i + 1), total),
                    mDefaultResources.getString(R.string.message_sync_uploading, resource, (i + 1), total));

            long localId = CursorUtils.getLong(cursor, "_id");
            int syncStatus = CursorUtils.getInt(cursor, "sync_status");
            String message = CursorUtils.getString(cursor, "message");
            String readDate = CursorUtils.getString(cursor, "read_date");
            String modifyDate = CursorUtils.getString(cursor, "modify_date");
            boolean wasRead = CursorUtils.getBoolean(cursor, "was_read");
            String workOrderId = CursorUtils.getString(cursor, "work_order_id");

            int commStats = CursorUtils.getInt(cursor, "comm_stats");
            incrementCommStats(GranularDatabase.Message.CONTENT_URI, localId, commStats);

            try {
                String url;
                if (syncStatus == GranularDatabase.SyncStatus.REMOVED) {
                    url = String.format(mUrl.DELETE_WORK_ORDER_MESSAGE, id);
                } else if (syncStatus == GranularDatabase.SyncStatus.ADDED) {
                    url = String.format(mUrl.ADD_MESSAGE, workOrderId);
                    requestBody.put("message", message);
                    requestBody.put("id", id);
                } else {
                    // Read marking needs was_read false and a non-empty read_date; an unread
                    // message with no read date is sent as an edit instead.
                    if (!wasRead && !TextUtils.isEmpty(readDate)) {
                        url = String.format(mUrl.MARK_MESSAGE_AS_READ, id);
                        requestBody.put("read_date", readDate);
                        requestBody.put("was_read", true);
                    } else {
                        url = String.format(mUrl.EDIT_WORK_ORDER_MESSAGE, id);
                        requestBody.put("id", id);
                        requestBody.put("message", message);
                        requestBody.put("work_order_id", workOrderId);
                    }
                    if (!TextUtils.isEmpty(modifyDate)) {
                        requestBody.put("modify_date", modifyDate);
                    }
                }
                JSONObject response = mRequestManager.postJson(url, requestBody);
                log("url: " + url + " params: " + requestBody);
                log("result: " + response);

                // Check that the response is valid and does not contain an error
                if (isResponceStatusSuccess(response)) {
                    if (syncStatus == GranularDatabase.SyncStatus.REMOVED) {
                        deleteResource(uri, localId);
                    } else if (!requestBody.has("was_read")) {
                        mDataProcessor.loadData(response, false);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("id", id);
                        values.put("was_read", true);
                        values.put("sync_status", GranularDatabase.SyncStatus.IN_SYNC);
                        mContentResolver.update(GranularDatabase.Message.CONTENT_URI, values, null, null);
                    }
                    mSyncResult.stats.numEntries++;
                    successful++;
                }
            } catch (JSONException e) {
                onUploadError(resource, e, requestBody);
                mSyncResult.stats.numParseExceptions++;
            } catch (DeletedResourceException e) {
                onUploadError(resource, e, requestBody);
                deleteResource(uri, localId);
                setSyncStatus(SyncUtils.SyncState.ERROR, "Edited WO Messages not found.",
                        "Edited WO Messages not found.");
            } catch (UnknownException e) {
                onUploadError(resource, e, requestBody);
                mSyncResult.stats.numIoExceptions++;
            } catch (InterruptedException | TimeoutException | UnauthorizedException | UpgradeRequiredException e) {
                cursor.close();
                throw e;
            }
        }
        cursor.close();
        getStatistics(uri);
        onUploadEnd(resource, successful == total, successful);
        return successful == total;
    }


    /**
     * Syncs up "new" Task record to remote server.
     */
    private boolean uploadTasks(String phase) throws InterruptedException, UnauthorizedException,
            UpgradeRequiredException, TimeoutException {
        // Creates each ADDED task on the server from its full structure: the task with seeds,
        // products, mixtures and allocations. On success the returned plan is loaded and the task
        // is marked NEED_DOWNLOAD, which keeps it out of the old-id snapshots taken by the next
        // download. A non-success response leaves the row ADDED and uncounted.
        onUploadBegin();
        Uri authority = GranularDatabase.Task.CONTENT_URI;
        final SelectionQueryBuilder queryBuilder =
                SelectionQueryBuilder.build().expr("sync_status", " = ", GranularDatabase.SyncStatus.ADDED);
        Cursor tasksCursor = mContentResolver.query(authority, null, queryBuilder.getSelection(),
                queryBuilder.getArgsArray(), null);
        int totalTasks = tasksCursor.getCount();
        int successCounter = 0;
        while (tasksCursor.moveToNext()) {
            Task task = new Task().load(ModelLoader.INSTANCE, tasksCursor);
            //load child to task
            if (!mContentLoader.loadTaskPrescriptions(task) ||
                    !mContentLoader.loadTaskAllocations(task)) {
                // A task whose children cannot be loaded is counted as handled, so it does not
                // make the result false; it stays ADDED for the next sync.
                successCounter++;
                continue;
            }
            JSONObject logParams = new JSONObject();
            String url = mUrl.PLAN_TASK_FROM_STRUCTURE;
            try {
                Gson gson = new Gson();
                JSONObject jsonTask = new JSONObject(gson.toJson(task));
                // The nested crop_type object is always removed, and crop_type_id is added only
                // when a crop type exists.
                jsonTask.remove("crop_type");
                if (task.getCropType() != null) {
                    jsonTask.put("crop_type_id", task.getCropType().getId());
                }
                // Each prescription list is added only when non-empty, serialised with the same
                // default Gson as the task.
                if (!task.getTaskSeeds().isEmpty()) {
                    jsonTask.put("task_seeds", new JSONArray(gson.toJson(task.getTaskSeeds())));
                }
                if (!task.getTaskProducts().isEmpty()) {
                    jsonTask.put("task_products",
                            new JSONArray(gson.toJson(task.getTaskProducts())));
                }
                if (!task.getTaskMixtures().isEmpty()) {
                    jsonTask.put("task_mixtures",
                            new JSONArray(gson.toJson(task.getTaskMixtures())));
                }

                // Allocations are serialized with their null fields included
                if (!task.getTaskAllocations().isEmpty()) {
                    final Gson allocsGson = new GsonBuilder().serializeNulls().create();
                    jsonTask.put("task_allocations",
                            new JSONArray(allocsGson.toJson(task.getTaskAllocations())));
                } else {
                    // Don't send an empty allocations array
                    jsonTask.remove("task_allocations");
                }
                JSONObject params = new JSONObject();
                params.put("task", jsonTask);
                params.put("include_task_seeds", true);
                params.put("include_task_products", true);
                params.put("include_task_mixtures", true);
                params.put("plan_id", task.getPlanId());
                logParams = params;

                log("url: " + url);
                log("params: " + params.toString());
                JSONObject result = mRequestManager.postJson(url, params);
                // A non-success status skips the task without counting it, so the method returns
                // false and the row stays ADDED.
                if (!isResponceStatusSuccess(result)) {
                    continue;
                }
                log("result:" + result);

                // The result contains the updated task plan
                mDataProcessor.loadData(result, false);
                mDataProcessor.markAsNeedDownload(authority, task.getId());
                mSyncResult.stats.numEntries++;
                successCounter++;
            } catch (JSONException e) {
                mSyncResult.stats.numParseExceptions++;
                //sync status remain 7
                onUploadError(phase, e, logParams);
            } catch (DeletedResourceException e) {
                // A deleted dependency removes the task and everything built on it locally; the
                // task is not counted as successful.
                deleteNewTask(task);
                setSyncStatus(SyncUtils.SyncState.ERROR, "Task dependency not found",
                        "Task dependency not found");
                onUploadError(phase, e, logParams);
            } catch (UnknownException e) {
                mSyncResult.stats.numIoExceptions++;
                //sync status remain 7
                onUploadError(phase, e, logParams);
            } catch (InterruptedException | TimeoutException | UnauthorizedException | UpgradeRequiredException e) {
                tasksCursor.close();
                throw e;
            }
        }
        tasksCursor.close();
        getStatistics(authority);
        onUploadEnd(phase, successCounter == totalTasks, successCounter);
        return successCounter == totalTasks;
    }

    /**
     * Syncs up "new" WorkOrder record to remote server.
     */
    private boolean uploadWorkOrders(final String phase) throws InterruptedException,
            UnauthorizedException, UpgradeRequiredException, TimeoutException {

        // Posts each ADDED work order, with its local team and team member, to the create endpoint
        // keyed by its own id. Orders whose linked task is still ADDED are skipped. On success a
        // status-7 row is set IN_SYNC and a status-6 row is deleted. A non-success response leaves
        // the row ADDED and uncounted.
        onUploadBegin();
        final Uri authority = GranularDatabase.WorkOrder.CONTENT_URI;
        final SelectionQueryBuilder queryBuilder =
                SelectionQueryBuilder.build().expr("sync_status", " = ", GranularDatabase.SyncStatus.ADDED);
        Cursor domainCursor = mContentResolver.query(authority, null, queryBuilder.getSelection(),
                queryBuilder.getArgsArray(), null);

        int totalWorkOrders = domainCursor.getCount();
        int counter = 0;
        int successCounter = 0;
        while (domainCursor.moveToNext()) {
            JSONObject logParams = new JSONObject();
            counter = counter + 1;
            setSyncStatus(SyncUtils.SyncState.ACTIV, mContext.getString(R.string.message_sync_uploading, phase,
                            counter,
                            totalWorkOrders),
                    mDefaultResources.getString(R.string.message_sync_uploading, phase, counter,
                            totalWorkOrders));

            String id = CursorUtils.getString(domainCursor, "id");
            int _id = CursorUtils.getInt(domainCursor, "_id");
            int sync_status = CursorUtils.getInt(domainCursor, "sync_status");
            String name = CursorUtils.getString(domainCursor, "name");
            String create_date = CursorUtils.getString(domainCursor, "create_date");
            String planned_start_datetime = CursorUtils.getString(domainCursor,
                    "planned_start_datetime");
            String planned_end_datetime = CursorUtils.getString(domainCursor,
                    "planned_end_datetime");
            String assignee_organization_user_id = CursorUtils.getString(domainCursor,
                    "assignee_organization_user_id");
            String work_order_type = CursorUtils.getString(domainCursor, "work_order_type");
            String type = CursorUtils.getString(domainCursor, "type");
            String task_id = CursorUtils.getString(domainCursor, "task_id");
            String team_member_id = CursorUtils.getString(domainCursor, "team_member_id");
            TeamMember teamMember = null;
            Team team = null;

            if (!TextUtils.isEmpty(team_member_id)) {
                Uri memberUri = GranularDatabase.TeamMember.CONTENT_URI;
                Cursor memberCursor = mContentLoader.getEntity(memberUri, team_member_id);
                if (memberCursor != null) {
                    if (memberCursor.moveToFirst()) {
                        teamMember = new TeamMember().load(ModelLoader.INSTANCE, memberCursor);
                    }
                    memberCursor.close();
                }
            }
            if (teamMember != null && !TextUtils.isEmpty(teamMember.getTeamId())) {
                Uri teamUri = GranularDatabase.Team.CONTENT_URI;
                Cursor teamCursor = mContentLoader.getEntity(teamUri, teamMember.getTeamId());
                if (teamCursor != null) {
                    if (teamCursor.moveToFirst()) {
                        team = new Team().load(ModelLoader.INSTANCE, teamCursor);
                    }
                    teamCursor.close();
                }
            }

            // Skip this order while the task linked to it is still waiting for upload
            SelectionQueryBuilder taskQueryBuilder =
                    SelectionQueryBuilder.build().expr("id", " = ", task_id);
            Uri tasksUri = GranularDatabase.Task.CONTENT_URI;
            final int linkedTaskSyncStatus =
                    mContentLoader.getSyncStatus(tasksUri, taskQueryBuilder);
            if (linkedTaskSyncStatus == GranularDatabase.SyncStatus.ADDED) {
                // Counted as success, so an order waiting on its task does not fail the pass; it
                // stays ADDED and is tried again on the next sync.
                successCounter++;
                continue;
            }
            try {
                JSONObject workOrder = new JSONObject();
                workOrder.put("name", name);
                workOrder.put("create_date", create_date);
                workOrder.put("planned_start_datetime", planned_start_datetime);
                workOrder.put("planned_end_datetime", planned_end_datetime);
                workOrder.put("assignee_organization_user_id", assignee_organization_user_id);
                workOrder.put("task_id", task_id);
                workOrder.put("type", type);
                // work_order_type is sent only when non-empty; the other fields are sent even when
                // null, in which case put removes the key.
                if (!TextUtils.isEmpty(work_order_type)) {
                    workOrder.put("work_order_type", work_order_type);
                }
                if (team != null) {
                    workOrder.put("team", new JSONObject(Config.GsonFactory.Get().toJson(team)));
                }
                if (teamMember != null) {
                    workOrder.put("team_member", new JSONObject(
                            Config.GsonFactory.Get().toJson(teamMember)));
                }
                JSONObject params = new JSONObject();
                params.put("work_order", workOrder);

                String url = String.format(mUrl.CREATE_WORK_ORDER, id);
                logParams = params;
                JSONObject workOrderJson = mRequestManager.postJson(url, params);
                log("create WO: " + url + " params: " + workOrder.toString());
                if (!isResponceStatusSuccess(workOrderJson)) {
                    continue;
                }
                log("create WO result: " + workOrderJson.toString());
                if (sync_status == 6) {
                    deleteResource(authority, _id);
                } else if (sync_status == 7) {
                    ContentValues values = new ContentValues();
                    values.put("sync_status", GranularDatabase.SyncStatus.IN_SYNC);
                    values.put("id", id);
                    mContentResolver.update(authority, values, null, null);
                }
                mSyncResult.stats.numEntries += 1;
                successCounter += 1;
            } catch (JSONException e) {
                mSyncResult.stats.numParseExceptions++;
                //sync status remain 7
                onUploadError(phase, e, logParams);
            } catch (DeletedResourceException e) {
                // A DeletedResourceException removes the order locally by _id, along with child
                // entities; it is not counted as success.
                deleteResource(authority, _id);
                setSyncStatus(SyncUtils.SyncState.ERROR, "Edited NEW WORK ORDER not found.",
                        "Edited NEW WORK ORDER not found.");
                onUploadError(phase, e, logParams);
            } catch (UnknownException e) {
                mSyncResult.stats.numIoExceptions++;
                //sync status remain 7
                onUploadError(phase, e, logParams);
            } catch (InterruptedException | TimeoutException | UnauthorizedException | UpgradeRequiredException e) {
                domainCursor.close();
                throw e;
            }
        }
        domainCursor.close();

        getStatistics(authority);
        onUploadEnd(phase, successCounter == totalWorkOrders, successCounter);
        return successCounter == totalWorkOrders;
    }

    /**
     * Target size for the sample-size calculation; ADDED images are decoded at a reduced scale
     * toward 800 × 600 before JPEG compression.
     */
    private static final int IMAGE_WIDTH = 800;
    private static final int IMAGE_HEIGHT = 600;

    /**
     * Uploads image rows in ADDED, NEED_UPLOAD or REMOVED state. ADDED images are decoded,
     * downsampled, compressed and posted as multipart with their metadata. NEED_UPLOAD sends only
     * the caption. REMOVED calls the delete endpoint and deletes the local image and its work
     * fact. Unreadable files, revoked access and bad arguments delete the local rows instead of
     * uploading.
     */
    private boolean uploadImages(String provider) throws InterruptedException, UnauthorizedException, UpgradeRequiredException, TimeoutException {

        onUploadBegin();

        int handledCount = 0;
        SelectionQueryBuilder q = SelectionQueryBuilder.build().expr("sync_status", " = ", GranularDatabase.SyncStatus.ADDED)
                .or().expr("sync_status", " = ", GranularDatabase.SyncStatus.NEED_UPLOAD)
                .or().expr("sync_status", " = ", GranularDatabase.SyncStatus.REMOVED);

        Cursor cursor = mContentResolver.query(GranularDatabase.Image.CONTENT_URI, null, q.getSelection(), q.getArgsArray(), "sync_date");

        int count = cursor.getCount();

        for (int i = 0; i < count; i++) {
            if (cursor.moveToPosition(i)) {
                String workFactSetId = CursorUtils.getString(cursor, "work_fact_set_id");
                String workFactId = CursorUtils.getString(cursor, "work_fact_id");
                int syncStatus = CursorUtils.getInt(cursor, "sync_status");

                // Images of a work fact set are skipped (and counted as handled) when they have no work fact
                // or when the work fact set has sync status 7
                if (!TextUtils.isEmpty(workFactSetId)) {
                    // The set's status is looked up by its server id; only the value ADDED matters
                    // below.
                    int workFactSetSyncStatus = mContentLoader.getSyncStatus(GranularDatabase.WorkFactSet.CONTENT_URI, SelectionQueryBuilder.build().expr("id", " = ", workFactSetId));

                    if (TextUtils.isEmpty(workFactId) || workFactSetSyncStatus == GranularDatabase.SyncStatus.ADDED) {
                        handledCount++;
                        continue;
                    }
                }

                setSyncStatus(SyncUtils.SyncState.ACTIV, mContext.getString(R.string.message_sync_uploading, provider, i + 1, count), mDefaultResources.getString(R.string.message_sync_uploading, provider, i + 1, count));

                long imageId = CursorUtils.getLong(cursor, "_id");
                String workOrderId = CursorUtils.getString(cursor, "work_order_id");
                String id = CursorUtils.getString(cursor, "id");
                String modifyDate = CursorUtils.getString(cursor, "modify_date");
                String caption = CursorUtils.getString(cursor, "caption");
                String note = CursorUtils.getString(cursor, "notes");
                String uriString = CursorUtils.getString(cursor, "image_uri");
                double latitude = CursorUtils.getDouble(cursor, "latitude");
                double longitude = CursorUtils.getDouble(cursor, "longitude");

                JSONObject result = null;
                JSONObject params = new JSONObject();

                int commStats = CursorUtils.getInt(cursor, "comm_stats");

                incrementCommStats(GranularDatabase.Image.CONTENT_URI, imageId, commStats);

                try {
                    String url = null;

                    // For status 7 only the URL is chosen here; the request is sent further down
                    // once the image is encoded.
                    switch (syncStatus) {
                        case 7: {
                            url = String.format(mUrl.ADD_FILE, workOrderId);
                            break;
                        }

                        case 4: {
                            url = String.format(mUrl.EDIT_FILE_CAPTION, id);
                            params.put("caption", caption);

                            result = mRequestManager.postJson(url, params);

                            break;
                        }

                        case 6: {
                            url = String.format(mUrl.DELETE_FILE, id);

                            result = mRequestManager.postJson(url, params);

                            break;
                        }
                    }

                    if (syncStatus == GranularDatabase.SyncStatus.ADDED) {
                        Uri uri = Uri.parse(uriString);

                        // First pass reads only the bounds to pick a sample size
                        InputStream in = mContentResolver.openInputStream(uri);
                        BitmapFactory.Options opts = new BitmapFactory.Options();

                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(in, null, opts);
                        in.close();

                        // calculateInSampleSize picks a decode scale from the real bounds and the
                        // 800 × 600 target. With a sample size of 4, for example, a 3200 × 2400
                        // source decodes at 800 × 600.
                        opts.inSampleSize = ImageUtils.calculateInSampleSize(opts, IMAGE_WIDTH, IMAGE_HEIGHT);
                        opts.inJustDecodeBounds = false;

                        in = mContentResolver.openInputStream(uri);

                        // The stream is reopened because the bounds pass has already read the
                        // first one.
                        Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
                        in.close();

                        ByteArrayBody image = null;

                        // A null bitmap shows an image-not-found error, but the multipart post
                        // below still goes out with a null image and an empty params body.
                        if (bitmap != null) {
                            String name = uri.getLastPathSegment() + ".jpg";
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();

                            // JPEG at quality 70, written to memory; the bytes become the file
                            // part named after the URI's last segment with a .jpg suffix.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

                            image = new ByteArrayBody(baos.toByteArray(), "image/jpg", name);

                            baos.close();
                            bitmap.recycle();

                            params.put("id", id)
                                    .put("modify_date", modifyDate)
                                    .put("caption", caption)
                                    .put("notes", TextUtils.isEmpty(note) ? "" : note)
                                    .put("latitude", latitude)
                                    .put("longitude", longitude)
                                    .put("elevation", 0);

                            // work_fact_set_id and work_fact_id are sent as they stand, including
                            // null, in which case put removes the key.
                            params.put("work_fact_set_id", workFactSetId)
                                    .put("work_fact_id", workFactId);
                        } else {
                            setSyncStatus(SyncUtils.SyncState.ERROR, mContext.getString(R.string.error_message_sync_failed_image_not_found), mDefaultResources.getString(R.string.error_message_sync_failed_image_not_found));
                        }

                        // StringBody carries the params JSON as the text part; its constructor can
                        // throw UnsupportedEncodingException, which is caught below.
                        result = mRequestManager.postMultipart(url, image, new StringBody(params.toString()));
                    }

                    log("url: " + url + " params: " + params);
                    log("result: " + result);

                    boolean isResultOk = isResponceStatusSuccess(result);

                    if (isResultOk) {
                        switch (syncStatus) {
                            case 7:
                            case 4: {
                                ContentValues v = new ContentValues();
                                Uri uri = GranularDatabase.Image.CONTENT_URI;

                                v.put("_id", imageId);
                                v.put("sync_status", GranularDatabase.SyncStatus.IN_SYNC);

                                // handledCount grows by the number of rows the update touched, not
                                // by a fixed one.
                                int count2 = mContentResolver.update(uri, v, null, null);
                                handledCount += count2;

                                mSyncResult.stats.numEntries++;

                                break;
                            }

                            case 6: {
                                deleteResource(GranularDatabase.Image.CONTENT_URI, imageId);

                                if (!TextUtils.isEmpty(workFactId)) {
                                    deleteResource(GranularDatabase.WorkFact.CONTENT_URI, workFactId);
                                }

                                handledCount++;

                                break;
                            }
                        }

                        // After an image upload succeeds, its work fact is set to ADDED, so
                        // uploadWorkFacts, which runs later in the same pass, sends it.
                        if (!TextUtils.isEmpty(workFactId) && syncStatus == GranularDatabase.SyncStatus.ADDED) {
                            ContentValues v = new ContentValues();
                            Uri uri = GranularDatabase.WorkFact.CONTENT_URI;

                            v.put("id", workFactId);
                            v.put("sync_status", GranularDatabase.SyncStatus.ADDED);

                            mContentResolver.update(uri, v, null, null);
                        }

                        // A non-success response falls through to the end of the loop without
                        // counting the image, so the method returns false.
                        continue;
                    }
                } catch (JSONException e) {
                    onUploadError(provider, e, params);
                    mSyncResult.stats.numParseExceptions++;
                } catch (UnsupportedEncodingException e) {
                    onUploadError(provider, e, params);
                    mSyncResult.stats.numIoExceptions++;
                } catch (FileNotFoundException e) {
                    onUploadError(provider, e, params);
                } catch (SecurityException e) {
                    onUploadError(provider, e, params);

                    deleteResource(GranularDatabase.Image.CONTENT_URI, imageId);

                    if (!TextUtils.isEmpty(workFactId)) {
                        deleteResource(GranularDatabase.WorkFact.CONTENT_URI, workFactId);
                    }
                } catch (IOException e) {
                    onUploadError(provider, e, params);
                } catch (DeletedResourceException e) {
                    onUploadError(provider, e, params);

                    deleteResource(GranularDatabase.Image.CONTENT_URI, imageId);

                    if (!TextUtils.isEmpty(workFactId)) {
                        deleteResource(GranularDatabase.WorkFact.CONTENT_URI, workFactId);
                    }
                } catch (UnknownException e) {
                    onUploadError(provider, e, params);
                } catch (IllegalArgumentException e) {
                    onUploadError(provider, e, params);

                    deleteResource(GranularDatabase.Image.CONTENT_URI, imageId);

                    if (!TextUtils.isEmpty(workFactId)) {
                        deleteResource(GranularDatabase.WorkFact.CONTENT_URI, workFactId);
                    }

                    setSyncStatus(SyncUtils.SyncState.ERROR, mContext.getString(R.string.error_message_sync_failed_image_not_found), mDefaultResources.getString(R.string.error_message_sync_failed_image_not_found));

                    continue;
                } catch (InterruptedException | TimeoutException | UnauthorizedException | UpgradeRequiredException e) {
                    cursor.close();
                    throw e;
                }
            }
        }

        cursor.close();

        getStatistics(GranularDatabase.Image.CONTENT_URI);

        onUploadEnd(provider, handledCount == count, handledCount);

        boolean isOk = handledCount == count;

        return isOk;
    }

    /**
     * Uploads task seeds in NEED_UPLOAD, ADDED or REMOVED state, one request at a time, building
     * the body from the row and its default rate record. A deletion drops the local row on
     * success; creates and edits load the server response. An edit also writes prescribed_rate_id
     * into the rate object.
     */
    private boolean uploadTaskSeeds(String modelName) throws InterruptedException, UnauthorizedException, UpgradeRequiredException, TimeoutException {
        JSONObject json;
        onUploadBegin();
        SelectionQueryBuilder sqb = GranularDatabase.SyncStatus.getSelection(GranularDatabase.SyncStatus.NEED_UPLOAD, GranularDatabase.SyncStatus.ADDED, GranularDatabase.SyncStatus.REMOVED);
        Uri uri = GranularDatabase.TaskSeed.CONTENT_URI;
        Cursor taskSeedCursor = mContentResolver.query(uri, null, sqb.getSelection(), sqb.getArgsArray(), "sync_date");
        int itemsTotal = taskSeedCursor.getCount();
        int itemsCounter = 0;

        while (taskSeedCursor.moveToNext()) {
            json = new JSONObject();
            String url = null;
            setSyncStatus(SyncUtils.SyncState.ACTIV,
                    mContext.getString(R.string.message_sync_uploading, modelName, taskSeedCursor.getPosition() + 1, itemsTotal),
                    mDefaultResources.getString(R.string.message_sync_uploading, modelName, taskSeedCursor.getPosition() + 1, itemsTotal));

            long id = CursorUtils.getLong(taskSeedCursor, "_id");
            int syncStatus = CursorUtils.getInt(taskSeedCursor, "sync_status");
            String taskSeedId = CursorUtils.getString(taskSeedCursor, "id");
            String seedId = CursorUtils.getString(taskSeedCursor, "seed_id");
            String taskId = CursorUtils.getString(taskSeedCursor, "task_id");
            String prescribedRateId = CursorUtils.getString(taskSeedCursor, "prescribed_rate_id");
            String quantityPrescribedUnitsId = CursorUtils.getString(taskSeedCursor, "quantity_prescribed_units_id");
            // The rate record is fetched for every row, including deletions that do not send it.
            ContentValues defaultRate = mContentLoader.getDefaultRates(prescribedRateId);
            double prescribedQuantity = CursorUtils.getDouble(taskSeedCursor, "quantity_prescribed");
            int communicationStat = CursorUtils.getInt(taskSeedCursor, "comm_stats");
            incrementCommStats(uri, id, communicationStat);
            JSONObject jsonPrescribedRate;

            try {
                // Status 6 deletes the seed, 7 creates it, any other status edits it
                switch (syncStatus) {
                    case 6:
                        url = String.format(mUrl.TASK_SEED_DELETE, taskSeedId);
                        break;
                    case 7:
                        url = mUrl.TASK_SEED_CREATE;
                        jsonPrescribedRate = getJSONPrescribedRate(defaultRate);
                        json.put("id", taskSeedId);
                        json.put("task_id", taskId);
                        json.put("seed_id", seedId);
                        json.put("quantity_prescribed", prescribedQuantity);
                        json.put("quantity_prescribed_units_id", quantityPrescribedUnitsId);
                        json.put("prescribed_rate", jsonPrescribedRate);
                        break;
                    default:
                        jsonPrescribedRate = getJSONPrescribedRate(defaultRate);
                        // The rate JSON already holds the rate record's own id; here it is
                        // overwritten with the row's prescribed_rate_id.
                        jsonPrescribedRate.put("id", prescribedRateId);
                        url = String.format(mUrl.TASK_SEED_EDIT, taskSeedId);
                        json.put("id", taskSeedId);
                        json.put("task_id", taskId);
                        json.put("seed_id", seedId);
                        json.put("quantity_prescribed", prescribedQuantity);
                        json.put("quantity_prescribed_units_id", quantityPrescribedUnitsId);
                        json.put("prescribed_rate", jsonPrescribedRate);
                        break;
                }

                log("url: " + url);
                log("params: " + json.toString());
                JSONObject result = mRequestManager.postJson(url, json);

                if (isResponceStatusSuccess(result)) {
                    log("result:" + result);

                    // Only status 6 deletes locally; every other status reloads the returned seed
                    // data.
                    switch (syncStatus) {
                        case 6:
                            deleteResource(uri, id);
                            break;
                        default:
                            mDataProcessor.loadData(result, false);
                            break;
                    }

                    mSyncResult.stats.numEntries++;
                    itemsCounter++;
                }
            } catch (JSONException e) {
                onUploadError(modelName, e, json);
                mSyncResult.stats.numParseExceptions++;
            } catch (DeletedResourceException e) {
                onUploadError(modelName, e, json);
                deleteResource(uri, id);
                setSyncStatus(SyncUtils.SyncState.ERROR, "Edited Seed not found.", "Edited Seed not found.");
            } catch (UnknownException e) {
                onUploadError(modelName, e, json);
                mSyncResult.stats.numIoExceptions++;
            } catch (InterruptedException | TimeoutException | UnauthorizedException | UpgradeRequiredException e) {
                taskSeedCursor.close();
                throw e;
            }
        }

        taskSeedCursor.close();
        getStatistics(uri);
        onUploadEnd(modelName, itemsCounter == itemsTotal, itemsCounter);
        return itemsCounter == itemsTotal;
    }

    /**
     * Serialises each TaskProduct with Config's Gson after loading its prescribed rate from the
     * default rate table. It is then sent to the same product URL as DELETE for status 6, PUT for
     * 7 and POST otherwise. A null cursor gives a total of 0, which counts as success.
     */
    private boolean uploadTaskProducts(String modelName) throws InterruptedException, UnauthorizedException,
            UpgradeRequiredException, TimeoutException {

        onUploadBegin();
        JSONObject jsonObject = null;
        String url;
        Cursor productCursor;
        JSONObject response;

        SelectionQueryBuilder sqb = GranularDatabase.SyncStatus.getSelection(GranularDatabase.SyncStatus.NEED_UPLOAD, GranularDatabase.SyncStatus.ADDED, GranularDatabase.SyncStatus.REMOVED);
        Uri uri = GranularDatabase.TaskProduct.CONTENT_URI;
        productCursor = mContentResolver.query(uri, null, sqb.getSelection(), sqb.getArgsArray(), "sync_date");

        int itemsTotal = 0;
        int itemsCounter = 0;

        if (productCursor != null) {
            itemsTotal = productCursor.getCount();
            // Config's shared Gson is used for every product in this pass.
            Gson gson = Config.GsonFactory.Get();
            while (productCursor.moveToNext()) {
                url = null;
                setSyncStatus(SyncUtils.SyncState.ACTIV,
                        mContext.getString(R.string.message_sync_uploading, modelName, productCursor.getPosition() + 1, itemsTotal),
                        mDefaultResources.getString(R.string.message_sync_uploading, modelName, productCursor.getPosition() + 1, itemsTotal));

                TaskProduct product = new TaskProduct().load(ModelLoader.INSTANCE, productCursor);

                Cursor rate = mContentLoader.getEntity(
                        GranularDatabase.DefaultRate.CONTENT_URI,
                        product.getPrescribedRate().getId()
                );

                if (rate != null) {
                    rate.moveToFirst();
                    product.getPrescribedRate().load(ModelLoader.INSTANCE, rate);

                    rate.close();
                }


                int communicationStat = CursorUtils.getInt(productCursor, "comm_stats");
                incrementCommStats(uri, product.getSQLId(), communicationStat);

                try {
                    // Reset so that a failure before serialisation logs a null body rather than
                    // the previous product's body.
                    jsonObject = null;
                    String json = gson.toJson(product);
                    url = String.format(mUrl.TASK_PRODUCT, product.getId());
                    log("url: " + url);
                    log("params: " + json);
                    jsonObject = new JSONObject(json);

                    // Status 6 deletes the product, 7 updates it, any other status posts it
                    switch (product.getSyncStatus()) {
                        case 6:
                            response = mRequestManager.delete(url, jsonObject);
                            break;
                        case 7:
                            response = mRequestManager.putJson(url, jsonObject);
                            break;
                        default:
                            response = mRequestManager.postJson(url, jsonObject);
                            break;
                    }

                    // A null response is neither an exception nor a success, so the product stays
                    // pending and uncounted.
                    if (response != null) {
                        if (isResponceStatusSuccess(response)) {
                            log("result:" + response);

                            switch (product.getSyncStatus()) {
                                case 6:
                                    deleteResource(uri, product.getSQLId());
                                    break;
                                default:
                                    mDataProcessor.loadData(response, false);
                                    break;
                            }

                            mSyncResult.stats.numEntries++;
                            itemsCounter++;
                        }
                    }
                } catch (JSONException e) {
                    onUploadError(modelName, e, jsonObject);
                    mSyncResult.stats.numParseExceptions++;
                } catch (DeletedResourceException e) {
                    onUploadError(modelName, e, jsonObject);
                    deleteResource(uri, product.getSQLId());
                    setSyncStatus(SyncUtils.SyncState.ERROR, "Edited Product not found.", "Edited Product not found.");
                } catch (UnknownException e) {
                    onUploadError(modelName, e, jsonObject);
                    mSyncResult.stats.numIoExceptions++;
                } catch (InterruptedException | TimeoutException | UnauthorizedException | UpgradeRequiredException e) {
                    productCursor.close();
                    throw e;
                }
            }
            productCursor.close();
        }
        getStatistics(uri);
        onUploadEnd(modelName, itemsCounter == itemsTotal, itemsCounter);
        return itemsCounter == itemsTotal;
    }

    /**
     * Converts a default rate row into the rate JSON used by seed, mixture and task mixture
     * uploads. getAsDouble and getAsString return null for missing columns, and JSONObject.put
     * with a null value removes the key, so those fields are left out of the object.
     */
    private JSONObject getJSONPrescribedRate(ContentValues dbRate) throws JSONException {
        JSONObject rate = new JSONObject();
        rate.put("denominator", dbRate.getAsDouble("denominator"));
        rate.put("numerator", dbRate.getAsDouble("numerator"));
        rate.put("denominator_unit_id", dbRate.getAsString("denominator_unit_id"));
        rate.put("numerator_unit_id", dbRate.getAsString("numerator_unit_id"));
        rate.put("id", dbRate.getAsString("id"));
        rate.put("modify_date", dbRate.getAsString("modify_date"));

        return rate;
    }

    /**
     * Sends at most 100 ADDED locations, oldest sync_date first, in batches of up to 15 per
     * request to the user's location endpoint. Rows of an accepted batch are deleted locally; a
     * rejected batch stays for the next sync. The method still reports success. Example: 40 rows
     * go out as 15, 15 and 10.
     */
    private boolean uploadLocations(String modelName) throws InterruptedException, UnknownException, UnauthorizedException,
            UpgradeRequiredException, TimeoutException {

        onUploadBegin();
        JSONObject jsonObject = null;
        final int maxItemCount = 15;

        Uri uri = GranularDatabase.UserLocation.CONTENT_URI;
        SelectionQueryBuilder sqb = GranularDatabase.SyncStatus.getSelection(GranularDatabase.SyncStatus.ADDED);
        Cursor locationCursor = mContentResolver.query(uri, null, sqb.getSelection(), sqb.getArgsArray(), "sync_date");
        String organizationUserId = getOrganizationUserId();

        // Rows beyond the first 100 are left untouched until a later sync.
        int locationCount = locationCursor.getCount();

        // Upload at most 100 locations per sync
        if (locationCount > 100)
            locationCount = 100;

        try {
            if (locationCursor.moveToFirst()) {
                int remainingCount = locationCount;

                while (!locationCursor.isAfterLast() && remainingCount > 0) {
                    // The last batch takes whatever remains, for example 100 rows end with a batch
                    // of 10 after six of 15.
                    final int itemCount = Math.min(remainingCount, maxItemCount);
                    final JSONArray jsonArray = new JSONArray();
                    final List<Long> processedRowIds = new ArrayList<>();

                    for (int jsonArrayItem = 0; jsonArrayItem < itemCount; jsonArrayItem++) {
                        long id = CursorUtils.getLong(locationCursor, "_id");
                        processedRowIds.add(id);

                        String locationId = CursorUtils.getString(locationCursor, "id");
                        String latitude = CursorUtils.getString(locationCursor, "latitude");
                        String longitude = CursorUtils.getString(locationCursor, "longitude");
                        String altitude = CursorUtils.getString(locationCursor, "altitude");
                        String locationDate = CursorUtils.getString(locationCursor, "location_date");
                        String accuracy = CursorUtils.getString(locationCursor, "accuracy");
                        String bearing = CursorUtils.getString(locationCursor, "bearing");
                        String provider = CursorUtils.getString(locationCursor, "provider");
                        String speed = CursorUtils.getString(locationCursor, "speed");
                        int commStats = CursorUtils.getInt(locationCursor, "comm_stats");
                        incrementCommStats(uri, id, commStats);

                        JSONObject locationsObj = new JSONObject();
                        locationsObj.put("id", locationId);
                        locationsObj.put("latitude", latitude);
                        locationsObj.put("longitude", longitude);
                        locationsObj.put("altitude", altitude);
                        locationsObj.put("location_date", locationDate);
                        locationsObj.put("accuracy", accuracy);
                        locationsObj.put("bearing", bearing);
                        locationsObj.put("provider", provider);
                        locationsObj.put("speed", speed);

                        jsonArray.put(locationsObj);

                        // Reaching the last row ends the batch early, and isAfterLast then stops
                        // the outer loop.
                        if (!locationCursor.moveToNext())
                            break;
                    }

                    if (jsonArray.length() <= 0)
                        break;

                    String url = String.format(mUrl.LOCATION_SET, organizationUserId);
                    jsonObject = new JSONObject();
                    jsonObject.put("locations_list", jsonArray);

                    setSyncStatus(SyncUtils.SyncState.ACTIV,
                            mContext.getString(R.string.message_sync_uploading_resource, modelName),
                            mDefaultResources.getString(R.string.message_sync_uploading_resource, modelName));

                    final JSONObject result = mRequestManager.postJson(url, jsonObject);

                    // Each row is deleted by its local _id through deleteResource, which also runs
                    // the child-entity cleanup for it.
                    if (isResponceStatusSuccess(result)) {
                        for (Long rowId : processedRowIds) {
                            deleteResource(uri, rowId);
                        }
                    }

                    // Deduct item count from remaining location count
                    remainingCount -= itemCount;
                }
            }

            locationCursor.close();
            getStatistics(uri);
            // Reports success with the capped count even when some batches were not accepted.
            onUploadEnd(modelName, true, locationCount);
            return true;
        } catch (JSONException e) {
            onUploadError(modelName, e, jsonObject);
            mSyncResult.stats.numParseExceptions++;
            locationCursor.close();
            getStatistics(uri);
            onUploadEnd(modelName, false, 0);
            return false;
        } catch (SecurityException e) {
            onUploadError(modelName, e, jsonObject);
            locationCursor.close();
            getStatistics(uri);
            onUploadEnd(modelName, false, 0);
            return false;
        } catch (DeletedResourceException e) {
            onUploadError(modelName, e, jsonObject);
            locationCursor.close();
            getStatistics(uri);
            onUploadEnd(modelName, false, 0);
            return false;
        } catch (InterruptedException | UnknownException | TimeoutException | UnauthorizedException | UpgradeRequiredException e) {
            locationCursor.close();
            throw e;
        }
    }

    /**
     * Returns id, group id and transfer id of the first member row for the transfer, or an empty
     * object when there is none.
     */
    private JSONObject retrieveTransferGroupMember(String transferId) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        SelectionQueryBuilder sqb = new SelectionQueryBuilder()
                .expr("transfer_id", " = ", transferId);

        Uri uri = GranularDatabase.TransferGroupMember.CONTENT_URI;
        Cursor tgCursor = mContentResolver.query(uri, null, sqb.getSelection(), sqb.getArgsArray(), null);

        if (tgCursor != null) {
            if (tgCursor.moveToFirst()) {
                String id = CursorUtils.getString(tgCursor, "id");
                String transferGroupId = CursorUtils.getString(tgCursor, "transfer_group_id");
                String tfId = CursorUtils.getString(tgCursor, "transfer_id");

                jsonObject.put("id", id);
                jsonObject.put("transfer_group_id", transferGroupId);
                jsonObject.put("transfer_id", tfId);
            }
            tgCursor.close();
        }

        return jsonObject;
    }

    /**
     * Context value that limits uploadTransfers to hauling transfers.
     */
    private static final String HAULING_CONTEXT = "crop_product.hauling";

    /**
     * Looks up the group named by the member's transfer_group_id. getString throws JSONException
     * when the member is empty, which uploadTransfers catches as a parse failure.
     */
    private JSONObject retrieveTransferGroup(JSONObject transferGroupMember) throws JSONException {
        JSONObject transferGroup = new JSONObject();

        Uri uri = GranularDatabase.TransferGroup.CONTENT_URI;
        SelectionQueryBuilder sb = new SelectionQueryBuilder()
                .expr("id", " = ", transferGroupMember.getString("transfer_group_id"));

        Cursor c = mContentResolver.query(uri, null, sb.getSelection(),
                sb.getArgsArray(), null);

        if (c != null) {
            if (c.moveToFirst()) {
                String transferGroupId = CursorUtils.getString(c, "id");
                String transferGroupName = CursorUtils.getString(c, "name");
                String type = CursorUtils.getString(c, "type");

                transferGroup.put("id", transferGroupId);
                transferGroup.put("name", transferGroupName);
                transferGroup.put("type", type);
            }
            c.close();
        }

        return transferGroup;
    }

    /**
     * Deletes each transfer in the group together with its member row, leaving the group row
     * itself; numDeletes rises by two per member.
     */
    private void deleteLocalTransfers(String tgsId) {
        SelectionQueryBuilder sb = SelectionQueryBuilder.build()
                .expr("transfer_group_id", " = ", tgsId);

        Cursor c = mContentResolver.query(
                GranularDatabase.TransferGroupMember.CONTENT_URI, null, sb.getSelection(),
                sb.getArgsArray(), null
        );

        while (c.moveToNext()) {
            String transferId = CursorUtils.getString(c, "transfer_id");

            deleteLocalTransfer(transferId);
            deleteLocalTransferGroupMember(transferId);
        }

        c.close();
    }

    private void deleteLocalTransfer(String transferId) {
        SelectionQueryBuilder sb = SelectionQueryBuilder.build()
                .expr("id", " = ", transferId);

        mContentResolver.delete(GranularDatabase.Transfer2.CONTENT_URI,
                sb.getSelection(), sb.getArgsArray());

        mSyncResult.stats.numDeletes++;
    }

    private void deleteLocalTransferGroupMember(String transferId) {
        SelectionQueryBuilder sb = SelectionQueryBuilder.build()
                .expr("transfer_id", " = ", transferId);

        mContentResolver.delete(GranularDatabase.TransferGroupMember.CONTENT_URI,
                sb.getSelection(), sb.getArgsArray());

        mSyncResult.stats.numDeletes++;
    }

    /**
     * For each transfer group marked REMOVED, deletes it on the server, then removes it, its
     * transfers and its member rows locally. A server 404 wrapped in an unknown error is treated
     * as already deleted and counted as success.
     */
    private boolean uploadLoads(String accountTitle)
            throws InterruptedException, UnauthorizedException, UpgradeRequiredException,
            TimeoutException {

        onUploadBegin();

        // This getSelection variant takes a table name first; only REMOVED groups are selected.
        SelectionQueryBuilder sb = GranularDatabase.SyncStatus.getSelection("transfer_groups",
                GranularDatabase.SyncStatus.REMOVED);

        Uri uri = GranularDatabase.TransferGroup.CONTENT_URI;
        Cursor c = mContentResolver.query(uri, null,
                sb.getSelection(), sb.getArgsArray(), "sync_date");

        int successItemCount = 0;
        int totalItemCount = c.getCount();

        while (c.moveToNext()) {
            int position = c.getPosition();

            setSyncStatus(SyncUtils.SyncState.ACTIV,
                    mContext.getString(R.string.message_sync_uploading,
                            accountTitle, position + 1, totalItemCount),
                    mDefaultResources
                            .getString(R.string.message_sync_uploading,
                                    accountTitle, position + 1, totalItemCount));

            long id = CursorUtils.getLong(c, "_id");
            String loadId = CursorUtils.getString(c, "id");
            int commStats = CursorUtils.getInt(c, "comm_stats");

            incrementCommStats(uri, id, commStats);
            try {
                String url = String.format(mUrl.DELETE_TRANSFER_GROUP, loadId);

                JSONObject data = new JSONObject();
                JSONObject result = mRequestManager.delete(url, data);

                log("url: " + url);
                log("result: " + result);

                if (isResponceStatusSuccess(result)) {
                    deleteResource(uri, id);
                    mSyncResult.stats.numEntries++;
                    successItemCount++;

                    deleteLocalTransfers(loadId);
                }
            } catch (JSONException e) {
                onUploadError(accountTitle, e, null);
                mSyncResult.stats.numParseExceptions++;
            } catch (DeletedResourceException e) {
                onUploadError(accountTitle, e, null);
                deleteResource(uri, id);
                setSyncStatus(SyncUtils.SyncState.ERROR,
                        "Removed Load not found.",
                        "Removed Load not found.");

                deleteLocalTransfers(loadId);
            } catch (UnknownException e) {
                onUploadError(accountTitle, e, null);

                if (e.getCause() instanceof ServerError) {
                    // The 404 check reads the Volley ServerError behind the unknown exception; any
                    // other status is counted as an IO failure.
                    NetworkResponse networkResponse = ((ServerError) e.getCause()).networkResponse;

                    // A load already gone on the server counts as deleted
                    if (networkResponse != null && networkResponse.statusCode == 404) {
                        deleteResource(uri, id);
                        mSyncResult.stats.numEntries++;
                        successItemCount++;

                        deleteLocalTransfers(loadId);
                        mSyncLogger.writeException(accountTitle, e);
                        continue;
                    }
                }

                mSyncResult.stats.numIoExceptions++;
            } catch (InterruptedException | TimeoutException | UnauthorizedException | UpgradeRequiredException e) {
                c.close();
                throw e;
            }
        }
        c.close();

        getStatistics(uri);

        onUploadEnd(accountTitle, successItemCount == totalItemCount, successItemCount);

        return successItemCount == totalItemCount;
    }

    /**
     * Uploads hauling transfers in NEED_UPLOAD, ADDED or REMOVED state. A transfer that is neither
     * ADDED nor NEED_UPLOAD is sent as DELETE and, on success, removed locally with its group
     * member. Others are sent with their group and member, PUT for ADDED and POST otherwise; the
     * response is loaded and its load id is copied to the group summary.
     */
    private boolean uploadTransfers(String accountTitle)
            throws InterruptedException, UnauthorizedException, UpgradeRequiredException,
            TimeoutException {

        onUploadBegin();

        SelectionQueryBuilder tran = GranularDatabase.SyncStatus.getSelection("transfers",
                GranularDatabase.SyncStatus.NEED_UPLOAD, GranularDatabase.SyncStatus.ADDED, GranularDatabase.SyncStatus.REMOVED);

        // The hauling context condition is ANDed with the sync status selection, so transfers of
        // any other context are never uploaded here.
        SelectionQueryBuilder builder = SelectionQueryBuilder.build()
                .expr(tran).and()
                .expr("context", " = ", HAULING_CONTEXT);

        Uri uri = GranularDatabase.Transfer2.CONTENT_URI;
        Cursor cursor = mContentResolver.query(uri, null,
                builder.getSelection(), builder.getArgsArray(), "sync_date");

        int successItemCount = 0;
        int totalItemCount = 0;

        if (cursor != null) {
            totalItemCount = cursor.getCount();

            // This Gson keeps nulls and uses the Metrics serializer; validateHaulingTransferJSON
            // then drops two keys that came out as null.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(TransferBase.FromTo.Metrics.class, new TransferBase.FromTo.Metrics.Serializer())
                    .serializeNulls()
                    .create();

            while (cursor.moveToNext()) {
                JSONObject postData = new JSONObject();
                int position = cursor.getPosition();
                setSyncStatus(SyncUtils.SyncState.ACTIV,
                        mContext.getString(R.string.message_sync_uploading,
                                accountTitle, position + 1, totalItemCount),
                        mDefaultResources
                                .getString(R.string.message_sync_uploading,
                                        accountTitle, position + 1, totalItemCount));

                Transfer transfer = new Transfer().load(ModelLoader.INSTANCE, cursor);
                int commentStats = CursorUtils.getInt(cursor, "comm_stats");

                incrementCommStats(uri, transfer.getSQLId(), commentStats);

                try {
                    String url;

                    switch (transfer.getSyncStatus()) {
                        case 6:
                            url = String.format(mUrl.DELETE_TRANSFER, transfer.getId());
                            break;

                        case 7:
                            url = mUrl.ADD_TRANSFER;
                            break;

                        default:
                            url = String.format(mUrl.EDIT_TRANSFER, transfer.getId());
                            break;
                    }

                    // The delete branch builds no body, so postData stays an empty object.
                    if ((transfer.getSyncStatus() != GranularDatabase.SyncStatus.ADDED) && (transfer.getSyncStatus() != GranularDatabase.SyncStatus.NEED_UPLOAD)) {
                        JSONObject result = mRequestManager.delete(url, postData);
                        log("url: " + url + " params: " + postData);
                        log("result: " + result);

                        if (isResponceStatusSuccess(result)) {
                            deleteResource(uri, transfer.getSQLId());
                            mSyncResult.stats.numEntries++;
                            successItemCount++;

                            deleteLocalTransferGroupMember(transfer.getId());
                        }

                        continue;
                    }

                    String transferJsonString = gson.toJson(transfer);
                    JSONObject transferJson = new JSONObject(transferJsonString);
                    validateHaulingTransferJSON(transferJson);
                    JSONObject transferGroupMember = retrieveTransferGroupMember(transfer.getId());
                    JSONObject transferGroup = retrieveTransferGroup(transferGroupMember);

                    postData.put("transfer_group", transferGroup);
                    postData.put("transfer_group_member", transferGroupMember);
                    postData.put(GranularDatabase.Transfer2.getInstance(), transferJson);

                    JSONObject json;

                    if (transfer.getSyncStatus() == GranularDatabase.SyncStatus.ADDED) {
                        json = mRequestManager.putJson(url, postData);
                    } else {
                        json = mRequestManager.postJson(url, postData);
                    }

                    log("url: " + url + " params: " + postData);
                    log("result: " + json);

                    if (isResponceStatusSuccess(json)) {
                        mDataProcessor.loadData(json, false);
                        // The summary's load id is updated only after the response has been
                        // loaded.
                        updateTGSWithLoadId(json);

                        mSyncResult.stats.numEntries++;
                        successItemCount++;
                    }
                } catch (JSONException e) {
                    onUploadError(accountTitle, e, postData);
                    mSyncResult.stats.numParseExceptions++;
                } catch (DeletedResourceException e) {
                    onUploadError(accountTitle, e, postData);
                    deleteResource(uri, transfer.getSQLId());
                    setSyncStatus(SyncUtils.SyncState.ERROR,
                            "Edited Transfer not found.",
                            "Edited Transfer not found.");

                    deleteLocalTransferGroupMember(transfer.getId());
                } catch (UnknownException e) {
                    onUploadError(accountTitle, e, postData);
                    mSyncResult.stats.numIoExceptions++;

                    // A REMOVED transfer is deleted locally even after an unknown server error,
                    // though it is not counted as success.
                    if (transfer.getSyncStatus() == GranularDatabase.SyncStatus.REMOVED) {
                        deleteResource(uri, transfer.getSQLId());
                    }
                } catch (Exception e) {
                    cursor.close();
                    throw e;
                }
            }

            cursor.close();
        }

        getStatistics(uri);

        onUploadEnd(accountTitle, successItemCount == totalItemCount, successItemCount);

        return successItemCount == totalItemCount;
    }

    /**
     * Reads the first returned transfer group id and the load_id under transfer.to.group_metrics,
     * then writes that load id onto the summary row with the same id. Any missing piece throws
     * JSONException, which is only logged, so the summary keeps its old load id.
     */
    private void updateTGSWithLoadId(JSONObject json) {
        try {
            JSONObject data = json.getJSONObject("data");

            JSONArray tgs = data.getJSONArray("transfer_groups");
            JSONObject transferGroup = tgs.getJSONObject(0);
            String tgsId = transferGroup.getString("id");

            JSONObject transfer = data.getJSONObject("transfer");
            JSONObject to = transfer.getJSONObject("to");
            JSONObject metrics = to.getJSONObject("group_metrics");
            String loadId = metrics.getString("load_id");

            if (!TextUtils.isEmpty(tgsId) && !TextUtils.isEmpty(loadId)) {
                SelectionQueryBuilder builder = SelectionQueryBuilder.build()
                        .expr("id", " = ", tgsId);

                ContentValues values = new ContentValues();
                values.put("load_id", loadId);

                mContentResolver.update(GranularDatabase.TransferGroupSummary.CONTENT_URI, values,
                        builder.getSelection(), builder.getArgsArray());
            }
        } catch (JSONException e) {
            Timber.e(e);
        }
    }

    /**
     * Drops work_order_id and attributes when they serialised as JSON null, so the keys are
     * omitted rather than sent as null.
     */
    private void validateHaulingTransferJSON(JSONObject transferJson) {
        if (transferJson.has("work_order_id") && transferJson.isNull("work_order_id")) {
            transferJson.remove("work_order_id");
        }
        if (transferJson.has("attributes") && transferJson.isNull("attributes")) {
            transferJson.remove("attributes");
        }
    }

    /**
     * Dependencies are removed only for the first work fact of the set in sync_date order;
     * afterwards every work fact with that set id is deleted.
     */
    private void deleteWorkFactsForWorkFactSet(WorkFactSet workFactSet) {
        SelectionQueryBuilder sb = SelectionQueryBuilder.build().expr("work_fact_set_id", " = ", workFactSet.getId());
        Cursor cursor = mContentResolver.query(GranularDatabase.WorkFact.CONTENT_URI, null, sb.getSelection(), sb.getArgsArray(), "sync_date");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                WorkFact workFact = new WorkFact().load(ModelLoader.INSTANCE, cursor);
                mContentLoader.removeDependency(workFact);
            }
            cursor.close();
        }

        mContentResolver.delete(GranularDatabase.WorkFact.CONTENT_URI, sb.getSelection(), sb.getArgsArray());
    }

    // region Upload WorkFactSet

    public boolean uploadWorkFactSets(String account)
            throws InterruptedException, UnauthorizedException, UpgradeRequiredException, TimeoutException {
        // Uploads work fact sets in state 4, 7 or 6, in sync_date order. A set that is neither
        // ADDED nor NEED_UPLOAD is deleted on the server and its work facts locally. An edit posts
        // only the set, with delete_missing false. A new set is PUT together with its sanitised
        // work facts. A null cursor returns false.
        onUploadBegin();
        // sync status 7 = added, 6 = deleted, 4 = edited
        SelectionQueryBuilder selection = GranularDatabase.SyncStatus
                .getSelection(
                        "work_fact_sets",
                        4,
                        7,
                        6
                );
        Uri uri = GranularDatabase.WorkFactSet.CONTENT_URI;
        Cursor c = mContentResolver.query(
                uri,
                null,
                selection.getSelection(),
                selection.getArgsArray(),
                "sync_date"
        );
        if (null == c) {
            return false;
        } else {
            int size = c.getCount();
            int sentItems = 0;
            while (c.moveToNext()) {
                JSONObject params = new JSONObject();
                int position = c.getPosition();
                // _id is read with getInt and widened to long.
                long id = CursorUtils.getInt(c, "_id");
                WorkFactSet workFactSet = new WorkFactSet().load(ModelLoader.INSTANCE, c);
                String url = null;
                setSyncStatus(SyncUtils.SyncState.ACTIV
                        , mContext.getString(R.string.message_sync_uploading, account, position + 1, size)
                        , mDefaultResources.getString(R.string.message_sync_uploading, account, position + 1, size)
                );
                incrementCommStats(uri, id, workFactSet.getCommStats());

                try {
                    switch (workFactSet.getSyncStatus()) {
                        case 7:
                            url = String.format(mUrl.ADD_WORK_FACT_SET, workFactSet.getId());
                            break;
                        case 6:
                            url = String.format(mUrl.DELETE_WORK_FACT_SET, workFactSet.getId());
                            break;
                        default:
                            url = String.format(mUrl.EDIT_WORK_FACT_SET, workFactSet.getId());
                    }
                    JSONObject result = null;
                    // On a successful delete the response is loaded before the set's work facts
                    // are removed locally.
                    if (workFactSet.getSyncStatus() != GranularDatabase.SyncStatus.ADDED && workFactSet.getSyncStatus() != GranularDatabase.SyncStatus.NEED_UPLOAD) {
                        result = mRequestManager.delete(url, params);
                        log("url: " + url + " params: " + params);
                        log("result: " + result);
                        if (isResponceStatusSuccess(result)) {
                            mDataProcessor.loadData(result, false);
                            deleteWorkFactsForWorkFactSet(workFactSet);
                            ++mSyncResult.stats.numEntries;
                            ++sentItems;
                        }
                        continue;
                    }
                    Gson gson = Config.GsonFactory.Get();
                    params = new JSONObject(gson.toJson(workFactSet));
                    // Edits send only the set fields; the two flags keep the server from touching
                    // its work facts.
                    if (workFactSet.getSyncStatus() != GranularDatabase.SyncStatus.ADDED) {
                        params.put("delete_missing", false);
                        params.put("only_edit_work_fact_set", true);
                    } else {
                        // a new work fact set is uploaded together with its work facts
                        List<WorkFact> workFacts = mContentLoader.getSanitizedWorkFacts(workFactSet);
                        // A new set with no uploadable work facts is skipped without being
                        // counted, so the method returns false while it remains.
                        if (workFacts.isEmpty()) {
                            continue;
                        }
                        for (WorkFact workFact : workFacts) {
                            mContentLoader.addCorrectionForUpload(workFact);
                        }
                        if (!workFacts.isEmpty()) {
                            JSONArray jsonArray = new JSONArray();
                            boolean uploadWorkFactValidation = false;
                            for (WorkFact workFact : workFacts) {
                                // If any fact's work order is not IN_SYNC, the set is not sent now
                                // but is counted as sent, so it does not fail the pass; it stays
                                // ADDED for the next sync.
                                if (workFact.getValue().getWorkOrder() != null
                                        && workFact.getValue().getWorkOrder().getSyncStatus() != GranularDatabase.SyncStatus.IN_SYNC) {
                                    uploadWorkFactValidation = true;
                                    break;
                                }
                                // Facts carrying a generic transfer are left out of the array, but
                                // the set is still sent.
                                if (workFact.getValue().getGenericTransfer() == null) {
                                    JSONObject workFactJson = new JSONObject(gson.toJson(workFact));
                                    validateWorkFactJSON(workFact, workFactJson);
                                    jsonArray.put(workFactJson);
                                }
                            }
                            params.put("work_facts", jsonArray);
                            if (uploadWorkFactValidation) {
                                ++sentItems;
                                continue;
                            }
                        }
                    }

                    // update request
                    if (workFactSet.getSyncStatus() != GranularDatabase.SyncStatus.ADDED) {
                        result = mRequestManager.postJson(url, params);
                    } else {
                        result = mRequestManager.putJson(url, params);
                    }
                    log("url: " + url + " params: " + params);
                    log("result: " + result);

                    if (isResponceStatusSuccess(result)) {
                        mDataProcessor.loadData(result, false);
                        ++mSyncResult.stats.numEntries;
                        ++sentItems;
                    }
                } catch (JSONException e) {
                    onUploadError(account, e, params);
                    ++mSyncResult.stats.numParseExceptions;
                } catch (DeletedResourceException e) {
                    onUploadError(account, e, params);
                    deleteResource(uri, id);
                    deleteWorkFactsForWorkFactSet(workFactSet);
                    setSyncStatus(SyncUtils.SyncState.ERROR,
                            "Edited Work Fact Set not found.",
                            "Edited Work Fact Set not found.");
                } catch (UnknownException e) {
                    onUploadError(account, e, params);
                    ++mSyncResult.stats.numIoExceptions;
                } catch (Exception e) {
                    onUploadError(account, e, params);
                    c.close();
                    throw e;
                }
            }
            c.close();
            getStatistics(uri);
            onUploadEnd(account, sentItems == size, sentItems);
            return sentItems == size;
        }
    }

    // endregion Upload WorkFactSet

    // region Upload WorkFact

    public boolean uploadWorkFacts(String account)
            throws InterruptedException, UnauthorizedException, UpgradeRequiredException, TimeoutException {
        // Uploads work facts in state 4, 7 or 6, oldest modify_date first. Facts whose set is
        // being created or deleted (7 or 6) are left to the set upload and counted as sent. Facts
        // whose set is missing locally are deleted when their value has no transfer, and otherwise
        // upload on their own.
        onUploadBegin();
        // sync status 7 = added, 6 = deleted, 4 = edited
        SelectionQueryBuilder selection = GranularDatabase.SyncStatus
                .getSelection(
                        "work_facts",
                        4,
                        7,
                        6
                );
        Uri uri = GranularDatabase.WorkFact.CONTENT_URI;
        Cursor c = mContentResolver.query(
                uri,
                null,
                selection.getSelection(),
                selection.getArgsArray(),
                "modify_date ASC"
        );
        if (null == c) {
            return false;
        } else {
            int size = c.getCount();
            int sentItems = 0;
            while (c.moveToNext()) {
                JSONObject params = new JSONObject();
                int position = c.getPosition();
                long id = CursorUtils.getInt(c, "_id");
                WorkFact workFact = new WorkFact().load(ModelLoader.INSTANCE, c);

                // check if work fact set has correct status
                SelectionQueryBuilder wfsSelection = SelectionQueryBuilder.build()
                        .expr("id", " = ", workFact.getWorkFactSetId());

                int workFactSetStatus = mContentLoader
                        .getSyncStatus(GranularDatabase.WorkFactSet.CONTENT_URI, wfsSelection);
                // getSyncStatus returning -1 is taken as the set not existing locally.
                if (workFactSetStatus != -1) {
                    if (workFactSetStatus == 6
                            || workFactSetStatus == 7) {
                        ++sentItems;
                        continue;
                    }
                } else {
                    try {
                        // Dependencies are loaded so that the value's transfer can be checked; a
                        // failure is ignored and the check sees whatever was loaded.
                        mContentLoader.loadDependencies(null, Collections.singleton(workFact), false);
                    } catch (Exception e) {
                    }
                    if (workFact.getValue().getTransfer() == null) {
                        // work fact set not found and no transfer - delete locally
                        deleteResource(uri, id);
                        mContentLoader.removeWorkFactDependencies(workFact);
                        ++sentItems;
                        continue;
                    }
                }

                setSyncStatus(SyncUtils.SyncState.ACTIV
                        , mContext.getString(R.string.message_sync_uploading, account, position + 1, size)
                        , mDefaultResources.getString(R.string.message_sync_uploading, account, position + 1, size)
                );
                // comm_stats is incremented only for facts that reach the upload.
                incrementCommStats(uri, id, workFact.getCommStats());

                try {
                    String url = null;
                    int syncStatus = workFact.getSyncStatus();

                    try {
                        mContentLoader.loadDependencies(null, Collections.singleton(workFact), false);
                        mContentLoader.addCorrectionForUpload(workFact);
                    } catch (Exception e) {
                        syncStatus = GranularDatabase.SyncStatus.REMOVED;
                    }
                    switch (syncStatus) {
                        case 7:
                            url = String.format(mUrl.ADD_WORK_FACT, workFact.getId());
                            break;
                        case 6:
                            url = String.format(mUrl.DELETE_WORK_FACT, workFact.getId());
                            break;
                        default:
                            url = String.format(mUrl.EDIT_WORK_FACT, workFact.getId());
                    }

                    JSONObject result = null;
                    if (workFact.getSyncStatus() != GranularDatabase.SyncStatus.ADDED && workFact.getSyncStatus() != GranularDatabase.SyncStatus.NEED_UPLOAD) {
                        params = new JSONObject();
                        log("deleting work fact: url: " + url + " params: " + params);
                        result = mRequestManager.delete(url, params);
                        log("result: " + result);
                        if (!isResponceStatusSuccess(result)) {
                            continue;
                        }
                        deleteResource(uri, id);
                        mContentLoader.removeWorkFactDependencies(workFact);
                        ++mSyncResult.stats.numEntries;
                    } else {
                        Gson gson = Config.GsonFactory.Get();
                        params = new JSONObject(gson.toJson(workFact));
                        validateWorkFactJSON(workFact, params);
                        if (workFact.getSyncStatus() == GranularDatabase.SyncStatus.ADDED) {
                            log("adding work fact: url: " + url + " params: " + params);
                            result = mRequestManager.putJson(url, params);
                        } else {
                            log("editing work fact: url: " + url + " params: " + params);
                            result = mRequestManager.postJson(url, params);
                        }
                        log("result: " + result);
                        if (!isResponceStatusSuccess(result)) {
                            continue;
                        }
                        mDataProcessor.loadData(result, false);
                        ++mSyncResult.stats.numEntries;
                    }
                    // Reached only after a successful response; failures hit continue above and
                    // are not counted.
                    ++sentItems;
                } catch (JSONException e) {
                    onUploadError(account, e, params);
                    ++mSyncResult.stats.numParseExceptions;
                } catch (DeletedResourceException e) {
                    onUploadError(account, e, params);
                    deleteResource(uri, id);
                    mContentLoader.removeWorkFactDependencies(workFact);
                    setSyncStatus(SyncUtils.SyncState.ERROR,
                            "Edited Work Fact not found.",
                            "Edited Work Fact not found.");
                } catch (UnknownException e) {
                    onUploadError(account, e, params);
                    ++mSyncResult.stats.numIoExceptions;
                } catch (Exception e) {
                    onUploadError(account, e, params);
                    c.close();
                    throw e;
                }
            }
            c.close();
            getStatistics(uri);
            onUploadEnd(account, sentItems == size, sentItems);
            return sentItems == size;
        }
    }

    /**
     * Rebuilds the transfer inside a work fact's value JSON. from and to are reserialised with
     * nulls kept and the Metrics serializer, and equipment ends lose gross and tare quantities
     * from group_metrics. contract_id or intended_destination_id is sent as an explicit null when
     * the destination is a storage container or equipment and that id is empty. Nothing happens
     * without a transfer or value.transfer.
     */
    private void validateWorkFactJSON(WorkFact workFact, JSONObject jsonObject) throws JSONException {
        if (null != workFact.getValue().getTransfer()){

            Gson tmpGson = new GsonBuilder().registerTypeAdapter(TransferBase.FromTo.Metrics.class, new TransferBase.FromTo.Metrics.Serializer()).serializeNulls().create();
            JSONObject tmpToJson = new JSONObject(tmpGson.toJson(workFact.getValue().getTransfer().getTo()));
            JSONObject tmpFromJson = new JSONObject(tmpGson.toJson(workFact.getValue().getTransfer().getFrom()));

            if (jsonObject.has("value")) {
                JSONObject valueJson = jsonObject.getJSONObject("value");
                if (valueJson.has("transfer")) {
                    JSONObject tmpTransferJson = valueJson.getJSONObject("transfer");
                    //check from container
                    String tmpBusinessObjectClass = tmpFromJson.getString("business_object_class");
                    // The same four group_metrics keys are removed from whichever end is
                    // equipment.
                    if (TextUtils.equals(tmpBusinessObjectClass, "equipment")) {
                        if (tmpFromJson.has("group_metrics")) {
                            JSONObject tmpGroupMetrics = tmpFromJson.getJSONObject("group_metrics");
                            tmpGroupMetrics.remove("gross_quantity");
                            tmpGroupMetrics.remove("gross_quantity_unit_id");
                            tmpGroupMetrics.remove("tare_quantity");
                            tmpGroupMetrics.remove("tare_quantity_unit_id");
                        }
                    }
                    tmpBusinessObjectClass = tmpToJson.getString("business_object_class");
                    if (TextUtils.equals(tmpBusinessObjectClass, "equipment")) {
                        if (tmpToJson.has("group_metrics")) {
                            JSONObject tmpGroupMetrics = tmpToJson.getJSONObject("group_metrics");
                            tmpGroupMetrics.remove("gross_quantity");
                            tmpGroupMetrics.remove("gross_quantity_unit_id");
                            tmpGroupMetrics.remove("tare_quantity");
                            tmpGroupMetrics.remove("tare_quantity_unit_id");
                        }
                    }
                    // tmpBusinessObjectClass now holds the destination's class, so both checks
                    // below look at the to end.
                    if (TextUtils.equals(tmpBusinessObjectClass, "storage_container") && TextUtils.isEmpty(workFact.getValue().getTransfer().getContractId())) {
                        tmpTransferJson.put("contract_id", JSONObject.NULL);
                    }
                    if (TextUtils.equals(tmpBusinessObjectClass, "equipment") && TextUtils.isEmpty(workFact.getValue().getTransfer().getIntendedDestinationId())) {
                        tmpTransferJson.put("intended_destination_id", JSONObject.NULL);
                    }
                    tmpTransferJson.put("from", tmpFromJson);
                    tmpTransferJson.put("to", tmpToJson);
                }
            }
        }
    }

    // endregion Upload WorkFact

    /**
     * Uploads the comm stats of the user,
     * Runs only once every 24 hour
     * @param isSuccess is the success status of the latest sync
     */
    public void uploadCommStats(boolean isSuccess) {
        // The daily gate compares the stored time with now minus one day. The new timestamp is
        // saved before the request, so a failed post is not retried until a day later. The method
        // never throws: any error is logged and reported as not complete, and a skipped upload is
        // reported as complete.
        onUploadBegin();
        final String method = mUrl.COMM_STATS_CREATE;
        final String methodName = "CommStats";
        boolean isComplete;
        try {
            JSONArray commStatsArray = new JSONArray();
            JSONObject latestSyncStats = new JSONObject();
            JSONObject json = new JSONObject();
            SharedPreferences settings = SyncUtils.getSyncPreferences(getContext());
            String latestCommStatsSync = AccountUtils.getPreference(getContext(), "latest_comm_stats_sync_update_time");
            Date latestCommStatsSyncDate = latestCommStatsSync != null ? DateTimeUtils.ConvertToDate(latestCommStatsSync) : null;
            Date now = new Date();
            Date minus1Day = substractOneDayToDate(now);
            // Upload only if the last comm stats upload is more than a day old
            if(latestCommStatsSyncDate == null || (latestCommStatsSyncDate != null && minus1Day.after(latestCommStatsSyncDate))) {
                // Saved before the statistics are built or sent, so an exception below does not
                // undo it.
                AccountUtils.setPreference(getContext(), "latest_comm_stats_sync_update_time", DateTimeUtils.DatetimeISO(new Date()));
                // sync_last_time is read from sync preferences as a long and formatted as an ISO
                // date-time; a missing value of 0 gives the epoch start.
                latestSyncStats.put("latest_sync_start_date", DateTimeUtils.Format(DateTimeUtils.GetZoneDateTime(settings.getLong("sync_last_time", 0)), DateTimeUtils.Format.DATETIME_ISO));
                latestSyncStats.put("latest_sync_time", settings.getLong("latest_sync_time", 0));
                latestSyncStats.put("latest_comm_stats_sync_update_time", settings.getLong("latest_sync_time", 0));
                latestSyncStats.put("latest_sync_success", isSuccess);
                // Statistics cover seven tables, and each getStatistics call also logs its
                // summary.
                commStatsArray.put(getStatistics(GranularDatabase.WorkOrder.CONTENT_URI));
                commStatsArray.put(getStatistics(GranularDatabase.Message.CONTENT_URI));
                commStatsArray.put(getStatistics(GranularDatabase.TaskSeed.CONTENT_URI));
                commStatsArray.put(getStatistics(GranularDatabase.UserLocation.CONTENT_URI));
                commStatsArray.put(getStatistics(GranularDatabase.TaskProduct.CONTENT_URI));
                commStatsArray.put(getStatistics(GranularDatabase.TaskMixture.CONTENT_URI));
                commStatsArray.put(getStatistics(GranularDatabase.WorkOrderStatus.CONTENT_URI));
                json.put("comm_stats", commStatsArray);
                json.put("latest_sync_stats", latestSyncStats);
                JSONObject result = mRequestManager.postJson(method, json);
                if (isResponceStatusSuccess(result)) {
                    log("Upload Comm Stats - is status success.");
                }
            }
            isComplete = true;
        } catch (Exception e) {
            Timber.e(e);
            mSyncLogger.writeException(methodName, e);
            isComplete = false;
        }
        onUploadEnd(methodName, isComplete, (isComplete)? 1: 0);
    }

    /**
     * Deletes the task mixtures with sync status 6 on the server and locally
     * @return is the success status (ie true if success complete false otherwise)
     * @throws InterruptedException
     * @throws UnauthorizedException
     * @throws UpgradeRequiredException
     * @throws TimeoutException
     */
    private boolean deleteTaskMixture(final String methodName) throws InterruptedException, UnauthorizedException, UpgradeRequiredException, TimeoutException, UnknownException, DeletedResourceException, JSONException {
        // Sends a DELETE for each REMOVED task mixture, oldest sync_date first, with an empty
        // body, and returns true only when every one succeeded.
        onUploadBegin();
        boolean isComplete = false;
        int numCompleted = 0;
        Uri uri = GranularDatabase.TaskMixture.CONTENT_URI;
        SelectionQueryBuilder selectionBuilder = GranularDatabase.SyncStatus.getSelection(GranularDatabase.SyncStatus.REMOVED);
        Cursor cursor = mContentResolver.query(uri, null, selectionBuilder.getSelection(), selectionBuilder.getArgsArray(), "sync_date");
        final int total = cursor.getCount();
        while(cursor.moveToNext()) {
            setSyncStatus(SyncUtils.SyncState.ACTIV, mContext.getString(R.string.message_sync_uploading, methodName, (cursor.getPosition() + 1), total), mDefaultResources.getString(R.string.message_sync_uploading, methodName, (cursor.getPosition() + 1), total));
            String id = CursorUtils.getString(cursor, "id");
            String method = String.format(mUrl.DELETE_TASK_MIXTURE, id);
            try {
                JSONObject json = new JSONObject();
                JSONObject result = mRequestManager.delete(method, json);
                if(isResponceStatusSuccess(result)) {
                    // Deletes by server id, removing child entities first.
                    deleteResource(uri, id);
                    numCompleted ++;
                }
            } catch (JSONException e) {
                onUploadError(methodName, e, null);
                mSyncResult.stats.numParseExceptions++;
            } catch (DeletedResourceException e) {
                onUploadError(methodName, e, null);
                // A task mixture already gone on the server is deleted locally too, but not
                // counted, so the method returns false.
                deleteResource(uri, id);
                setSyncStatus(SyncUtils.SyncState.ERROR, mContext.getString(R.string.error_message_sync_resource_not_found, methodName), mDefaultResources.getString(R.string.error_message_sync_resource_not_found, methodName));
            } catch (UnknownException e) {
                onUploadError(methodName, e, null);
                mSyncResult.stats.numIoExceptions++;
            } catch (InterruptedException | TimeoutException | UnauthorizedException | UpgradeRequiredException e) {
                cursor.close();
                throw e;
            }
        }
        cursor.close();
        if(total == numCompleted) {
            isComplete = true;
        }
        onUploadEnd(methodName, isComplete, numCompleted);
        return isComplete;
    }

    /**
     * Upload concrete mixtures
     * @return is the success status (ie true if success complete false otherwise)
     * @throws InterruptedException
     * @throws UnauthorizedException
     * @throws UpgradeRequiredException
     * @throws TimeoutException
     */
    private boolean uploadConcreteMixture(final String methodName) throws InterruptedException, UnauthorizedException, UpgradeRequiredException, TimeoutException {
        // Posts each NEED_UPLOAD or ADDED mixture with its default rate and every mixture product
        // row to the concrete update URL, then loads the response. Product rows are read by
        // mixture_id in sync_date order, whatever their own sync status.
        onUploadBegin();
        boolean isComplete = false;
        int numCompleted = 0;
        Uri uri = GranularDatabase.Mixture.CONTENT_URI;
        SelectionQueryBuilder selectionBuilder = GranularDatabase.SyncStatus.getSelection(GranularDatabase.SyncStatus.NEED_UPLOAD, GranularDatabase.SyncStatus.ADDED);
        Cursor cursor = mContentResolver.query(uri, null, selectionBuilder.getSelection(), selectionBuilder.getArgsArray(), "sync_date");
        final int total = cursor.getCount();
        while(cursor.moveToNext()) {
            setSyncStatus(SyncUtils.SyncState.ACTIV, mContext.getString(R.string.message_sync_uploading, methodName, (cursor.getPosition() + 1), total), mDefaultResources.getString(R.string.message_sync_uploading, methodName, (cursor.getPosition() + 1), total));
            JSONObject json = new JSONObject();
            JSONArray jsMixtureProducts = new JSONArray();
            String id = CursorUtils.getString(cursor, "id");
            log("mixtureID: " + id);
            String method = String.format(mUrl.MIXTURE_UPDATE_CONCRETE, id);
            long recordId = CursorUtils.getLong(cursor, "_id");
            String taskMixtureId = CursorUtils.getString(cursor, "task_mixture_id");
            String name = CursorUtils.getString(cursor, "name");
            String type = CursorUtils.getString(cursor, "type");
            String defaultRateId = CursorUtils.getString(cursor, "default_rate_id");
            String parentMixtureId = CursorUtils.getString(cursor, "parent_mixture_id");
            ContentValues conDefaultRate = mContentLoader.getDefaultRates(defaultRateId);
            incrementCommStats(uri, recordId, CursorUtils.getInt(cursor, "comm_stats"));
            try {
                json.put("id", id);
                json.put("task_mixture_id", taskMixtureId);
                json.put("name", name);
                json.put("type", type);
                json.put("parent_mixture_id", parentMixtureId);
                json.put("default_rate", getJSONPrescribedRate(conDefaultRate));
                // add mixture product rows
                Uri mixtureProductUri = GranularDatabase.MixtureProduct.CONTENT_URI;
                SelectionQueryBuilder selectionQueryBuilder = SelectionQueryBuilder.build()
                        .expr("mixture_id", " = ", id);
                // Product rows are read inside the try, so a JSONException while building them
                // skips this mixture's request.
                Cursor cursorMixtureProducts = mContentResolver.query(mixtureProductUri, null, selectionQueryBuilder.getSelection(), selectionQueryBuilder.getArgsArray(), "sync_date");
                while(cursorMixtureProducts.moveToNext()) {
                    JSONObject jsMixtureProduct = new JSONObject();
                    String mixtureProductId = CursorUtils.getString(cursorMixtureProducts, "id");
                    String productId = CursorUtils.getString(cursorMixtureProducts, "product_id");
                    boolean isCarrier = CursorUtils.getBoolean(cursorMixtureProducts, "is_carrier");
                    double numerator = CursorUtils.getDouble(cursorMixtureProducts, "mixture_rate_numerator");
                    double denominator = CursorUtils.getDouble(cursorMixtureProducts, "mixture_rate_denominator");
                    String numeratorUnitId = CursorUtils.getString(cursorMixtureProducts, "mixture_rate_numerator_unit_id");
                    String denominatorUnitId = CursorUtils.getString(cursorMixtureProducts, "mixture_rate_denominator_unit_id");
                    JSONObject mixtureRate = new JSONObject();
                    mixtureRate.put("denominator", denominator);
                    mixtureRate.put("numerator", numerator);
                    mixtureRate.put("denominator_unit_id", denominatorUnitId);
                    mixtureRate.put("numerator_unit_id", numeratorUnitId);
                    jsMixtureProduct.put("id", mixtureProductId);
                    jsMixtureProduct.put("product_id", productId);
                    jsMixtureProduct.put("is_carrier", isCarrier);
                    jsMixtureProduct.put("mixture_id", id);
                    jsMixtureProduct.put("mixture_rate", mixtureRate);
                    jsMixtureProducts.put(jsMixtureProduct);
                }
                cursorMixtureProducts.close();

                json.put("mixture_products", jsMixtureProducts);

                log("url: " + method);
                log("params: " + json.toString());
                JSONObject result = mRequestManager.postJson(method, json);
                if(isResponceStatusSuccess(result)) {
                    log("result:" + result);
                    mDataProcessor.loadData(result, false);
                    mSyncResult.stats.numEntries++;
                    numCompleted ++;
                } else {
                    isComplete = false;
                }

            } catch (JSONException e) {
                onUploadError(methodName, e, json);
                mSyncResult.stats.numParseExceptions++;
            } catch (DeletedResourceException e) {
                onUploadError(methodName, e, json);
                deleteResource(uri, recordId);
                setSyncStatus(SyncUtils.SyncState.ERROR, mContext.getString(R.string.error_message_sync_resource_not_found, methodName), mDefaultResources.getString(R.string.error_message_sync_resource_not_found, methodName));
            } catch (UnknownException e) {
                onUploadError(methodName, e, json);
                mSyncResult.stats.numIoExceptions++;
            } catch (InterruptedException | TimeoutException | UnauthorizedException | UpgradeRequiredException e) {
                cursor.close();
                throw e;
            }
        }
        cursor.close();
        getStatistics(uri);
        if(numCompleted == total) {
            isComplete = true;
        }
        onUploadEnd(methodName, isComplete, numCompleted);
        return isComplete;
    }

    /**
     * Uploads the task mixture prescribed rates
     * @return is the success status (ie true if success complete false otherwise)
     * @throws InterruptedException
     * @throws UnauthorizedException
     * @throws UpgradeRequiredException
     * @throws TimeoutException
     */
    private boolean uploadTaskMixturePrescribedRate(final String methodName) throws InterruptedException, UnauthorizedException, UpgradeRequiredException, TimeoutException {

        // For NEED_UPLOAD task mixtures, posts the prescribed rate and mixture id as queued
        // futures, with the first row at HIGH priority; processFutures then marks successes
        // IN_SYNC. Rows with a null id send nothing but stay in the total, which makes the method
        // return false.
        onUploadBegin();
        int taskMixtureResultCount;
        Uri uri = GranularDatabase.TaskMixture.CONTENT_URI;
        SelectionQueryBuilder selectionBuilder = GranularDatabase.SyncStatus.getSelection(GranularDatabase.SyncStatus.NEED_UPLOAD);
        Cursor cursor = mContentResolver.query(GranularDatabase.TaskMixture.CONTENT_URI, null, selectionBuilder.getSelection(), selectionBuilder.getArgsArray(), "sync_date");
        final int total = cursor.getCount();
        ArrayList<StatefulRequestFuture> futures = new ArrayList<>();
        while(cursor.moveToNext()) {
            JSONObject json = new JSONObject();
            setSyncStatus(SyncUtils.SyncState.ACTIV, mContext.getString(R.string.message_sync_uploading, methodName, (cursor.getPosition() + 1), total)
                    , mDefaultResources.getString(R.string.message_sync_uploading, methodName, (cursor.getPosition() + 1), total));
            long rowId = CursorUtils.getLong(cursor, "_id");
            String taskMixtureId = CursorUtils.getString(cursor, "id");
            incrementCommStats(uri, CursorUtils.getLong(cursor, "_id"), CursorUtils.getInt(cursor, "comm_stats"));
            if(taskMixtureId != null) {
                final String method = String.format(mUrl.TASK_MIXTURE_EDIT, taskMixtureId);
                // getGenericTask reads the task mixture row itself; its prescribed_rate_id selects
                // the rate that is sent.
                ContentValues adjTask = mContentLoader.getGenericTask(uri, taskMixtureId, true);
                String priPrescribedRateId = adjTask.getAsString("prescribed_rate_id");
                ContentValues priPrescribedRate = mContentLoader.getDefaultRates(priPrescribedRateId);
                try {
                    json.put("prescribed_rate", getJSONPrescribedRate(priPrescribedRate));
                    json.put("id", taskMixtureId);
                    json.put("mixture_id", adjTask.getAsString("mixture_id"));
                    log(methodName + " url: " + method + " params: " + json);
                    Request.Priority currentPriority = (cursor.isFirst())? Request.Priority.HIGH: Request.Priority.NORMAL;
                    RequestFuture<JSONObject> future = mRequestManager.postJsonFuture(method, json, currentPriority);
                    futures.add(new StatefulRequestFuture(Long.valueOf(rowId), future, json));
                } catch (JSONException e) {
                    onUploadError(methodName, e, json);
                    mSyncResult.stats.numParseExceptions++;
                } catch (UnauthorizedException e) {
                    cursor.close();
                    throw e;
                }
            }
        }
        cursor.close();
        String errResourceDesc = mContext.getString(R.string.error_message_sync_failed_task_mixture_not_found);
        taskMixtureResultCount = processFutures(uri, futures, methodName, errResourceDesc);
        onUploadEnd(methodName, taskMixtureResultCount == total, taskMixtureResultCount);
        return taskMixtureResultCount == total;

    }

    private boolean createTaskMixture(String entityName) throws InterruptedException, UnauthorizedException, UpgradeRequiredException, TimeoutException {
        // Creates on the server each task mixture at status 7, sending its task id and, when its
        // mixture exists locally, the full mixture with default rate and products. A task mixture
        // whose mixture row is missing is deleted locally and not counted. Request exceptions are
        // kept in local variables and handled after the try.
        onUploadBegin();

        int successful = 0;
        String uploadUrl;
        int publicationLevel;
        
        uploadUrl = mUrl.ADD_TO_TASK;
        publicationLevel = 7;
        
        SelectionQueryBuilder queryBuilder = GranularDatabase.SyncStatus.getSelection(publicationLevel);
        Uri entityUri = GranularDatabase.TaskMixture.CONTENT_URI;
        
        Cursor cur = mContentResolver.query(entityUri, null, queryBuilder.getSelection(), queryBuilder.getArgsArray(), "sync_date");
        
        final int count = cur.getCount();
        
        while(cur.moveToNext()) {
            
            JSONException jsonException = null;
            DeletedResourceException resNotFoundException = null;
            UnknownException unknownException = null;
            
            JSONObject uploadBody = new JSONObject();
            
            setSyncStatus(SyncUtils.SyncState.ACTIV, mContext.getString(R.string.message_sync_uploading, entityName, cur.getPosition() + 1, count), mDefaultResources.getString(R.string.message_sync_uploading, entityName, cur.getPosition() + 1, count));
            
            final long id = CursorUtils.getLong(cur, "_id");
            final int commStats = CursorUtils.getInt(cur, "comm_stats");
            
            incrementCommStats(entityUri, id, commStats);
            
            try {
                uploadBody.put("task_mixture_id", CursorUtils.getString(cur, "id"));
                uploadBody.put("task_id", CursorUtils.getString(cur, "task_id"));

                // Now find the Mixture represented by the taskMixture record:
                String mixtureID = CursorUtils.getString(cur, "mixture_id");
                SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr("id", " = ", mixtureID);
                Cursor mixCursor = mContentResolver.query(GranularDatabase.Mixture.CONTENT_URI, null, qb.getSelection(), qb.getArgsArray(), "sync_date");

                // A null mixture cursor sends the task mixture without a mixture body.
                if(null != mixCursor) {
                    if(mixCursor.moveToFirst()) {
                        // Build the mixture body:
                        JSONObject mixBody = new JSONObject();

                        log("mixtureID: " + mixtureID);

                        String name = CursorUtils.getString(mixCursor, "name");
                        String type = CursorUtils.getString(mixCursor, "type");
                        final String defaultRateId = CursorUtils.getString(mixCursor, "default_rate_id");

                        String parentMixtureID = CursorUtils.getString(mixCursor, "parent_mixture_id");

                        // Default Rate
                        ContentValues defaultRate = mContentLoader.getDefaultRates(defaultRateId);

                        mixBody.put("id", mixtureID);
                        mixBody.put("task_mixture_id", CursorUtils.getString(mixCursor, "task_mixture_id"));
                        mixBody.put("name", name);
                        mixBody.put("type", type);
                        mixBody.put("parent_mixture_id", parentMixtureID);
                        mixBody.put("default_rate", getJSONPrescribedRate(defaultRate));

                        mixCursor.close();

                        // Now add all the components:
                        JSONArray productsArray = new JSONArray();
                        JSONObject prodObject = null;
                        Uri mixProdUri = GranularDatabase.MixtureProduct.CONTENT_URI;
                        SelectionQueryBuilder qb2 = SelectionQueryBuilder.build().expr("mixture_id", " = ", mixtureID);
                        Cursor mixProdCursor = mContentResolver.query(mixProdUri, null, qb2.getSelection(), qb2.getArgsArray(), "sync_date");

                        while(mixProdCursor.moveToNext()) {
                            prodObject = new JSONObject();
                            final String objectID = CursorUtils.getString(mixProdCursor, "id");
                            final String productID = CursorUtils.getString(mixProdCursor, "product_id");
                            final boolean isCarrierProduct = CursorUtils.getBoolean(mixProdCursor, "is_carrier");
                            
                            final double rateNumerator = CursorUtils.getDouble(mixProdCursor, "mixture_rate_numerator");
                            final double rateDenominator = CursorUtils.getDouble(mixProdCursor, "mixture_rate_denominator");
                            final String rateNumUnitId = CursorUtils.getString(mixProdCursor, "mixture_rate_numerator_unit_id");
                            final String rateDenomUnitId = CursorUtils.getString(mixProdCursor, "mixture_rate_denominator_unit_id");
                            
                            final JSONObject mixProdMixtureRate = new JSONObject();
                            mixProdMixtureRate.put("denominator", rateDenominator);
                            mixProdMixtureRate.put("numerator", rateNumerator);
                            mixProdMixtureRate.put("denominator_unit_id", rateDenomUnitId);
                            mixProdMixtureRate.put("numerator_unit_id", rateNumUnitId);

                            // Add all the mixture products:
                            prodObject.put("id", objectID);
                            prodObject.put("product_id", productID);
                            prodObject.put("is_carrier", isCarrierProduct);
                            prodObject.put("mixture_id", mixtureID);
                            prodObject.put("mixture_rate", mixProdMixtureRate);

                            productsArray.put(prodObject);
                        }
                        mixProdCursor.close();
                        mixBody.put("mixture_products", productsArray);
                        uploadBody.put("mixture", mixBody);
                    } else {
                        // The referenced mixture no longer exists locally: drop the record instead of uploading it
                        mixCursor.close();
                        deleteResource(entityUri, id);
                        continue;
                    }
                }

                log("url: " + uploadUrl);
                log("params: " + uploadBody.toString());
                JSONObject response = mRequestManager.postJson(uploadUrl, uploadBody);
                if(isResponceStatusSuccess(response)) {
                    mDataProcessor.loadData(response, false);
                    mSyncResult.stats.numEntries++;
                    successful++;
                }
                log("result:" + response);
                
            } catch (JSONException ex ) {
                jsonException = ex;
            } catch (DeletedResourceException ex ) {
                resNotFoundException = ex;
            } catch (UnknownException ex ) {
                unknownException = ex;
            } catch (InterruptedException | TimeoutException | UnauthorizedException | UpgradeRequiredException e) {
                cur.close();
                throw e;
            }
            // At most one of the three is set, because the try stops at the first exception.
            if ( null != jsonException ) {
                onUploadError(entityName, jsonException, uploadBody);
                mSyncResult.stats.numParseExceptions++;
            } else if ( null != resNotFoundException ) {
                onUploadError(entityName, resNotFoundException, uploadBody);
                deleteResource(entityUri, id);
                setSyncStatus(SyncUtils.SyncState.ERROR, mContext.getString(R.string.error_message_sync_resource_not_found, entityName), mDefaultResources.getString(R.string.error_message_sync_resource_not_found, entityName));
            } else if ( null != unknownException ) {
                onUploadError(entityName, unknownException, uploadBody);
                mSyncResult.stats.numIoExceptions++;
            }
        }
        
        cur.close();
        getStatistics(entityUri);
        onUploadEnd(entityName, successful == count, successful);
        
        return (successful == count) ? true : false;

    }
    
    /**
     * Purges transfer group summaries created more than three days ago, but only when their
     * transfer group has sync status 2. It then deletes that group's transfers and members and the
     * group row. SQLite's datetime('now') is UTC, so the stored create date is compared as a UTC
     * time.
     */
    private void performDailyCleanup() {
        // Delete any TransferGroupSummary objects that are older than 3 days:
        Cursor cur = mContentResolver.query(GranularDatabase.TransferGroupSummary.CONTENT_URI, null, "datetime(transfer_group_create_date) < datetime('now', '-3 days')", null, null);
        if(cur != null) {
            log("Purging Transfer Group Summaries (count=" + cur.getCount() + ")");
            if(cur.moveToFirst()) {
                // Don't delete our transfergroup summary unless our transfergroup was successfully uploaded to the server:
                do {
                    String id = CursorUtils.getString(cur, "id");
                    String transferGroupID = CursorUtils.getString(cur, "transfer_group_id");
                    
                    // Check the TransferGroup sync status. If it is upload done, delete our records:
                    SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr("id", " = ", transferGroupID);
                    int status = mContentLoader.getSyncStatus(GranularDatabase.TransferGroup.CONTENT_URI, qb);
                    // 2 is compared as a literal; any other status keeps the summary for a later
                    // day.
                    if(status == 2) {
                        deleteResource(GranularDatabase.TransferGroupSummary.CONTENT_URI, id);
                        deleteLocalTransfers(transferGroupID);
                        deleteResource(GranularDatabase.TransferGroup.CONTENT_URI, transferGroupID);
                    } else {
                        log("Skip purging: " + transferGroupID + ". Not yet uploaded.");
                    }
                } while (cur.moveToNext());
            }
            cur.close();
        }
    }
    
    /**
     * Writes stats + 1, using the value the caller read from its cursor, with _id in the values
     * and no selection. Two increments from the same cursor value therefore store the same number.
     */
    private void incrementCommStats(Uri entityUri, long _id, int stats) {
        
        ContentValues values = new ContentValues();
        values.put("comm_stats", stats + 1);
        values.put("_id", _id);
        getContext().getContentResolver().update(entityUri, values, null, null);
        
    }
    
    private void log(String message) {
        Timber.i(message);
    }
    
    /**
     * Summarises upload attempts for one table. Rows with comm_stats above zero split into IN_SYNC
     * successes and the rest; average, median and worst attempt counts are logged and returned as
     * JSON. Rows never attempted are left out. Example: comm_stats [0, 1, 3] with statuses
     * [IN_SYNC, IN_SYNC, other] gives 1 synced, 1 not synced, worst 3.
     */
    private JSONObject getStatistics(Uri entityUri) {
        int worstFailedAttemptCount = 0;
        List<Integer> successfullyUploadedAttemptsList = new ArrayList<Integer>();
        List<Integer> casualtyUploadAttemptsList = new ArrayList<Integer>();
        List<String> casualtiesAbjectIDsList = new ArrayList<String>();
        JSONArray jArrayCasualtiesAbjectIDsList = new JSONArray();
        
        // comm_stats >= 0 excludes NULL values, so rows with no stored count are not read.
        SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr("comm_stats", " >= ", 0);
        Cursor cur = getContext().getContentResolver().query(entityUri, null, qb.getSelection(), qb.getArgsArray(), "comm_stats ASC ");
        
        //Fill in the data for each object in this cursor:
        while(cur.moveToNext()) {
            int attemptCount = CursorUtils.getInt(cur, "comm_stats");
            int syncStatus = CursorUtils.getInt(cur, "sync_status");

            String id = CursorUtils.getString(cur, "id");
            if(syncStatus == GranularDatabase.SyncStatus.IN_SYNC) {
                if(attemptCount > 0) {
                    successfullyUploadedAttemptsList.add(attemptCount);
                }
            }
            if(syncStatus != GranularDatabase.SyncStatus.IN_SYNC) {
                if(attemptCount > 0) {
                    casualtyUploadAttemptsList.add(attemptCount);
                    casualtiesAbjectIDsList.add(id);
                }
            }
        }
    
        // Total is successes plus failures among attempted rows only, not the table's row count.
        int totalUploadableObjects = successfullyUploadedAttemptsList.size() + casualtyUploadAttemptsList.size();
        int successfullyUploadedObjects = successfullyUploadedAttemptsList.size();
        float averageBetterUploadAttemptsCount = DataUtils.getAverage(successfullyUploadedAttemptsList);
        int medianBetterUploadAttemptCount = DataUtils.getMedian(successfullyUploadedAttemptsList);
        float averageCasualtyUploadAttemptsCount = DataUtils.getAverage(casualtyUploadAttemptsList);
        int medianCasualtyUploadAttemptCount = DataUtils.getMedian(casualtyUploadAttemptsList);
        if (!casualtyUploadAttemptsList.isEmpty()){
            // Rows come sorted by attempt count, so the last one is the worst
            worstFailedAttemptCount = casualtyUploadAttemptsList.get(casualtyUploadAttemptsList.size() - 1);
        }
        int casualtiesCount = casualtyUploadAttemptsList.size();
       
        for(String id:casualtiesAbjectIDsList){
            jArrayCasualtiesAbjectIDsList.put(id);
        }
        
        String casualtiesAbjectIDs = TextUtils.join(", ", casualtiesAbjectIDsList);
        
        String statistics = "URI: " + entityUri + 
                " TOTAL UPLOADABLE: " + totalUploadableObjects + 
                " SYNCED CORRECTLY: " + successfullyUploadedObjects + 
                " NOT SYNCED " + casualtiesCount + 
                " AVERAGE UPLOAD SUCCESS ATTEMPTS: " + averageBetterUploadAttemptsCount +
                " MEDIAN UPLOAD SUCCESS ATTEMPTS: " + medianBetterUploadAttemptCount +
                " AVERAGE UPLOAD FAIL ATTEMPTS: " + averageCasualtyUploadAttemptsCount + 
                " MEDIAN UPLOAD FAIL ATTEMPTS: " + medianCasualtyUploadAttemptCount +
                " WORST FAIL ATTEMPT COUNT: " + worstFailedAttemptCount +
                " WORST_FAIL_ABJECT_IDS: " + casualtiesAbjectIDs;
        
        
        log(statistics);
        cur.close();
        
        JSONObject statisticForEntity = new JSONObject();
        JSONObject statisticAttribute = new JSONObject();
        try {
            statisticForEntity.put("entity_name", entityUri.getLastPathSegment());
            statisticForEntity.put("total_uploadable", totalUploadableObjects);
            statisticForEntity.put("total_synced_correctly", successfullyUploadedObjects);
            statisticForEntity.put("total_not_synced", casualtiesCount);
            statisticForEntity.put("average_upload_success_attempts", averageBetterUploadAttemptsCount);
            statisticForEntity.put("median_upload_success_attempts", medianBetterUploadAttemptCount);
            statisticForEntity.put("average_upload_fail_attempts", averageCasualtyUploadAttemptsCount);
            statisticForEntity.put("median_upload_fail_attempts", medianCasualtyUploadAttemptCount);
            statisticForEntity.put("worst_fail_attempt_count", worstFailedAttemptCount);
            statisticForEntity.put("worst_fail_objects_ids", jArrayCasualtiesAbjectIDsList);
            // statistic_attribute is always sent as an empty object.
            statisticForEntity.put("statistic_attribute", statisticAttribute);
        } catch (JSONException ex) {
            Timber.e(ex);
        }

        return statisticForEntity;
    }
    
    /**
     * Calendar keeps the wall-clock time, so across a daylight-saving change the result lies 23 or
     * 25 hours before the input.
     */
    private Date substractOneDayToDate(Date originalDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(originalDate);
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }
    
    
    /**
     * Limit of 20 parent ids per request, the same for every entity.
     */
    private static int getMaxParentIdsForResource(String resourceType) {
        return 20;
    }
    
    /**
     * Writes the failure, the exception and the request body to the sync log, then reports them to
     * SyncErrorManager with an empty action and the current signal strength. A null request is
     * reported with an empty body.
     */
    private void onUploadError(String entityName, Exception e, JSONObject jRequest) {
        mSyncLogger.write("Error uploading " + entityName);
        String envelopedResponse = "";
        String action = "";
        if ( null != e ) {
            mSyncLogger.writeException(entityName, e);
            Timber.e(e, entityName);
        }
        if ( null != jRequest ) {
            envelopedResponse = jRequest.toString();
            String message = "Offending upload request for " + entityName + ": " + envelopedResponse;
            mSyncLogger.write(message);
        }
        SyncErrorManager.report(entityName, action, envelopedResponse, SignalStrengthManager.getSignalValue(), e);
    }
    
    /**
     * Tells the SyncBarrier an entity download is starting; the download callbacks report the end
     * through notifyEntityDownloaded.
     */
    private void notifyDownloadingEntity() {
        SyncBarrier.GetInstance().notifyNewEntity();
    }
    
    private void notifyEntityDownloaded() {
        SyncBarrier.GetInstance().notifyEntityFinished();
    }
    
    
    /**
     * Only forwards the start marker to RequestManager.
     */
    public void markStartOfSync(){
        if (mRequestManager != null){
            mRequestManager.markStartSync();            
        }
    }
    
    /**
     * withExceptions is passed through to RequestManager unchanged.
     */
    public void markEndOfSync(boolean withExceptions){
        if (mRequestManager != null){
            mRequestManager.markStopSync(withExceptions);
        }
    }
}
