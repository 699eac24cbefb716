/*
 * A view model that hands every task-filter operation to its TaskFilterDAO: loading, per-category
 * data, reset state, saving and deleting. The only logic of its own is in save, which gathers the
 * current data of every category into one list before handing it over.
 */
package com.taltevik.workorders.fragments.filters.task.main;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.taltevik.workorders.fragments.filters.task.data.TaskFilterCategory;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.networking.model.TaskFilter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TaskFilterDataViewModel extends ViewModel {

    private TaskFilterDAO mDAO;

    @Inject
    TaskFilterDataViewModel(TaskFilterDAO DAO) {
        mDAO = DAO;
    }

    void reset() {
        mDAO.reset();
    }

    void setData(TaskFilterCategory category, TaskFilterData data) {
        mDAO.setData(category, data);
    }

    LiveData<TaskFilterData> getData(TaskFilterCategory category) {
        return mDAO.getData(category);
    }

    LiveData<Boolean> isReset() {
        return mDAO.hasDefaultData();
    }

    LiveData<Boolean> isLoading() {
        return mDAO.isLoading();
    }

    void load(TaskFilter.Type type, List<TaskFilterCategory> categories) {
        mDAO.load(type, categories);
    }

    /**
     * Walks the categories in enum order and reads each LiveData's current value, skipping
     * categories that hold none. It concatenates their entries, so two categories holding 2 and 3
     * entries produce one list of 5 for the DAO.
     */
    void save(TaskFilter.Type type) {

        List filterTaskDataList = new ArrayList<>();

        TaskFilterCategory[] availableCategories = TaskFilterCategory.values();
        for (TaskFilterCategory category : availableCategories) {

            TaskFilterData taskFilterData = mDAO.getData(category).getValue();
            if(taskFilterData != null) {
                filterTaskDataList.addAll(taskFilterData.getTaskFilterData());
            }
        }
        mDAO.save(type, filterTaskDataList);
    }

    void deleteOldTaskFilters(TaskFilter.Type type)
    {
        mDAO.deleteOldTaskFilters(type);
    }

    void deleteAllTaskFilters(TaskFilter.Type type) {
        mDAO.deleteAllTaskFilters(type);
    }
}
