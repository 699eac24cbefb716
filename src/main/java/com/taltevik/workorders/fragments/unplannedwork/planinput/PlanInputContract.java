/*
 * Narrows the base plan-input view and presenter roles; the presenter also exposes its mode and
 * accepts a workflow manager before it starts.
 */
package com.taltevik.workorders.fragments.unplannedwork.planinput;

import com.taltevik.workorders.fragments.baseplaninput.BasePlanInputContract;
import com.taltevik.workorders.workflow.WorkflowManager;

public interface PlanInputContract {
    interface View extends BasePlanInputContract.View {
    }

    interface Presenter extends BasePlanInputContract.Presenter {
        BasePlanInputContract.Mode getMode();
        void setWorkflowManager(WorkflowManager workflowManager);
    }
}
