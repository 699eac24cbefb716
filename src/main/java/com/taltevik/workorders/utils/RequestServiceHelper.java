/*
 * Builds JSON request bodies for a server API and hands each one to RequestService as an Intent,
 * with extras for url, params, action, an integer method code and sometimes a string resource id.
 * A process-wide singleton holds the application context. Static fields keep the last parameter
 * object for four paged searches: tasks, field plans, tasks by plan and task templates. Each
 * initial search stores its params with limit 25 and offset 0. The matching Page method overwrites
 * limit and offset on that stored object and sends it again, and does nothing if no initial search
 * has run. Every search or page call also writes a "continued" preference: false for a fresh
 * search, true for a page. A JSONException is logged through Timber and that request is not sent.
 */
package com.taltevik.workorders.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.services.RequestService;
import com.taltevik.workorders.sync.DataProcessor;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RequestServiceHelper {
    /**
     * Created lazily by the first getInstance call and reused after that, so the context passed to
     * later calls is ignored.
     */
    private static RequestServiceHelper mInstance;
    /**
     * The application context rather than the caller's context, so the long-lived singleton never
     * holds onto an Activity or Service; it is used both to build Intents and to read preferences.
     */
    private Application mContext;

    /**
     * Static and shared by every caller; downloadNearbyTasks replaces it and
     * downloadNearbyTasksPage edits it in place, so it always carries the limit and offset of the
     * latest request sent.
     */
    private static JSONObject mLastTaskListRequest;
    private static JSONObject mLastFieldPlansRequest;
    private static JSONObject mLastTasksByPlanRequest;
    private static JSONObject mLastTaskTemplatesRequest;

    /**
     * Clears all four saved search requests; because the constructor runs only when mInstance is
     * null, this happens once per process under normal use.
     */
    private RequestServiceHelper(Context context) {
        mContext = (Application) context.getApplicationContext();
        mLastTaskListRequest = null;
        mLastFieldPlansRequest = null;
        mLastTasksByPlanRequest = null;
        mLastTaskTemplatesRequest = null;
    }

    /**
     * Returns the single instance, creating it from the given context only on the first call.
     */
    public static RequestServiceHelper getInstance(Context context) {
        if (mInstance == null)
            mInstance = new RequestServiceHelper(context);
        return mInstance;
    }

    /**
     * Method code 0 is set by both getJson overloads, 1 by postJson and 2 by putJson;
     * RequestService reads these codes. This overload sends no "params" extra at all.
     */
    private void getJson(String url, String action) {
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("action", action);
        extras.putInt("method", 0);
        start(extras);
    }

    private void getJson(String url, String params, String action) {
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("params", params);
        extras.putString("action", action);
        extras.putInt("method", 0);
        start(extras);
    }

    private void postJson(String url, String params, String action) {
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("params", params);
        extras.putString("action", action);
        extras.putInt("method", 1);
        start(extras);
    }

    /**
     * Same as the three-argument postJson, plus a string resource id passed as "resource_string";
     * the search calls use this overload.
     */
    private void postJson(String url, String params, String action, int resourceString) {
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("params", params);
        extras.putInt("method", 1);
        extras.putInt("resource_string", resourceString);
        extras.putString("action", action);
        start(extras);
    }

    /**
     * Method code 2, otherwise built exactly like the four-argument postJson.
     */
    private void putJson(String url, String params, String action, int resourceString) {
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("params", params);
        extras.putInt("method", 2);
        extras.putInt("resource_string", resourceString);
        extras.putString("action", action);
        start(extras);
    }

    /**
     * Common end point of every request: wraps the extras in an explicit Intent for RequestService
     * and lets RequestService.start decide how to launch it.
     */
    private void start(Bundle extras) {
        Intent intent = new Intent(mContext, RequestService.class);
        intent.putExtras(extras);
        RequestService.start(mContext, intent);
    }

    public void downloadNearbyTasks(Collection<TaskFilterData> filterData, JSONObject sort, String searchString) {
        try {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
            // Marks the next result as a fresh search; downloadNearbyTasksPage writes true to the
            // same key.
            preferences.edit().putBoolean("last_search_continued", false).apply();

            JSONObject params = new JSONObject();
            // A null search string is sent as an empty string, so the key is always present.
            params.put("search_string", (searchString == null ? "" : searchString));
            params.put("sort", sort);

            // Location is added only when the location_history preference is true (the default
            // when unset) and LocationCache has a location; otherwise latitude and longitude are
            // left out entirely.
            boolean useLocationHistory = preferences.getBoolean("location_history", true);
            if (useLocationHistory) {
                Location lastKnownLocation = LocationCache.getLastLocation();
                if (lastKnownLocation != null) {
                    params.put("latitude", lastKnownLocation.getLatitude());
                    params.put("longitude", lastKnownLocation.getLongitude());
                } else
                    Timber.d("last known location is unavailable");
            }

            // The first page always asks for 25 results starting at offset 0, whatever page size
            // the caller later uses.
            params.put("limit", 25);
            params.put("offset", 0);

            // Each filter's keys are copied to the top level of params. A later filter overwrites
            // an earlier one with the same key, and a filter can also replace a base key: a filter
            // holding {"limit": 10} would replace the 25 set above.
            for (TaskFilterData taskFilterData : filterData) {
                JSONObject data = taskFilterData.getJsonData();
                Iterator<String> iterator = data.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, data.get(key));
                }
            }
            Timber.d("params: " + params);
            String url = Config.Url.getInstance(mContext).TASK_SEARCH;
            // The same object is kept, not a copy, so downloadNearbyTasksPage can reuse every
            // filter and only change the paging values.
            mLastTaskListRequest = params;
            postJson(url, params.toString(), "com.taltevik.intent.action.TASK_SEARCH_STATUS", R.string.task_search_message);
        } catch (JSONException e) {
            Timber.d(e);
        }
    }

    /**
     * Requests another page of the last nearby-task search; if downloadNearbyTasks never ran,
     * nothing is sent and the preference is left unchanged. Example: limit 25, offset 50 asks for
     * the third page of 25.
     */
    public void downloadNearbyTasksPage(int limit, int offset) {
        if (mLastTaskListRequest != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
            preferences.edit().putBoolean("last_search_continued", true).apply();
            String url = Config.Url.getInstance(mContext).TASK_SEARCH;
            try {
                // Overwrites the values in the stored request, so the search text, sort, location
                // and filters of the original search are sent unchanged.
                mLastTaskListRequest.put("limit", limit);
                mLastTaskListRequest.put("offset", offset);
                Timber.d("downloadNearbyTasksPage params: " + mLastTaskListRequest);
                postJson(url, mLastTaskListRequest.toString(), "com.taltevik.intent.action.TASK_SEARCH_STATUS", R.string.task_search_message);
            } catch (JSONException e) {
                Timber.d(e);
            }
        }
    }

    public void downloadTaskDetails(String taskId) {
        // TASK_DETAILS is a format string; the task id is substituted into it with String.format.
        String url = String.format(Config.Url.getInstance(mContext).TASK_DETAILS, taskId);
        getJson(url, "com.taltevik.intent.action.TASK_DETAIL_DOWNLOAD");
    }

    public void downloadWorkOrdersForTask(String taskId) {
        String url = Config.Url.getInstance(mContext).UPDATED_RESOURCES;
        JSONObject params = new JSONObject();
        try {
            params.put("entity_type", "work_orders");
            // A fixed last_check at the start of 1970 is sent instead of any stored timestamp.
            params.put("last_check", "1970-01-01T12:00:00.000000Z");

            JSONArray parents = new JSONArray();
            parents.put(taskId);
            // The single task id becomes the only parent, and parent_ids_new_to_client is always
            // sent as an empty array.
            params.put("parent_ids", parents);
            params.put("parent_ids_new_to_client", new JSONArray());

            postJson(url, params.toString(), "com.taltevik.intent.action.WORK_ORDER_DETAILS_DOWNLOAD");
        } catch (JSONException e) {
            Timber.d(e);
        }
    }

    /**
     * Sends one request for all given task ids; an empty list still sends a request, with an empty
     * parent_ids array.
     */
    public void downloadMixturesForTaskMixtures(List<String> taskIds) {
        String url = Config.Url.getInstance(mContext).UPDATED_RESOURCES;
        JSONObject params = new JSONObject();
        try {
            params.put("entity_type", "mixtures");
            params.put("last_check", "1970-01-01T12:00:00.000000Z");
            JSONArray parents = new JSONArray();
            for (String id : taskIds) {
                parents.put(id);
            }
            params.put("parent_ids", parents);
            postJson(url, params.toString(), "com.taltevik.intent.action.TASK_DETAILS_MIXTURES");
        } catch (JSONException e) {
            Timber.d(e);
        }
    }

    /**
     * Same request shape as downloadMixturesForTaskMixtures, with entity_type mixture_products and
     * mixture ids as parents.
     */
    public void downloadMixtureProductsForMixtures(List<String> mixtureIds) {
        String url = Config.Url.getInstance(mContext).UPDATED_RESOURCES;
        JSONObject params = new JSONObject();
        try {
            params.put("entity_type", "mixture_products");
            params.put("last_check", "1970-01-01T12:00:00.000000Z");
            JSONArray parents = new JSONArray();
            for (String id : mixtureIds) {
                parents.put(id);
            }
            params.put("parent_ids", parents);
            postJson(url, params.toString(), "com.taltevik.intent.action.TASK_DETAILS_MIXTURE_PRODUCTS");
        } catch (JSONException e) {
            Timber.d(e);
        }
    }

    /**
     * Same request shape as downloadMixturesForTaskMixtures, with entity_type seeds.
     */
    public void downloadTaskSeeds(List<String> taskIds) {
        String url = Config.Url.getInstance(mContext).UPDATED_RESOURCES;
        JSONObject params = new JSONObject();
        try {
            params.put("entity_type", "seeds");
            params.put("last_check", "1970-01-01T12:00:00.000000Z");
            JSONArray parents = new JSONArray();
            for (String id : taskIds) {
                parents.put(id);
            }
            params.put("parent_ids", parents);
            postJson(url, params.toString(), "com.taltevik.intent.action.TASK_DETAILS_SEEDS");
        } catch (JSONException e) {
            Timber.d(e);
        }
    }

    public void downloadTaskBoundaryShape(String taskId) {
        String url = Config.Url.getInstance(mContext).UPDATED_RESOURCES;
        JSONObject params = new JSONObject();
        try {
            params.put("entity_type", "tasks");
            params.put("last_check", "1970-01-01T12:00:00.000000Z");
            JSONArray parents = new JSONArray();
            // Loops over a one-element array, so parent_ids holds exactly taskId.
            for (String id : new String[]{taskId}) {
                parents.put(id);
            }
            params.put("parent_ids", parents);
            params.put("parent_ids_new_to_client", new JSONArray());
            postJson(url, params.toString(), "com.taltevik.intent.action.TASK_BOUNDARY_SHAPE_DOWNLOAD");
        } catch (JSONException e) {
            Timber.d(e);
        }
    }

    /**
     * Nothing is stored for the activity feed; every call must pass its own limit and offset.
     */
    public void downloadActivityFeed(int limit, int offset) {
        String url = Config.Url.getInstance(mContext).ACTIVITY_FEED;
        JSONObject params = new JSONObject();
        try {
            params.put("limit", limit);
            params.put("offset", offset);
            postJson(url, params.toString(), "com.taltevik.intent.action.ACTIVITY_FEED_DOWNLOAD");
        } catch (JSONException e) {
            Timber.d(e);
        }
    }

    /**
     * Follows the same steps as downloadNearbyTasks but uses its own preference key, URL, saved
     * request and action, so the two searches page independently.
     */
    public void downloadFieldPlans(Collection<TaskFilterData> filterData, JSONObject sort, String searchString) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
            preferences.edit().putBoolean("last_plan_search_continued", false).apply();

            JSONObject params = new JSONObject();
            params.put("search_string", (searchString == null ? "" : searchString));
            params.put("sort", sort);

            boolean useLocationHistory = preferences.getBoolean("location_history", true);
            if (useLocationHistory) {
                Location lastKnownLocation = LocationCache.getLastLocation();
                if (lastKnownLocation != null) {
                    params.put("latitude", lastKnownLocation.getLatitude());
                    params.put("longitude", lastKnownLocation.getLongitude());
                } else
                    Timber.d("last known location is unavailable");
            }

            params.put("limit", 25);
            params.put("offset", 0);

            for (TaskFilterData taskFilterData : filterData) {
                JSONObject data = taskFilterData.getJsonData();
                Iterator<String> iterator = data.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, data.get(key));
                }
            }
            Timber.d("params: " + params);
            String url = Config.Url.getInstance(mContext).FIELD_PLAN_SEARCH;
            mLastFieldPlansRequest = params;
            postJson(url, params.toString(), "com.taltevik.intent.action.FIELD_PLANS_SEARCH_STATUS", R.string.field_plans_search_message);
        } catch (JSONException e) {
            Timber.d(e);
        }
    }

    /**
     * Pages the last field-plan search by editing the stored request in place; does nothing if
     * downloadFieldPlans never ran.
     */
    public void downloadFieldPlansPage(int limit, int offset) {
        if (mLastFieldPlansRequest != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
            preferences.edit().putBoolean("last_plan_search_continued", true).apply();
            String url = Config.Url.getInstance(mContext).FIELD_PLAN_SEARCH;
            try {
                mLastFieldPlansRequest.put("limit", limit);
                mLastFieldPlansRequest.put("offset", offset);
                postJson(url, mLastFieldPlansRequest.toString(), "com.taltevik.intent.action.FIELD_PLANS_SEARCH_STATUS", R.string.field_plans_search_message);
            } catch (JSONException e) {
                Timber.d(e);
            }
        }
    }

    public void downloadTasksForPlan(String planId, String taskTemplateName, String taskTypeId, String searchString) {
        // At least one of the template name and task type id must be non-empty. Otherwise the
        // method returns without refreshing DataProcessor, writing the preference or sending a
        // request.
        if (!TextUtils.isEmpty(taskTemplateName) || !TextUtils.isEmpty(taskTypeId)) {
            try {
                // The DataProcessor refresh runs before the request is built, so it still happens
                // if building params later throws.
                DataProcessor.onCreateTaskConcreteRefresh(planId, searchString);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
                preferences.edit().putBoolean("last_tasks_by_template_search_continued", false).apply();

                JSONObject params = new JSONObject();
                params.put("limit", 25);
                params.put("offset", 0);
                JSONArray plans = new JSONArray();
                plans.put(planId);
                params.put("plan_ids", plans);
                // Each optional filter is added only when non-empty; with both set, the request
                // carries both task_type_name and task_type_ids.
                if (!TextUtils.isEmpty(taskTemplateName))
                    params.put("task_type_name", taskTemplateName);
                if (!TextUtils.isEmpty(taskTypeId)) {
                    JSONArray taskTypeIds = new JSONArray();
                    taskTypeIds.put(taskTypeId);
                    params.put("task_type_ids", taskTypeIds);
                }

                String url = Config.Url.getInstance(mContext).TASKS_BY_PLAN_SEARCH;
                mLastTasksByPlanRequest = params;
                postJson(url, params.toString(), "com.taltevik.intent.action.TASKS_FOR_PLAN_SEARCH_STATUS", R.string.task_search_message);
            } catch (JSONException e) {
                Timber.d(e);
            }
        }
    }

    /**
     * Pages the last tasks-by-plan search; does nothing until downloadTasksForPlan has sent one.
     */
    public void downloadTasksForPlanPage(int limit, int offset) {
        if (mLastTasksByPlanRequest != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
            preferences.edit().putBoolean("last_tasks_by_template_search_continued", true).apply();
            String url = Config.Url.getInstance(mContext).TASKS_BY_PLAN_SEARCH;
            try {
                mLastTasksByPlanRequest.put("limit", limit);
                mLastTasksByPlanRequest.put("offset", offset);
                postJson(url, mLastTasksByPlanRequest.toString(), "com.taltevik.intent.action.TASKS_FOR_PLAN_SEARCH_STATUS", R.string.task_search_message);
            } catch (JSONException e) {
                Timber.d(e);
            }
        }
    }

    public void downloadTaskTemplates(String taskTypeId, String productionCycleId, String cropTypeId, String taskTemplateName, String taskTemplateTypeId, String activeStatus) {
        // Same guard as downloadTasksForPlan: with no template name and no template type id,
        // nothing happens at all.
        if (!TextUtils.isEmpty(taskTemplateName) || !TextUtils.isEmpty(taskTemplateTypeId)) {
            try {
                DataProcessor.onCreateTaskTemplateRefresh(cropTypeId, activeStatus, productionCycleId);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
                preferences.edit().putBoolean("last_task_templates_search_continued", false).apply();

                JSONObject params = new JSONObject();
                params.put("limit", 25);
                params.put("offset", 0);
                JSONArray taskTypes = new JSONArray();
                // taskTypeId and productionCycleId are each wrapped in a one-element array without
                // any emptiness check.
                taskTypes.put(taskTypeId);
                JSONArray productionCycleIds = new JSONArray();
                productionCycleIds.put(productionCycleId);

                params.put("task_type_ids", taskTypes);
                params.put("production_cycle_ids", productionCycleIds);

                JSONArray cropTypeIds = new JSONArray();
                // A crop type filter is sent only when activeStatus is exactly "harvesting" and a
                // crop type id is given; otherwise crop_type_ids goes out as an empty array.
                if (TextUtils.equals(activeStatus, "harvesting") && !TextUtils.isEmpty(cropTypeId)){
                    cropTypeIds.put(cropTypeId);
                }

                params.put("crop_type_ids", cropTypeIds);
                if (!TextUtils.isEmpty(taskTemplateName)) {
                    params.put("task_type_name", taskTemplateName);
                }
                // Replaces the task_type_ids set above when a template type id is given. Example:
                // taskTypeId "A" and taskTemplateTypeId "B" send task_type_ids ["B"].
                if (!TextUtils.isEmpty(taskTemplateTypeId)) {
                    JSONArray taskTypeIds = new JSONArray();
                    taskTypeIds.put(taskTemplateTypeId);
                    params.put("task_type_ids", taskTypeIds);
                }
                // All three include flags are always sent as true.
                params.put("include_task_seeds", true);
                params.put("include_task_mixtures", true);
                params.put("include_task_products", true);

                String url = Config.Url.getInstance(mContext).TASK_TEMPLATES_SEARCH;
                mLastTaskTemplatesRequest = params;
                postJson(url, params.toString(), "com.taltevik.intent.action.TASK_TEMPLATES_SEARCH_STATUS", R.string.task_templates_search_message);

            } catch (JSONException e) {
                Timber.d(e);
            }
        }
    }

    /**
     * Pages the last task-template search; does nothing until downloadTaskTemplates has stored
     * one.
     */
    public void downloadTaskTemplatesPage(int limit, int offset) {
        if (mLastTaskTemplatesRequest != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
            preferences.edit().putBoolean("last_task_templates_search_continued", true).apply();
            String url = Config.Url.getInstance(mContext).TASK_TEMPLATES_SEARCH;
            try {
                mLastTaskTemplatesRequest.put("limit", limit);
                mLastTaskTemplatesRequest.put("offset", offset);
                postJson(url, mLastTaskTemplatesRequest.toString(), "com.taltevik.intent.action.TASK_TEMPLATES_SEARCH_STATUS", R.string.task_templates_search_message);
            } catch (JSONException e) {
                Timber.d(e);
            }
        }
    }

    public void downloadStorageContainerBalance(List<String> containerIds, String productionCycleId) {
        try {
            // Only a non-empty list produces a request; an empty list sends nothing and logs
            // nothing.
            if (containerIds.size() > 0) {
                JSONObject params = new JSONObject();
                // Gson writes the list as a JSON array string, which is then parsed into an
                // org.json JSONArray so it can be placed in params.
                JSONArray array = new JSONArray(new Gson().toJson(containerIds));
                params.put("storage_container_ids", array);
                // production_cycle_id is left out, not sent empty, when no cycle id is given.
                if (!TextUtils.isEmpty(productionCycleId)) {
                    params.put("production_cycle_id", productionCycleId);
                }
                String url = Config.Url.getInstance(mContext).STORAGE_CONTAINER_CURRENT_BALANCE;
                Timber.d("storage container balances: " + params);
                postJson(url, params.toString(), "com.taltevik.workorders.intent.action.STORAGE_CONTAINER_BALANCE_ACTION");
            }
        } catch (JSONException e) {
            Timber.d(e);
        }
    }

    public void syncHaulingTransferGroup(String transferGroupId){
        // The transfer group id is substituted into GET_TRANSFER_GROUP, and the
        // include_dependencies=True query is appended to the format string before formatting.
        String url = String.format(Config.Url.getInstance(mContext).GET_TRANSFER_GROUP + "?include_dependencies=True", transferGroupId);
        getJson(url, "com.taltevik.workorders.intent.action.SYNC_TRANSFER_GROUP");
    }

    public void downloadVersionsSummary(String version) {
        try {
            JSONObject versions = new JSONObject();
            // An anonymous JSONArray subclass adds the one version in its initializer, giving a
            // body such as {"versions":["<version>"]}.
            versions.put("versions", new JSONArray(){{ put(version); }});
            String url = Config.Url.getInstance(mContext).VERSION_SUMMARY;
            Timber.d("versions summary: " + versions);
            postJson(url, versions.toString(), "com.taltevik.workorders.intent.action.VERSIONS_SUMMARY_ACTION");
        } catch (JSONException e) {
            Timber.d(e);
        }
    }
}
