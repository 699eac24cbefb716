/*
 * Contract for one category's selection: the raw items, plus their display text, request filters
 * and JSON form.
 */
package com.taltevik.workorders.fragments.filters.task.data;

import android.content.Context;

import com.taltevik.workorders.networking.model.TaskFilter;

import java.util.List;

import org.json.JSONObject;

public interface TaskFilterData<T> {
    List<T> getData();
    String getAsString(Context context);
    List<TaskFilter> getTaskFilterData();
    JSONObject getJsonData();
}
