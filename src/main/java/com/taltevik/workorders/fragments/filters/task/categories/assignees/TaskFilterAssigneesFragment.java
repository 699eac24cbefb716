/*
 * Assignee category of the task filter screen: a picker fragment over organization users that
 * supplies its own launch arguments, view model factory and selection wrapper, while list handling
 * comes from the base picker class. The injected factory must be set through inject before
 * getViewModelFactory can return anything but null.
 */
package com.taltevik.workorders.fragments.filters.task.categories.assignees;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.fragments.filters.task.base.TaskFilterBasePickerFragment;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterCategory;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.utils.AccountUtils;

import javax.inject.Inject;

public class TaskFilterAssigneesFragment extends TaskFilterBasePickerFragment<OrganizationUser> {

    @Inject
    ViewModelProvider.Factory mViewModelFactory;

    @Override
    public void inject(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public Bundle getArgs(Context context) {
        Bundle args = new Bundle();

        // Selects the multiple-choice picker mode and passes the signed-in user's organization
        // user id, read from account preferences.
        args.putParcelable("type", Picker.MultipleOperators);
        args.putString("organization_user_id", AccountUtils.getPreference(context, "organization_user_id"));

        return args;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return mViewModelFactory;
    }

    @Override
    public TaskFilterCategory getFilterCategory() {
        return TaskFilterCategory.Assignee;
    }

    @Override
    public TaskFilterData<OrganizationUser> getSelectedData() {
        // Wraps the picker's current items; a null result becomes an empty list inside
        // AssigneesData.
        return new AssigneesData(getCurrentItems());
    }

    @Override
    public boolean shouldDisplayViewAll() {
        // Unlike the calendar category, this one asks for a "view all" option.
        return true;
    }

}
