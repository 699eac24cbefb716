package com.taltevik.workorders.sync;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.TimeFormatException;
import androidx.preference.PreferenceManager;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.analytics.EasyTracker;
import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.exceptions.UnknownException;
import com.taltevik.workorders.exceptions.UpgradeRequiredException;
import com.taltevik.workorders.model.NewWorkOrderModel;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Translation;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.requests.RequestManager;
import com.taltevik.workorders.sync.log.SyncLogger;
import com.taltevik.workorders.sync.multiplatform.NetworkWorkManager;
import com.taltevik.workorders.sync.multiplatform.UploadManager;
import com.taltevik.workorders.translations.TranslationStorage;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.PermissionsUtils;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coordinates one sync pass: uploads local changes, downloads server changes and runs a daily
 * pass, logging timing and results through SyncLogger.
 */
class SyncManager {

    private long mStartTimestamp;
    private final SyncLogger mSyncLogger;
    private final int MAX_QUERY_ARGS_DEPTH = 950;
    private Resources mDefaultResources;
    private List<NewWorkOrderModel> mNewWorkOrders;
    private Context mContext;
    private RequestManager mRequestManager;
    private Config.Url mUrl;
    private SyncResult mSyncResult;
    private ContentLoader mContentLoader;
    private ContentResolver mContentResolver;
    private SyncAdapter mSyncAdapter;
    private DataProcessor mDataProcessor;
    private boolean mOrgCatalogSyncFailed;
    private EasyTracker mTracker;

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
        Context context = mContext.createConfigurationContext(conf);
        mDefaultResources = context.getResources();
    }

    void setSyncResult(SyncResult syncResult) {
        this.mSyncResult = syncResult;
    }

    void setToken(String token) {
        this.mRequestManager.setToken(token);
    }

    /**
     * Every priority level is cancelled in turn, so requests of any priority stop, and then
     * background workers are cancelled too.
     */
    void cancelAllRequests() {
        mRequestManager.cancelAll(Request.Priority.IMMEDIATE);
        mRequestManager.cancelAll(Request.Priority.HIGH);
        mRequestManager.cancelAll(Request.Priority.NORMAL);
        mRequestManager.cancelAll(Request.Priority.LOW);

        SyncBarrier.GetInstance().cancelBackgroundWorkers();
    }

    private void setSyncStatus(SyncUtils.SyncState state, String userText, String debugText) {
        mSyncAdapter.setSyncStatus(state, userText, debugText);
    }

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
     * Returns false at once when no organization user id is stored after loading user info.
     * Otherwise it returns true only if user info, the daily pass and the full server download all
     * succeeded.
     */
    boolean initialSync() throws JSONException, InterruptedException, URISyntaxException, UnauthorizedException, DeletedResourceException, UnknownException, UpgradeRequiredException, TimeoutException {
        setSyncStatus(SyncUtils.SyncState.ACTIV, mContext.getString(R.string.message_initial_sync), mDefaultResources.getString(R.string.message_initial_sync));

        final String tag = mContext.getString(R.string.message_initial_sync);

        mSyncLogger.write(tag);

        // The frequency is set at the start, before any network call, so it is in place even if a
        // later step throws.
        SyncUtils.setSyncFrequency(mContext, 30L);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());

        long receivedAt = startTimer();
        boolean success = loadUserInfo();
        // Location history is switched on only when user info loaded and location permission is
        // already granted.
        if (success && PermissionsUtils.checkLocationPermission(mContext)) {
            sp.edit().putBoolean("location_history", true).apply();
        }

        long delta = stopTimer(receivedAt, true, "initial sync", "initial sync");

        final String organizationUserId = getOrganizationUserId();

        mSyncLogger.writeEvent("User info - " + organizationUserId, true, delta, success, success ? 1 : 0);

        if(organizationUserId != null) {

            // The daily pass is assigned to a variable before the download runs, so the download
            // runs even when the daily pass fails.
            boolean dailyCatalogSync = performDailySync();

            success = downloadServerSideSync(organizationUserId, true) && dailyCatalogSync && success;


            // The flag is set whenever a user id exists, even if some step failed, so a partly
            // failed first sync still counts as initialized.
            sp.edit().putBoolean("sync_initialized", true).apply();

            return success;
        }

        return false;
    }

    private String getLastCheck(final String sync, String entity) {
        SharedPreferences sp = SyncUtils.getSyncPreferences(mContext);
        // A missing key falls back to the epoch marker, which makes the next request fetch
        // everything.
        String value = sp.getString(sync + entity, "1970-01-01T12:00:00.000000Z");

        // Equipment never uses its stored marker; it always starts from the epoch, so every
        // equipment sync is a full fetch.
        return entity.equals("equipment") ? "1970-01-01T12:00:00.000000Z" : value;
    }

    private boolean setLastCheck(final String sync, String entity, String time) {
        SharedPreferences sp = SyncUtils.getSyncPreferences(mContext);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(sync + entity, time);
        // commit() writes synchronously and its result is returned, so the caller can tell whether
        // the marker was saved.
        return edit.commit();
    }

    /**
     * Keys carry the organization user id, so each user keeps separate markers. Returns null when
     * the id, any of the three markers or the timezone is empty, or when parsing fails.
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
                log("Cannot parse last sync interval marker: "
                        + last + " from: " + from + " to: " + to + "set to default sync interval");
            }
        }
        return null;
    }

    boolean performSync(String organizationUserId) throws InterruptedException, JSONException, URISyntaxException, UnknownException, UnauthorizedException, DeletedResourceException, UpgradeRequiredException, TimeoutException {

        SharedPreferences sharedPreferences = SyncUtils.getSyncPreferences(getContext());
        long receivedAt = startTimer();

        mSyncLogger.write("Sync Start");

        // With no stored value the epoch default makes the first sync run the daily pass.
        String lastExecuted = sharedPreferences.getString("sync_daily_last_executed", "1970-01-01T12:00:00.000000+00:00");
        Date d = DateTimeUtils.ConvertToDate(lastExecuted);

        // Run the daily sync when at least one day has passed since the last one
        Date now = new Date();
        long diffInMs = now.getTime() - d.getTime();
        // The conversion truncates: 23 h 59 min gives 0 days, so the daily pass waits for a full
        // 24 h. A clock set behind the stored time gives a negative value and skips it.
        long diffInDays = TimeUnit.DAYS.convert(diffInMs, TimeUnit.MILLISECONDS);
        boolean result = true;
        if (diffInDays >= 1) {
            result = performDailySync();
        }

        // Both halves are assigned before being combined, so the download runs even when the
        // upload fails.
        boolean clientSideSync = uploadClientSideSync();
        boolean serverSideSync = downloadServerSideSync(organizationUserId, false);

        result = clientSideSync && serverSideSync && result;

        long delta = stopTimer(receivedAt, true, "performSync", "performSync");
        String stringdelta = "Sync performed in: " + delta + " ms";
        log(stringdelta);
        mSyncLogger.write(stringdelta);


        SharedPreferences.Editor edit = sharedPreferences.edit();

        // This stores the duration of the pass in milliseconds, not a point in time.
        edit.putLong("latest_sync_time", delta);
        edit.apply();

        return result;
    }

    boolean performDailySync() throws InterruptedException, JSONException, UnknownException, TimeoutException, UpgradeRequiredException, DeletedResourceException, UnauthorizedException {
        // CleanUp database
        DataProcessor.restoreState();
        performDailyCleanup();

        // ------------------------------------ Translations --------------------------------------
        // Load translations for current user's language.
        boolean result = downloadTranslations();

        // The daily timestamp moves forward only when translations succeed, so a failure makes the
        // next performSync retry the daily pass.
        if(result) {

            SharedPreferences sp = SyncUtils.getSyncPreferences(getContext());
            SharedPreferences.Editor edit = sp.edit();
            // Set last daily synchronization time
            edit.putString("sync_daily_last_executed", DateTimeUtils.DatetimeISONow());
            edit.apply();

        }

        return result;
    }

    /**
     * Each upload's result is kept in its own variable, so every step runs even if an earlier one
     * failed. The method returns true only if all of them succeeded.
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
        sp.getBoolean("location_history", true);

        boolean loadsUploaded = uploadLoads(mContext.getString(R.string.message_sync_loads));

        // ------------------------------------ Upload Transfers--------------------------------------------
        boolean transfersUploaded = uploadTransfers(mContext.getString(R.string.transfers));

        // ------------------------------------ Delete and upload photos--------------------------------------------
        ArrayList<NetworkWorkManager.NetworkWorkType> workList = new ArrayList<>();
        // Deletion is queued before upload, and the two run in sequence. Their outcome is not part
        // of this method's return value.
        workList.add(UploadManager.UploadType.DeletePhoto);
        workList.add(UploadManager.UploadType.UploadPhoto);

        NetworkWorkManager.scheduleWorkInSequence(workList);

        return tasksUploaded && workOrdersUploaded && statusesUploaded && reassignedUploaded && readUploaded
                && messagesUploaded && taskProductsUploaded && taskMixtureUploaded && imagesUploaded
                && taskSeedsUploaded && concreteMixtureUploaded && taskMixtureDeleted
                && taskMixtureDownloaded && workFactSetsUploaded && workFactsUploaded && loadsUploaded && transfersUploaded;
    }

    /**
     * One shared start field is used, so upload timings cannot overlap or nest.
     */
    private void onUploadBegin() {
        // uptimeMillis is not affected by wall clock changes, so the measured span stays correct
        // if the user changes the time.
        mStartTimestamp = SystemClock.uptimeMillis();
    }

    private void onUploadEnd(String event_name, boolean success, int count) {
        final long delta = SystemClock.uptimeMillis() - mStartTimestamp;
        mSyncLogger.writeEvent(event_name, false, delta, success, count);
    }

    protected boolean downloadTranslations() throws UnauthorizedException, InterruptedException, DeletedResourceException, UpgradeRequiredException, UnknownException, JSONException, TimeoutException {
        log("Download translations");
        long receivedAt = startTimer();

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
        // The device's current language is requested, not one stored in account preferences.
        json.put("language", Locale.getDefault().getLanguage());
        json.put("entity_types", entities);

        JSONObject result = mRequestManager.postJson(mUrl.I18N_TRANSLATIONS, json);
        if (isResponceStatusSuccess(result)) {

            Gson gson = new Gson();
            Translation.Response resp = gson.fromJson(result.getJSONObject("data").toString(), Translation.Response.class);


            TranslationStorage.StoreTranslations(mContext, resp.getLanguage(), resp.getTranslations());

            long delta = stopTimer(receivedAt, true, "i18n_translations", "i18n_translations");
            mSyncLogger.writeEvent("translations", true, delta, true, resp.getTranslations().size());

            return  true;
        } else {


            long delta = stopTimer(receivedAt, true, "i18n_translations", "i18n_translations");
            // On failure no item count is logged, unlike the success path, which logs the number
            // of stored translations.
            mSyncLogger.writeEvent("translations", true, delta, false);
            return false;
        }
    }


}
