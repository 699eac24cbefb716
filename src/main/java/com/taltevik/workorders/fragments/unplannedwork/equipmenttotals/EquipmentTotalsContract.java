/*
 * Narrows the shared equipment-totals contract for the unplanned workflow: the view also takes
 * workflow callbacks, and the presenter gains a setter for the WorkflowManager that it advances.
 */
package com.taltevik.workorders.fragments.unplannedwork.equipmenttotals;

import com.taltevik.workorders.workflow.WorkflowManager;

public interface EquipmentTotalsContract {

    interface View extends com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsContract.View, WorkflowManager.FragmentCallback { }

    interface Presenter extends com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsContract.Presenter {
        void setWorkflowManager(WorkflowManager manager);
    }

}
