package com.taltevik.workorders.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.exceptions.UnknownException;
import com.taltevik.workorders.exceptions.UpgradeRequiredException;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.Team;
import com.taltevik.workorders.networking.model.TeamMember;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.RecordManager;
import com.taltevik.workorders.requests.RequestManager;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import com.taltevik.workorders.utils.StringUtils;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

class SyncManager {

    /***********************************************************************************************
     *
     * Private Properties
     *
     **********************************************************************************************/

    private Context mContext;
    private Resources mDefaultResources;
    private Config.Url mUrl;
    private SyncResult mSyncResult;
    private ContentLoader mContentLoader;
    private RequestManager mRequestManager;
    private ContentResolver mContentResolver;
    private DataProcessor mDataProcessor;

    /***********************************************************************************************
     *
     * Private methods
     *
     **********************************************************************************************/

    private int processFutures(Uri uri, ArrayList<StatefulRequestFuture> requests,
                               String resource, String notFoundMessage)
            throws InterruptedException, UnauthorizedException, UpgradeRequiredException, TimeoutException {
        // Waits for each queued request in list order and marks the rows the server accepted as
        // synced. It returns the number of successes. Interrupt, timeout, unauthorized and upgrade
        // errors propagate, leaving the remaining rows untouched.
        int successful = 0;
        for (StatefulRequestFuture future : requests) {
            Long id = future.id;
            // The counter advances only with successes, so after a failure the next item shows the
            // same number.
            setSyncStatus(SyncUtils.SyncState.ACTIV,
                    mContext.getString(R.string.message_sync_uploading, resource,
                            (successful + 1), requests.size()),
                    mDefaultResources.getString(R.string.message_sync_uploading, resource,
                            (successful + 1), requests.size()));
            try {
                JSONObject response = mRequestManager.getResult(future.requestFuture);
                // A response that is not a success throws nothing. The row keeps its status and is
                // not counted.
                if (isResponceStatusSuccess(response)) {
                    log("Resource - " + resource + " - result: " + response);
                    ContentValues values = new ContentValues();
                    // No selection is passed, so this value is the only thing identifying the row
                    // in the update.
                    values.put("_id", id);
                    // 2: synced with the server
                    values.put("sync_status", 2);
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
                // An empty message leaves the displayed sync status as it was.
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
        getStatistics(uri);
        return successful;
    }

    /**
     * Matches on the server id column, while the long overload matches on the local _id.
     */
    private void deleteResource(Uri uri, String id) {
        SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr("id", " = ", id);
        deleteResource(uri, qb);
    }

    private void deleteResource(Uri uri, long id) {
        SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr("_id", " = ", id);
        deleteResource(uri, qb);
    }

    /**
     * Child entities and the work order record notice cover only the first matching row. The
     * delete below removes every match and runs even when the query returns no cursor.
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

    private void deleteNewTask(Task task) {
        // Task, seeds, products and mixtures are matched by their own server ids. Work orders and
        // work fact sets are matched by the task's id instead.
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

    private boolean uploadWorkOrderRead(String resource) throws InterruptedException,
            UnauthorizedException, UpgradeRequiredException, TimeoutException {
        // Queues a mark-as-read request for every work order with sync_status 4, oldest sync_date
        // first, then waits for all of them. Returns true only if every row succeeded, which
        // includes the case where there are no rows.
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

                setSyncStatus(SyncUtils.SyncState.ACTIV,
                        mContext.getString(R.string.message_sync_uploading, resource, (i + 1), total),
                        mDefaultResources.getString(R.string.message_sync_uploading, resource, (i + 1), total));

                long id = CursorUtils.getLong(cursor, "_id");
                String workOrderId = CursorUtils.getString(cursor, "id");
                boolean readByAssignee = CursorUtils.getBoolean(cursor, "read_by_assignee");
                String assigneeReadDate = CursorUtils.getString(cursor, "assignee_read_date");
                int commStats = CursorUtils.getInt(cursor, "comm_stats");
                // Runs for each row before the body is built, so it happens even when building or
                // sending later fails.
                incrementCommStats(uri, id, commStats);
                String url = String.format(mUrl.MARK_AS_READ, workOrderId);
                try {
                    requestBody.put("read_by_assignee", readByAssignee);
                    requestBody.put("assignee_read_date", assigneeReadDate);
                    // Every request is queued here before any result is awaited in processFutures.
                    // Only the first row, the oldest by sync_date, gets high priority.
                    Request.Priority priority = cursor.isFirst() ? Request.Priority.HIGH
                            : Request.Priority.NORMAL;
                    RequestFuture<JSONObject> future = mRequestManager.postJsonFuture(url, requestBody, priority);
                    requests.add(new StatefulRequestFuture(id, future, requestBody));
                } catch (JSONException e) {
                    onUploadError(resource, e, requestBody);
                    mSyncResult.stats.numParseExceptions++;
                }
            }
        }
        cursor.close();
        // Rows whose body failed to build are not in requests but still count in total, so in that
        // case the method returns false.
        int successful = processFutures(uri, requests, resource,
                mContext.getString(R.string.error_message_sync_failed_work_order_not_found));
        onUploadEnd(resource, successful == total, successful);
        return successful == total;
    }

    private boolean uploadWorkOrderReassigned(String resource) throws InterruptedException,
            UnauthorizedException, UpgradeRequiredException, TimeoutException {
        // Unlike the read upload, each reassignment is posted synchronously and answered before
        // the next row is read.
        onUploadBegin();
        // Rows picked here also have sync_status 4, so they match the query in uploadWorkOrderRead
        // as well.
        SelectionQueryBuilder qb = SelectionQueryBuilder.build()
                .expr(GranularDatabase.SyncStatus.getSelection(4)).and()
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
                // Team member and team are read from local tables. A missing id or row leaves them
                // null and keeps their key out of the body.
                TeamMember teamMember = null;
                if (!TextUtils.isEmpty(teamMemberId)) {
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
                        // The Gson output is reparsed into a JSONObject so it nests as an object
                        // rather than as a string. A failed reparse counts as a parse error.
                        String teamJson = Config.GsonFactory.Get().toJson(team);
                        requestBody.put("team", new JSONObject(teamJson));
                    }
                    if (teamMember != null) {
                        String memberJson = Config.GsonFactory.Get().toJson(teamMember);
                        requestBody.put("team_member", new JSONObject(memberJson));
                    }
                    JSONObject response = mRequestManager.postJson(url, requestBody);
                    if (isResponceStatusSuccess(response)) {
                        // A missing data, work_order_status or type key throws JSONException,
                        // which lands in the parse error branch and leaves the row unchanged.
                        JSONObject responseData = response.getJSONObject("data");
                        JSONObject statuses = responseData.getJSONObject("work_order_status");
                        StatusType type = StatusType.Value(statuses.getString("type"));
                        ContentValues values = new ContentValues();
                        values.put("id", workOrderId);
                        values.put("changed_assignee", false);
                        values.put("sync_status", 2);
                        values.put("current_status", type.toString());
                        // successful grows by the number of rows the update reports, not by one,
                        // and is then compared with total.
                        successful += mContentResolver.update(uri, values, null, null);
                        mSyncResult.stats.numEntries++;
                    }
                } catch (JSONException e) {
                    onUploadError(resource, e, requestBody);
                    mSyncResult.stats.numParseExceptions++;
                } catch (DeletedResourceException e) {
                    onUploadError(resource, e, requestBody);
                    deleteResource(uri, id);
                    // Unlike in processFutures, this error status is always set.
                    setSyncStatus(SyncUtils.SyncState.ERROR, mContext.getString(R.string.error_message_sync_failed_work_order_not_found),
                            mDefaultResources.getString(R.string.error_message_sync_failed_work_order_not_found));

                } catch (UnknownException e) {
                    log("Error on uploading work order reassigned " + e);
                    onUploadError(resource, e, requestBody);
                    mSyncResult.stats.numIoExceptions++;
                }
            }
        }
        cursor.close();
        getStatistics(uri);
        onUploadEnd(resource, successful == total, successful);
        return successful == total;
    }

    private boolean uploadMessages(String resource) throws InterruptedException,
            UnauthorizedException, UpgradeRequiredException, TimeoutException {
        // Uploads message deletes, creates and edits one request at a time, choosing the endpoint
        // from sync_status.
        onUploadBegin();
        Uri uri = GranularDatabase.Message.CONTENT_URI;
        // 4: edited, 7: created, 6: deleted locally
        SelectionQueryBuilder qb = GranularDatabase.SyncStatus.getSelection(4, 7, 6);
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
            // Skipped messages are also taken out of total, so they do not count against the
            // all-succeeded result returned below.
            Cursor cFact = mContentResolver.query(GranularDatabase.WorkFact.CONTENT_URI,
                    null, qbWorkFacts.getSelection(), qbWorkFacts.getArgsArray(), null);
            if (cFact != null) {
                if (cFact.moveToFirst()) {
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
                // Deletes send an empty body. modify_date is added only for edited rows.
                if (syncStatus == 6) {
                    url = String.format(mUrl.DELETE_WORK_ORDER_MESSAGE, id);
                } else if (syncStatus == 7) {
                    url = String.format(mUrl.ADD_MESSAGE, workOrderId);
                    requestBody.put("message", message);
                    requestBody.put("id", id);
                } else {
                    // An edited row that is not yet marked read but has a read date is sent as a
                    // read receipt instead of an edit.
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
                // These logs are written only when postJson returns without throwing.
                log("url: " + url + " params: " + requestBody);
                log("result: " + response);

                // Check that the response is valid and does not contain an error
                if (isResponceStatusSuccess(response)) {
                    if (syncStatus == 6) {
                        deleteResource(uri, localId);
                    } else if (!requestBody.has("was_read")) {
                        mDataProcessor.loadData(response, false);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("id", id);
                        values.put("was_read", true);
                        values.put("sync_status", 2);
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
                // The same fixed text is passed for both message arguments.
                setSyncStatus(SyncUtils.SyncState.ERROR, "Edited WO Messages not found.",
                        "Edited WO Messages not found.");
            } catch (UnknownException e) {
                onUploadError(resource, e, requestBody);
                mSyncResult.stats.numIoExceptions++;
            }
        }
        cursor.close();
        getStatistics(uri);
        onUploadEnd(resource, successful == total, successful);
        return successful == total;
    }

}
