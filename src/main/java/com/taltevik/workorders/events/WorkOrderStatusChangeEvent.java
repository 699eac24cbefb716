/*
 * Reports a work order status transition, giving the old and new status, the status view involved
 * and an int flag.
 */
package com.taltevik.workorders.events;

import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.vtl.WorkOrderStatusView;

public class WorkOrderStatusChangeEvent {
    public StatusType oldStatus;
    public StatusType newStatus;
    public WorkOrderStatusView statusView;
    public int flag;
    /**
     * The constructor does not set this, so it starts false until a receiver marks it.
     */
    public boolean handled;

    public WorkOrderStatusChangeEvent(StatusType oldStatus, StatusType newStatus, WorkOrderStatusView statusView, int flag) {
        this.oldStatus = oldStatus;
        this.newStatus = newStatus;
        this.statusView = statusView;
        this.flag = flag;
    }
}
