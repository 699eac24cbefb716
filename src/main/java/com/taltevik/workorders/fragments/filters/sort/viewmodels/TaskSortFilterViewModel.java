/*
 * Sort view model for the task list: it supplies the TASK_LIST sort type, whose prefix keys the
 * saved option, and "task_name" as the field for alphabetical sorting.
 */
package com.taltevik.workorders.fragments.filters.sort.viewmodels;

import android.app.Application;
import android.content.Context;

import com.taltevik.workorders.fragments.filters.sort.SortType;

import javax.inject.Inject;

public class TaskSortFilterViewModel extends SortFilterBaseViewModel {

    @Inject
    TaskSortFilterViewModel(Context context) {
        super((Application) context);
    }

    @Override
    protected SortType getSortType() {
        return SortType.TASK_LIST;
    }

    @Override
    protected String getNameSearchKey() {
        return "task_name";
    }
}
