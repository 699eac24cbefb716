/*
 * Extends the general task-details view and presenter with the hooks unplanned work needs: handing
 * the presenter a workflow manager, turning the add-work-order action on or off, and reporting
 * when the add screen has closed.
 */
package com.taltevik.workorders.fragments.unplannedwork.taskdetails;

import com.taltevik.workorders.workflow.WorkflowManager;

public interface TaskDetailsContract {
    interface Presenter extends com.taltevik.workorders.activities.taskdetails.TaskDetailsContract.Presenter {
        void setWorkflowManager(WorkflowManager workflowManager);

        void onAddWorkOrderClicked();

        void onAddWorkOrderResult();
    }

    interface View extends com.taltevik.workorders.activities.taskdetails.TaskDetailsContract.View
            , WorkflowManager.FragmentCallback {

        void allowAddingWorkOrders(boolean allow);

        void startAddWorkOrder();
    }
}
