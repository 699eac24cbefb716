/*
 * Writes a server sync payload into the app's content provider tables. Each key under "data" is
 * resolved to a table URI, and JSON arrays and objects become rows. Nested objects and arrays are
 * flattened into prefixed columns, stored as JSON text, or loaded into their own tables with a
 * back-reference to the parent id. Keys starting with "deleted" remove rows by id, after dependent
 * rows in related tables are removed first. A static, synchronized registry of pending clears lets
 * other code schedule a table wipe or a filtered delete that runs once, the next time that key
 * arrives. Inserts are tried first and fall back to an update when the provider throws
 * SQLException and the row has an id; each row's sync_status is set from the newData and
 * changeStatus flags.
 */
package com.taltevik.workorders.sync;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.WorkFact;
import com.taltevik.workorders.networking.model.WorkFactSet;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import com.taltevik.workorders.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DataProcessor {

    /**
     * Maps payload keys to provider URIs. Several keys share one table: every rate-like key goes
     * to DefaultRate, and both "messages" and "work_order_messages" go to Message. GetTable adds
     * plural and singular fallbacks on top of these exact entries.
     */
    private static HashMap<String, Uri> sTableUriMap = new HashMap<>();
    /**
     * Field names whose JSON value is stored as raw JSON text when the target table has a column
     * of that name, instead of being flattened or loaded as child rows. Lookups use contains, so
     * repeated entries have no effect.
     */
    private static ArrayList<String> sJsonKeys;
    /**
     * Key to pending clear. The first element is the selection to delete (null means every row);
     * the second forces the delete even when the arriving array is empty. All access is
     * synchronized on the map itself, because the static refresh methods and the instance loads
     * share it.
     */
    private static final HashMap<String, Pair<SelectionQueryBuilder, Boolean>> sClearBeforeAdd = new HashMap<>();  //used when data
    // have to be cleared before all load
    // items are processed
    private ContentResolver mContentResolver;
    private Stats mStats;
    private Context mContext;

    static {
        sTableUriMap.put("work_orders", GranularDatabase.WorkOrder.CONTENT_URI);
        sTableUriMap.put("work_order_statuses", GranularDatabase.WorkOrderStatus.CONTENT_URI);
        sTableUriMap.put("work_order_status_types", GranularDatabase.WorkOrderStatusType.CONTENT_URI);
        sTableUriMap.put("organization_users", GranularDatabase.User.CONTENT_URI);
        sTableUriMap.put("users", GranularDatabase.Users.CONTENT_URI);
        sTableUriMap.put("tasks", GranularDatabase.Task.CONTENT_URI);
        sTableUriMap.put("task_products", GranularDatabase.TaskProduct.CONTENT_URI);
        sTableUriMap.put("task_mixtures", GranularDatabase.TaskMixture.CONTENT_URI);
        sTableUriMap.put("task_seeds", GranularDatabase.TaskSeed.CONTENT_URI);
        sTableUriMap.put("task_seed", GranularDatabase.TaskSeed.CONTENT_URI);
        sTableUriMap.put("products", GranularDatabase.Product.CONTENT_URI);
        sTableUriMap.put("mixtures", GranularDatabase.Mixture.CONTENT_URI);
        sTableUriMap.put("seeds", GranularDatabase.Seed.CONTENT_URI);
        sTableUriMap.put("crop_types", GranularDatabase.CropType.CONTENT_URI);
        sTableUriMap.put("equipment", GranularDatabase.Equipment.CONTENT_URI);
        sTableUriMap.put("equipment_types", GranularDatabase.EquipmentType.CONTENT_URI);
        sTableUriMap.put("mixture_products", GranularDatabase.MixtureProduct.CONTENT_URI);
        sTableUriMap.put("task_types", GranularDatabase.TaskType.CONTENT_URI);
        sTableUriMap.put("work_order_messages", GranularDatabase.Message.CONTENT_URI);
        sTableUriMap.put("task_files", GranularDatabase.Image.CONTENT_URI);
        sTableUriMap.put("units", GranularDatabase.Unit.CONTENT_URI);
        sTableUriMap.put("boundaries", GranularDatabase.Boundary.CONTENT_URI);
        sTableUriMap.put("boundary_shapes", GranularDatabase.BoundaryShape.CONTENT_URI);
        sTableUriMap.put("shape", GranularDatabase.BoundaryShape.CONTENT_URI);
        sTableUriMap.put("messages", GranularDatabase.Message.CONTENT_URI);
        sTableUriMap.put("locations", GranularDatabase.Locations.CONTENT_URI);
        sTableUriMap.put("storage_containers", GranularDatabase.StorageContainer.CONTENT_URI);
        sTableUriMap.put("crop_shrinkages", GranularDatabase.CropShrinkages.CONTENT_URI);
        sTableUriMap.put("default_rate", GranularDatabase.DefaultRate.CONTENT_URI);
        sTableUriMap.put("conversion_rate", GranularDatabase.DefaultRate.CONTENT_URI);
        sTableUriMap.put("prescribed_rate", GranularDatabase.DefaultRate.CONTENT_URI);
        sTableUriMap.put("default_application_rate", GranularDatabase.DefaultRate.CONTENT_URI);
        sTableUriMap.put("default_packaging_rate", GranularDatabase.DefaultRate.CONTENT_URI);
        sTableUriMap.put("applied_rate", GranularDatabase.DefaultRate.CONTENT_URI);
        sTableUriMap.put("application_rate", GranularDatabase.DefaultRate.CONTENT_URI);
        sTableUriMap.put("crop_preferences", GranularDatabase.CropPreferences.CONTENT_URI);
        sTableUriMap.put("crop_preferences_defaults", GranularDatabase.CropPreferences.CONTENT_URI);
        sTableUriMap.put("organizations", GranularDatabase.Organizations.CONTENT_URI);
        sTableUriMap.put("tank_mixtures", GranularDatabase.TankMixture.CONTENT_URI);
        sTableUriMap.put("dry_mixtures", GranularDatabase.DryMixture.CONTENT_URI);
        sTableUriMap.put("product_categories", GranularDatabase.ProductCategories.CONTENT_URI);
        sTableUriMap.put("fertilizers", GranularDatabase.Fertilizers.CONTENT_URI);
        sTableUriMap.put("chemicals", GranularDatabase.Chemicals.CONTENT_URI);
        sTableUriMap.put("recommended_rate", GranularDatabase.RecommendedRate.CONTENT_URI);
        sTableUriMap.put("crop_products", GranularDatabase.CropProduct.CONTENT_URI);
        sTableUriMap.put("tags", GranularDatabase.Tag.CONTENT_URI);
        sTableUriMap.put("transfers", GranularDatabase.Transfer2.CONTENT_URI);
        sTableUriMap.put("transfer_groups", GranularDatabase.TransferGroup.CONTENT_URI);
        sTableUriMap.put("transfer_group_members", GranularDatabase.TransferGroupMember.CONTENT_URI);
        sTableUriMap.put("transfer_group_summary", GranularDatabase.TransferGroupSummary.CONTENT_URI);
        sTableUriMap.put("contracts", GranularDatabase.Contract.CONTENT_URI);
        sTableUriMap.put("field_group_types", GranularDatabase.FieldGroupType.CONTENT_URI);
        sTableUriMap.put("field_groups", GranularDatabase.FieldGroup.CONTENT_URI);
        sTableUriMap.put("quality_metrics", GranularDatabase.QualityMetric.CONTENT_URI);
        sTableUriMap.put("crop_product_quality_metrics", GranularDatabase.CropProductQualityMetric.CONTENT_URI);
        sTableUriMap.put("activities", GranularDatabase.ActivityFeed.CONTENT_URI);
        sTableUriMap.put("task_definitions", GranularDatabase.TaskDefinition.CONTENT_URI);
        sTableUriMap.put("plans", GranularDatabase.Plan.CONTENT_URI);
        sTableUriMap.put("production_cycles", GranularDatabase.ProductionCycle.CONTENT_URI);
        sTableUriMap.put("task_allocations", GranularDatabase.TaskAllocation.CONTENT_URI);
        sTableUriMap.put("financial_accounts", GranularDatabase.FinancialAccount.CONTENT_URI);
        sTableUriMap.put("betasks", GranularDatabase.BETask.CONTENT_URI);
        sTableUriMap.put("template_element_definitions", GranularDatabase.TemplateElementDefinition.CONTENT_URI);
        sTableUriMap.put("work_facts", GranularDatabase.WorkFact.CONTENT_URI);
        sTableUriMap.put("work_fact_sets", GranularDatabase.WorkFactSet.CONTENT_URI);
        sTableUriMap.put("search_tasks", GranularDatabase.SearchTask.CONTENT_URI);
        sTableUriMap.put("nearby_tasks", GranularDatabase.NearbyTask.CONTENT_URI);
        sTableUriMap.put("nearby_task_infos", GranularDatabase.NearbyTaskInfo.CONTENT_URI);
        sTableUriMap.put("special_nodes", GranularDatabase.SpecialNode.CONTENT_URI);
        sTableUriMap.put("conversion_contexts", GranularDatabase.ConversionContext.CONTENT_URI);
        sTableUriMap.put("conversion_context_units", GranularDatabase.ConversionContextUnit.CONTENT_URI);
        sTableUriMap.put("unit_conversion_rates", GranularDatabase.UnitConversionRate.CONTENT_URI);
        sTableUriMap.put("input_storages", GranularDatabase.InputStorage.CONTENT_URI);
        sTableUriMap.put("teams", GranularDatabase.Team.CONTENT_URI);
        sTableUriMap.put("team_members", GranularDatabase.TeamMember.CONTENT_URI);

        /* This properties have json info. dont load the inner  data as table*/
        sJsonKeys = new ArrayList<>();
        sJsonKeys.add("task_attribute");
        sJsonKeys.add("measurement_systems");
        sJsonKeys.add("from_group_metrics");
        sJsonKeys.add("from_metrics");
        sJsonKeys.add("to_group_metrics");
        sJsonKeys.add("to_metrics");
        sJsonKeys.add("work_order_task_equipment");
        sJsonKeys.add("ui_messages");
        sJsonKeys.add("data");
        sJsonKeys.add("status_attribute");
        sJsonKeys.add("task_attributes");
        sJsonKeys.add("task_objects");
        sJsonKeys.add("boundary");
        sJsonKeys.add("allocation_rate");
        sJsonKeys.add("task_attribute");
        sJsonKeys.add("deactivated");
        sJsonKeys.add("seed_attributes");
        sJsonKeys.add("unit_config");
        sJsonKeys.add("unit_config");
        sJsonKeys.add("unit_config");
        sJsonKeys.add("unit_config");
        sJsonKeys.add("display_name_json");

        // Seeds the default pending clears once, at class load.
        restoreState();
    }

    /**
     * Resets the pending clears to the two quality metric tables, dropping any plan or betasks
     * entries scheduled but not yet consumed. Both use a null selection and a false flag. The
     * whole table is therefore wiped only when a non-empty array for that key arrives, or
     * unconditionally when a JSON object arrives under that key.
     */
    static void restoreState() {
        synchronized (sClearBeforeAdd) {
            sClearBeforeAdd.clear();
            sClearBeforeAdd.put("quality_metrics", new Pair<SelectionQueryBuilder, Boolean>(null, false));
            sClearBeforeAdd.put("crop_product_quality_metrics", new Pair<SelectionQueryBuilder, Boolean>(null, false));
        }
    }

    /**
     * Schedules a full wipe of the plans table before the next "plans" data is loaded; the true
     * flag makes even an empty array clear the table. An existing entry for "plans" is left as it
     * is.
     */
    public static void onFieldPlanRefresh() {
        synchronized (sClearBeforeAdd) {
            if (!sClearBeforeAdd.containsKey("plans")) {
                sClearBeforeAdd.put("plans", new Pair<SelectionQueryBuilder, Boolean>(null, true));
            }
        }
    }

    /**
     * Adds a concrete-task filter to the pending betasks delete. Repeated calls OR their filters
     * onto the stored builder, so calls for plans P1 and P2 make the next betasks load delete rows
     * matching either plan's selection. The force flag is always set to true.
     */
    public static void onCreateTaskConcreteRefresh(String planId, String taskType) {
        synchronized (sClearBeforeAdd) {
            SelectionQueryBuilder where = SelectionQueryBuilder.build();
            final Pair<SelectionQueryBuilder, Boolean> queryBuilderBooleanPair = sClearBeforeAdd.get("betasks");
            if (sClearBeforeAdd.containsKey("betasks")) {
                where = queryBuilderBooleanPair.first;
            }
            where = where.or().expr(getConcreteTasksSelection(planId, taskType));
            sClearBeforeAdd.put("betasks", new Pair<>(where, true));
        }
    }

    /**
     * Builds the chained selection plan_id = planId, task_type = taskType, is_template = false.
     */
    private static SelectionQueryBuilder getConcreteTasksSelection(String planId, String taskType) {
        SelectionQueryBuilder selectionQueryBuilder = SelectionQueryBuilder.build()
                .expr("plan_id", " = ", planId)
                .expr("task_type", " = ", taskType)
                .expr("is_template", " = ", false);
        return selectionQueryBuilder;
    }

    /**
     * Works like onCreateTaskConcreteRefresh but ORs in a template-task filter, so concrete and
     * template filters can share one pending betasks delete.
     */
    public static void onCreateTaskTemplateRefresh(String cropTypeId, String taskType, String productionCycleId) {
        synchronized (sClearBeforeAdd) {
            SelectionQueryBuilder where = SelectionQueryBuilder.build();
            if (sClearBeforeAdd.containsKey("betasks")) {
                where = sClearBeforeAdd.get("betasks").first;
            }
            where = where.or().expr(getTaskTemplatesSelection(cropTypeId, taskType, productionCycleId));
            sClearBeforeAdd.put("betasks", new Pair<>(where, true));
        }
    }

    /**
     * Selects template tasks of one production cycle and task type. With a non-empty cropTypeId,
     * the match also requires crop_type_id to equal it or be NULL, so crop-neutral templates are
     * deleted along with crop-specific ones. With a null or empty cropTypeId, the crop is not part
     * of the filter.
     */
    private static SelectionQueryBuilder getTaskTemplatesSelection(String cropTypeId, String taskType, String productionCycleId) {
        SelectionQueryBuilder selection = SelectionQueryBuilder.build()
                .expr("production_cycle_id", " = ", productionCycleId)
                .and()
                .expr("task_type", " = ", taskType)
                .and()
                .expr("is_template", " = ", true);

        if (!TextUtils.isEmpty(cropTypeId))
            selection = selection.and().expr(SelectionQueryBuilder.build().expr("crop_type_id", " = ", cropTypeId).or().rawExpr("crop_type_id IS NULL "));

        return selection;
    }

    /**
     * Keeps the resolver for all provider calls and the context for ContentLoader and URL config.
     * Each instance starts with a fresh Stats.
     */
    public DataProcessor(Context context) {
        mContentResolver = context.getContentResolver();
        mContext = context;
        setStats(new Stats());
    }

    /**
     * Loads with changeStatus true, so when newData is true, inserted and updated rows get
     * NEED_DOWNLOAD.
     */
    public Pair<String, Integer> loadData(JSONObject response, boolean newData) throws JSONException, InterruptedException {
        return loadData(response, newData, true);
    }

    /**
     * Walks every key of response.data once, in the order names() returns them. Returns the
     * last_check string (null if absent) and the length of the last JSON array loaded into a table
     * (0 if none was). Throws JSONException if "data" is missing or not an object. Throws
     * InterruptedException from insert or update when the thread is interrupted, leaving rows for
     * earlier keys already written.
     */
    public Pair<String, Integer> loadData(JSONObject response, boolean newData, boolean changeStatus)
            throws JSONException, InterruptedException {
        JSONObject data = response.getJSONObject("data");
        JSONArray keys = data.names();
        if (keys == null) keys = new JSONArray();
        String timestamp = null;
        int plans = 0;
        for (int i = 0; i < keys.length(); i++) {
            //loop through all elements of data
            String key = keys.getString(i);
            // Resolved for every key. Null means the key has no table, and its value is skipped
            // unless it is the timestamp or a deletion key.
            Uri table = GetTable(key);
            Object obj = data.get(key);
            // Checked before the deletion and table branches, so the timestamp is never loaded as
            // data.
            if (key.equalsIgnoreCase("last_check")) {
                timestamp = (String) obj;
            } else if (key.startsWith("deleted")) {
                // "deleted" must hold an object mapping table name to an id array; any other value
                // type is ignored.
                if (key.equalsIgnoreCase("deleted")) {
                    if (obj instanceof JSONObject) {
                        deleteResources((JSONObject) obj);
                    }
                } else {
                    // Drops the eight-character "deleted_" prefix, so "deleted_tasks" becomes
                    // "tasks". The value must be an array of ids.
                    CharSequence tableName = key.subSequence(8, key.length());
                    deleteResources(tableName.toString(), (JSONArray) obj);
                }
            } else if (obj instanceof JSONObject) {
                //load json object
                if (table != null) {
                    // A single object always runs its pending clear, without the empty-array check
                    // used for arrays. The entry is then removed so the clear happens only once.
                    synchronized (sClearBeforeAdd) {
                        if (sClearBeforeAdd.containsKey(key)) {
                            log("delete " + key + " before adding new data");
                            final SelectionQueryBuilder selectionQueryBuilder = sClearBeforeAdd.get(key).first;
                            if (selectionQueryBuilder == null) {
                                mContentResolver.delete(table, null, null);
                            } else {
                                mContentResolver.delete(table, selectionQueryBuilder.getSelection(), selectionQueryBuilder.getArgsArray());
                            }
                            sClearBeforeAdd.remove(key);
                        }
                    }

                    // These column names decide which JSON fields become columns of this row.
                    HashSet<String> columns = getTableColumns(table);
                    load(key, table, (JSONObject) obj, columns, newData, changeStatus);
                }
            } else if (obj instanceof JSONArray && table != null) {
                //load json array
                boolean deleteBeforeLoading;
                long timestamp2 = startStats(key);
                JSONArray objects = (JSONArray) obj;
                synchronized (sClearBeforeAdd) {
                    if (sClearBeforeAdd.containsKey(key)) {
                        log("delete " + key + " before adding new data");
                        final SelectionQueryBuilder selectionQueryBuilder = sClearBeforeAdd.get(key).first;
                        // Deletes when forced or when data arrived. With a false flag and an empty
                        // array, existing rows stay, but the entry is still removed below.
                        deleteBeforeLoading = sClearBeforeAdd.get(key).second || objects.length() > 0;
                        if (deleteBeforeLoading) {
                            if (selectionQueryBuilder == null) {
                                mContentResolver.delete(table, null, null);
                            } else {
                                mContentResolver.delete(table, selectionQueryBuilder.getSelection(), selectionQueryBuilder.getArgsArray());
                            }
                        }
                        sClearBeforeAdd.remove(key);
                    }
                }

                // Top-level arrays have no owner, so no parent id column is filled on these rows.
                load(key, table, objects, null,
                        null, newData, changeStatus);
                finishStats(timestamp2);
                // Overwritten for each array key, so only the last one counts.
                plans = objects.length();
            }
        }
        return new Pair<String, Integer>(timestamp, plans);
    }

    /**
     * Reconciles a task detail payload with local rows. Array values (only "mixtures" is handled)
     * trigger mixture product deletions, and each object value goes through parseTaskDetails,
     * which deletes child rows the server no longer lists. When that task already exists locally,
     * the whole response is then loaded with newData true and changeStatus false, so inserted rows
     * become IN_SYNC and updated rows keep their sync_status.
     */
    public void loadTaskDetailsDataAndCheckDiff(JSONObject response) throws JSONException, InterruptedException {
        JSONObject data = response.getJSONObject("data");
        JSONArray keys = data.names();
        if (keys == null) keys = new JSONArray();
        for (int i = 0; i < keys.length(); i++) {
            //loop through all elements of data
            String key = keys.getString(i);
            Object obj = data.get(key);

            // Arrays and objects are handled separately; scalar values are ignored.
            if (obj instanceof JSONArray) {
                //loop through mixtures, mixture products etc to find difference
                parseTaskDetailsComponents(key, ((JSONArray) obj));
            } else if (obj instanceof JSONObject) {
                //load json object
                if (parseTaskDetails((JSONObject) obj)) {
                    // Reloads the full response, not just this object, so a payload with several
                    // object keys can be loaded more than once.
                    loadData(response, true, false);
                }
            }
        }
    }

    /**
     * Handles task_seeds, task_mixtures and task_products in turn. For each, it collects the ids
     * the payload lists, reads the local ids for this task, and deletes the rows named by
     * SyncManager.getDifference of the two lists. Local rows with sync_status ADDED are excluded
     * from the local list, so they are not deleted here. Returns true only when the task row
     * exists locally. A missing "id" throws JSONException, and an array element that is not an
     * object fails its cast.
     */
    private boolean parseTaskDetails(JSONObject task) throws JSONException {
        boolean taskModified = false;
        List<String> non_deleted = new ArrayList<>();
        // incoming ids; keeps the previous list when a component is missing
        JSONArray incomingIds = new JSONArray();
        String taskId = task.getString("id");

        //find difference in task seeds
        Object non_deleted_seeds = task.isNull("task_seeds") ? null : task.get("task_seeds");
        if (non_deleted_seeds != null) {
            //add incoming seeds to array
            if (non_deleted_seeds instanceof JSONObject) {
                // An object here is only logged: the id list stays empty, and incomingIds becomes
                // an empty array below.
                log("invalid task seed data");
            } else if (non_deleted_seeds instanceof JSONArray) {
                JSONArray non_deleted_seeds_array = (JSONArray) non_deleted_seeds;
                for (int j = 0; j < non_deleted_seeds_array.length(); j++) {
                    JSONObject obj = (JSONObject) non_deleted_seeds_array.get(j);
                    if (obj.has("id")) {
                        non_deleted.add(obj.getString("id"));
                    }
                }
            }
            // Assigned whenever the component key is present and non-null, even when no ids were
            // collected.
            incomingIds = new JSONArray(non_deleted);
        }
        //getResourceArray
        JSONArray local_task_seeds = getResourceArray(GranularDatabase.TaskSeed.CONTENT_URI, taskId, "id");

        //compare with current
        JSONArray deleted_task_seeds = SyncManager.getDifference(local_task_seeds, incomingIds);

        //delete task_seeds.
        deleteResources("task_seeds", deleted_task_seeds);

        // Cleared so that seed ids do not carry over into the mixture list.
        non_deleted.clear();
        //do same for mixtures
        Object non_deleted_mixtures = task.isNull("task_mixtures") ? null : task.get("task_mixtures");
        if (non_deleted_mixtures != null) {
            //add incoming mixtures to array
            if (non_deleted_mixtures instanceof JSONObject) {
                log("invalid task mixture data");
            } else if (non_deleted_mixtures instanceof JSONArray) {
                JSONArray non_deleted_mixtures_array = (JSONArray) non_deleted_mixtures;
                for (int j = 0; j < non_deleted_mixtures_array.length(); j++) {
                    JSONObject obj = (JSONObject) non_deleted_mixtures_array.get(j);
                    if (obj.has("id")) {
                        non_deleted.add(obj.getString("id"));
                    }
                }
            }
            incomingIds = new JSONArray(non_deleted);
        }
        //getResourceArray
        JSONArray local_task_mixtures = getResourceArray(GranularDatabase.TaskMixture.CONTENT_URI, taskId, "id");

        //compare with current
        JSONArray deleted_task_mixtures = SyncManager.getDifference(local_task_mixtures, incomingIds);

        //delete task_mixtures.
        deleteResources("task_mixtures", deleted_task_mixtures);

        non_deleted.clear();
        //do for products
        Object non_deleted_products = task.isNull("task_products") ? null : task.get("task_products");
        if (non_deleted_products != null) {
            //add incoming products to array
            if (non_deleted_products instanceof JSONObject) {
                log("invalid task products data");
            } else if (non_deleted_products instanceof JSONArray) {
                JSONArray non_deleted_products_array = (JSONArray) non_deleted_products;
                for (int j = 0; j < non_deleted_products_array.length(); j++) {
                    JSONObject obj = (JSONObject) non_deleted_products_array.get(j);
                    if (obj.has("id")) {
                        non_deleted.add(obj.getString("id"));
                    }
                }
            }
            incomingIds = new JSONArray(non_deleted);
        }

        //getResourceArray
        JSONArray local_task_products = getResourceArray(GranularDatabase.TaskProduct.CONTENT_URI, taskId, "id");

        //compare with current
        JSONArray deleted_task_products = SyncManager.getDifference(local_task_products, incomingIds);

        //delete task_products.
        deleteResources("task_products", deleted_task_products);

        // Only the task's sync_status is read, to tell whether the row exists.
        SelectionQueryBuilder selectionQueryBuilder = SelectionQueryBuilder.build()
                .expr("id", " = ", taskId);

        int syncStatus = new ContentLoader(mContext).getSyncStatus(GranularDatabase.Task.CONTENT_URI, selectionQueryBuilder);
        if (syncStatus != GranularDatabase.SyncStatus.NON_EXISTENT) {
            taskModified = true;
        }

        return taskModified;
    }

    /**
     * Only "mixtures" has handling; other keys fall through to the empty default. For each
     * mixture, the local mixture_products rows with that mixture_id (excluding ADDED) are compared
     * with the ids in its "mixture_products" array, and the ids getDifference returns are deleted.
     * A mixture without an id or a mixture_products array throws JSONException.
     */
    private void parseTaskDetailsComponents(final String componentType, final JSONArray array) throws JSONException, InterruptedException {
        switch (componentType) {
            case "mixtures":
                for (int index = 0; index < array.length(); index++) {
                    List<String> non_deleted_elements = new ArrayList<>();
                    JSONObject mixtureObject = array.getJSONObject(index);
                    String mixtureElementId = mixtureObject.getString("id");
                    JSONArray mixtureProducts = mixtureObject.getJSONArray("mixture_products");
                    for (int i = 0; i < mixtureProducts.length(); i++) {
                        JSONObject mixtureProduct = mixtureProducts.getJSONObject(i);
                        if (mixtureProduct.has("id")) {
                            non_deleted_elements.add(mixtureProduct.getString("id"));
                        }
                    }
                    JSONArray incomingProductIds = new JSONArray(non_deleted_elements);
                    //find difference
                    JSONArray deleted_elements = SyncManager.getDifference(getGenericResourceArray(GranularDatabase.MixtureProduct.CONTENT_URI, "mixture_id", mixtureElementId, "id"), incomingProductIds);
                    //delete elements
                    deleteResources("mixture_products", deleted_elements);
                }
                break;
            default:
        }
    }

    /**
     * Clears the whole activity feed when the payload reports rows_limited as true. A missing or
     * non-boolean rows_limited is logged and leaves the feed unchanged.
     */
    public void checkActivityFeedInvalidation(final JSONObject jsonObject) {
        try {
            if (jsonObject.getBoolean("rows_limited")) {
                mContentResolver.delete(GranularDatabase.ActivityFeed.CONTENT_URI, null, null);
            }
        } catch (JSONException e) {
            Timber.d(e);
        }
    }

    /**
     * Generic form of getResourceArray: returns the returnValue column of every row whose column
     * named by key equals keyValue and whose sync_status is not ADDED. An empty array is returned
     * when CursorUtils yields null.
     */
    private JSONArray getGenericResourceArray(Uri uri, String key, String keyValue, String returnValue) {
        JSONArray array = new JSONArray();
        SelectionQueryBuilder where = SelectionQueryBuilder.build()
                .expr("sync_status", " != ", GranularDatabase.SyncStatus.ADDED)
                .and()
                .expr(key, " = ", keyValue);
        String[] projection = StringUtils.projection(returnValue);
        Cursor cursor = mContentResolver.query(uri, projection, where.getSelection(), where.getArgsArray(), null);
        ArrayList<String> list = CursorUtils.getStringArray(cursor, returnValue);
        cursor.close();
        if (list != null) {
            array = new JSONArray(list);
        }
        return array;
    }

    /**
     * Returns the returnValue column of this task's rows as a JSONArray for
     * SyncManager.getDifference. For example, it returns all task seed ids for task T1 that are
     * not in ADDED state.
     */
    private JSONArray getResourceArray(Uri uri, String taskId, String returnValue)
            throws JSONException {
        SelectionQueryBuilder where = SelectionQueryBuilder.build();
        //select all rows of the task whose sync status is not 7
        JSONArray array = new JSONArray();
        where.expr("sync_status", " != ", GranularDatabase.SyncStatus.ADDED)
                .and()
                .expr("task_id", " = ", taskId);

        Cursor cursor = mContentResolver.query(uri,
                StringUtils.projection(returnValue),
                where.getSelection(),
                where.getArgsArray(), null);
        ArrayList<String> list = CursorUtils.getStringArray(cursor, returnValue);
        cursor.close();
        if (list != null) {
            array = new JSONArray(list);
        }
        log("result: " + array.toString());
        return array;
    }

    /**
     * Each name must map to an id array, as in {"tasks":["a","b"]}; a non-array value throws
     * JSONException.
     */
    private void deleteResources(JSONObject jsonObject) throws JSONException {
        JSONArray keys = jsonObject.names();
        if (keys != null)
            for (int i = 0; i < keys.length(); i++) {
                String key = keys.getString(i);
                JSONArray jsonArray = jsonObject.getJSONArray(key);
                deleteResources(key, jsonArray);
            }
    }

    /**
     * Unknown tables and empty arrays are ignored. Builds id = ? OR id = ? with one term per id,
     * so ["a","b"] deletes the rows with id a or b.
     */
    private void deleteResources(String key, JSONArray jsonArray) throws JSONException {
        Uri table = DataProcessor.GetTable(key);
        if (table != null && jsonArray.length() > 0) {
            // Runs before the parent rows are deleted, because the task_mixtures and work_facts
            // cases read those rows to find what depends on them.
            deleteChildEntities(mContext, key, jsonArray);
            SelectionQueryBuilder selectionQueryBuilder = SelectionQueryBuilder.build();
            for (int i = 0; i < jsonArray.length(); i++) {
                String id = jsonArray.getString(i);
                selectionQueryBuilder.or().expr("id", " = ", id);
            }
            mContentResolver.delete(table, selectionQueryBuilder.getSelection(), selectionQueryBuilder.getArgsArray());
        }
    }

    /**
     * Removes rows in other tables that belong to the given ids, before the caller deletes the ids
     * themselves. Keys without a case do nothing. Ids are read with getString, so numeric ids are
     * converted to strings.
     */
    public static void deleteChildEntities(Context context, String key, JSONArray jsonArray) throws JSONException {
        List<String> idList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            idList.add(jsonArray.getString(i));
        }
        switch (key) {
            case "task_mixtures": // when a task mixture has been deleted remove the associated mixture copy and prescribed rate
                ContentLoader loader = new ContentLoader(context);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String id = jsonArray.getString(i);
                    // The task mixture row must still exist here to supply its mixture id and
                    // prescribed rate id.
                    Cursor cursor = loader.getEntity(GranularDatabase.TaskMixture.CONTENT_URI, id);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            final TaskMixture mixture = new TaskMixture().load(ModelLoader.INSTANCE, cursor);
                            loader.removeMixtureCopy(mixture.getMixtureId());
                            loader.deleteEntity(mixture.getPrescribedRate(), GranularDatabase.DefaultRate.CONTENT_URI);
                        }
                        cursor.close();
                    }
                }
                break;
            case "work_orders":
                deleteEntitiesWithForeignKeyInSet(context, GranularDatabase.WorkOrderStatus.CONTENT_URI, "work_order_id", idList);
                deleteEntitiesWithForeignKeyInSet(context, GranularDatabase.Message.CONTENT_URI, "work_order_id", idList);
                deleteEntitiesWithForeignKeyInSet(context, GranularDatabase.Image.CONTENT_URI, "work_order_id", idList);
                // Transfer ids are read before transfers are deleted, and group ids are read
                // through the members before the members are deleted, so each lookup still finds
                // its rows. The order of the deletes that follow depends on this.
                final List<String> workOrderTransfers = getEntitiesWithForeignKeyInSet(context, GranularDatabase.Transfer2.CONTENT_URI, "work_order_id", idList, "id");
                List<String> workOrderTransferGroups = getEntitiesWithForeignKeyInSet(context, GranularDatabase.TransferGroupMember.CONTENT_URI, "transfer_id", workOrderTransfers, "transfer_group_id");
                deleteEntitiesWithForeignKeyInSet(context, GranularDatabase.TransferGroup.CONTENT_URI, "id", workOrderTransferGroups);
                deleteEntitiesWithForeignKeyInSet(context, GranularDatabase.TransferGroupMember.CONTENT_URI, "transfer_id", workOrderTransfers);
                deleteEntitiesWithForeignKeyInSet(context, GranularDatabase.Transfer2.CONTENT_URI, "work_order_id", idList);
                break;
            case "nearby_tasks":
                // Removes infos linked by nearby_task_id, and also infos whose own id is in the
                // list.
                deleteEntitiesWithForeignKeyInSet(context, GranularDatabase.NearbyTaskInfo.CONTENT_URI, "nearby_task_id", idList);
                deleteEntitiesWithForeignKeyInSet(context, GranularDatabase.NearbyTaskInfo.CONTENT_URI, "id", idList);
                break;

            case "work_facts":
            case "work_fact_sets":
                ContentLoader contentLoader = new ContentLoader(context);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String id = jsonArray.getString(i);
                    // A work fact's dependencies come from its own row. A fact set's dependencies
                    // come from each work fact the set contains, fetched through a WorkFactSet
                    // that holds only the id.
                    if (key.equals("work_facts")) {
                        Cursor cursor = contentLoader.getEntity(GranularDatabase.WorkFact.CONTENT_URI, id);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                contentLoader.removeWorkFactDependencies(new WorkFact().load(ModelLoader.INSTANCE, cursor));
                            }
                            cursor.close();
                        }
                    } else {
                        WorkFactSet workFactSet = new WorkFactSet();
                        workFactSet.setId(id);

                        final Cursor workFactsCursor = contentLoader.getWorkFacts(workFactSet);
                        if (workFactsCursor != null) {
                            while (workFactsCursor.moveToNext()) {
                                contentLoader.removeWorkFactDependencies(new WorkFact().load(ModelLoader.INSTANCE, workFactsCursor));
                            }
                            workFactsCursor.close();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Deletes rows where foreignKeyColumn is in the id list. The ids are inlined as quoted SQL
     * literals and no selection arguments are passed; for ids [a, b'c] the clause is
     * "work_order_id IN ('a','b''c') ". A null or empty list deletes nothing, which also keeps the
     * clause from becoming "IN ()".
     */
    private static void deleteEntitiesWithForeignKeyInSet(Context context, final Uri uri, String foreignKeyColumn,
                                                          List<String> columnIdList) {
        if (columnIdList != null && columnIdList.size() > 0) {
            String whereClause = " (";
            for (String id : columnIdList) {
                // quotes inside the id are doubled so it stays one SQL literal
                whereClause += ("'" + String.valueOf(id).replace("'", "''") + "'" + ",");
            }
            // Removes the trailing comma after the last literal.
            whereClause = whereClause.substring(0, whereClause.length() - 1);
            whereClause += ") ";
            int deleted = context.getContentResolver().delete(uri, foreignKeyColumn + " IN " + whereClause, null);
            Timber.d("Deleted " + deleted + " " + uri.getLastPathSegment() + " for " + foreignKeyColumn + " in " + columnIdList);
        }
    }

    /**
     * Builds the same IN clause as deleteEntitiesWithForeignKeyInSet, but queries instead of
     * deleting. Returns columnToReturn of each match in cursor order, with duplicates kept. A null
     * or empty list gives an empty list.
     */
    private static List<String> getEntitiesWithForeignKeyInSet(Context context, final Uri uri, String foreignKeyColumn,
                                                               List<String> columnIdList, String columnToReturn) {
        List<String> idSet = new ArrayList<>();
        if (columnIdList != null && columnIdList.size() > 0) {
            String whereClause = " (";
            for (String id : columnIdList) {
                // quotes inside the id are doubled so it stays one SQL literal
                whereClause += ("'" + String.valueOf(id).replace("'", "''") + "'" + ",");
            }
            whereClause = whereClause.substring(0, whereClause.length() - 1);
            whereClause += ") ";

            String[] projection = StringUtils.projection(columnToReturn);
            Cursor cursor = context.getContentResolver().query(uri, projection, foreignKeyColumn + " IN " + whereClause, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    idSet.add(CursorUtils.getString(cursor, columnToReturn));
                }
                cursor.close();
            }
        }
        return idSet;
    }

    /**
     * Loads each object of the array as a row of table. When ownerFieldName is a column of that
     * table and both owner values are non-empty, the owner id is written into each object first,
     * so task T1's task_products get task_id = T1. Non-object elements are skipped. A null table
     * loads nothing, because getTableColumns returns null.
     */
    private void load(String key, Uri table, JSONArray jsonArray,
                      String ownerFieldName, String ownerId, boolean newData, boolean changeStatus)
            throws JSONException, InterruptedException {
        HashSet<String> tableColumns = getTableColumns(table);
        boolean isListLink = !TextUtils.isEmpty(ownerFieldName)
                && !TextUtils.isEmpty(ownerId)
                && tableColumns != null
                && tableColumns.contains(ownerFieldName);
        if (tableColumns != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Object obj = jsonArray.get(i);
                if (obj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) obj;
                    if (isListLink) {
                        // Changes the incoming JSON object itself, so the owner id is then read
                        // like any other field.
                        jsonObject.put(ownerFieldName, ownerId);
                    }
                    load(key, table, jsonObject, tableColumns, newData, changeStatus);
                }
            }
        }
    }

    /**
     * Builds one ContentValues from the object's fields and inserts it. Nested tables are loaded
     * during the field loop, so child rows are written before their parent. Scalar fields that are
     * not columns are dropped. If the insert throws SQLException and the row has an id, the row is
     * updated instead; without an id, the exception is rethrown.
     */
    private void load(String key, Uri resource, JSONObject jsonObject,
                      HashSet<String> columns, boolean newData, boolean changeStatus) throws JSONException, InterruptedException {
        JSONArray fields = jsonObject.names();
        if (fields == null) fields = new JSONArray();

        ContentValues cvItem = new ContentValues();
        List<ContentValues> capacityDetails = new ArrayList<>();

        for (int j = 0; j < fields.length(); j++) {
            String fieldName = fields.getString(j);
            boolean inColumn = columns.contains(fieldName);
            // Missing and JSON null values both become null here, and a matching column is then
            // set to SQL NULL.
            Object obj = jsonObject.isNull(fieldName) ? null : jsonObject.get(fieldName);
            if (obj != null) {
                if (obj instanceof JSONObject) {
                    //if the object is a column save it to a field as json string, otherwise flatten it
                    if (inColumn && sJsonKeys.contains(fieldName)) {
                        cvItem.put(fieldName, obj.toString());
                    } else {
                        // Flattens with the field name as the prefix, so "unit": {"id":"u1"} fills
                        // column unit_id if that column exists.
                        ContentValues values = getObjectValues((JSONObject) obj, fieldName, columns);
                        if (values != null && values.size() > 0)
                            cvItem.putAll(values);

                        //load json object as table key
                        Uri fieldCpUri = GetTable(fieldName);
                        if (fieldCpUri != null) {
                            // The nested object is also stored as its own row. key stays the
                            // parent key, so stats and boundary checks see the parent's key.
                            load(key, fieldCpUri, (JSONObject) obj, getTableColumns(fieldCpUri), newData, changeStatus);
                        }
                    }
                } else if (obj instanceof JSONArray) {
                    if (inColumn && sJsonKeys.contains(fieldName)) {
                        cvItem.put(fieldName, obj.toString());
                    } else {
                        Uri fieldCpUri = GetTable(fieldName);
                        String taskIdKey = null;
                        String taskIdValue = null;
                        if (jsonObject.has("id")) {
                            // Derives the owner column from the parent key: "tasks" gives
                            // "task_id", and "equipment" gives "equipment_id".
                            if (key.endsWith("s")) {
                                taskIdKey = key.substring(0, key.length() - 1) + "_id";
                            } else {
                                taskIdKey = key + "_id";
                            }
                            taskIdValue = jsonObject.getString("id");
                        }
                        // fieldCpUri may be null, in which case the array loads nothing.
                        load(fieldName, fieldCpUri, (JSONArray) obj, taskIdKey, taskIdValue, newData, changeStatus);
                    }
                } else if (inColumn) {
                    // Only these boxed types are stored; other scalar types are skipped.
                    if (obj instanceof String) {
                        cvItem.put(fieldName, (String) obj);
                    } else if (obj instanceof Long) {
                        cvItem.put(fieldName, (Long) obj);
                    } else if (obj instanceof Boolean) {
                        cvItem.put(fieldName, (Boolean) obj);
                    } else if (obj instanceof Double) {
                        cvItem.put(fieldName, (Double) obj);
                    } else if (obj instanceof Integer) {
                        cvItem.put(fieldName, (Integer) obj);
                    }
                }
            } else if (inColumn) {
                cvItem.putNull(fieldName);
            }
        }

        if (cvItem.size() > 0) {
            capacityDetails.add(cvItem);
        }

        // At most one ContentValues is ever collected here.
        if (capacityDetails.size() > 0) {
            for (ContentValues values : capacityDetails) {
                try {
                    // The insert is tried first; any SQLException on a row with an id is turned
                    // into an update below.
                    if (insertValues(resource, values, newData, changeStatus) > 0) {
                        // Counts only inserts whose returned row id is positive.
                        getStats().getStats(resource).numInserts++;
                    }
                } catch (SQLException e) {
                    if (values.containsKey("id")) {
                        long numRows = updateValues(resource, values, newData, changeStatus);
                        getStats().getStats(resource).numUpdates += numRows;
                        checkBoundaryUpdates(key, values);
                    } else {
                        throw e;
                    }
                }
            }
        }
    }

    private void finishStats(long time) {
    }

    private long startStats(String table) {
        return 0;
    }

    /**
     * Checks and clears the thread's interrupt flag before each write, so an interrupt stops the
     * load between rows. Rows get NEED_DOWNLOAD only when both flags are true, and IN_SYNC
     * otherwise. Returns the id parsed from the returned row URI.
     */
    private long insertValues(Uri uri, ContentValues values, boolean newData, boolean changeStatus) throws InterruptedException, SQLException {
        if(Thread.interrupted()){
            throw new InterruptedException("Thread interrupted before inserting content values on:" +uri);
        }
        if (newData && changeStatus) {
            values.put("sync_status", GranularDatabase.SyncStatus.NEED_DOWNLOAD); // 3 - synchronized and needs download
        } else {
            values.put("sync_status", GranularDatabase.SyncStatus.IN_SYNC); // 2 - synchronized
        }
        return ContentUris.parseId(mContentResolver.insert(uri, values));
    }

    /**
     * Unlike insertValues, sync_status is left unchanged when changeStatus is false, so a task
     * detail reload keeps the status already stored on rows that are updated. No selection is
     * passed; the values, including id, are all the provider receives. Returns the provider's
     * updated row count.
     */
    private long updateValues(Uri uri, ContentValues values, boolean newData, boolean changeStatus) throws InterruptedException {
        if(Thread.interrupted()){
            throw new InterruptedException("Thread interrupted before inserting content values on:" +uri);
        }
        if (changeStatus) {
            if (newData) {
                values.put("sync_status", GranularDatabase.SyncStatus.NEED_DOWNLOAD); // 3 - synchronized and needs download
            } else {
                values.put("sync_status", GranularDatabase.SyncStatus.IN_SYNC); // 2 - synchronized
            }
        }
        return mContentResolver.update(uri, values, null, null);
    }

    /**
     * Tries the exact key, then the key without a trailing s, then with s, then with es, and
     * finally with its last character replaced by ies. For example, "shapes" finds "shape", "user"
     * finds "users", and "boundary" becomes "boundar" + "ies" = "boundaries". The first match
     * wins, so an exact entry always takes precedence over a fallback.
     */
    public static Uri GetTable(String key) {
        Uri table = sTableUriMap.get(key);
        if (table == null && key.endsWith("s")) {
            table = sTableUriMap.get(key.substring(0, key.length() - 1));
        }

        if (table == null) {
            table = sTableUriMap.get(key + "s");
        }

        if (table == null) {
            table = sTableUriMap.get(key + "es");
        }

        if (table == null) {
            String endLess = key.substring(0, key.length() - 1);
            table = sTableUriMap.get(endLess + "ies");
        }

        return table;
    }

    /**
     * Runs an unfiltered query only to read the column names of the provider's cursor. A null uri
     * gives null, which the load methods treat as nothing to load.
     */
    public HashSet<String> getTableColumns(Uri uri) {
        if (uri != null) {
            Cursor cursor = mContentResolver.query(uri, null, null, null, null);
            HashSet<String> columns = new HashSet<>(Arrays.asList(cursor.getColumnNames()));
            cursor.close();
            return columns;
        }
        return null;
    }

    /**
     * Flattens a nested object into prefixed columns that exist in columns. It recurses into
     * nested objects that are not columns themselves, so a field "rate" holding
     * {"unit":{"id":"u1"}} fills rate_unit_id. Returns null when the object has no fields. Array
     * values are never stored.
     */
    private ContentValues getObjectValues(JSONObject jsonObject, String keyPrefix, HashSet<String> columns) throws JSONException {
        JSONArray fields = jsonObject.names();
        if (fields != null) {
            ContentValues cv = new ContentValues();
            for (int j = 0; j < fields.length(); j++) {
                String fieldName = fields.getString(j);
                String columnName = keyPrefix != null ? keyPrefix + "_" + fieldName : fieldName;
                boolean inColumn = columns.contains(columnName);
                Object val = jsonObject.get(fieldName);
                if (inColumn) {
                    if (val instanceof String) {
                        cv.put(columnName, (String) val);
                    } else if (val instanceof Long) {
                        cv.put(columnName, (Long) val);
                    } else if (val instanceof Boolean) {
                        cv.put(columnName, (Boolean) val);
                    } else if (val instanceof Double) {
                        cv.put(columnName, (Double) val);
                    } else if (val instanceof Integer) {
                        cv.put(columnName, (Integer) val);
                    } else if (val.equals(JSONObject.NULL)) {
                        cv.putNull(columnName);
                    } else if (val instanceof JSONObject && sJsonKeys.contains(columnName)) { // if the field is JSONOBJECT but is a key from sJsonKeys
                        cv.put(columnName, val.toString());
                    }
                } else if (val instanceof JSONObject) {
                    ContentValues values = getObjectValues((JSONObject) val, columnName, columns);
                    if (values != null && values.size() > 0)
                        cv.putAll(values);
                }
            }
            return cv;
        }
        return null;
    }

    private void checkBoundaryUpdates(String key, ContentValues values) {
        if (key.equals("boundary_shapes") && values.containsKey("thumbnail")) {
            String url = (String) values.get("thumbnail");
            if (url != null && !url.startsWith("http")) {
                String.format(Locale.US, Config.Url.getInstance(mContext).FIELD_IMAGE, url, 200, 200);
            }
        }
    }

    /**
     * Builds a row with only id and sync_status NEED_DOWNLOAD and hands it to the provider's
     * update without a selection, as updateValues does.
     */
    public void markAsNeedDownload(Uri table, String id) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("sync_status", GranularDatabase.SyncStatus.NEED_DOWNLOAD);
        mContentResolver.update(table, cv, null, null);
    }

    /**
     * Per-table counters; load adds inserts and updates through getStats().getStats(resource).
     */
    public Stats getStats() {
        return mStats;
    }

    public void setStats(Stats stats) {
        mStats = stats;
    }

    /**
     * All logging in this class goes through Timber at info level.
     */
    private void log(String message) {
        Timber.i(message);
    }
}
