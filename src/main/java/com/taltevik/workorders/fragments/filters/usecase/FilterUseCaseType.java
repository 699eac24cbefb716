/*
 * Pairs each filter use case with its task-filter type and its sort type, so one value selects
 * both the filter view model and the sort view model a screen uses.
 */
package com.taltevik.workorders.fragments.filters.usecase;

import com.taltevik.workorders.fragments.filters.sort.SortType;
import com.taltevik.workorders.networking.model.TaskFilter;

public enum FilterUseCaseType {
    TASK_LIST(TaskFilter.Type.TASK_LIST, SortType.TASK_LIST),
    FIELD_PLAN(TaskFilter.Type.FIELD_PLAN, SortType.FIELD_PLAN);

    private TaskFilter.Type mTaskFilterType;
    private SortType mSortType;

    FilterUseCaseType(TaskFilter.Type taskFilterType, SortType sortType) {
        mTaskFilterType = taskFilterType;
        mSortType = sortType;
    }

    public TaskFilter.Type getTaskFilterType() {
        return mTaskFilterType;
    }

    public SortType getSortType() {
        return mSortType;
    }
}
