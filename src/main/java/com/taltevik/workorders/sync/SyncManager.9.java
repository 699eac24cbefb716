package com.taltevik.workorders.sync;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.exceptions.UnknownException;
import com.taltevik.workorders.exceptions.UpgradeRequiredException;
import com.taltevik.workorders.networking.model.TransferBase;
import com.taltevik.workorders.networking.model.WorkFact;
import com.taltevik.workorders.networking.model.WorkFactSet;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.requests.RequestManager;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SyncManager {

    private Config.Url mUrl;

    private DataProcessor mDataProcessor;
    private ContentLoader mContentLoader;
    private RequestManager mRequestManager;
    private ContentResolver mContentResolver;

    private Context mContext;

    private Resources mDefaultResources;

    private SyncResult mSyncResult;


    // region Upload WorkFactSet

    public boolean uploadWorkFactSets(String account)
            throws InterruptedException, UnauthorizedException, UpgradeRequiredException, TimeoutException {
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
        // Rows are uploaded in sync_date order.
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
                long id = CursorUtils.getInt(c, "_id");
                WorkFactSet workFactSet = new WorkFactSet().load(ModelLoader.INSTANCE, c);
                String url = null;
                setSyncStatus(SyncUtils.SyncState.ACTIV
                        , mContext.getString(R.string.message_sync_uploading, account, position + 1, size)
                        , mDefaultResources.getString(R.string.message_sync_uploading, account, position + 1, size)
                );
                // Communication stats are incremented before the request, so failed attempts are
                // counted too.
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
                    // Of the three selected statuses, only 6 reaches this branch. A failed delete
                    // is neither counted nor retried here, so the method returns false. The
                    // continue also skips the shared POST/PUT path below.
                    if (workFactSet.getSyncStatus() != 7 && workFactSet.getSyncStatus() != 4) {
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
                    // params is replaced here, so an error caught below reports the serialized set
                    // rather than the empty object.
                    params = new JSONObject(gson.toJson(workFactSet));
                    if (workFactSet.getSyncStatus() != 7) {
                        params.put("delete_missing", false);
                        params.put("only_edit_work_fact_set", true);
                    } else {
                        // a new work fact set is uploaded together with its work facts
                        List<WorkFact> workFacts = mContentLoader.getSanitizedWorkFacts(workFactSet);
                        // A new set with no work facts is skipped without being counted, so this
                        // upload returns false while the set stays pending.
                        if (workFacts.isEmpty()) {
                            continue;
                        }
                        for (WorkFact workFact : workFacts) {
                            mContentLoader.addCorrectionForUpload(workFact);
                        }
                        if (!workFacts.isEmpty()) {
                            JSONArray jsonArray = new JSONArray();
                            // If any work fact refers to a work order whose sync status is not 2,
                            // the set is counted as sent but no request is made. The loop stops at
                            // the first such fact, so the array may be partial.
                            boolean uploadWorkFactValidation = false;
                            for (WorkFact workFact : workFacts) {
                                if (workFact.getValue().getWorkOrder() != null
                                        && workFact.getValue().getWorkOrder().getSyncStatus() != 2) {
                                    uploadWorkFactValidation = true;
                                    break;
                                }
                                // Work facts that have a generic transfer are left out of the
                                // payload.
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
                    if (workFactSet.getSyncStatus() != 7) {
                        // Edits are sent with POST and additions with PUT, matching the per-fact
                        // upload.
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
                    // Parse errors are recorded and the loop moves on to the next row.
                    onUploadError(account, e, params);
                    ++mSyncResult.stats.numParseExceptions;
                } catch (DeletedResourceException e) {
                    onUploadError(account, e, params);
                    // The server no longer has this set, so the local copy and its work facts are
                    // dropped. The item still counts as not sent.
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
                    // The cursor must be closed before rethrowing, because the close after the
                    // loop is never reached. Unauthorized, upgrade, timeout and interrupt errors
                    // end the whole upload.
                    c.close();
                    throw e;
                }
            }
            c.close();
            getStatistics(uri);
            // Success means every selected row was counted. An empty selection returns true.
            onUploadEnd(account, sentItems == size, sentItems);
            return sentItems == size;
        }
    }

    // endregion Upload WorkFactSet

    // region Upload WorkFact

    public boolean uploadWorkFacts(String account)
            throws InterruptedException, UnauthorizedException, UpgradeRequiredException, TimeoutException {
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
        // The oldest modification is uploaded first, so edits reach the server in the order they
        // were made.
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

                // Looks up the parent set's status by its id column.
                int workFactSetStatus = mContentLoader
                        .getSyncStatus(GranularDatabase.WorkFactSet.CONTENT_URI, wfsSelection);
                // -1 means no matching work fact set row. Facts whose set is being added (7) or
                // deleted (6) are counted as sent here because the set upload already sends or
                // removes them.
                if (workFactSetStatus != -1) {
                    if (workFactSetStatus == 6
                            || workFactSetStatus == 7) {
                        ++sentItems;
                        continue;
                    }
                } else {
                    // Failures are ignored on purpose. The transfer check below decides whether
                    // the orphaned fact is dropped.
                    try {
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
                incrementCommStats(uri, id, workFact.getCommStats());

                try {
                    String url = null;
                    int syncStatus = workFact.getSyncStatus();

                    try {
                        mContentLoader.loadDependencies(null, Collections.singleton(workFact), false);
                        mContentLoader.addCorrectionForUpload(workFact);
                    } catch (Exception e) {
                        // Any failure while loading or correcting switches the URL to the delete
                        // endpoint. The request method below still follows the stored sync status,
                        // not this local value.
                        syncStatus = 6;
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
                    // Only status 6 reaches this branch. The local row and its dependencies are
                    // removed only after the server confirms the delete.
                    if (workFact.getSyncStatus() != 7 && workFact.getSyncStatus() != 4) {
                        params = new JSONObject();
                        log("deleting work fact: url: " + url + " params: " + params);
                        result = mRequestManager.delete(url, params);
                        log("result: " + result);
                        // On a non-success response the row is kept and not counted, so the method
                        // returns false.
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
                        if (workFact.getSyncStatus() == 7) {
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
                    // Reached only after a successful request. Skipped, failed and caught items
                    // leave sentItems below size.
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
                    // The cursor is closed before rethrowing because the close after the loop is
                    // not reached on this path.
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
     * Rewrites value.transfer.from and value.transfer.to using a Gson that has the Metrics
     * serializer and serializeNulls, so null fields are sent explicitly. It does nothing when
     * there is no transfer or the JSON lacks value.transfer. A missing business_object_class
     * throws JSONException, which callers record as a parse error.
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
                    if (TextUtils.equals(tmpBusinessObjectClass, "equipment")) {
                        // For equipment containers, the gross and tare quantities and their units
                        // are stripped from group_metrics before upload.
                        if (tmpFromJson.has("group_metrics")) {
                            JSONObject tmpGroupMetrics = tmpFromJson.getJSONObject("group_metrics");
                            tmpGroupMetrics.remove("gross_quantity");
                            tmpGroupMetrics.remove("gross_quantity_unit_id");
                            tmpGroupMetrics.remove("tare_quantity");
                            tmpGroupMetrics.remove("tare_quantity_unit_id");
                        }
                    }
                    // The variable now holds the "to" class, so the contract_id and
                    // intended_destination_id checks below depend only on the destination, not the
                    // source.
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
                    if (TextUtils.equals(tmpBusinessObjectClass, "storage_container") && TextUtils.isEmpty(workFact.getValue().getTransfer().getContractId())) {
                        // The key is written as an explicit JSON null rather than left out.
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

}
