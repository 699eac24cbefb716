package com.taltevik.workorders.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.exceptions.UnknownException;
import com.taltevik.workorders.exceptions.UpgradeRequiredException;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.requests.RequestManager;
import com.taltevik.workorders.sync.log.SyncErrorManager;
import com.taltevik.workorders.sync.log.SyncLogger;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.utils.DataUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import com.taltevik.workorders.utils.SignalStrengthManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

class SyncManager {
    
    private RequestManager mRequestManager;
    
    private Context mContext;
    private ContentResolver mContentResolver;
    private ContentLoader mContentLoader;
    private Config.Url mUrl;
    private Resources mDefaultResources;
    private DataProcessor mDataProcessor;
    
    // Sync Adapter
    private SyncResult mSyncResult;
    
    // Logging
    private final SyncLogger mSyncLogger;
    
    /**
     * Uploads each TaskMixture row matching sync level 7, one POST per row. Each POST embeds the
     * referenced mixture, its default rate and all of its products. Rows are read oldest sync_date
     * first.
     */
    private boolean createTaskMixture(String entityName) throws InterruptedException, UnauthorizedException, UpgradeRequiredException, TimeoutException {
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
            
            // Cursor positions start at zero, so the second of five rows shows as 2 of 5. Both the
            // localized text and the default-resources text are set.
            setSyncStatus(SyncUtils.SyncState.ACTIV, mContext.getString(R.string.message_sync_uploading, entityName, cur.getPosition() + 1, count), mDefaultResources.getString(R.string.message_sync_uploading, entityName, cur.getPosition() + 1, count));
            
            final long id = CursorUtils.getLong(cur, "_id");
            final int commStats = CursorUtils.getInt(cur, "comm_stats");
            
            // The attempt counter is bumped before the request, so a row that later fails, throws
            // or is deleted still records an attempt; getStatistics only counts rows whose
            // comm_stats is above zero.
            incrementCommStats(entityUri, id, commStats);
            
            try {
                uploadBody.put("task_mixture_id", CursorUtils.getString(cur, "id"));
                uploadBody.put("task_id", CursorUtils.getString(cur, "task_id"));

                // Now find the Mixture represented by the taskMixture record:
                String mixtureID = CursorUtils.getString(cur, "mixture_id");
                // Only the first matching mixture row is used.
                SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr("id", " = ", mixtureID);
                Cursor mixCursor = mContentResolver.query(GranularDatabase.Mixture.CONTENT_URI, null, qb.getSelection(), qb.getArgsArray(), "sync_date");

                // When the query returns no cursor, the task mixture is still posted, just without
                // a "mixture" object.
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

                        // A mixture with no products is sent with an empty mixture_products array.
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
                        // The row was counted in count but never adds to successful, so a single
                        // missing mixture makes this call return false.
                        deleteResource(entityUri, id);
                        continue;
                    }
                }

                log("url: " + uploadUrl);
                log("params: " + uploadBody.toString());
                JSONObject response = mRequestManager.postJson(uploadUrl, uploadBody);
                // A response without a success status is neither counted nor reported as an error;
                // the row is left in place.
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
            }
            // Exceptions are captured inside the try and handled here, so one bad row is reported
            // and the loop moves on. Interrupted, unauthorized, upgrade-required and timeout
            // errors are not caught and stop all remaining rows.
            if ( null != jsonException ) {
                onUploadError(entityName, jsonException, uploadBody);
                mSyncResult.stats.numParseExceptions++;
            } else if ( null != resNotFoundException ) {
                onUploadError(entityName, resNotFoundException, uploadBody);
                // The server reported the resource as deleted, so the local copy is removed rather
                // than retried.
                deleteResource(entityUri, id);
                setSyncStatus(SyncUtils.SyncState.ERROR, mContext.getString(R.string.error_message_sync_resource_not_found, entityName), mDefaultResources.getString(R.string.error_message_sync_resource_not_found, entityName));
            } else if ( null != unknownException ) {
                onUploadError(entityName, unknownException, uploadBody);
                mSyncResult.stats.numIoExceptions++;
            }
        }
        
        cur.close();
        // The returned JSON is not used here; the call only writes the statistics log line.
        getStatistics(entityUri);
        onUploadEnd(entityName, successful == count, successful);
        
        // This is true only if every selected row succeeded. With no rows selected, 0 == 0 gives
        // true.
        return (successful == count) ? true : false;

    }
    
    /**
     * Deletes transfer group summaries more than 3 days old, but only when their transfer group
     * reports sync status 2. Other summaries are kept for a later run.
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
                    if(status == 2) {
                        // The summary goes first, then the transfers, then the group itself. The
                        // group id is read before any of these deletes.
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
     * Builds per-entity upload statistics from comm_stats and sync_status. Rows with zero attempts
     * are left out of every figure.
     */
    private JSONObject getStatistics(Uri entityUri) {
        int worstFailedAttemptCount = 0;
        List<Integer> successfullyUploadedAttemptsList = new ArrayList<Integer>();
        List<Integer> casualtyUploadAttemptsList = new ArrayList<Integer>();
        List<String> casualtiesAbjectIDsList = new ArrayList<String>();
        JSONArray jArrayCasualtiesAbjectIDsList = new JSONArray();
        
        SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr("comm_stats", " >= ", 0);
        Cursor cur = getContext().getContentResolver().query(entityUri, null, qb.getSelection(), qb.getArgsArray(), "comm_stats ASC ");
        
        //Fill in the data for each object in this cursor:
        while(cur.moveToNext()) {
            int attemptCount = CursorUtils.getInt(cur, "comm_stats");
            int syncStatus = CursorUtils.getInt(cur, "sync_status");

            String id = CursorUtils.getString(cur, "id");
            if(syncStatus == 2) {
                if(attemptCount > 0) {
                    successfullyUploadedAttemptsList.add(attemptCount);
                }
            }
            // Any status other than 2 counts as not synced, including rows still waiting for
            // upload.
            if(syncStatus != 2) {
                if(attemptCount > 0) {
                    casualtyUploadAttemptsList.add(attemptCount);
                    casualtiesAbjectIDsList.add(id);
                }
            }
        }
    
        // For example, rows with comm_stats 0, 1 and 3 and sync_status 2, 2 and 1 give a total of
        // 2, with 1 synced and 1 not synced. The worst fail count is 3, and the row with 0
        // attempts is ignored.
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
     * Calendar rolls the month and year back as needed, so the first day of a month becomes the
     * last day of the previous one.
     */
    private Date substractOneDayToDate(Date originalDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(originalDate);
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }
    
    
    /**
     * The result is 20 for every resourceType.
     */
    private static int getMaxParentIdsForResource(String resourceType) {
        return 20;
    }
    
    /**
     * envelopedResponse holds the request body, not a server response, and action is always passed
     * as an empty string. A null exception or request is allowed and just skips that log line.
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
    
    private void notifyDownloadingEntity() {
        SyncBarrier.GetInstance().notifyNewEntity();
    }
    
    private void notifyEntityDownloaded() {
        SyncBarrier.GetInstance().notifyEntityFinished();
    }
    
    
    /**
     * Does nothing when no RequestManager is set.
     */
    public void markStartOfSync(){
        if (mRequestManager != null){
            mRequestManager.markStartSync();            
        }
    }
    
    /**
     * Does nothing when no RequestManager is set.
     */
    public void markEndOfSync(boolean withExceptions){
        if (mRequestManager != null){
            mRequestManager.markStopSync(withExceptions);
        }
    }

}
