/*
 * Specialises the task-filter view model for the task list by reporting the task-list filter type
 * and exposing every filter category, using a new list built from the enum values on each call.
 */
package com.taltevik.workorders.fragments.filters.task.viewmodels;

import android.app.Application;
import android.content.Context;

import com.taltevik.workorders.fragments.filters.task.data.TaskFilterCategory;
import com.taltevik.workorders.networking.model.TaskFilter;

import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

public class TaskFilterListViewModel extends TaskFilterBaseViewModel {

    @Inject
    TaskFilterListViewModel(Context context) {
        super(((Application) context));
    }

    @Override
    public TaskFilter.Type getFilterType() {
        return TaskFilter.Type.TASK_LIST;
    }

    @Override
    public ArrayList<TaskFilterCategory> getActiveCategories() {
        return new ArrayList<>(Arrays.asList(TaskFilterCategory.values()));
    }
}
