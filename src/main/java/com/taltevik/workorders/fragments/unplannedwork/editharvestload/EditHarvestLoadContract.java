/*
 * Narrows the activity-level harvest-load contract for the unplanned-work flow, adding only a way
 * to hand the presenter a WorkflowManager, which EditHarvestLoadFragment forwards to it.
 */
package com.taltevik.workorders.fragments.unplannedwork.editharvestload;

import com.taltevik.workorders.workflow.WorkflowManager;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface EditHarvestLoadContract {
    interface Presenter extends com.taltevik.workorders.activities.editharvestload
            .EditHarvestLoadContract.Presenter {
        /**
         * Called by the fragment both when it receives a manager and again after injection.
         */
        void setWorkflowManager(WorkflowManager manager);
    }

    interface View extends com.taltevik.workorders.activities.editharvestload
            .EditHarvestLoadContract.View {
    }
}
