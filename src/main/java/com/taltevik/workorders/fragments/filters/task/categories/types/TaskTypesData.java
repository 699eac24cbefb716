/*
 * Holds a selected list of task definitions and turns it into the three forms the task filter
 * needs: a comma-separated label, TaskFilter request entries, and a JSON summary of distinct type
 * names and options. All three walk the list in order, and the constructor swaps null for an empty
 * list, so none of them sees null.
 */
package com.taltevik.workorders.fragments.filters.task.categories.types;

import android.content.Context;

import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.networking.model.TaskFilter;
import com.taltevik.workorders.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TaskTypesData implements TaskFilterData<TaskDefinition> {
    private List<TaskDefinition> mTaskDefinitions;

    public TaskTypesData(List<TaskDefinition> taskDefinitions) {
        mTaskDefinitions = taskDefinitions;
        if (taskDefinitions == null) {
            mTaskDefinitions = new ArrayList<>();
        }
    }

    @Override
    public List<TaskDefinition> getData() {
        return mTaskDefinitions;
    }

    @Override
    public String getAsString(Context context) {
        StringBuilder typesString = new StringBuilder();
        for (TaskDefinition taskDefinition : mTaskDefinitions) {
            // Uses the translated option when it is non-null and falls back to the translated name
            // otherwise.
            typesString
                    .append(taskDefinition.getTranslatedOption() != null ? taskDefinition.getTranslatedOption() : taskDefinition.getTranslatedName())
                    .append(", ");
        }
        // Each entry adds a two-character separator, so dropping the last two characters removes
        // the trailing one, e.g. "Spray, Harvest, " becomes "Spray, Harvest". An empty list gives
        // length 0 and returns null rather than an empty string, and so does a single blank label,
        // whose length is exactly 2.
        return typesString.length() > 2 ? typesString.substring(0, typesString.length() - 2) : null;
    }

    @Override
    public List<TaskFilter> getTaskFilterData() {
        List<TaskFilter> taskFilters = new ArrayList<>();
        // Definitions with an option filter by subtype, the others by type
        for (TaskDefinition taskDefinition : mTaskDefinitions) {
            if (taskDefinition.getOption() != null) {
                taskFilters.add(new TaskFilter("task_subtypes", taskDefinition.getId(), taskDefinition.getOption()));
            } else {
                taskFilters.add(new TaskFilter("task_types", taskDefinition.getId()));
            }
        }

        return taskFilters;
    }

    @Override
    public JSONObject getJsonData() {
        // The two sets dedupe independently: definitions that share a formatted name appear once
        // in task_types, while every distinct option is still listed in task_subtypes, in
        // first-seen order.
        Set<String> processedDefinitions = new HashSet<>();
        Set<String> processedOptions = new HashSet<>();

        JSONArray definitions = new JSONArray();
        JSONArray options = new JSONArray();
        for (TaskDefinition taskDefinition : mTaskDefinitions) {
            // Underscores become spaces before StringUtils.capitalize runs with ' ' as separator,
            // so names that differ only by underscore versus space collapse into one entry. A null
            // name throws here.
            String definition = StringUtils.capitalize(taskDefinition.getName().replaceAll("_", " "), ' ');
            if (!processedDefinitions.contains(definition)) {
                definitions.put(definition);
                processedDefinitions.add(definition);
            }
            if (taskDefinition.getOption() != null) {
                String option = taskDefinition.getOption();
                if (!processedOptions.contains(option)) {
                    options.put(option);
                    processedOptions.add(option);
                }
            }
        }
        try {
            return new JSONObject()
                    .put("task_types", definitions)
                    .put("task_subtypes", options);
        } catch (JSONException e) {
            // The error is logged and null returned, so callers must handle a missing JSON object.
            Timber.e("Error while constructing the list of task types: " + e);

            return null;
        }
    }
}
