/*
 * Names fixed sets of StatusType values a status picker may offer and turns a set into
 * WorkOrderStatusType items for that picker.
 */
package com.taltevik.workorders.activities.picker.statuses;

import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum AvailableStatuses {
    ForTaskFilter(StatusType.OVERDUE, StatusType.COMPLETE, StatusType.INCOMPLETE, StatusType.UNNASSIGNED,
            StatusType.ASSIGNED, StatusType.IN_PROGRESS, StatusType.PAUSED);

    private List<StatusType> mStatuses;

    AvailableStatuses(StatusType... statuses) {
        // Only an explicit null argument gives the empty list; otherwise the varargs array is
        // wrapped as a fixed-size list.
        mStatuses = statuses == null ? new ArrayList<>() : Arrays.asList(statuses);
    }

    /**
     * Returns a new list in declaration order, skipping any StatusType that has no
     * WorkOrderStatusType mapping.
     */
    public List<WorkOrderStatusType> getWorkOrderStatusTypes() {
        List<WorkOrderStatusType> statuses = new ArrayList<>();
        for (StatusType s : mStatuses) {
            if (s.getWorkOrderStatusType() != null) {
                statuses.add(s.getWorkOrderStatusType());
            }
        }
        return statuses;
    }
}
