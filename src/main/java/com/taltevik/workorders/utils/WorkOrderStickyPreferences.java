/*
 * Keeps per-work-order and per-task UI choices across screen restarts in separate
 * SharedPreferences files, one file for each Topic. Each setter writes with apply(), and the
 * matching getter reads back the same key. Most keys are the work order id, alone or joined with
 * another string. Every public method is static synchronized, so all of them share one class-level
 * lock. Clear empties every topic file at once.
 */
package com.taltevik.workorders.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.EquipmentType;
import com.taltevik.workorders.networking.model.Location;
import com.taltevik.workorders.networking.model.StorageContainer;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.sync.log.SyncLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Specialized implementation for handling WorkOrder activity state
 */

public class WorkOrderStickyPreferences {

    /**
     * Each constant names the private SharedPreferences file for one kind of saved state. Adding a
     * constant also brings its file into Clear.
     */
    private enum Topic {
        HarvestIntendedDestination("het_intended_destination_prefs"),
        HarvestTransferToEquipment("het_transfer_to_equipment_prefs"),
        InputApplicationActuals("input_application_actuals_prefs"),
        WorkOrderSectionVisibility("work_order_section_visibility"),
        TaskEquipmentSelection("task_equipment_selection"),
        HarvestTransferToLocation("het_transfer_to_location_prefs");

        public String sharedPreferencesFile;

        Topic(String sharedPreferencesFile) {
            this.sharedPreferencesFile = sharedPreferencesFile;
        }
    }

    /**
     * Uses the application context so that an Activity context is not held by the preferences.
     */
    private static synchronized SharedPreferences GetSharedPreferences(Context context, Topic topic) {
        return context.getApplicationContext().getSharedPreferences(topic.sharedPreferencesFile, Context.MODE_PRIVATE);
    }

    /**
     * Returns false and stores nothing when the work order id is empty. An empty or null
     * destination is stored as an empty string, so the getter then returns "" and not the caller's
     * default.
     */
    public synchronized static boolean SetHarvestIntendedDestination(Context context, String workOrderId, String intendedDestination) {
        if (TextUtils.isEmpty(workOrderId)) return false;
        if (TextUtils.isEmpty(intendedDestination)) {
            intendedDestination = "";
        }
        SharedPreferences prefs = GetSharedPreferences(context, Topic.HarvestIntendedDestination);
        prefs.edit()
                .putString(workOrderId, intendedDestination)
                .apply();
        return true;
    }

    public synchronized static String GetHarvestIntendedDestination(Context context, String workOrderId, String defaultDestination) {
        SharedPreferences prefs = GetSharedPreferences(context, Topic.HarvestIntendedDestination);
        return prefs.getString(workOrderId, defaultDestination);
    }

    /**
     * A null equipment type removes the entry; any other value is stored as Gson JSON under the
     * work order id. It returns false only for an empty work order id.
     */
    public synchronized static boolean SetHarvestTransferToEquipment(Context context, String workOrderId, EquipmentType equipmentType) {
        if (TextUtils.isEmpty(workOrderId)) return false;
        if (equipmentType == null) {
            SharedPreferences prefs = GetSharedPreferences(context, Topic.HarvestTransferToEquipment);
            prefs.edit()
                    .remove(workOrderId)
                    .apply();
        } else {
            SharedPreferences prefs = GetSharedPreferences(context, Topic.HarvestTransferToEquipment);
            prefs.edit()
                    .putString(workOrderId, new Gson().toJson(equipmentType))
                    .apply();
        }
        return true;
    }

    public synchronized static EquipmentType GetHarvestTransferToEquipment(Context context, String workOrderId) {
        SharedPreferences prefs = GetSharedPreferences(context, Topic.HarvestTransferToEquipment);
        String json = prefs.getString(workOrderId, null);
        // Returns null when nothing is stored; otherwise Gson rebuilds the object from the stored
        // JSON.
        return json != null ? new Gson().fromJson(json, EquipmentType.class) : null;
    }

    /**
     * A null container removes the entry. A container whose location is null writes nothing and
     * leaves any earlier value in place, yet still returns true.
     */
    public synchronized static boolean SetHarvestTransferToLocation(Context context, String workOrderId, StorageContainer container) {
        if (TextUtils.isEmpty(workOrderId)) return false;
        if (container == null) {
            SharedPreferences prefs = GetSharedPreferences(context, Topic.HarvestTransferToLocation);
            prefs.edit()
                    .remove(workOrderId)
                    .apply();
        } else if (container.getLocation() != null) {
            // Only the container's id, name and node id, plus its location's id and name, are
            // stored, so other container fields are lost on the round trip.
            String json = null;
            try {
                JSONObject object = new JSONObject();
                object.put("id", container.getId());
                object.put("name", container.getName());
                object.put("node_id", container.getNodeId());
                JSONObject location = new JSONObject();
                location.put("id", container.getLocation().getId());
                location.put("name", container.getLocation().getName());
                object.put("location", location);
                json = object.toString();
            } catch (JSONException ignore) {
            }
            SharedPreferences prefs = GetSharedPreferences(context, Topic.HarvestTransferToLocation);
            prefs.edit()
                    .putString(workOrderId, json)
                    .apply();
        }
        return true;
    }

    public synchronized static StorageContainer GetHarvestTransferToLocation(Context context, String workOrderId) {
        SharedPreferences prefs = GetSharedPreferences(context, Topic.HarvestTransferToLocation);
        String json = prefs.getString(workOrderId, null);
        try {
            // An empty or missing entry returns null. If any of the five expected fields is
            // absent, getString throws, the exception is swallowed, and the result is null as
            // well.
            if (!TextUtils.isEmpty(json)) {
                JSONObject object = new JSONObject(json);
                StorageContainer container = new StorageContainer();
                container.setId(object.getString("id"));
                container.setName(object.getString("name"));
                container.setNodeId(object.getString("node_id"));
                container.setLocation(new Location());
                JSONObject location = object.getJSONObject("location");
                container.getLocation().setId(location.getString("id"));
                container.getLocation().setName(location.getString("name"));
                return container;
            }
        } catch (JSONException ignore) {
        }
        return null;
    }

