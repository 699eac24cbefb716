package com.taltevik.workorders.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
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
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.Team;
import com.taltevik.workorders.networking.model.TeamMember;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.requests.RequestManager;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads rows with sync_status 7, one request per row. Each upload method returns true only when
 * every row ends up counted as a success; with no rows it returns true (0 == 0).
 */
class SyncManager {

    private Context mContext;
    private SyncResult mSyncResult;
    private Resources mDefaultResources;
    private Config.Url mUrl;
    private DataProcessor mDataProcessor;
    private ContentLoader mContentLoader;
    private RequestManager mRequestManager;
    private ContentResolver mContentResolver;

    /**
     * Syncs up "new" Task record to remote server.
     */
    private boolean uploadTasks(String phase) throws InterruptedException, UnauthorizedException,
            UpgradeRequiredException, TimeoutException {
        onUploadBegin();
        Uri authority = GranularDatabase.Task.CONTENT_URI;
        final SelectionQueryBuilder queryBuilder =
                SelectionQueryBuilder.build().expr("sync_status", " = ", 7);
        Cursor tasksCursor = mContentResolver.query(authority, null, queryBuilder.getSelection(),
                queryBuilder.getArgsArray(), null);
        int totalTasks = tasksCursor.getCount();
        int successCounter = 0;
        while (tasksCursor.moveToNext()) {
            Task task = new Task().load(ModelLoader.INSTANCE, tasksCursor);
            //load child to task
            if (!mContentLoader.loadTaskPrescriptions(task) ||
                    !mContentLoader.loadTaskAllocations(task)) {
                // A task whose prescriptions or allocations fail to load is skipped but still
                // counted as a success, so it does not make the phase report failure. Its status
                // stays 7 and it is picked up again on the next sync.
                successCounter++;
                continue;
            }
            // Starts empty so onUploadError always gets a non-null object, even when the failure
            // comes before the request body is built.
            JSONObject logParams = new JSONObject();
            String url = mUrl.PLAN_TASK_FROM_STRUCTURE;
            try {
                Gson gson = new Gson();
                JSONObject jsonTask = new JSONObject(gson.toJson(task));
                // The server receives only the crop type id, not the nested crop type object.
                jsonTask.remove("crop_type");
                if (task.getCropType() != null) {
                    jsonTask.put("crop_type_id", task.getCropType().getId());
                }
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
                    // Unlike the other child lists, null fields are sent explicitly in
                    // allocations.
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
                // Kept so the error handlers can log the exact body that was sent.
                logParams = params;

                log("url: " + url);
                log("params: " + params.toString());
                JSONObject result = mRequestManager.postJson(url, params);
                // A non-success response is not counted, so the method returns false. The row
                // keeps status 7 and is retried on the next sync.
                if (!isResponceStatusSuccess(result)) {
                    continue;
                }
                log("result:" + result);

                // The result contains the updated task plan
                mDataProcessor.loadData(result, false);
                // The response is applied locally first, then the task is flagged for a fresh
                // download.
                mDataProcessor.markAsNeedDownload(authority, task.getId());
                mSyncResult.stats.numEntries++;
                successCounter++;
            } catch (JSONException e) {
                mSyncResult.stats.numParseExceptions++;
                //sync status remain 7
                onUploadError(phase, e, logParams);
            } catch (DeletedResourceException e) {
                // The server reports a missing dependency, so the local new task is removed
                // instead of being retried forever.
                deleteNewTask(task);
                setSyncStatus(SyncUtils.SyncState.ERROR, "Task dependency not found",
                        "Task dependency not found");
                onUploadError(phase, e, logParams);
            } catch (UnknownException e) {
                mSyncResult.stats.numIoExceptions++;
                //sync status remain 7
                onUploadError(phase, e, logParams);
            }
        }
        // Not reached when an exception that is not caught here leaves the loop.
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

        onUploadBegin();
        final Uri authority = GranularDatabase.WorkOrder.CONTENT_URI;
        final SelectionQueryBuilder queryBuilder =
                SelectionQueryBuilder.build().expr("sync_status", " = ", 7);
        Cursor domainCursor = mContentResolver.query(authority, null, queryBuilder.getSelection(),
                queryBuilder.getArgsArray(), null);

        int totalWorkOrders = domainCursor.getCount();
        int counter = 0;
        int successCounter = 0;
        while (domainCursor.moveToNext()) {
            JSONObject logParams = new JSONObject();
            // This is a 1-based position for the progress message. It counts every row, including
            // skipped ones: the third of five rows shows 3 of 5.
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

            // The team member is looked up only when an id is set. The team is looked up only when
            // that member was found and has a team id, so either may be left out of the request.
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
            // An order whose task is still waiting for upload (status 7) must not be sent yet. It
            // is counted as a success so the phase can complete, and it is retried on a later sync
            // once the task has been uploaded.
            if (linkedTaskSyncStatus == 7) {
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
                // The key is left out when the value is empty or null, rather than being sent
                // blank.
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

                // The order's own id is inserted into the create URL.
                String url = String.format(mUrl.CREATE_WORK_ORDER, id);
                logParams = params;
                JSONObject workOrderJson = mRequestManager.postJson(url, params);
                log("create WO: " + url + " params: " + workOrder.toString());
                // On a non-success response the row is not counted, and the local status is left
                // unchanged.
                if (!isResponceStatusSuccess(workOrderJson)) {
                    continue;
                }
                log("create WO result: " + workOrderJson.toString());
                if (sync_status == 6) {
                    deleteResource(authority, _id);
                } else if (sync_status == 7) {
                    ContentValues values = new ContentValues();
                    values.put("sync_status", Integer.valueOf(2));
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
                // The server no longer has this order, so the local row is deleted.
                deleteResource(authority, _id);
                setSyncStatus(SyncUtils.SyncState.ERROR, "Edited NEW WORK ORDER not found.",
                        "Edited NEW WORK ORDER not found.");
                onUploadError(phase, e, logParams);
            } catch (UnknownException e) {
                mSyncResult.stats.numIoExceptions++;
                //sync status remain 7
                onUploadError(phase, e, logParams);
            } catch (InterruptedException | TimeoutException | UnauthorizedException | UpgradeRequiredException e) {
                // These exceptions abort the whole upload, so the cursor is closed here before
                // rethrowing.
                domainCursor.close();
                throw e;
            }
        }
        domainCursor.close();

        getStatistics(authority);
        // The success count includes orders skipped because their task was still pending.
        onUploadEnd(phase, successCounter == totalWorkOrders, successCounter);
        return successCounter == totalWorkOrders;
    }
}
