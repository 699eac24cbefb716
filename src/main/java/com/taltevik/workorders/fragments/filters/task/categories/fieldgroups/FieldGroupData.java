/*
 * Wraps a list of selected field groups as task filter data. It produces a comma-separated name
 * string, one TaskFilter per group under "field_group_ids", and a JSON object that holds the same
 * ids under the same key. A null list becomes an empty one, so every method can iterate without a
 * null check.
 */
package com.taltevik.workorders.fragments.filters.task.categories.fieldgroups;

import android.content.Context;

import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.networking.model.FieldGroup;
import com.taltevik.workorders.networking.model.TaskFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FieldGroupData implements TaskFilterData<FieldGroup> {

    private List<FieldGroup> mFieldGroups;

    public FieldGroupData(List<FieldGroup> fieldGroups) {
        mFieldGroups = fieldGroups;
        if (mFieldGroups == null) {
            mFieldGroups = new ArrayList<>();
        }
    }

    @Override
    public List<FieldGroup> getData() {
        return mFieldGroups;
    }

    @Override
    public String getAsString(Context context) {
        StringBuilder builder = new StringBuilder();

        for (FieldGroup data : mFieldGroups) {
            // Unlike CropTypeData, every name is followed by ", " even when it is empty, so
            // "North" and "South" yield "North, South, ".
            builder.append(data.getName()).append(", ");
        }

        // Dropping the last two characters removes the trailing separator and gives "North,
        // South"; an empty list leaves the builder empty and returns null.
        return builder.length() > 2 ?
                builder.substring(0, builder.length() - 2) : null;
    }

    @Override
    public List<TaskFilter> getTaskFilterData() {
        List<TaskFilter> taskFilters = new ArrayList<>();

        for (FieldGroup data : mFieldGroups) {
            // Adds one entry per group, so a group that appears twice in the list produces two
            // filters.
            taskFilters.add(new TaskFilter("field_group_ids", data.getId()));
        }

        return taskFilters;
    }

    @Override
    public JSONObject getJsonData() {
        JSONArray fieldGroupIds = new JSONArray();

        for (FieldGroup data : mFieldGroups) {
            fieldGroupIds.put(data.getId());
        }
        try {
            return new JSONObject().put("field_group_ids", fieldGroupIds);
        } catch (JSONException e) {
            // A JSONException is logged, and the method returns null instead of a partial object.
            Timber.e("Error while constructing the list of field groups: " + e);
        }

        return null;
    }
}
