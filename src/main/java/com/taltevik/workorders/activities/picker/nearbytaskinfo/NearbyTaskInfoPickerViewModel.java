/*
 * Adds one step to the base picker view model. After the base initialize, the task and boundary
 * from the arguments are stored on the DAO, where getDataScheme uses the task's id and getData
 * builds the task's own entry.
 */
package com.taltevik.workorders.activities.picker.nearbytaskinfo;

import android.os.Bundle;

import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.NearbyTaskInfo;
import com.taltevik.workorders.networking.model.Task;

import javax.inject.Inject;

/**
 * Passes the harvest task and its boundary from the launch arguments to the DAO.
 */
public class NearbyTaskInfoPickerViewModel extends PickerViewModel<NearbyTaskInfo> {

    @Inject
    NearbyTaskInfoPickerViewModel(NearbyTaskInfoPickerDAO dao) {
        super(dao);
    }

    @Override
    public synchronized void initialize(Bundle arguments) {
        super.initialize(arguments);

        // A missing key gives null. A null task makes the DAO load without an id and leave out its
        // own entry.
        Task task = arguments.getParcelable("task");
        Boundary boundary = arguments.getParcelable("boundary");
        ((NearbyTaskInfoPickerDAO) getDAO()).setTask(task);
        ((NearbyTaskInfoPickerDAO) getDAO()).setBoundary(boundary);
    }
}
