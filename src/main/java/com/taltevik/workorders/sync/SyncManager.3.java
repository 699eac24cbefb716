package com.taltevik.workorders.sync;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.collection.ArraySet;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.analytics.EasyTracker;
import com.taltevik.workorders.analytics.MapBuilder;
import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.exceptions.UnknownException;
import com.taltevik.workorders.exceptions.UpgradeRequiredException;
import com.taltevik.workorders.model.NewWorkOrderModel;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.RecordManager;
import com.taltevik.workorders.requests.RequestManager;
import com.taltevik.workorders.sync.log.SyncLogger;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import com.taltevik.workorders.utils.StringUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

class SyncManager {

    private ContentResolver mContentResolver;
    private ContentLoader mContentLoader;
    private EasyTracker mTracker;
    private RequestManager mRequestManager;
    private Config.Url mUrl;
    private DataProcessor mDataProcessor;
    private Context mContext;
    private Resources mDefaultResources;
    
    private final SyncLogger mSyncLogger;
    private SyncResult mSyncResult;
    private List<NewWorkOrderModel> mNewWorkOrders;
    private boolean mOrgCatalogSyncFailed;

    private JSONArray getOldTaskIds(String workOrderId) throws JSONException {

        final JSONArray taskIds = getWorkOrderTasksIds(workOrderId);
        final Set<String> ids = new ArraySet<>();

        // Reads at most 951 ids (indices 0 through 950), and later ids are ignored. The set drops
        // duplicates, and each remaining id adds one OR term to the selection.
        for (int i = 0; i < taskIds.length() && i <= 950; i++) ids.add(taskIds.getString(i));

        final String[] stringIds = ids.toArray(new String[ids.size()]);

        final SelectionQueryBuilder sqb = SelectionQueryBuilder.build();

        for (String id : stringIds) {

            sqb.expr("id", " = ", id).or();
        }

        // The OR terms are nested as one expression. Passing no except array makes
        // getResourceArray also require sync_status != 3, so the result is the subset of those ids
        // stored locally with that status.
        return getResourceArray(GranularDatabase.Task.CONTENT_URI, "id", null, SelectionQueryBuilder.build().expr(sqb));
    }

    private JSONArray getNewTaskIds(String workOrderId, JSONArray oldTaskIds) throws JSONException {
        final JSONArray tasksList = getWorkOrderTasksIds(workOrderId);
        return getDifference(tasksList, oldTaskIds);
    }

