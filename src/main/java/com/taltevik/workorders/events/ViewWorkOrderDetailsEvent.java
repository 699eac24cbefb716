package com.taltevik.workorders.events;

import com.taltevik.workorders.networking.model.WorkOrder;

/**
 * Notify the host fragment that we want to view the details of the given work order
 */
public class ViewWorkOrderDetailsEvent {
    public WorkOrder workOrder;

    /**
     * The work order is stored as passed, and null is not rejected.
     */
    public ViewWorkOrderDetailsEvent(WorkOrder workOrder) {
        this.workOrder = workOrder;
    }
}
