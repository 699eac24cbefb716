/*
 * Supplies task-definition picker items from the loader store. scheme asks the base class to run
 * the task-definitions loader with an empty bundle and without a global reload. dataLoaded then
 * rebuilds the list that getData returns, splitting any definition with subtypes into one entry
 * per option.
 */
package com.taltevik.workorders.activities.picker.taskdefinition;

import android.os.Bundle;
import android.util.Pair;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.interfaces.TaskType;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.TaskDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TaskDefinitionPickerDAO extends PickerDAO<TaskDefinition> {

    /**
     * One list for the DAO's life; dataLoaded clears and refills it in place, so holders of
     * getData's result see the new contents.
     */
    private List<TaskDefinition> mTaskDefinitions;

    @Inject
    TaskDefinitionPickerDAO(DependencyLoaderManager.Store dlmStore) {
        super(dlmStore);
        mTaskDefinitions = new ArrayList<>();
    }

    @Override
    protected DependencyLoaderManager.Scheme getDataScheme() {
        return scheme();
    }

    @Override
    protected List<TaskDefinition> getData() {
        return mTaskDefinitions;
    }

    @Override
    public void dataLoaded(int loaderId, List<DBManageable> items) {
        // Results from any other loader are ignored and leave the list untouched.
        if (loaderId == R.string.task_definitions_loader) {
            mTaskDefinitions.clear();
            for (DBManageable dbManageable : items) {
                // The cast assumes this loader yields only TaskDefinition rows.
                TaskDefinition taskDefinition = (TaskDefinition) dbManageable;
                if (TaskType.hasSubtypes(taskDefinition)) {
                    //If a task definition has subtypes, we treat each subtype as a separate item, so we create the list of subtypes for each task definition
                    for (int index = 0; index < taskDefinition.getTaskAttributes().getType().getOptions().size() ; index ++) {
                        // Options and translated options are parallel lists read by the same
                        // index, so the translated list must be at least as long. With 3 options,
                        // the definition becomes 3 copies, each with option i and its translation,
                        // and the original is not added.
                        TaskDefinition newTaskDefinition = new TaskDefinition(taskDefinition);
                        newTaskDefinition.setOption(taskDefinition.getTaskAttributes().getType().getOptions().get(index));
                        newTaskDefinition.setTranslatedOption(taskDefinition.getTaskAttributes().getType().getTranslatedOptions().get(index));
                        mTaskDefinitions.add(newTaskDefinition);
                    }
                } else {
                    mTaskDefinitions.add(taskDefinition);
                }
            }
        }
    }

    private static DependencyLoaderManager.Scheme scheme() {
        DependencyLoaderManager.Scheme scheme = new DependencyLoaderManager.Scheme();
        scheme.shouldReloadGlobal = false;
        scheme.firstLoaders.add(new Pair<>(R.string.task_definitions_loader, new Bundle()));
        return scheme;
    }
}
