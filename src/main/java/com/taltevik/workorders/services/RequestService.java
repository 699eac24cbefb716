/*
 * Executes HTTP JSON requests described by intent extras ("url", "params", "method" 0/1/2 for
 * GET/POST/PUT, "action" as the broadcast receiver and "resource_string") on a background thread
 * pool, then stores the results. onStartCommand queues each intent, and each RequestTask takes the
 * queue head and runs onHandleIntent. Its onPostExecute, on the main thread, then either starts
 * another task or stops the service once the queue is empty and no task remains. onHandleIntent
 * broadcasts ACTIV and then DONE or ERROR to the receiver action, renames keys under "data" for
 * specific URLs, keeps pagination counts and offsets in default SharedPreferences, and hands the
 * response to DataProcessor. When the queue reaches its cap, its contents are reported once and
 * the oldest entry is dropped.
 */
package com.taltevik.workorders.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.R;
import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.exceptions.UnknownException;
import com.taltevik.workorders.exceptions.UpgradeRequiredException;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.StorageContainer;
import com.taltevik.workorders.networking.model.TaskFilter;
import com.taltevik.workorders.requests.RequestManager;
import com.taltevik.workorders.sync.DataProcessor;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.sync.log.CrashReporter;
import com.taltevik.workorders.sync.log.SyncErrorManager;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.AppVersionUtils;
import com.taltevik.workorders.utils.ThreadUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RequestService extends Service {

    /**
     * Caps both the queue length and the worker count compared in startRequest and
     * startStoredRequestOrEnd.
     */
    private static final int MAX_REQUESTS =  100;

    /**
     * Static, so one two-thread pool serves every service instance; tasks beyond two wait inside
     * the executor.
     */
    private static ThreadPoolExecutor sThreadPoolExecutor = ThreadUtils.GetNewThreadPool(2);
    /**
     * Intents are added on the main thread and polled on pool threads, hence the concurrent queue.
     */
    private Queue<Intent> requestQueue = new ConcurrentLinkedQueue<>();
    /**
     * Per service instance, so the overflow report is sent at most once until the service is
     * recreated.
     */
    private Boolean haveReportedMaxQueue = false;
    /**
     * Counts tasks from onPreExecute to onPostExecute, including ones still waiting in the
     * executor; both updates hold the service monitor.
     */
    private int howManyWorkersWorking = 0;

    /**
     * A task is not tied to a particular intent: it handles whichever intent is at the queue head
     * when it runs.
     */
    private class RequestTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            synchronized (RequestService.this) {
                // onPreExecute runs synchronously inside executeOnExecutor, so the count rises
                // before the task can finish and trigger stopSelf.
                howManyWorkersWorking++;
            }
        }

        @Override
        protected Void doInBackground(Void... unused) {
            Intent i = null;

            synchronized (RequestService.this) {
                i = requestQueue.poll();
            }

            // The queue can be empty if earlier tasks already drained it, in which case the task
            // does nothing.
            if (i != null) onHandleIntent(i);

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            synchronized (RequestService.this) {
                howManyWorkersWorking--;
                // Chaining here keeps the queue draining after each finished request and decides
                // when the service stops.
                startStoredRequestOrEnd();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startRequest(intent);
        // A sticky restart passes a null intent; ConcurrentLinkedQueue.add then throws
        // NullPointerException, which startRequest catches and logs.
        return START_STICKY;
    }

    private void startRequest(Intent intent) {
        try {
            requestQueue.add(intent);
            // Example: with 99 intents queued, adding one makes 100, so the queue is reported, the
            // oldest intent is polled away leaving 99, and no task starts for this call.
            if (requestQueue.size() >= MAX_REQUESTS) {

                reportMaxQueue();
                requestQueue.poll(); //removing the first one added

            } else if (howManyWorkersWorking >= MAX_REQUESTS) {
                //wait for workers stop before if...

            } else { //we can process...
                // One task per accepted intent; when the worker count is at the cap instead, the
                // intent stays queued until a finishing task calls startStoredRequestOrEnd.
                new RequestTask().executeOnExecutor(sThreadPoolExecutor);
            }
        } catch (Exception e) {
            // Catches failures from reportMaxQueue as well, in which case the newly added intent
            // stays queued.
            CrashReporter.logException(e);
        }
    }

    private void startStoredRequestOrEnd() {

        // The service stops only when both the queue is empty and no task is still counted.
        if (!requestQueue.isEmpty() && howManyWorkersWorking < MAX_REQUESTS) {
            new RequestTask().executeOnExecutor(sThreadPoolExecutor);
        } else if (requestQueue.isEmpty() && howManyWorkersWorking == 0) {
            stopSelf();
        }
    }

    public static void start(Context context, Intent intent) {
        try {
            // The intent is passed unchanged, so a retry reaches this service only because the
            // original intent already targets it.
            context.startService(intent);
        } catch (IllegalStateException e) {
            Timber.w(e, "Not allowed in the background");
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on a pool thread; every exception branch below broadcasts ERROR except a successful
     * token refresh, which re-queues the request instead.
     */
    protected void onHandleIntent(Intent intent) {
        if (null == intent)
            return;

        Bundle b = intent.getExtras();
        // Read per request, so a retry after a token refresh uses the new token.
        String token = AccountUtils.getAuthToken(getApplicationContext());
        // Default DONE message; only the create-from-template branch replaces it.
        String message = getString(R.string.task_search_result);

        RequestManager req = new RequestManager(getApplicationContext());
        req.setToken(token);

        Config.Url configs = Config.Url.getInstance(getApplicationContext());
        DataProcessor dataProcessor = new DataProcessor(getApplicationContext());

        if (b != null) {
            String url = b.getString("url");
            String params = b.getString("params");
            String receiver = b.getString("action");
            // Missing ints read as 0, so an absent method means GET and an absent resource_string
            // means no friendly text.
            int httpMethod = b.getInt("method");
            int friendlyStringResID = b.getInt("resource_string");

            try {

                setBroadcastStatus(getApplicationContext(),
                        SyncUtils.SyncState.ACTIV,
                        friendlyStringResID == 0 ? null : getString(friendlyStringResID),
                        receiver);

                // An unrecognised method leaves this empty object, which has no "status" and so
                // skips all storage below.
                JSONObject result = new JSONObject();

                switch (httpMethod) {
                    case 0:
                        // Only GET accepts missing params; POST and PUT parse the params string
                        // directly.
                        JSONObject parameters = params != null ? new JSONObject(params) : new JSONObject();
                        Timber.d("GET url: " + url + " params: " + params);
                        result = req.getJson(url, parameters);
                        break;
                    case 1:
                        JSONObject p = new JSONObject(params);
                        Timber.d("POST url: " + url + " params: " + params);
                        result = req.postJson(url, p);
                        break;
                    case 2:
                        JSONObject put_params = new JSONObject(params);
                        Timber.d("PUT url: " + url + " params: " + params);
                        result = req.putJson(url, put_params);
                        break;
                }

                Timber.d("result: %s", result.toString());

                // Storage happens only for a status of "success", compared case-insensitively.
                if (result.has("status") && result.getString("status").equalsIgnoreCase("success")) {
                    // URLs are matched by exact string equality against the configured endpoints.
                    if (configs.TASK_SEARCH.equals(url)) {

                        //response has a tasks boxed json object I need to strip out this wrapper

                        switchTable(result, "tasks", "search_tasks");

                        // Example: a page with offset 40 and three tasks gets display_order values
                        // 40, 41 and 42.
                        int pageOffset = 0;
                        if (result.has("pagination")) {
                            Object objectIsh = result.get("pagination");
                            if (objectIsh instanceof JSONObject) {

                                JSONObject paginationResult = (JSONObject) objectIsh;
                                // The count itself is saved to the "count" preference.
                                pageOffset = parsePaginationData(paginationResult, "count");
                            }
                        }

                        //Add the stored date of this search to the task discovered
                        //this information it's not coming from server.
                        String ts = AccountUtils.getLastSearchDate(getApplicationContext(), TaskFilter.Type.TASK_LIST);
                        // Must come after the rename, because it reads "search_tasks" from "data".
                        addSearchDateToTask(result, ts, pageOffset);
                    } else if (configs.FIELD_PLAN_SEARCH.equals(url)) {

                        //reset field plan if empty

                        if (result.has("pagination")) {
                            Object obj = result.get("pagination");
                            int pageOffset = 0;
                            if (obj instanceof JSONObject) {
                                // pageOffset receives the returned offset, while the count itself is
                                // saved to "count_plans". A missing or zero offset triggers the
                                // field plan refresh.
                                pageOffset = parsePaginationData((JSONObject) obj, "count_plans");
                            }

                            // Runs only when the response has "pagination"; an offset that is
                            // missing, unparseable or zero all yield 0.
                            if (pageOffset == 0) {
                                DataProcessor.onFieldPlanRefresh();
                            }
                        }
                    } else if (configs.TASKS_BY_PLAN_SEARCH.equals(url)) {

                        switchTable(result, "tasks", "betasks");

                        // The returned offset is parsed but the stored next offset is computed
                        // from the page size instead.
                        int pageOffset = 0;
                        if (result.has("pagination")) {
                            Object obj = result.get("pagination");
                            if (obj instanceof JSONObject) {
                                //We don't save user preference
                                pageOffset = parsePaginationData((JSONObject) obj, null);
                            }
                        }

                        //I need to reset and increment this value
                        setNextPageData("tasks_by_template_last_offset", "betasks", result, pageOffset);

                        //store now for the last search
                        AccountUtils.setPreference(getApplicationContext(), "task_templates_last_search_date", DateTimeUtils.DatetimeISONow());

                    } else if (configs.TASK_TEMPLATES_SEARCH.equals(url)) {

                        switchTable(result, "tasks", "betasks");

                        // Same handling as the tasks-by-plan branch, with a separate offset
                        // preference but the same last-search-date key.
                        int pageOffset = 0;
                        if (result.has("pagination")) {
                            Object obj = result.get("pagination");
                            if (obj instanceof JSONObject) {
                                pageOffset = parsePaginationData((JSONObject) obj, null);
                            }
                        }

                        //I need to reset and increment this value
                        setNextPageData("task_templates_last_offset", "betasks", result, pageOffset);

                        //store now for the last search
                        AccountUtils.setPreference(getApplicationContext(), "task_templates_last_search_date", DateTimeUtils.DatetimeISONow());
                    } else if (configs.CREATE_TASK_FROM_TEMPLATE.equals(url)) {
                        //task creation post, therefore, set the result as message on the broadcast
                        message = getTaskId(result);
                        // getTaskId runs first because this rename removes the "task" key it
                        // reads.
                        switchTable(result, "task", "search_tasks");
                    } else if (configs.STORAGE_CONTAINER_CURRENT_BALANCE.equals(url)) {

                        // A missing "data" or balances array throws JSONException, which leads to
                        // an ERROR broadcast.
                        JSONArray sContainerBalance = result.getJSONObject("data")
                                .getJSONArray("storage_container_balances");

                        // Gson builds an ArrayList for a List type, which the cast in
                        // putParcelableArrayListExtra relies on.
                        Type fallBackListType = new TypeToken<List<StorageContainer.Balance>>() {}.getType();

                        List<StorageContainer.Balance> storageContainerBalances = new Gson().fromJson(
                                sContainerBalance.toString(), fallBackListType);

                        //Broadcast the response
                        Intent balanceIntent = new Intent();
                        balanceIntent.setAction("com.taltevik.workorders.intent.action.STORAGE_CONTAINER_BALANCE_ACTION");
                        balanceIntent.putParcelableArrayListExtra("storage_container_balances", (ArrayList<StorageContainer.Balance>) storageContainerBalances);
                        sendBroadcast(balanceIntent);
                    }

                    // Receiver checks run after the URL branches and independently of them, so
                    // both kinds can apply to one response.
                    if (TextUtils.equals(receiver, "com.taltevik.intent.action.TASK_DETAIL_DOWNLOAD")) {
                        dataProcessor.loadTaskDetailsDataAndCheckDiff(result);
                        // The details are loaded while the key is still "task"; the rename happens
                        // only afterwards.
                        switchTable(result, "task", "search_tasks");
                    }

                    if (TextUtils.equals(receiver, "com.taltevik.intent.action.TASK_BOUNDARY_SHAPE_DOWNLOAD")) {
                        switchTable(result, "tasks", "search_tasks");
                    }

                    if (TextUtils.equals(receiver, "com.taltevik.workorders.intent.action.VERSIONS_SUMMARY_ACTION")) {

                        AppVersionUtils appVersionUtils = ((GranularApplication) getApplicationContext()).getAppComponent().appVersionUtils();
                        JSONArray versions = result.getJSONObject("data").getJSONArray("versions");

                        for (int i = 0; i < versions.length(); i++) {
                            JSONObject jsonObject = versions.getJSONObject(i);

                            //get version
                            String version = null;

                            if (jsonObject.has("version")) version = jsonObject.getString("version");

                            //get summary
                            JSONArray versionSummary = null;

                            if(jsonObject.has("version_summary")) versionSummary = jsonObject.getJSONArray("version_summary");

                            // Entries lacking either a version or a summary array are skipped.
                            if (TextUtils.isEmpty(version) || versionSummary == null) continue;

                            //add version summary
                            appVersionUtils.addSummary(version, versionSummary);
                        }

                        // Returning here also skips the DONE broadcast below, so this receiver
                        // gets only the ACTIV status.
                        return; //version summaries are stored by AppVersionUtils, nothing else to load
                    }

                    dataProcessor.loadData(result, true, false);
                }

                // Runs whatever the response status was, wrapping the whole result under "data"
                // before loading it.
                if (receiver != null && receiver.equals("com.taltevik.intent.action.ACTIVITY_FEED_DOWNLOAD")) {
                    dataProcessor.checkActivityFeedInvalidation(result);
                    dataProcessor.loadData(new JSONObject().put("data", result), false);
                }

                setBroadcastStatus(getApplicationContext(), SyncUtils.SyncState.DONE, message, receiver);

            } catch (JSONException e) {
                Timber.e(e);
                setBroadcastStatus(getApplicationContext(), SyncUtils.SyncState.ERROR, null, receiver);
            } catch (UnauthorizedException e) {
                Timber.e(e);

                //Retry request with new access token
                if (AccountUtils.refreshAccessToken(getApplicationContext(), true)) {
                    RequestService.start(this, intent);
                } else {
                    int errorCode = getStatusCode(e);

                    setBroadcastStatus(getApplicationContext(), SyncUtils.SyncState.ERROR, null, receiver, errorCode);
                }

            } catch (DeletedResourceException | InterruptedException | TimeoutException e) {
                Timber.e(e);
                int errorCode = getStatusCode(e);
                // Timeouts are always reported as 408, whatever their cause holds.
                if (e instanceof TimeoutException) errorCode = 408;//Safe net
                setBroadcastStatus(getApplicationContext(), SyncUtils.SyncState.ERROR, null, receiver, errorCode);
            } catch (UnknownException e) {
                Timber.e(e);
                int errorCode = getStatusCode(e);

                // A connection failure gets a readable no-response message; other unknown errors
                // send a null message.
                if (e.getCause() instanceof NoConnectionError) {
                    setBroadcastStatus(getApplicationContext(), SyncUtils.SyncState.ERROR, getString(R.string.error_message_sync_no_server_response), receiver, errorCode);
                } else {
                    setBroadcastStatus(getApplicationContext(), SyncUtils.SyncState.ERROR, null, receiver, errorCode);
                }
            } catch (UpgradeRequiredException e) {
                Timber.e(e);
                int errorCode = getStatusCode(e);
                setBroadcastStatus(getApplicationContext(), SyncUtils.SyncState.ERROR, getString(R.string.upgrade_required), receiver, errorCode);
            }
        }
    }

    //this is needed to parse response
    private void switchTable(JSONObject response, String oldName, String newName) throws JSONException {
        // Mutates the response in place; it does nothing when either key is absent and overwrites
        // any existing value under newName.
        if (response.has("data") == false) return;

        JSONObject info = response.getJSONObject("data");

        if (info.has(oldName) == false) return;

        Object temp = info.get(oldName);
        info.remove(oldName);
        info.put(newName, temp);
    }

    /**
     * Returns 0 unless the cause is a VolleyError that carries a network response.
     */
    private int getStatusCode(Throwable e) {
        int errorCode = 0;
        if (e.getCause() instanceof VolleyError) {
            NetworkResponse response = ((VolleyError) e.getCause()).networkResponse;
            if (null != response) errorCode = response.statusCode;
        }
        return errorCode;
    }

    /**
     * Example: {"count":120,"offset":40} with "count" as the preference stores "120" and returns
     * 40; a non-numeric offset is logged and leaves rOffset as it was.
     */
    private int parsePaginationData(JSONObject pagination, String storeToPref) throws JSONException {
        SharedPreferences preferences;
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        JSONArray jsonPar = pagination.names();
        int rOffset = 0;

        for (int i = 0; i < jsonPar.length(); i++) {
            String name = jsonPar.getString(i);
            // A null or empty preference name skips storing the count, which is how the template
            // branches avoid saving it.
            if (name.equalsIgnoreCase("count") && !TextUtils.isEmpty(storeToPref)) {
                Timber.d("share to pref: %s", pagination.get(name).toString());
                preferences.edit().putString(storeToPref, pagination.get(name).toString()).apply();
            }

            if (name.equalsIgnoreCase("offset")) {
                //offset of the returned page
                String ro = pagination.get(name).toString();
                try {
                    rOffset = Integer.valueOf(ro);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }

        return rOffset;
    }

    /**
     * Throws JSONException if "search_tasks" is absent, which turns into an ERROR broadcast.
     */
    private void addSearchDateToTask(JSONObject response, String date, int offset) throws JSONException {
        JSONArray tasks = response.getJSONObject("data").getJSONArray("search_tasks");
        for (int i = 0; i < tasks.length(); i++) {
            ((JSONObject) tasks.get(i)).put("search_date", date);
            ((JSONObject) tasks.get(i)).put("display_order", offset + i);
        }
    }

    /**
     * Returns null at the first missing level instead of throwing.
     */
    private String getTaskId(JSONObject response) throws JSONException {
        if (response.has("data") == false) return null;

        JSONObject info = response.getJSONObject("data");

        if (info.has("task") == false) return null;

        JSONObject object = info.getJSONObject("task");

        if (object.has("id") == false) return null;

        return object.getString("id");
    }

    private void setNextPageData(String pageOffsetPrefName, String dataTable, JSONObject response, int rOffset) throws JSONException {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int offset = preferences.getInt(pageOffsetPrefName, 0);
        JSONArray templateTasks = response.getJSONObject("data").getJSONArray(dataTable);

        // Example: a stored 50 and a page of 25 tasks stores 75; an empty page resets the value to
        // 0, so the next fetch starts over.
        offset = templateTasks.length() > 0 ? offset + templateTasks.length() : 0;

        //Store new Offset values which increases each fetch
        preferences.edit().putInt(pageOffsetPrefName, offset).apply();
    }

    private void setBroadcastStatus(Context context, SyncUtils.SyncState status, String message, String receiver) {
        setBroadcastStatus(context, status, message, receiver, 0);
    }

    /**
     * Nothing is sent without a receiver; the message extra may be null.
     */
    private void setBroadcastStatus(Context context, SyncUtils.SyncState status, String message, String receiver, int errorCode) {
        if (receiver != null) {
            Intent statusIntent = new Intent(receiver);
            statusIntent.putExtra("sync_status", status.toString());
            statusIntent.putExtra("message", message);
            statusIntent.putExtra("code", errorCode);
            context.sendBroadcast(statusIntent);
        }
    }

    /**
     * Snapshots the queue, including the just-added intent, into url/params/action/method records;
     * an entry that throws is skipped silently.
     */
    private void reportMaxQueue() throws JSONException {
        if (!haveReportedMaxQueue) {
            JSONArray requestList = new JSONArray();
            for (Object i : requestQueue.toArray()) {

                try {
                    Bundle b = ((Intent) i).getExtras();

                    if (b != null) { //safe check.
                        String url = b.getString("url");
                        String params = b.getString("params");
                        String receiver = b.getString("action");
                        int httpMethod = b.getInt("method");

                        JSONObject r = new JSONObject();
                        r.put("url", url);
                        r.put("params", params);
                        r.put("action", receiver);
                        r.put("method", httpMethod);

                        requestList.put(r);
                    }
                } catch (Exception e) {
                }
            }

            JSONObject requests = new JSONObject();
            requests.put("requests", requestList);

            SyncErrorManager.report(requests.toString());
            haveReportedMaxQueue = true;
        }
    }
}
