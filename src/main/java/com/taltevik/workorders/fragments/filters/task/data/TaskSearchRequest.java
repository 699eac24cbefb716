/*
 * Bundles a category-to-filter map, a JSON sort order and a reused-filters flag into one request.
 * The map and JSON object are held by reference, and addSortingCriteria replaces the sort order in
 * place and returns the same instance for chaining.
 */
package com.taltevik.workorders.fragments.filters.task.data;

import java.util.Map;

import org.json.JSONObject;

public class TaskSearchRequest {
    private Map<TaskFilterCategory, TaskFilterData> mData;
    private JSONObject mSortingCriteria;
    private boolean mFiltersReused;

    public TaskSearchRequest(Map<TaskFilterCategory, TaskFilterData> data, JSONObject sortingCriteria, boolean filtersReused) {
        mData = data;
        mSortingCriteria = sortingCriteria;
        mFiltersReused = filtersReused;
    }

    public Map<TaskFilterCategory, TaskFilterData> getData() {
        return mData;
    }

    public JSONObject getSortingCriteria() {
        return mSortingCriteria;
    }

    public boolean areFiltersReused() {
        return mFiltersReused;
    }

    public TaskSearchRequest addSortingCriteria(JSONObject sortingCriteria) {
        mSortingCriteria = sortingCriteria;
        return this;
    }
}
