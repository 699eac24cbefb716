/*
 * Maps a TaskFilter type to the view-model class behind its filter list: FIELD_PLAN gets
 * FieldPlanFilterListViewModel and any other value gets TaskFilterListViewModel. A null type
 * throws NullPointerException at the switch.
 */
package com.taltevik.workorders.fragments.filters.task.data;

import com.taltevik.workorders.fragments.filters.task.viewmodels.FieldPlanFilterListViewModel;
import com.taltevik.workorders.fragments.filters.task.viewmodels.TaskFilterBaseViewModel;
import com.taltevik.workorders.fragments.filters.task.viewmodels.TaskFilterListViewModel;
import com.taltevik.workorders.networking.model.TaskFilter;

public class TaskFilterProvider {
    public static Class<? extends TaskFilterBaseViewModel> GetViewModelClass(TaskFilter.Type type) {
        switch (type) {
            case FIELD_PLAN:
                return FieldPlanFilterListViewModel.class;
            default:
                return TaskFilterListViewModel.class;
        }
    }
}
