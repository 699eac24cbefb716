/*
 * Shared behaviour for filter screens that edit one filter category. initViewModels links the
 * screen to the drawer state and to a view model obtained through the activity, with the class
 * chosen by the "filter_type" in the fragment's arguments. Data from that view model reaches the
 * screen through onFiltersChanged with directApply true. The screen's selection goes back through
 * flushData when the drawer closes, or through onUpdateViewAllState.
 */
package com.taltevik.workorders.fragments.filters.task.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.taltevik.workorders.activities.drawer.DrawerState;
import com.taltevik.workorders.activities.drawer.DrawerStateViewModel;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterCategory;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterProvider;
import com.taltevik.workorders.fragments.filters.task.viewmodels.TaskFilterBaseViewModel;
import com.taltevik.workorders.networking.model.TaskFilter;
import com.taltevik.workorders.viewmodel.ViewModelProviderHelper;

import java.util.List;

public interface ITaskFilterBase<T> {

    boolean shouldDisplayViewAll();

    boolean isVisible();

    TaskFilterCategory getFilterCategory();

    TaskFilterData<T> getSelectedData();

    ViewModelProvider.Factory getViewModelFactory();

    Bundle getArgs(Context context);

    void onFiltersChanged(List<T> newData, boolean directApply);

    /**
     * Must run once the arguments hold "filter_type", since getFilterBaseViewModel reads it.
     * Without a category no data observer is added, but the drawer observer is registered in every
     * case.
     */
    default void initViewModels(Activity activity, LifecycleOwner owner) {
        // Init our ViewModels
        TaskFilterBaseViewModel viewModel = getFilterBaseViewModel(activity);
        TaskFilterCategory category = getFilterCategory();

        if (category != null) {
            viewModel.getData().observe(owner, category, data -> {
                // A null wrapper is passed on as a null list, which the picker fragment treats as
                // an empty selection.
                List<T> newData = data != null ? data.getData() : null;
                onFiltersChanged(newData, true);
            });
        }

        DrawerStateViewModel drawerViewModel = ViewModelProviderHelper.GetViewModel(activity, getViewModelFactory(), DrawerStateViewModel.class);
        drawerViewModel.getCurrentState().observe(owner, state -> onDrawerStateChanged(activity, state));
    }

    default TaskFilterBaseViewModel getFilterBaseViewModel(Activity activity) {
        // The filter type decides which view model class is requested.
        Class<? extends TaskFilterBaseViewModel> classType = TaskFilterProvider.GetViewModelClass(getFilterType());
        return ViewModelProviderHelper.GetViewModel(activity, getViewModelFactory(), classType);
    }

    /**
     * Only a Fragment whose arguments contain "filter_type" has a type; in every other case it
     * throws IllegalArgumentException.
     */
    default TaskFilter.Type getFilterType() {
        if (this instanceof Fragment) {
            Bundle data = ((Fragment) this).getArguments();
            if (data != null && data.containsKey("filter_type")) {
                return (TaskFilter.Type) data.getSerializable("filter_type");
            }
        }
        throw new IllegalArgumentException("Undefined Task Filter type");
    }

    /**
     * Selections are pushed to the view model only when this screen is visible and the observed
     * drawer state is CLOSED.
     */
    default void onDrawerStateChanged(Activity activity, DrawerState state) {
        if (isVisible() && state == DrawerState.CLOSED) {
            flushData(activity);
        }
    }

    default void flushData(Activity activity) {
        TaskFilterCategory category = getFilterCategory();
        // Does nothing when there is no activity or no category.
        if (activity != null && category != null) {
            getFilterBaseViewModel(activity).flushData(category, getSelectedData());
        }
    }

    default void onUpdateViewAllState(Activity activity, boolean isViewAllSelected) {
        TaskFilterCategory category = getFilterCategory();
        if (activity != null && category != null) {
            getFilterBaseViewModel(activity).updateViewAllState(getFilterCategory(), getSelectedData(), isViewAllSelected);
        }
    }
}
