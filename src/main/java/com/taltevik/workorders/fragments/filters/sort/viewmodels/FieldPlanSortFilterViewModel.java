/*
 * Sort view model for the field plan list: it supplies the FIELD_PLAN sort type, whose prefix keys
 * the saved option, and "plan_name" as the field for alphabetical sorting.
 */
package com.taltevik.workorders.fragments.filters.sort.viewmodels;

import android.app.Application;
import android.content.Context;

import com.taltevik.workorders.fragments.filters.sort.SortType;

import javax.inject.Inject;

public class FieldPlanSortFilterViewModel extends SortFilterBaseViewModel {

    @Inject
    FieldPlanSortFilterViewModel(Context context) {
        super((Application) context);
    }

    @Override
    protected SortType getSortType() {
        return SortType.FIELD_PLAN;
    }

    @Override
    protected String getNameSearchKey() {
        return "plan_name";
    }
}
