/*
 * Specialises the task-filter view model for field plans by reporting the field-plan filter type
 * and exposing only three filter categories; all state and event handling comes from the base
 * class.
 */
package com.taltevik.workorders.fragments.filters.task.viewmodels;

import android.app.Application;
import android.content.Context;

import com.taltevik.workorders.fragments.filters.task.data.TaskFilterCategory;
import com.taltevik.workorders.networking.model.TaskFilter;

import java.util.ArrayList;

import javax.inject.Inject;

public class FieldPlanFilterListViewModel extends TaskFilterBaseViewModel {
    @Inject
    FieldPlanFilterListViewModel(Context context) {
        super(((Application)context));
    }

    @Override
    public TaskFilter.Type getFilterType() {
        return TaskFilter.Type.FIELD_PLAN;
    }

    @Override
    public ArrayList<TaskFilterCategory> getActiveCategories() {
        // A new list is built on each call, so a caller can change it without affecting later
        // calls.
        ArrayList<TaskFilterCategory> categories = new ArrayList<>();
        categories.add(TaskFilterCategory.Crop);
        categories.add(TaskFilterCategory.FieldGroup);
        categories.add(TaskFilterCategory.ProductionCycle);
        return categories;
    }
}