    /**
     * A HashSet removes duplicate ids and does not keep order. A null cursor gives an empty array.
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

    private JSONArray getResourceArray(Uri uri, String column, JSONArray exceptArray) {

        return getResourceArray(uri, column, exceptArray, null);
    }

    /**
     * Two modes. With exceptArray, it returns column values not in that list, whatever their sync
     * status. Without it, it returns every value whose sync_status is not 3. A passed builder is
     * extended in place, and a null result list gives an empty array.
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
            qb.inExpr(column, " NOT IN ", StringUtils.ToStringList(exceptArray));
            c = mContentResolver.query(uri, projection, qb.getSelection(), qb.getArgsArray(), null);
            resultList = CursorUtils.getStringArray(c, column);

        } else {

            qb.expr("sync_status", " != ", 3).and();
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
     * Returns every id in uri with no sync_status filter, unlike getResourceArray.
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

    private void downloadWorkOrders(final String userOrganizationId) throws InterruptedException, JSONException, DeletedResourceException, UnknownException, UnauthorizedException, UpgradeRequiredException, TimeoutException {

        final long time = startTimer();

        setSyncStatus(SyncUtils.SyncState.ACTIV, mContext.getString(R.string.message_sync_downloading, mContext.getString(R.string.message_sync_work_orders)), mDefaultResources.getString(R.string.message_sync_downloading, mDefaultResources.getString(R.string.message_sync_work_orders)));

        final SyncInterval interval = getDefaultSyncInterval();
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

        // The id list is sent only when this user already has work orders stored locally.
        if (workOrderIds.length() > 0) {

            params.put("work_order_ids", workOrderIds);
        }

        // One-element array so the anonymous callback can write to it. Only the first non-empty
        // last-check from a successful page is kept, and later pages do not overwrite it.
        final String[] firstLastCheck = new String[1];

        final PaginatedDownload paginatedDownload = new PaginatedDownload(getContext(), mRequestManager, url, params, getMaxItemCountForResource("work_orders"), 1, "work_orders", getMaxParentIdsForResource("work_orders"), new PaginatedDownload.Callback() {
            @Override
            public int onPageResult(PaginatedDownload request, JSONObject response) throws JSONException, InterruptedException {

                if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {

                    // Must stay ahead of loadData below. addNewWorkorders treats ids missing from
                    // the local work order table as new, so it has to see the table before this
                    // page is loaded. Only pages fetched for the signed-in organization user feed
                    // the new work order list.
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
                    // -1 is returned in place of an item count to mark the page as failed.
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

            // A failed download stops catalog downloads queued on the barrier. Rethrowing skips
            // setLastCheck below, so the stored last-check stays unchanged and the next sync
            // requests the same range again.
            SyncBarrier.GetInstance().cancelBackgroundWorkers();
            throw e;
        }

        // Reached only when execute returned without throwing. If no successful page set a value,
        // null is written.
        setLastCheck(userOrganizationId, "work_orders", firstLastCheck[0]);

        final long elapsed = stopTimer(time, true, "work orders", "updated_resources");
        mSyncLogger.writeEvent("Workorders", true, elapsed, true);
    }

    /**
     * Collects id, name, type and work_order_type of each work order into mNewWorkOrders. It then
     * drops every model whose id is not among this response's ids that are absent from the local
     * work order table. Entries without an id keep a null id and are always dropped. A
     * JSONException is logged and swallowed, so the caller still loads the page.
     */
    private void addNewWorkorders(JSONObject response) {

        if (response != null) {

            ArrayList<String> arrayList = new ArrayList<String>();
            JSONArray jsonArray = new JSONArray();
            try {
                if (isResponceStatusSuccess(response)) {
                    JSONObject dataObj = response.getJSONObject("data");
                    Object obj = dataObj.isNull("work_orders") ? null : dataObj.get("work_orders");

                    if (obj != null) {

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

                    // The local side leaves out rows with sync_status 3, so such rows count as
                    // missing here.
                    JSONArray differeceResult = getDifference(jsonArray, getResourceArray(GranularDatabase.WorkOrder.CONTENT_URI, "id", null));

                    ArrayList<String> orgWoArrayList = new ArrayList<>();

                    if (differeceResult != null) {

                        for (int i = 0; i < differeceResult.length(); i++) {

                            orgWoArrayList.add(differeceResult.get(i).toString());
                        }
                    }

                    Iterator itr = mNewWorkOrders.iterator();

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
     * Blocking variant: it runs all pages on the calling thread and throws on failure. The
     * last-check is stored only once execute returns.
     */
    private void downloadOrganizationCatalogSync(final String entityType) throws JSONException, InterruptedException, UnknownException, UnauthorizedException, DeletedResourceException, UpgradeRequiredException, TimeoutException {

        log("Download organization Catalog - " + entityType);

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
        setLastCheck("", entityType, firstLastCheck[0]);

        final long elapsed = stopTimer(time, true, entityType, "updated_resources");
        mSyncLogger.writeEvent(entityType, true, elapsed, true);
    }

    /**
     * Unlike downloadOrganizationCatalogSync, this only queues the download on SyncBarrier and
     * returns at once. The outcome arrives in the callbacks below, and a failure is recorded
     * through orgCatalogEntitySyncComplete(false) rather than thrown.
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

                    // The last-check advances only on success, so a failed catalog download is
                    // requested again from the old point.
                    setLastCheck("", entityType, firstLastCheck[0]);
                }
                // time was taken before the download was queued, so this elapsed value includes
                // the wait in the barrier queue.
                final long elapsed = stopTimer(time, true, entityType, "organization-catalog");
                mSyncLogger.writeEvent(entityType, true, elapsed, success);

                switch (entityType) {
                    case "equipment_types":

                        //force equipment type to be loaded
                        mContentResolver.notifyChange(GranularDatabase.Equipment.CONTENT_URI, null);
                        break;
                }

                // A true argument leaves the failure flag untouched.
                orgCatalogEntitySyncComplete(true);

                notifyEntityDownloaded();
            }

            @Override
            public void onError() {

                orgCatalogEntitySyncComplete(false);
            }
        });

        notifyDownloadingEntity();
        SyncBarrier.GetInstance().executeAsync(paginatedDownload);

    }

    /**
     * Synchronized because catalog downloads queued through executeAsync can report from other
     * threads. The flag is sticky: once any entity fails it stays true, and a later success does
     * not clear it.
     */
    private synchronized void orgCatalogEntitySyncComplete(boolean success) {

        if (!success) {

            mOrgCatalogSyncFailed = true;
        }
    }

    private long startTimer() {

        // uptimeMillis is monotonic but stops during deep sleep, so timings exclude time the
        // device was asleep.
        return SystemClock.uptimeMillis();
    }

    private long stopTimer(long startTime, boolean log, String entityName, String category) {

        final long elapsed = SystemClock.uptimeMillis() - startTime;

        // Each measurement is sent twice: once under sync_manager, and once under the given
        // category labelled with the current organization name.
        mTracker.send(MapBuilder.createTiming("sync_manager", elapsed, "loading " + entityName, null).build());

        final String parameter = "oraganization." + AccountUtils.getPreference(getContext(), "current_organization_name");

        mTracker.send(MapBuilder.createTiming(category, elapsed, entityName, parameter).build());

        log("Loaded " + entityName + " " + "in: " + elapsed + "ms");

        return elapsed;
    }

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
                // Only the first entry of organization_users is used.
                organizationUserId = user.getJSONArray("organization_users").getJSONObject(0).getString("id");
                log("organizationUserId: " + organizationUserId);
                timezone = user.getString("timezone");

                // Preferences are written only after every field was read. A missing field throws
                // JSONException before any of them is stored.
                AccountUtils.setPreference(getContext(), "organization_user_id", organizationUserId);
                AccountUtils.setPreference(getContext(), "username", username);
                AccountUtils.setPreference(getContext(), "current_organization_id", organizationId);
                AccountUtils.setPreference(getContext(), "current_organization_name", organizationName);
                AccountUtils.setPreference(getContext(), "timezone", timezone);

                return organizationId != null && organizationUserId != null;
            }

        } catch (DeletedResourceException e) {

            // A deleted user resource clears the stored account data and ends with false instead
            // of throwing. Other failures propagate.
            Timber.e(e, "loadUserInfo clearUserData");
            AccountUtils.clearUserData(getContext());
            mSyncLogger.writeException(url, e);
        }

        // Also returned for a response whose status is not success, leaving stored preferences as
        // they were.
        return false;
    }

    private void downloadStaticResource(final Uri resource, final String requestUrl, final String resourceLocalizedName, boolean check) throws UnauthorizedException, InterruptedException, DeletedResourceException, UpgradeRequiredException, UnknownException, JSONException, TimeoutException {

        log(("Donwload static resource: URI: " + resource + " URL: " + requestUrl + " Message: " + resourceLocalizedName));

        final Cursor cursor = mContentResolver.query(resource, null, null, null, null);
        final int count = cursor.getCount();

        cursor.close();

        // With check set, the download runs only while the table is empty. Without it, the
        // download always runs.
        if (!check || count == 0) {

            try {
                setSyncStatus(SyncUtils.SyncState.ACTIV, mContext.getString(R.string.message_sync_downloading, resourceLocalizedName), mDefaultResources.getString(R.string.message_sync_downloading, resourceLocalizedName));

                final long time = startTimer();

                notifyDownloadingEntity();

                final JSONObject response = mRequestManager.getJson(requestUrl);

                if (isResponceStatusSuccess(response)) {

                    final Pair<String, Integer> loadResult = mDataProcessor.loadData(response, false);
                    final String resourceName = resource.getLastPathSegment();
                    // There are two log entries on success. The first carries the loaded item
                    // count and the second the elapsed time.
                    mSyncLogger.writeEvent(resourceName, true, 0, true, loadResult.second);
                    final long elapsed = stopTimer(time, true, resourceName, "organization-catalog");
                    mSyncLogger.writeEvent(resourceName, true, elapsed, true);

                } else {

                    // A non-success response is only logged. Nothing is thrown, and the entity is
                    // still reported as downloaded.
                    mSyncLogger.writeEvent(resource.getLastPathSegment(), true, 0, false);
                }
                notifyEntityDownloaded();

            } catch (Exception e) {

                // Cancels queued catalog downloads before rethrowing, and notifyEntityDownloaded
                // is skipped in that case.
                SyncBarrier.GetInstance().cancelBackgroundWorkers();
                throw e;
            }
        }
    }

    /**
     * Throws JSONException when status is missing, unlike the page callbacks, which check
     * has("status") first. The comparison ignores case.
     */
    private boolean isResponceStatusSuccess(JSONObject responce) throws JSONException {

        return responce.getString("status").equalsIgnoreCase("success");
    }

    private boolean uploadStatuses(final String userOrganizationId) throws InterruptedException, UnauthorizedException, UpgradeRequiredException, TimeoutException {

        onUploadBegin();

        Uri uri = GranularDatabase.WorkOrderStatus.CONTENT_URI;
        final String[] projection = null;
        // Statuses in either sync state, oldest sync_date first, so the first row sent is the
        // oldest.
        final String selection = "sync_status=? OR sync_status=?";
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
            final StatusType statusType = StatusType.Value(CursorUtils.getString(c, "type"));

            String statusTypeId = null;

            if (statusType.getWorkOrderStatusType() != null) {

                statusTypeId = statusType.getWorkOrderStatusType().getId();
            }

            String statusAttribute = CursorUtils.getString(c, "status_attribute");
            boolean taskComplete = CursorUtils.getBoolean(c, "task_complete");
            int recordSyncStatus = mContentLoader.getSyncStatus(GranularDatabase.WorkOrder.CONTENT_URI, SelectionQueryBuilder.build().expr("id", " = ", workOrderId));

            // Skipped while the parent work order's own sync status is 7. Skipped rows still count
            // toward count, so any skip makes the method return false.
            if (recordSyncStatus == 7) {

                continue;
            }

            final int commStats = CursorUtils.getInt(c, "comm_stats");

            // The attempt counter is raised before the request is built. It also grows for rows
            // without a status type id and for rows that fail to parse.
            incrementCommStats(GranularDatabase.WorkOrderStatus.CONTENT_URI, rowId, commStats);

            // A status whose type has no work order status type id is never sent. Like a skipped
            // row, it keeps the result false.
            if (!TextUtils.isEmpty(statusTypeId)) {

                final String statusDate = CursorUtils.getString(c, "status_date");
                final String method = String.format(mUrl.SET_STATUS, workOrderId);

                try {

                    requestData.put("work_order_status_type_id", statusTypeId);
                    requestData.put("status_date", statusDate);
                    requestData.put("id", statusId);
                    
                    // When the work order uses work facts, the request asks the server not to
                    // include status work facts.
                    if(mContentLoader.isUsingWorkFacts(workOrderId)){
                        requestData.put("include_status_work_facts", false);
                    }

                    if (!TextUtils.isEmpty(statusAttribute)) {

                        // A malformed status_attribute throws here. The row is then counted as a
                        // parse error, reported through onUploadError, and not sent.
                        requestData.put("status_attribute", new JSONObject(statusAttribute));
                    }

                    requestData.put("task_complete", taskComplete);

                    log(("upload WO status: " + method + " params: " + requestData.toString()));

                    Request.Priority priority = Request.Priority.NORMAL;

                    // Only the oldest row gets HIGH priority.
                    if (c.isFirst()) {

                        priority = Request.Priority.HIGH;
                    }

                    // Requests are only queued inside the loop. processFutures waits for them
                    // after the cursor is closed.
                    final RequestFuture<JSONObject> future = mRequestManager.postJsonFuture(method, requestData, priority);

                    futures.add(new StatefulRequestFuture(rowId, future, requestData));

                } catch (JSONException e) {

                    mSyncResult.stats.numParseExceptions++;
                    onUploadError(userOrganizationId, e, requestData);
                }
            }
        }

        c.close();

        // Success means every selected row was uploaded, because uploadCount is compared with the
        // full cursor count.
        final int uploadCount = processFutures(uri, futures, userOrganizationId, mContext.getString(R.string.error_message_sync_failed_work_order_not_found));
        onUploadEnd(userOrganizationId, uploadCount == count, uploadCount);

        return uploadCount == count;
    }
}
