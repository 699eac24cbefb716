/*
 * Sort contexts, each pairing a string prefix with the view-model class that SortFilterFragment
 * fetches to hold and apply its sort option.
 */
package com.taltevik.workorders.fragments.filters.sort;

import com.taltevik.workorders.fragments.filters.sort.viewmodels.FieldPlanSortFilterViewModel;
import com.taltevik.workorders.fragments.filters.sort.viewmodels.SortFilterBaseViewModel;
import com.taltevik.workorders.fragments.filters.sort.viewmodels.TaskSortFilterViewModel;

public enum SortType {
    /**
     * The task list uses an empty prefix, while field plans use "field_plans_".
     */
    TASK_LIST("", TaskSortFilterViewModel.class),
    FIELD_PLAN("field_plans_", FieldPlanSortFilterViewModel.class),
    ;

    private String mType;
    private Class<? extends SortFilterBaseViewModel> mViewModelClass;

    SortType(String type, Class<? extends SortFilterBaseViewModel> clazz) {
        mType = type;
        mViewModelClass = clazz;
    }

    public String getPrefix() {
        return mType;
    }

    /**
     * SortFilterFragment passes this class to the view-model helper, so each sort type gets its
     * own view model.
     */
    public Class<? extends SortFilterBaseViewModel> getViewModelClass() { return mViewModelClass; }
}
