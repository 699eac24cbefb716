package com.taltevik.workorders.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import androidx.preference.PreferenceManager;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.R;
import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.exceptions.UnknownException;
import com.taltevik.workorders.exceptions.UpgradeRequiredException;
import com.taltevik.workorders.model.NewWorkOrderModel;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.RecordManager;
import com.taltevik.workorders.requests.RequestManager;
import com.taltevik.workorders.services.LocationService;
import com.taltevik.workorders.services.ServiceUtils;
import com.taltevik.workorders.sync.log.SyncLogger;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.utils.DBUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.TransferUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads server-side changes entity by entity. Each child entity is requested with the ids of
 * its parents as they were before the parent download, and the ids that the parent download added.
 */
class SyncManager {
    private RequestManager mRequestManager;
    private Context mContext;
    private ContentResolver mContentResolver;
    private DataProcessor mDataProcessor;
    private boolean mOrgCatalogSyncFailed;
    private Config.Url mUrl;
    private Resources mDefaultResources;
    private List<NewWorkOrderModel> mNewWorkOrders;
    private final SyncLogger mSyncLogger;

    /**
     * Returns true only when no organization catalog download failed during this run. The flag is
     * reset first, so a failure from an earlier run does not carry over.
     */
    private boolean downloadServerSideSync(final String userId, final boolean syncWorkOrdersOnly)
            throws InterruptedException, JSONException, UnknownException, UnauthorizedException,
            DeletedResourceException, UpgradeRequiredException, TimeoutException {
        mOrgCatalogSyncFailed = false;

        DataProcessor.restoreState();

        // Cleared before any worker is queued, so that the error checks at the end only see
        // outcomes from this run.
        SyncBarrier.GetInstance().clearSyncState();

        downloadStaticResource(GranularDatabase.WorkOrderStatusType.CONTENT_URI, mUrl.WORK_ORDER_STATUS_TYPES,
                "Status Types", true);
        // Kept after the status-type download. Moving it above would run Init before that download
        // has happened.
        StatusType.Init(mContext);

        // User, Org, Org users
        {
            SyncBarrier.GetInstance().executeAsync(new SyncRunnable() {
                @Override
                public void runSync() throws InterruptedException, UpgradeRequiredException, JSONException,
                        TimeoutException, UnknownException, DeletedResourceException, UnauthorizedException {
                    ((GranularApplication) mContext.getApplicationContext()).getAppComponent().permissions()
                            .clearRevokedPermissions();

                    downloadResources(userId, "organizations", null, null, true);
                    downloadResources(userId, "organization_users", null, null, true);
                    // Read before "users" is downloaded, so the ids describe the table as it was
                    // before this run. The three downloads run in order inside one worker.
                    JSONArray oldParentIds = getUserOldParentsIdArray(GranularDatabase.User.CONTENT_URI);
                    downloadResources(userId, "users", oldParentIds, null, true);
                }
            });
        }

        {
            // Organization catalog
            downloadOrganizationCatalogSync("template_element_definitions");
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

            setSyncStatus(SyncUtils.SyncState.ACTIV,
                    mContext.getString(R.string.message_sync_downloading, "Organization Catalogs"),
                    mDefaultResources.getString(R.string.message_sync_downloading, "Organization Catalogs"));
        }

        // Both snapshots must be taken before downloadWorkOrders. Taken afterwards, the
        // differences below would always be empty.
        final JSONArray oldTaskIds = getOldTaskIds(userId);
        final JSONArray oldWorkOrderIds = getWorkOrderIds(userId);

        // Reset before downloadWorkOrders so the list from a previous run is not reused for the
        // notification.
        mNewWorkOrders = new ArrayList<>();

        downloadWorkOrders(userId);

        final JSONArray newWorkOrderIds = getDifference(getWorkOrderIds(userId), oldWorkOrderIds);
        final JSONArray newTaskIds = getNewTaskIds(userId, oldTaskIds);

        try {
            // Runs on the calling thread, unlike the workers below. Every later worker uses
            // oldTaskIds and newTaskIds, so none of them is queued until this finishes. On
            // failure, workers already started, such as the user/org one, are cancelled and the
            // exception is rethrown.
            downloadResources(userId, "tasks", oldTaskIds, newTaskIds, false);
        } catch (Exception e) {
            // Cancel all other background workers on task download failure.
            SyncBarrier.GetInstance().cancelBackgroundWorkers();
            throw e;
        }

        mContentResolver.notifyChange(GranularDatabase.WorkOrder.CONTENT_URI, null);

        SyncBarrier.GetInstance().executeAsync(new SyncRunnable() {
            @Override
            public void runSync() throws InterruptedException, UpgradeRequiredException, JSONException,
                    TimeoutException, UnknownException, DeletedResourceException, UnauthorizedException {
                // Same pattern in each worker below. Snapshot a table's ids, download it, then
                // read the ids again against the snapshot. The old ids and the newly added ids
                // become the parent lists for the next entity in the chain.
                JSONArray oldTeamIds = getResourceArray(GranularDatabase.Team.CONTENT_URI, "id", null);
                downloadResources(userId, "teams", oldTaskIds, newTaskIds, false);
                JSONArray newTeamIds = getResourceArray(GranularDatabase.Team.CONTENT_URI, "id",
                        oldTeamIds);
                downloadResources(userId, "team_members", oldTeamIds, newTeamIds, false);
            }
        });

        SyncBarrier.GetInstance().executeAsync(new SyncRunnable() {
            @Override
            public void runSync() throws InterruptedException, UpgradeRequiredException, JSONException,
                    TimeoutException, UnknownException, DeletedResourceException, UnauthorizedException {
                downloadResources(userId, "nearby_tasks", oldTaskIds, newTaskIds, false);
            }
        });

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
                downloadResources(userId, "work_facts", oldWorkFactSetIds, newWorkFactSetIds, false);
                List<String> newHarvestTransferIds = TransferUtils.getWorkFactTransferIds(mContext,
                        TemplateElementDefinition.KeyWord.harvest_equipment_transfer, harvestTransferIds);
                List<String> newInputApplicationTransferIds = TransferUtils.getWorkFactTransferIds(mContext,
                        TemplateElementDefinition.KeyWord.input_application, inputApplicationIds);

                List<String> oldTransferGroupIds = DBUtils.getResourceArray(mContext,
                        GranularDatabase.TransferGroup.CONTENT_URI, "id", null);
                downloadResources(userId, "transfer_groups", new JSONArray(harvestTransferIds),
                        new JSONArray(newHarvestTransferIds), false);
                List<String> newTransferGroupIds = DBUtils.getResourceArray(mContext,
                        GranularDatabase.TransferGroup.CONTENT_URI, "id", null, oldTransferGroupIds);

                // Transfers hang off both transfer groups and input applications, so the two id
                // lists are concatenated. Duplicates are not removed.
                List<String> oldTransferIds = new ArrayList<>(oldTransferGroupIds);
                oldTransferIds.addAll(inputApplicationIds);
                List<String> newTransferIds = new ArrayList<>(newTransferGroupIds);
                newTransferIds.addAll(newInputApplicationTransferIds);
                downloadResources(userId, "transfers", new JSONArray(oldTransferIds),
                        new JSONArray(newTransferIds), false);

                downloadResources(userId, "transfer_group_members", new JSONArray(oldTransferGroupIds),
                        new JSONArray(newTransferGroupIds), false);
            }
        });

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
                downloadResources(userId, "boundaries", oldTaskIds, newTaskIds, false);

            }
        });

        SyncBarrier.GetInstance().executeAsync(new SyncRunnable() {
            @Override
            public void runSync() throws InterruptedException, UpgradeRequiredException, JSONException,
                    TimeoutException, UnknownException, DeletedResourceException, UnauthorizedException {
                downloadResources(userId, "work_order_messages", oldWorkOrderIds, newWorkOrderIds, false);

            }
        });

        SyncBarrier.GetInstance().executeAsync(new SyncRunnable() {
            @Override
            public void runSync() throws InterruptedException, UpgradeRequiredException, JSONException,
                    TimeoutException, UnknownException, DeletedResourceException, UnauthorizedException {
                downloadResources(userId, "task_files", oldWorkOrderIds, newWorkOrderIds, false);

            }
        });

        SyncBarrier.GetInstance().executeAsync(new SyncRunnable() {
            @Override
            public void runSync() throws InterruptedException, UpgradeRequiredException, JSONException,
                    TimeoutException, UnknownException, DeletedResourceException, UnauthorizedException {
                downloadResources(userId, "transfer_group_summary", null, null, true);

            }
        });

        // Blocks until every queued worker is done. The catalog sync date is written before
        // throwIfNeeded, so it is recorded even when a worker failed, as long as the catalog
        // itself did not fail.
        SyncBarrier.GetInstance().waitForAllBackgroundWorkers();

        if (!mOrgCatalogSyncFailed) {
            SyncUtils.getSyncPreferences(mContext).edit()
                    .putLong("organization_catalog_sync_date", System.currentTimeMillis())
                    .apply();
        }

        SyncBarrier.GetInstance().throwIfNeeded();

        // The preference defaults to true when unset. No notification and no location refresh
        // happen for work-order-only syncs or when no new work orders were collected.
        if (PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean("notification_new_workorder", true)
                && mNewWorkOrders.size() > 0) {
            if (!syncWorkOrdersOnly) {
                ServiceUtils.showNewWorkOrderNotification(mContext, mNewWorkOrders);
                LocationService.refresh(mContext);
            }
        }

        RecordManager.syncEnded(mContext);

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
     * Item count passed to PaginatedDownload for each resource type. It is 10 for the four listed
     * types and 50 for everything else.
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
     * Empty parent lists are left out of the request rather than sent as []. When
     * parentIdsRequired is false and both lists are null or empty, no request is made. For
     * example, teams and boundaries are skipped entirely when there are no tasks.
     */
    private void downloadResources(String userId, final String resourceType,
                                   JSONArray parentIds, JSONArray clientIds,
                                   boolean parentIdsRequired)
            throws JSONException, InterruptedException,
            UnknownException, UnauthorizedException, DeletedResourceException,
            UpgradeRequiredException, TimeoutException {
        log("Download Resource Type - User ID: " + userId + "  Resource type: " + resourceType);
        JSONObject data = new JSONObject();
        data.put("last_check", getLastCheck(userId, resourceType));
        data.put("entity_type", resourceType);
        if (parentIds != null && parentIds.length() > 0) {
            data.put("parent_ids", parentIds);
        }
        if (clientIds != null && clientIds.length() > 0) {
            data.put("parent_ids_new_to_client", clientIds);
        }
        if (parentIdsRequired || data.has("parent_ids") || data.has("parent_ids_new_to_client")) {
            downloadResources(userId, resourceType, data);
        }
    }

    private void downloadResources(final String userId, final String resourceType, JSONObject data) throws JSONException, InterruptedException, UnknownException, UnauthorizedException, DeletedResourceException, UpgradeRequiredException, TimeoutException {
        final String updatedResourcesUrl = mUrl.UPDATED_RESOURCES;
        data.put("last_check", getLastCheck(userId, resourceType));
        data.put("entity_type", resourceType);

        long start = startTimer();
        final String resourceTitle = StringUtils.capitalize(resourceType.replace("_", " "), null);
        setSyncStatus(SyncUtils.SyncState.ACTIV, mContext.getString(R.string.message_sync_downloading, resourceTitle),
                mDefaultResources.getString(R.string.message_sync_downloading, resourceTitle));

        // A one-element array, so the anonymous callback can write to it. Only the first
        // successful page sets it; later pages never overwrite it.
        final String[] lastCheckDate = new String[1];
        final PaginatedDownload paginatedDownload = new PaginatedDownload(getContext(), mRequestManager,
                updatedResourcesUrl, data, getMaxItemCountForResource(resourceType),
                1, resourceType, getMaxParentIdsForResource(resourceType),
                new PaginatedDownload.Callback() {
                    @Override
                    public int onPageResult(PaginatedDownload paginatedDownload, JSONObject data) throws JSONException, InterruptedException {
                        // Only a body whose "status" is "success" (case-insensitive) is loaded.
                        // Any other page sets the error status, writes a failed sync event, and
                        // returns -1 to PaginatedDownload.
                        if (data.has("status") && data.getString("status").equalsIgnoreCase("success")) {
                            Pair<String, Integer> pair = loadDataAndGetLastCheck(resourceType, data);
                            if (TextUtils.isEmpty(lastCheckDate[0])) {
                                lastCheckDate[0] = pair.first;
                            }
                            // Record data is updated for every successful page, not once at the
                            // end.
                            RecordManager.updateRecordData(mContext, resourceType, data, userId);
                            return pair.second;
                        } else {
                            setSyncStatus(SyncUtils.SyncState.ERROR,
                                    mContext.getString(R.string.error_message_sync_downloading_failed, resourceTitle),
                                    mDefaultResources.getString(R.string.error_message_sync_downloading_failed, resourceTitle));
                            mSyncLogger.writeEvent(resourceType, true, 0, false);
                            paginatedDownload.logLastJson();
                            return -1;
                        }
                    }

                    @Override
                    public void onResult(PaginatedDownload paginatedDownload, boolean success) {
                        // Called whether or not the download succeeded. This pairs it with the
                        // notifyDownloadingEntity call made before execute.
                        notifyEntityDownloaded();
                    }

                    @Override
                    public void onError() {

                    }
                });
        // Must come before execute, so the downloading notice is raised before onResult can send
        // its matching notification.
        notifyDownloadingEntity();
        paginatedDownload.execute();

        // Runs after execute has finished all pages. If no page succeeded, lastCheckDate[0] is
        // still null when passed here.
        setLastCheck(userId, resourceType, lastCheckDate[0]);
        // Log sync event
        long duration = stopTimer(start, true, resourceType, "updated_resources");
        mSyncLogger.writeEvent(resourceType, true, duration, true);
    }

    /**
     * mixtures and task_mixtures are the only types loaded with the second argument true; every
     * other type is loaded with false.
     */
    private Pair<String, Integer> loadDataAndGetLastCheck(final String resourceType, final JSONObject data) throws JSONException, InterruptedException {
        Pair<String, Integer> pair = null;
        switch (resourceType) {
            case "mixtures":
                pair = mDataProcessor.loadData(data, true);
                // Mark the new task mixtures as synced
                JSONArray oldMixtureIds = getResourceArray(GranularDatabase.TaskMixture.CONTENT_URI, "id", null);
                JSONArray newMixtureIds = getResourceArray(GranularDatabase.TaskMixture.CONTENT_URI, "id", oldMixtureIds);
                for (int i = 0; i < newMixtureIds.length(); i++) {
                    String id = newMixtureIds.get(i).toString();
                    ContentValues values = new ContentValues();
                    values.put("sync_status", 2);
                    values.put("id", id);
                    mContentResolver.update(GranularDatabase.TaskMixture.CONTENT_URI, values, null, null);
                }
                break;
            case "mixture_products":
                pair = mDataProcessor.loadData(data, false);
                // Mark the new mixtures as synced
                JSONArray oldMixtureProductIds = getResourceArray(GranularDatabase.Mixture.CONTENT_URI, "id", null);
                JSONArray newMixtureProductIds = getResourceArray(GranularDatabase.Mixture.CONTENT_URI, "id", oldMixtureProductIds);
                for (int i = 0; i < newMixtureProductIds.length(); i++) {
                    String id = newMixtureProductIds.get(i).toString();
                    ContentValues values = new ContentValues();
                    values.put("sync_status", 2);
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

    private JSONArray getIds(Uri uri) throws JSONException {
        // Only rows whose sync status is one of 2, 5 or 4 are selected.
        SelectionQueryBuilder selection = GranularDatabase.SyncStatus.getSelection(2, 5, 4);
        Cursor cursor = mContentResolver.query(uri, new String[]{"id"},
                selection.getSelection(),
                selection.getArgsArray(), null);
        ArrayList<String> ids = CursorUtils.getStringArray(cursor, "id");
        cursor.close();
        return new JSONArray(ids);
    }

    /**
     * Collects the task_id of every work order assigned to userId. A null cursor yields an empty
     * array instead of an exception.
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

}
