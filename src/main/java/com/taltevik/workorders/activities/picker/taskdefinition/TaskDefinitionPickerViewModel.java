/*
 * Holds the state both task-definition pickers share: the filter mode and a LiveData set of chosen
 * definitions that the pickers observe. initialize reads both from the launch bundle, and the add,
 * remove and set methods post new values. getResults keeps only loaded items whose id is in the
 * base id list and that are themselves in the set.
 */
package com.taltevik.workorders.activities.picker.taskdefinition;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.TaskDefinition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class TaskDefinitionPickerViewModel extends PickerViewModel<TaskDefinition> {

    /**
     * Null until initialize gets a valid index; getFilteredItems maps null to All.
     */
    private FilteredItems mFilteredItems;
    private MutableLiveData<Set<TaskDefinition>> mCurrentTaskDefinitions;

    @Inject
    TaskDefinitionPickerViewModel(TaskDefinitionPickerDAO pickerDAO) {
        super(pickerDAO);
        mCurrentTaskDefinitions = new MutableLiveData<>();
    }

    @Override
    public synchronized void initialize(Bundle bundle) {
        super.initialize(bundle);

        // The value is an ordinal into FilteredItems, so 0 is UnplannedWork, 1 CreateTask and 2
        // All, and reordering the enum changes its meaning. The default -1, or any out-of-range
        // value, leaves the filter unset.
        int data = bundle.getInt("data", -1);

        if (data >= 0 && data < FilteredItems.values().length) {
            setFilteredItems(FilteredItems.values()[data]);
        }

        // When both keys are present, the single definition joins the list's set, and equal
        // entries collapse into one.
        ArrayList<TaskDefinition> currentTaskDefinitions = bundle.getParcelableArrayList("current_task_definitions");
        TaskDefinition taskDefinition = bundle.getParcelable("current_task_definition");
        if (currentTaskDefinitions != null) {
            Set<TaskDefinition> taskDefinitions = new HashSet<>(currentTaskDefinitions);
            if (taskDefinition != null) {
                taskDefinitions.add(taskDefinition);
            }
            setCurrentTaskDefinitions(taskDefinitions);
        } else if (taskDefinition != null) {
            addCurrentTaskDefinition(taskDefinition);
        }
    }

    FilteredItems getFilteredItems() {
        return mFilteredItems == null ? FilteredItems.All : mFilteredItems;
    }

    private void setFilteredItems(FilteredItems filteredItems) {
        mFilteredItems = filteredItems;
    }

    void setCurrentTaskDefinition(TaskDefinition taskDefinition) {
        Set<TaskDefinition> taskDefinitions = new HashSet<>();
        taskDefinitions.add(taskDefinition);
        // Always posts a new one-element set, even when it equals the current one.
        mCurrentTaskDefinitions.postValue(taskDefinitions);
    }

    public void setCurrentTaskDefinitions(Set<TaskDefinition> currentTaskDefinitions) {
        // Skips the post when the sets are equal, so observers are not refreshed needlessly.
        if (getCurrentTaskDefinitionList().equals(currentTaskDefinitions) == false) {
            mCurrentTaskDefinitions.postValue(currentTaskDefinitions);
        }
    }

    void addCurrentTaskDefinition(TaskDefinition taskDefinition) {
        // Edits the set the LiveData already holds and then re-posts it, so callers that read the
        // set right away see the change before the post is delivered.
        Set<TaskDefinition> taskDefinitions = getCurrentTaskDefinitionList();
        taskDefinitions.add(taskDefinition);
        mCurrentTaskDefinitions.postValue(taskDefinitions);
    }

    void removeCurrentTaskDefinition(TaskDefinition taskDefinition) {
        Set<TaskDefinition> taskDefinitions = getCurrentTaskDefinitionList();
        taskDefinitions.remove(taskDefinition);
        mCurrentTaskDefinitions.postValue(taskDefinitions);
    }

    Set<TaskDefinition> getCurrentTaskDefinitionList() {
        Set<TaskDefinition> taskDefinitions;
        // Until a value is delivered, this posts and returns a new empty set; add and remove then
        // edit that same instance and post it again.
        if (mCurrentTaskDefinitions.getValue() == null) {
            // postValue is asynchronous, so the new set is returned directly
            taskDefinitions = new HashSet<>();
            mCurrentTaskDefinitions.postValue(taskDefinitions);
        } else {
            taskDefinitions = mCurrentTaskDefinitions.getValue();
        }
        return taskDefinitions;
    }

    LiveData<Set<TaskDefinition>> getCurrentTaskDefinitions() {
        return mCurrentTaskDefinitions;
    }

    boolean hasCurrentId(String id) {
        for (TaskDefinition currentTaskDefinition : getCurrentTaskDefinitionList()) {
            // TextUtils.equals treats two null ids as equal.
            if (TextUtils.equals(currentTaskDefinition.getId(), id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<TaskDefinition> getResults() {
        List<TaskDefinition> results = new ArrayList<>();
        List<TaskDefinition> items = getItemsList();

        for (TaskDefinition item : items) {
            // The id list alone would accept every entry with a matching id; the set check keeps
            // only the exact entries chosen.
            if (getCurrentIdsList().contains(item.getId()) &&
                getCurrentTaskDefinitionList().contains(item)) {
                results.add(item);
            }
        }

        return results;
    }
}