    /**
     * The caller's list is changed in place and also returned. Prescriptions marked removed for
     * this work order are dropped, and the rest keep their order. With an empty work order id, the
     * list is returned untouched.
     */
    public synchronized static List<TaskPrescription> FilterTaskPrescription(Context context, String workOrderId, List<TaskPrescription> prescriptions) {
        List<TaskPrescription> filtered = new ArrayList<>();
        if (!TextUtils.isEmpty(workOrderId)) {
            SharedPreferences prefs = GetSharedPreferences(context, Topic.InputApplicationActuals);
            for (TaskPrescription prescription : prescriptions) {
                GenericInput genericInput = prescription.getGenericInput();
                // The key is the work order id followed by the generic input id. When there is no
                // generic input, string concatenation appends the text "null", so all such
                // prescriptions in one work order share a single key.
                if (!prefs.getBoolean(workOrderId + (genericInput == null ? null : genericInput.getId()), false)) {
                    filtered.add(prescription);
                }
            }
            prescriptions.clear();
            prescriptions.addAll(filtered);
        }
        return prescriptions;
    }

    /**
     * Builds the same key as FilterTaskPrescription. Only the removed state is stored, as true;
     * restoring a prescription deletes the key so the filter's false default applies again.
     */
    public synchronized static void SetTaskPrescriptionRemoved(Context context, String workOrderId, TaskPrescription prescription, boolean removed) {
        SharedPreferences prefs = GetSharedPreferences(context, Topic.InputApplicationActuals);
        GenericInput genericInput = prescription.getGenericInput();
        String preferenceKey = workOrderId + (genericInput == null ? null : genericInput.getId());
        if (removed) {
            prefs.edit()
                    .putBoolean(preferenceKey, true)
                    .apply();
        } else {
            prefs.edit()
                    .remove(preferenceKey)
                    .apply();
        }
    }

    /**
     * Only a collapsed section is stored, as false; expanding removes the key. The key is the
     * plain concatenation of work order id and section name, so "ab" + "c" and "a" + "bc" both
     * give "abc".
     */
    public synchronized static void SetWorkOrderSectionExpanded(Context context, String workOrderId, String sectionName, boolean isExpanded) {
        SharedPreferences prefs = GetSharedPreferences(context, Topic.WorkOrderSectionVisibility);
        String preferenceKey = workOrderId + sectionName;
        if (isExpanded) {
            prefs.edit()
                    .remove(preferenceKey)
                    .apply();
        } else {
            prefs.edit()
                    .putBoolean(preferenceKey, false)
                    .apply();
        }
    }

    /**
     * A section with no stored entry counts as expanded.
     */
    public synchronized static boolean IsWorkOrderSectionExpanded(Context context, String workOrderId, String sectionName) {
        SharedPreferences prefs = GetSharedPreferences(context, Topic.WorkOrderSectionVisibility);
        String preferenceKey = workOrderId + sectionName;
        return prefs.getBoolean(preferenceKey, true);
    }

    /**
     * The key is the task type alone, so every task of the same type shares one saved equipment
     * selection.
     */
    private static String GetTaskSelectedEquipmentKey(Task task) {
        return task.getTaskType();
    }

    public synchronized static void SetTaskSelectedEquipment(Context context, Task task, Equipment equipment) {
        SharedPreferences prefs = GetSharedPreferences(context, Topic.TaskEquipmentSelection);
        String key = GetTaskSelectedEquipmentKey(task);
        if (equipment != null) {
            // The equipment is saved together with the save time so the getter can discard a
            // selection from an earlier day.
            Bundle bundle = new Bundle();
            bundle.putParcelable("equipment", equipment);
            bundle.putLong("datetime", new Date().getTime());
            BundleUtils.SaveToPreferences(bundle, prefs, key);
        } else {
            prefs.edit()
                    .remove(key)
                    .apply();
        }
    }

    /**
     * Returns the saved equipment only when it was saved on the same day as now, as judged by
     * DateTimeUtils.SameDay. A missing timestamp reads as 0, the epoch. Any failure while
     * restoring is written to the error sync log, and null is returned.
     */
    public synchronized static Equipment GetTaskSelectedEquipment(Context context, Task task) {
        SharedPreferences prefs = GetSharedPreferences(context, Topic.TaskEquipmentSelection);
        Equipment equipment = null;
        String key = GetTaskSelectedEquipmentKey(task);
        if (prefs.contains(key)) {
            try {
                Bundle bundle = BundleUtils.RestoreFromPreferences(prefs, key, Equipment.class.getClassLoader());
                Date now = new Date();
                Date date = new Date(bundle.getLong("datetime", 0));
                if (DateTimeUtils.SameDay(now, date)) {
                    equipment = bundle.getParcelable("equipment");
                }
            } catch (Exception e) {
                SyncLogger.getInstance(context, SyncLogger.Type.ERRORS).writeException(null, e);
            }
        }
        return equipment;
    }

    /**
     * Empties the files of all six topics, so every sticky choice for every work order and task
     * type is lost.
     */
    public synchronized static void Clear(Context context) {
        for (Topic topic : Topic.values()) {
            SharedPreferences prefs = GetSharedPreferences(context, topic);
            prefs.edit()
                    .clear()
                    .apply();
        }
    }

}
