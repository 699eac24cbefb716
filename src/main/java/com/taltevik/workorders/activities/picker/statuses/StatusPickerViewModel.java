/*
 * Picker view model for statuses that starts from an empty PickerDAO and loads its items from the
 * AvailableStatuses set passed in the start bundle.
 */
package com.taltevik.workorders.activities.picker.statuses;

import android.os.Bundle;

import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;

import javax.inject.Inject;

public class StatusPickerViewModel extends PickerViewModel<WorkOrderStatusType> {
    @Inject
    StatusPickerViewModel() {
        super(PickerDAO.GetEmptyPickerDAO());
    }

    @Override
    public synchronized void initialize(Bundle params) {
        super.initialize(params);
        // Read only after super.initialize has run; when the "available_statuses" key is absent,
        // no items are set here.
        AvailableStatuses entries = (AvailableStatuses) params.getSerializable("available_statuses");
        if (entries != null) {
            setItems(entries.getWorkOrderStatusTypes());
        }
    }
}
