package com.taltevik.workorders.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.exceptions.UnknownException;
import com.taltevik.workorders.exceptions.UpgradeRequiredException;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferBase;
import com.taltevik.workorders.networking.model.WorkFact;
import com.taltevik.workorders.networking.model.WorkFactSet;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.requests.RequestManager;
import com.taltevik.workorders.sync.log.SyncLogger;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import java.util.concurrent.TimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

class SyncManager {
    private static final String HAULING_CONTEXT = "crop_product.hauling";

    private RequestManager mRequestManager;

    private Resources mDefaultResources;
    private Config.Url mUrl;

    private ContentResolver mContentResolver;
    private Context mContext;

    private DataProcessor mDataProcessor;

    private ContentLoader mContentLoader;

    private SyncResult mSyncResult;

    private final SyncLogger mSyncLogger;

    /**
     * The result is an empty object when the cursor is null or no row matches. It throws
     * JSONException if the member has no transfer_group_id.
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
     * Each member row costs two deletes, its transfer and itself. For example, 3 members add 6 to
     * numDeletes.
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

    private boolean uploadLoads(String accountTitle)
            throws InterruptedException, UnauthorizedException, UpgradeRequiredException,
            TimeoutException {

        onUploadBegin();

        SelectionQueryBuilder sb = GranularDatabase.SyncStatus.getSelection("transfer_groups",
                Integer.valueOf(6));

        Uri uri = GranularDatabase.TransferGroup.CONTENT_URI;
        Cursor c = mContentResolver.query(uri, null,
                sb.getSelection(), sb.getArgsArray(), "sync_date");

        int successItemCount = 0;
        int totalItemCount = c.getCount();

        while (c.moveToNext()) {
            // The position is zero-based, so 1 is added for display. For example, the first of 5
            // rows shows as 1 of 5.
            int position = c.getPosition();

            // The same message is built from both the localized resources and the default
            // resources.
            setSyncStatus(SyncUtils.SyncState.ACTIV,
                    mContext.getString(R.string.message_sync_uploading,
                            accountTitle, position + 1, totalItemCount),
                    mDefaultResources
                            .getString(R.string.message_sync_uploading,
                                    accountTitle, position + 1, totalItemCount));

            long id = CursorUtils.getLong(c, "_id");
            String loadId = CursorUtils.getString(c, "id");
            int commStats = CursorUtils.getInt(c, "comm_stats");

            // This runs before the request, so it happens on every attempt, including ones that
            // fail or throw.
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

                    // The server delete succeeded, so the group's transfers and member rows are
                    // removed locally as well.
                    deleteLocalTransfers(loadId);
                }
            } catch (JSONException e) {
                onUploadError(accountTitle, e, null);
                mSyncResult.stats.numParseExceptions++;
            } catch (DeletedResourceException e) {
                // The server no longer has this load, so the local row and its members are removed
                // anyway. The item is not counted as a success, so the method returns false.
                onUploadError(accountTitle, e, null);
                deleteResource(uri, id);
                setSyncStatus(SyncUtils.SyncState.ERROR,
                        "Removed Load not found.",
                        "Removed Load not found.");

                deleteLocalTransfers(loadId);
            } catch (UnknownException e) {
                onUploadError(accountTitle, e, null);

                if (e.getCause() instanceof ServerError) {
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

                // This is reached for every UnknownException except a 404 server error, which
                // continues above.
                mSyncResult.stats.numIoExceptions++;
            }
        }
        c.close();

        getStatistics(uri);

        onUploadEnd(accountTitle, successItemCount == totalItemCount, successItemCount);

        // This is true only when every selected row succeeded. With no rows, 0 == 0 makes it true.
        return successItemCount == totalItemCount;
    }

    private boolean uploadTransfers(String accountTitle)
            throws InterruptedException, UnauthorizedException, UpgradeRequiredException,
            TimeoutException {

        onUploadBegin();

        SelectionQueryBuilder tran = GranularDatabase.SyncStatus.getSelection("transfers",
                Integer.valueOf(4), Integer.valueOf(7), Integer.valueOf(6));

        // Only rows with sync status 4, 7 or 6 that are also in the hauling context are uploaded.
        // Rows are ordered by sync_date.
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

            // serializeNulls writes null fields as JSON null. validateHaulingTransferJSON then
            // strips only work_order_id and attributes, so other null fields are still sent.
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

                // This runs before the request, so it happens on every attempt, including ones
                // that fail or throw.
                incrementCommStats(uri, transfer.getSQLId(), commentStats);

                try {
                    String url;

                    // Status 6 maps to the delete URL and 7 to the add URL. Every other status,
                    // which here can only be 4, maps to the edit URL.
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

                    // Given the query's filter, this branch sees only status 6, and those rows go
                    // to the delete URL with an empty body. The continue skips the JSON upload, so
                    // a delete that fails with no exception is simply not counted.
                    if ((transfer.getSyncStatus() != 7) && (transfer.getSyncStatus() != 4)) {
                        JSONObject result = mRequestManager.delete(url, postData);
                        log("url: " + url + " params: " + postData);
                        log("result: " + result);

                        if (isResponceStatusSuccess(result)) {
                            deleteResource(uri, transfer.getSQLId());
                            mSyncResult.stats.numEntries++;
                            successItemCount++;

                            // Only the member row is removed here. The transfer row itself was
                            // already deleted just above.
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

                    // Status 7 is sent with PUT to ADD_TRANSFER. The other remaining status, 4, is
                    // sent with POST to the edit URL built above.
                    if (transfer.getSyncStatus() == 7) {
                        json = mRequestManager.putJson(url, postData);
                    } else {
                        json = mRequestManager.postJson(url, postData);
                    }

                    log("url: " + url + " params: " + postData);
                    log("result: " + json);

                    if (isResponceStatusSuccess(json)) {
                        mDataProcessor.loadData(json, false);
                        updateTGSWithLoadId(json);

                        mSyncResult.stats.numEntries++;
                        successItemCount++;
                    }
                } catch (JSONException e) {
                    onUploadError(accountTitle, e, postData);
                    mSyncResult.stats.numParseExceptions++;
                } catch (DeletedResourceException e) {
                    // The server no longer has this transfer, so the local row and its member row
                    // are removed. The item is not counted as a success, so the method returns
                    // false.
                    onUploadError(accountTitle, e, postData);
                    deleteResource(uri, transfer.getSQLId());
                    setSyncStatus(SyncUtils.SyncState.ERROR,
                            "Edited Transfer not found.",
                            "Edited Transfer not found.");

                    deleteLocalTransferGroupMember(transfer.getId());
                } catch (UnknownException e) {
                    onUploadError(accountTitle, e, postData);
                    mSyncResult.stats.numIoExceptions++;

                    // A failed delete (status 6) still drops the local row, but it is counted as
                    // an I/O error, so the method returns false for this run.
                    if (transfer.getSyncStatus() == 6) {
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

        // This is true only when every row succeeded. With a null cursor or no rows, both counts
        // are 0 and it returns true.
        return successItemCount == totalItemCount;
    }

    /**
     * The expected shape is data.transfer_groups[0].id and data.transfer.to.group_metrics.load_id.
     * Only the first transfer group is read.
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

            // Both ids must be non-empty; otherwise nothing is written.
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
     * This removes work_order_id and attributes only when they are present and null. A non-null
     * value, or any other null key, is left in place.
     */
    private void validateHaulingTransferJSON(JSONObject transferJson) {
        if (transferJson.has("work_order_id") && transferJson.isNull("work_order_id")) {
            transferJson.remove("work_order_id");
        }
        if (transferJson.has("attributes") && transferJson.isNull("attributes")) {
            transferJson.remove("attributes");
        }
    }

    private void deleteWorkFactsForWorkFactSet(WorkFactSet workFactSet) {
        SelectionQueryBuilder sb = SelectionQueryBuilder.build().expr("work_fact_set_id", " = ", workFactSet.getId());
        Cursor cursor = mContentResolver.query(GranularDatabase.WorkFact.CONTENT_URI, null, sb.getSelection(), sb.getArgsArray(), "sync_date");
        if (cursor != null) {
            // removeDependency receives only the first fact in sync_date order. The delete below
            // still removes every fact of the set.
            if (cursor.moveToFirst()) {
                WorkFact workFact = new WorkFact().load(ModelLoader.INSTANCE, cursor);
                mContentLoader.removeDependency(workFact);
            }
            cursor.close();
        }

        mContentResolver.delete(GranularDatabase.WorkFact.CONTENT_URI, sb.getSelection(), sb.getArgsArray());
    }
}
