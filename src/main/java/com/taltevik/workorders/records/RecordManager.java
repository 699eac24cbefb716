/*
 * Tracks which work orders are touched by sync results and tells local observers about them.
 * updateRecordData reads the data object of a sync result. It maps each changed fact set, fact and
 * transfer to its work order id in a shared static set, deletes extra copies of single-valued
 * facts, broadcasts deleted orders at once and handles orders reassigned away from the user.
 * syncEnded must be called afterwards: it broadcasts one change per collected id and empties the
 * set. RecordObserver subclasses registered through RegisterObserver react only to ids in their
 * own set.
 */
package com.taltevik.workorders.records;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevik.workorders.R;
import com.taltevik.workorders.model.TemplateElementDefinitionCache;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RecordManager {
    /**
     * Work order ids waiting for syncEnded. As a set, it turns repeated changes to one order
     * during a sync into a single broadcast.
     */
    private static final Set<String> mChangedWorkOrders = new HashSet<>();

    private static void workOrderChanged(String workOrderId) {
        // Null or empty ids are ignored, including a fact set whose work order lookup found
        // nothing.
        if (!TextUtils.isEmpty(workOrderId)) {
            mChangedWorkOrders.add(workOrderId);
        }
    }

    private static void workFactSetChanged(Context context, String workFactSetId) {
        ContentLoader cl = new ContentLoader(context);
        workOrderChanged(cl.getWorkOrderIdForWorkFactSet(workFactSetId));
    }

    /**
     * Sent immediately, unlike change notices, which wait for syncEnded.
     */
    public static void workOrderDeleted(Context context, String workOrderId) {
        Intent intent = new Intent("com.taltevik.workorders.intent.action.WORK_ORDER_DELETED_ACTION");
        intent.putExtra("id", workOrderId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends one local broadcast per collected id, then empties the set for the next sync. With no
     * collected ids, it sends nothing.
     */
    public static void syncEnded(Context context) {
        for (String workOrderId : mChangedWorkOrders) {
            Intent intent = new Intent("com.taltevik.workorders.intent.action.RECORD_CHANGE_ACTION");
            intent.putExtra("id", workOrderId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        mChangedWorkOrders.clear();
    }

    /**
     * For a fact whose definition allows at most one value, deletes every other non-removed fact
     * in the same fact set with the same definition, so the incoming fact survives. For example,
     * with facts A, B and C on one such definition, an update for C deletes A and B.
     */
    private static void validateWorkFact(Context context, JSONObject workFact) {
        try {
            String tedId = workFact.getString("template_element_definition_id");
            TemplateElementDefinition ted = TemplateElementDefinitionCache.Retrieve(
                    context, new TemplateElementDefinitionCache
                            .IdPredicate(tedId));
            // A definition that cannot be found, or that allows any count other than one, leaves
            // the facts untouched.
            if (ted == null || ted.getMaximumAllowed() != 1) {
                return;
            }

            String workFactId = workFact.getString("id");
            String workFactSetId = workFact.getString("work_fact_set_id");

            SelectionQueryBuilder query = SelectionQueryBuilder.build()
                    .expr("work_fact_set_id", " = ", workFactSetId).and()
                    .expr("sync_status", " != ", GranularDatabase.SyncStatus.REMOVED).and()
                    .expr("template_element_definition_id", " = ", tedId).and()
                    .expr("id", " != ", workFactId);

            int deleted = context.getContentResolver().delete(GranularDatabase.WorkFact.CONTENT_URI,
                    query.getSelection(), query.getArgsArray());
            if (deleted > 0) {
                Timber.d("Deleted " + deleted + " duplicate WFs with max allowed 1");
            }
        } catch (JSONException e) {
            // A missing key ends the check before any delete, and the error is only logged.
            Timber.d(e);
        }
    }

    /**
     * Builds a partial WorkOrder from the update, loads its existing records without creating one
     * and closes the newest. getString throws when any of the five keys is missing, and the
     * caller's catch then skips the remaining orders in that array.
     */
    private static void workOrderReassigned(Context context, JSONObject workOrderData) throws JSONException {
        WorkOrder workOrder = new WorkOrder();
        workOrder.setId(workOrderData.getString("id"));
        workOrder.setWorkOrderType(workOrderData.getString("work_order_type"));
        workOrder.setAssigneeOrganizationUserId(workOrderData.getString("assignee_organization_user_id"));
        workOrder.setTaskId(workOrderData.getString("task_id"));
        workOrder.setPlannedEquipmentId(workOrderData.getString("planned_equipment_id"));

        List<Record> records = RecordFactory.Build(context, workOrder);
        if (records != null && records.size() > 0) {
            Record record = records.get(0);
            record.close(false);
        }

        showReassignPopup(context, workOrderData);
    }

    private static void showReassignPopup(Context context, JSONObject workOrderData) {
        try {
            String fieldName = workOrderData.getString("name");
            String newUserId = workOrderData.getString("assignee_organization_user_id");
            ContentLoader loader = new ContentLoader(context);
            ContentValues user = loader.getOrganizationUserDetails(newUserId);
            String firstName = user.getAsString("user_first_name");
            String lastName = user.getAsString("user_last_name");
            // Only a first name gives that name followed by a space. Only a last name gives the
            // last name alone. Neither gives the unknown-user string.
            String assignedTo = firstName == null && lastName == null
                    ? context.getString(R.string.activity_unknown_user)
                    : (firstName != null ? firstName + " " : "") + (lastName != null ? lastName : "");

            Intent intent = new Intent("com.taltevik.intent.action.SHOW_ALERT_DIALOG");
            intent.putExtra("message", context.getString(R.string.dialog_message_reassign, fieldName, assignedTo));
            // This is a global broadcast through the context, not a LocalBroadcastManager
            // broadcast like the others in this class.
            context.sendBroadcast(intent);
        } catch (Exception ex) {
            // No dialog is shown if the details can't be read
        }
    }

    /**
     * Ignores object types other than the four listed and results without a data object. Each
     * section has its own try, so a bad entry stops the rest of that array while later sections
     * still run.
     */
    public static void updateRecordData(Context context, String objectType, JSONObject result, String userId) {
        if (!"work_facts".equals(objectType) &&
                !"work_fact_sets".equals(objectType) &&
                !"work_orders".equals(objectType) &&
                !"transfers".equals(objectType)) {
            return;
        }

        JSONObject data = null;
        if (result.has("data")) {
            try {
                data = result.getJSONObject("data");
            } catch (JSONException ex) {
            }
        }

        if (data == null) {
            return;
        }

        if (data.has("work_fact_sets")) {
            try {
                JSONArray workFactSets = data.getJSONArray("work_fact_sets");
                for (int i = 0; i < workFactSets.length(); i++) {
                    workFactSetChanged(context, workFactSets.getJSONObject(i).getString("id"));
                }
            } catch (JSONException ex) {
            }
        }

        if (data.has("work_facts")) {
            try {
                JSONArray workFacts = data.getJSONArray("work_facts");
                for (int i = 0; i < workFacts.length(); i++) {
                    JSONObject workFact = workFacts.getJSONObject(i);

                    // remove duplicate work facts where only one is allowed
                    validateWorkFact(context, workFact);

                    // The fact's set is recorded after duplicates are removed, so the later change
                    // broadcast reflects the cleaned data.
                    workFactSetChanged(context, workFact.getString("work_fact_set_id"));
                }
            } catch (JSONException ex) {
            }
        }

        if (data.has("deleted_work_orders")) {
            try {
                JSONArray workOrders = data.getJSONArray("deleted_work_orders");
                for (int i = 0; i < workOrders.length(); i++) {
                    workOrderDeleted(context, workOrders.getString(i));
                }
            } catch (JSONException ex) {
            }
        }

        if (data.has("transfers")) {
            try {
                JSONArray transfers = data.getJSONArray("transfers");
                for (int i = 0; i < transfers.length(); i++) {
                    JSONObject transfer = transfers.getJSONObject(i);
                    if (transfer.has("work_fact")) {
                        workFactSetChanged(context, transfer.getJSONObject("work_fact").getString("work_fact_set_id"));
                    }
                }
            } catch (JSONException ex) {
            }
        }

        // Reassignment runs only when the update was made for the signed-in user, meaning userId
        // matches the stored organization user id.
        if (data.has("work_orders") &&
                TextUtils.equals(userId, AccountUtils.getPreference(context, "organization_user_id"))) {

            try {
                JSONArray workOrders = data.getJSONArray("work_orders");
                if (workOrders.length() > 0) {
                    for (int i = 0; i < workOrders.length(); i++) {
                        JSONObject workOrderData = workOrders.getJSONObject(i);

                        // only updates that carry an assignee are considered
                        if (!workOrderData.has("assignee_organization_user_id")) {
                            continue;
                        }

                        // as long as the current user is no longer the assignee, we can process this update
                        String assignee = workOrderData.getString("assignee_organization_user_id");
                        // An order still assigned to this user has not moved away, so it is
                        // skipped. Only orders now assigned to someone else reach
                        // workOrderReassigned.
                        if (TextUtils.equals(userId, assignee)) {
                            continue;
                        }

                        workOrderReassigned(context, workOrderData);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Subscribes the observer to both change and deletion broadcasts. Any registration failure is
     * swallowed.
     */
    public static void RegisterObserver(Context context, RecordObserver recordObserver) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.taltevik.workorders.intent.action.RECORD_CHANGE_ACTION");
            filter.addAction("com.taltevik.workorders.intent.action.WORK_ORDER_DELETED_ACTION");

            LocalBroadcastManager.getInstance(context)
                    .registerReceiver(recordObserver, filter);
        } catch (Exception ex) {
        }
    }

    public static void UnregisterObserver(Context context, RecordObserver recordObserver) {
        try {
            LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(recordObserver);
        } catch (Exception ex) {
        }
    }

    /**
     * Stores the caller's set itself rather than a copy, so addAllNotifyIds also changes that set
     * and changes made by the caller are visible here.
     */
    public static abstract class RecordObserver extends BroadcastReceiver {
        private Set<String> mNotifyIds;

        public RecordObserver(Set<String> notifyIds) {
            mNotifyIds = notifyIds;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions other than the two registered ones fall through the switch and are ignored.
            switch (intent.getAction()) {
                case "com.taltevik.workorders.intent.action.WORK_ORDER_DELETED_ACTION":

                    if (mNotifyIds.contains(intent.getStringExtra("id"))) {
                        onWorkOrderDeleted();
                    }

                    break;
                case "com.taltevik.workorders.intent.action.RECORD_CHANGE_ACTION":

                    if (mNotifyIds.contains(intent.getStringExtra("id"))) {
                        onRecordChanged();
                    }

                    break;
            }
        }

        public void addAllNotifyIds(Set<String> ids) {
            mNotifyIds.addAll(ids);
        }

        public abstract void onWorkOrderDeleted();

        public abstract void onRecordChanged();
    }
}
