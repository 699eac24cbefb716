/*
 * Sets up the task-type category of the task filter screen on top of the shared picker base. It
 * asks for a multiple-task-definition picker over all items, keeps a view model scoped to this
 * fragment, and copies each non-null selection change into that view model. The current selection
 * is returned as TaskTypesData under the Task category.
 */
package com.taltevik.workorders.fragments.filters.task.categories.types;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.activities.picker.taskdefinition.FilteredItems;
import com.taltevik.workorders.activities.picker.taskdefinition.TaskDefinitionPickerViewModel;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.fragments.filters.task.base.TaskFilterBasePickerFragment;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterCategory;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.viewmodel.ViewModelFactory;

import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

public class TaskFilterTypesFragment extends TaskFilterBasePickerFragment<TaskDefinition> {
    /**
     * Scoped to this fragment through ViewModelProviders.of(this), and null until initViewModels
     * runs, so a non-null onFiltersChanged call before then would throw.
     */
    private TaskDefinitionPickerViewModel mTaskDefinitionPickerViewModel;

    @Inject
    ViewModelFactory mViewModelFactory;

    @Override
    public void inject(FragmentComponent component) {
        component.inject(this);
    }

    @Override
    public Bundle getArgs(Context context) {
        Bundle args = new Bundle();
        // The picker mode travels as a Parcelable, while the item set is stored as the ordinal int
        // of FilteredItems, so the reader must map that int back through the same enum order.
        args.putParcelable("type", Picker.MultipleTaskDefinitions);
        args.putInt("data", FilteredItems.All.ordinal());
        return args;
    }

    @Override
    public void initViewModels(@NonNull Activity activity, @NonNull LifecycleOwner viewLifecycleOwner) {
        // Assigned before delegating to super, so the field is already set when the base class
        // initialises its own view models.
        mTaskDefinitionPickerViewModel = ViewModelProviders.of(this).get(TaskDefinitionPickerViewModel.class);
        super.initViewModels(activity, viewLifecycleOwner);
    }

    @Override
    public void onFiltersChanged(@Nullable List<TaskDefinition> data, boolean directApply) {
        super.onFiltersChanged(data, directApply);
        // A null list leaves the view model's current definitions untouched rather than clearing
        // them, and a non-null list is copied into a HashSet, which drops duplicates.
        if (data != null) {
            mTaskDefinitionPickerViewModel.setCurrentTaskDefinitions(new HashSet<>(data));
        }
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return mViewModelFactory;
    }

    @Override
    public TaskFilterCategory getFilterCategory() {
        return TaskFilterCategory.Task;
    }

    @Override
    public TaskFilterData<TaskDefinition> getSelectedData() {
        // Wraps the base class's current items, and TaskTypesData turns a null list into an empty
        // one.
        return new TaskTypesData(getCurrentItems());
    }

    @Override
    public boolean shouldDisplayViewAll() {
        return true;
    }
}
