package com.taltevik.workorders.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import com.google.gson.Gson;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.exceptions.UnknownException;
import com.taltevik.workorders.exceptions.UpgradeRequiredException;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.requests.RequestManager;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SyncManager {
    private Resources mDefaultResources;
    private ContentResolver mContentResolver;
    private ContentLoader mContentLoader;
    private RequestManager mRequestManager;
    private DataProcessor mDataProcessor;
    private SyncResult mSyncResult;
    private Context mContext;
    private Config.Url mUrl;

    /**
     * Uploads task seeds with sync status 4, 7 or 6, oldest sync_date first, and returns whether
     * all of them were accepted. InterruptedException, UnauthorizedException,
     * UpgradeRequiredException and TimeoutException are not caught and end the whole upload.
     */
    private boolean uploadTaskSeeds(String modelName) throws InterruptedException, UnauthorizedException, UpgradeRequiredException, TimeoutException {
        JSONObject json;
        onUploadBegin();
        SelectionQueryBuilder sqb = GranularDatabase.SyncStatus.getSelection(4, 7, 6);
        Uri uri = GranularDatabase.TaskSeed.CONTENT_URI;
        // Sorted by sync_date, so changes reach the server in the order they were queued.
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
            ContentValues defaultRate = mContentLoader.getDefaultRates(prescribedRateId);
            double prescribedQuantity = CursorUtils.getDouble(taskSeedCursor, "quantity_prescribed");
            int communicationStat = CursorUtils.getInt(taskSeedCursor, "comm_stats");
            // The attempt is counted before the request, so rows that fail or throw still raise
            // comm_stats.
            incrementCommStats(uri, id, communicationStat);
            JSONObject jsonPrescribedRate;

            try {
                // Status 6 deletes the seed, 7 creates it, any other status edits it
                switch (syncStatus) {
                    case 6:
                        // Deletion posts an empty JSON object to the delete URL.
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
                        // The edit payload sets the rate id from the seed row's
                        // prescribed_rate_id, in place of the id copied from the loaded rate.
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

                // A response without success status throws nothing. The row keeps its sync status,
                // is retried next sync, and makes the method return false.
                if (isResponceStatusSuccess(result)) {
                    log("result:" + result);

                    switch (syncStatus) {
                        case 6:
                            deleteResource(uri, id);
                            break;
                        default:
                            // Created and edited seeds are refreshed from the server's response. A
                            // deleted seed is removed locally instead.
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
            }
        }

        taskSeedCursor.close();
        // Runs even when some rows failed, so the statistics reflect this pass.
        getStatistics(uri);
        onUploadEnd(modelName, itemsCounter == itemsTotal, itemsCounter);
        // True only when every selected row was accepted. An empty selection also gives true.
        return itemsCounter == itemsTotal;
    }

    /**
     * Uploads task products with sync status 4, 7 or 6, oldest first, and returns whether every
     * one was accepted. A null cursor counts as nothing to upload and returns true.
     */
    private boolean uploadTaskProducts(String modelName) throws InterruptedException, UnauthorizedException,
            UpgradeRequiredException, TimeoutException {

        onUploadBegin();
        JSONObject jsonObject = null;
        String url;
        Cursor productCursor;
        JSONObject response;

        SelectionQueryBuilder sqb = GranularDatabase.SyncStatus.getSelection(4, 7, 6);
        Uri uri = GranularDatabase.TaskProduct.CONTENT_URI;
        productCursor = mContentResolver.query(uri, null, sqb.getSelection(), sqb.getArgsArray(), "sync_date");

        int itemsTotal = 0;
        int itemsCounter = 0;

        if (productCursor != null) {
            itemsTotal = productCursor.getCount();
            Gson gson = Config.GsonFactory.Get();
            while (productCursor.moveToNext()) {
                url = null;
                setSyncStatus(SyncUtils.SyncState.ACTIV,
                        mContext.getString(R.string.message_sync_uploading, modelName, productCursor.getPosition() + 1, itemsTotal),
                        mDefaultResources.getString(R.string.message_sync_uploading, modelName, productCursor.getPosition() + 1, itemsTotal));

                TaskProduct product = new TaskProduct().load(ModelLoader.INSTANCE, productCursor);

                // The product's prescribed rate is filled from the DefaultRate table before
                // serialization, so the payload carries those stored rate values.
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
                    // Cleared before each product, so an error report never shows the previous
                    // product's payload.
                    jsonObject = null;
                    String json = gson.toJson(product);
                    // One URL serves delete, put and post; only the HTTP method differs.
                    url = String.format(mUrl.TASK_PRODUCT, product.getId());
                    log("url: " + url);
                    log("params: " + json);
                    // Gson output is parsed again because the request methods take a JSONObject.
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

                    // A null response is treated like a failed one, and the product stays pending.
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
                    // The server no longer has the product, so the local row is dropped and
                    // counted as not uploaded.
                    onUploadError(modelName, e, jsonObject);
                    deleteResource(uri, product.getSQLId());
                    setSyncStatus(SyncUtils.SyncState.ERROR, "Edited Product not found.", "Edited Product not found.");
                } catch (UnknownException e) {
                    onUploadError(modelName, e, jsonObject);
                    mSyncResult.stats.numIoExceptions++;
                }
            }
            productCursor.close();
        }
        getStatistics(uri);
        onUploadEnd(modelName, itemsCounter == itemsTotal, itemsCounter);
        return itemsCounter == itemsTotal;
    }

    /**
     * Copies the six stored rate fields into the server's rate shape. Because a null value passed
     * to JSONObject.put removes the key, any field missing from dbRate is omitted. A NaN or
     * infinite number throws JSONException.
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
     * Uploads pending user locations (sync status 7 only), oldest first, in batches, and deletes
     * each accepted batch locally. UnknownException is not caught here and ends the upload.
     */
    private boolean uploadLocations(String modelName) throws InterruptedException, UnknownException, UnauthorizedException,
            UpgradeRequiredException, TimeoutException {

        onUploadBegin();
        JSONObject jsonObject = null;
        final int maxItemCount = 15;

        Uri uri = GranularDatabase.UserLocation.CONTENT_URI;
        SelectionQueryBuilder sqb = GranularDatabase.SyncStatus.getSelection(7);
        Cursor locationCursor = mContentResolver.query(uri, null, sqb.getSelection(), sqb.getArgsArray(), "sync_date");
        // Read once; every batch is posted under the same organization user.
        String organizationUserId = getOrganizationUserId();

        int locationCount = locationCursor.getCount();

        // Upload at most 100 locations per sync
        if (locationCount > 100)
            locationCount = 100;

        try {
            if (locationCursor.moveToFirst()) {
                int remainingCount = locationCount;

                while (!locationCursor.isAfterLast() && remainingCount > 0) {
                    // Batches hold at most 15 rows within the cap of 100. For 40 pending rows that
                    // gives 15, 15 and 10; for 250 rows, six batches of 15 and one of 10, and the
                    // other 150 wait for a later sync.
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

                        // Running out of rows ends the batch early, so the last batch can be
                        // shorter than itemCount.
                        if (!locationCursor.moveToNext())
                            break;
                    }

                    // Stops if a batch came out empty.
                    if (jsonArray.length() <= 0)
                        break;

                    String url = String.format(mUrl.LOCATION_SET, organizationUserId);
                    jsonObject = new JSONObject();
                    jsonObject.put("locations_list", jsonArray);

                    // One progress message per batch, without item positions.
                    setSyncStatus(SyncUtils.SyncState.ACTIV,
                            mContext.getString(R.string.message_sync_uploading_resource, modelName),
                            mDefaultResources.getString(R.string.message_sync_uploading_resource, modelName));

                    final JSONObject result = mRequestManager.postJson(url, jsonObject);

                    // Rows are deleted locally only after their whole batch is accepted. A
                    // rejected batch keeps its rows for the next sync, yet the method still
                    // returns true.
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
            // Reports the capped row count, not the number the server accepted.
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
        }
    }

    /**
     * Builds the transfer group member of a transfer from the first matching row only. It returns
     * an empty object if no row matches or the query gives no cursor.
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
}
