package com.taltevik.workorders.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.exceptions.UnknownException;
import com.taltevik.workorders.exceptions.UpgradeRequiredException;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.requests.RequestManager;
import com.taltevik.workorders.sync.log.SyncLogger;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A suite of tasks associated with the Sync Adapter.
 */
class SyncManager {

    // Context
    private Context mContext;

    // network manager
    private RequestManager mRequestManager;

    // data processor
    private DataProcessor mDataProcessor;

    // content loader
    private ContentLoader mContentLoader;

    // content resolver
    private ContentResolver mContentResolver;

    // urls
    private Config.Url mUrl;

    // log writer
    private final SyncLogger mSyncLogger;

    // resources
    private Resources mDefaultResources;

    // sync result data
    private SyncResult mSyncResult;

    /**
     * Uploads the comm stats of the user,
     * Runs only once every 24 hour
     * @param isSuccess is the success status of the latest sync
     */
    public void uploadCommStats(boolean isSuccess) {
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
            // No stored time means no upload has happened yet, so the check below lets it run at
            // once.
            Date latestCommStatsSyncDate = latestCommStatsSync != null ? DateTimeUtils.ConvertToDate(latestCommStatsSync) : null;
            Date now = new Date();
            // The upload runs when the last one is older than this point. For example, a last
            // upload at 09:00 yesterday is older than now minus one day at 10:00 today.
            Date minus1Day = substractOneDayToDate(now);
            // Upload only if the last comm stats upload is more than a day old
            if(latestCommStatsSyncDate == null || (latestCommStatsSyncDate != null && minus1Day.after(latestCommStatsSyncDate))) {
                // The upload time is saved before the request is sent, so an upload that fails or
                // throws still blocks another attempt until a day has passed.
                AccountUtils.setPreference(getContext(), "latest_comm_stats_sync_update_time", DateTimeUtils.DatetimeISO(new Date()));
                // If no sync has been recorded, the default of 0 gives the epoch start as the sync
                // start date.
                latestSyncStats.put("latest_sync_start_date", DateTimeUtils.Format(DateTimeUtils.GetZoneDateTime(settings.getLong("sync_last_time", 0)), DateTimeUtils.Format.DATETIME_ISO));
                latestSyncStats.put("latest_sync_time", settings.getLong("latest_sync_time", 0));
                latestSyncStats.put("latest_comm_stats_sync_update_time", settings.getLong("latest_sync_time", 0));
                latestSyncStats.put("latest_sync_success", isSuccess);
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
            // Reached when the upload was not yet due, and also when the server status was not a
            // success, so only a thrown exception reports the step as incomplete.
            isComplete = true;
        } catch (Exception e) {
            Timber.e(e);
            mSyncLogger.writeException(methodName, e);
            isComplete = false;
        }
        // The count is 1 for a finished attempt and 0 when an exception was caught.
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
        onUploadBegin();
        boolean isComplete = false;
        int numCompleted = 0;
        Uri uri = GranularDatabase.TaskMixture.CONTENT_URI;
        // Only task mixtures with sync status 6 are picked, oldest sync_date first.
        SelectionQueryBuilder selectionBuilder = GranularDatabase.SyncStatus.getSelection(Integer.valueOf(6));
        Cursor cursor = mContentResolver.query(uri, null, selectionBuilder.getSelection(), selectionBuilder.getArgsArray(), "sync_date");
        final int total = cursor.getCount();
        while(cursor.moveToNext()) {
            // The position is shifted to be 1-based for display, for example "2 of 5". The message
            // is built from both the context resources and the default resources.
            setSyncStatus(SyncUtils.SyncState.ACTIV, mContext.getString(R.string.message_sync_uploading, methodName, (cursor.getPosition() + 1), total), mDefaultResources.getString(R.string.message_sync_uploading, methodName, (cursor.getPosition() + 1), total));
            String id = CursorUtils.getString(cursor, "id");
            String method = String.format(mUrl.DELETE_TASK_MIXTURE, id);
            try {
                JSONObject json = new JSONObject();
                JSONObject result = mRequestManager.delete(method, json);
                if(isResponceStatusSuccess(result)) {
                    deleteResource(uri, id);
                    numCompleted ++;
                }
            } catch (JSONException e) {
                // A parse or unknown error affects only this row. The loop goes on with the next
                // one. Other declared exceptions end the loop and propagate to the caller.
                onUploadError(methodName, e, null);
                mSyncResult.stats.numParseExceptions++;
            } catch (DeletedResourceException e) {
                onUploadError(methodName, e, null);
                // The server no longer has this mixture, so the local row is removed too. It is
                // not counted as completed, so the method still returns false.
                deleteResource(uri, id);
                setSyncStatus(SyncUtils.SyncState.ERROR, mContext.getString(R.string.error_message_sync_resource_not_found, methodName), mDefaultResources.getString(R.string.error_message_sync_resource_not_found, methodName));
            } catch (UnknownException e) {
                onUploadError(methodName, e, null);
                mSyncResult.stats.numIoExceptions++;
            }
        }
        cursor.close();
        // Complete only if every row was deleted on the server. An empty cursor gives 0 == 0 and
        // counts as complete.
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
        onUploadBegin();
        boolean isComplete = false;
        int numCompleted = 0;
        Uri uri = GranularDatabase.Mixture.CONTENT_URI;
        // Mixtures in sync status 4 or 7 are uploaded, oldest sync_date first.
        SelectionQueryBuilder selectionBuilder = GranularDatabase.SyncStatus.getSelection(4, 7);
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
            // Counted before the request, so every attempt adds one, including ones that fail.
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
                // All mixture products of this mixture are sent with it as one full list.
                SelectionQueryBuilder selectionQueryBuilder = SelectionQueryBuilder.build()
                        .expr("mixture_id", " = ", id);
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
                    // The server reply is loaded back into the local database, so local rows take
                    // the values the server returned.
                    mDataProcessor.loadData(result, false);
                    mSyncResult.stats.numEntries++;
                    numCompleted ++;
                } else {
                    isComplete = false;
                }

            } catch (JSONException e) {
                // The error is logged with the payload built so far, and only this mixture is
                // skipped.
                onUploadError(methodName, e, json);
                mSyncResult.stats.numParseExceptions++;
            } catch (DeletedResourceException e) {
                onUploadError(methodName, e, json);
                // Deletes the local row by its _id, while the success path in deleteTaskMixture
                // deletes by server id.
                deleteResource(uri, recordId);
                setSyncStatus(SyncUtils.SyncState.ERROR, mContext.getString(R.string.error_message_sync_resource_not_found, methodName), mDefaultResources.getString(R.string.error_message_sync_resource_not_found, methodName));
            } catch (UnknownException e) {
                onUploadError(methodName, e, json);
                mSyncResult.stats.numIoExceptions++;
            }
        }
        cursor.close();
        getStatistics(uri);
        // Complete only if every mixture was accepted. No pending mixtures also counts as
        // complete.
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

        onUploadBegin();
        int taskMixtureResultCount;
        Uri uri = GranularDatabase.TaskMixture.CONTENT_URI;
        // Only task mixtures in sync status 4 are sent.
        SelectionQueryBuilder selectionBuilder = GranularDatabase.SyncStatus.getSelection(Integer.valueOf(4));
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
            // Rows without a server id send nothing but still count in total, so any such row
            // makes this method report incomplete. Their comm_stats were already incremented on
            // the line above.
            if(taskMixtureId != null) {
                final String method = String.format(mUrl.TASK_MIXTURE_EDIT, taskMixtureId);
                // The prescribed rate is read from the stored task mixture and its rate row, not
                // from the cursor.
                ContentValues adjTask = mContentLoader.getGenericTask(uri, taskMixtureId, true);
                String priPrescribedRateId = adjTask.getAsString("prescribed_rate_id");
                ContentValues priPrescribedRate = mContentLoader.getDefaultRates(priPrescribedRateId);
                try {
                    json.put("prescribed_rate", getJSONPrescribedRate(priPrescribedRate));
                    json.put("id", taskMixtureId);
                    json.put("mixture_id", adjTask.getAsString("mixture_id"));
                    log(methodName + " url: " + method + " params: " + json);
                    // Only the first queued request gets HIGH priority and the rest get NORMAL, so
                    // the first upload is sent ahead of the others.
                    Request.Priority currentPriority = (cursor.isFirst())? Request.Priority.HIGH: Request.Priority.NORMAL;
                    // Requests are only queued here, with no wait for replies. processFutures
                    // later waits on them and counts the successes, after the cursor is closed.
                    RequestFuture<JSONObject> future = mRequestManager.postJsonFuture(method, json, currentPriority);
                    // Keeps the local row id and the sent payload with each future, so
                    // processFutures can match every reply to its row and report errors with the
                    // payload.
                    futures.add(new StatefulRequestFuture(Long.valueOf(rowId), future, json));
                } catch (JSONException e) {
                    onUploadError(methodName, e, json);
                    mSyncResult.stats.numParseExceptions++;
                }
            }
        }
        cursor.close();
        String errResourceDesc = mContext.getString(R.string.error_message_sync_failed_task_mixture_not_found);
        taskMixtureResultCount = processFutures(uri, futures, methodName, errResourceDesc);
        // Success only when the number of accepted replies equals every row read from the cursor.
        onUploadEnd(methodName, taskMixtureResultCount == total, taskMixtureResultCount);
        return taskMixtureResultCount == total;

    }

}
