/*
 * Extends the shared edit-actuals view and presenter contracts for use as a workflow step: the
 * view can receive a workflow manager, and the presenter can take one and advance through it.
 */
package com.taltevik.workorders.fragments.unplannedwork.editactuals;

import com.taltevik.workorders.workflow.WorkflowManager;

public interface EditActualsContract {
  public interface View extends
          com.taltevik.workorders.activities.editactuals.EditActualsContract.View,
          WorkflowManager.FragmentCallback {
  }

  public interface Presenter extends
          com.taltevik.workorders.activities.editactuals.EditActualsContract.Presenter {
    public void setWorkflowManager(WorkflowManager workflowManager);
    public void onNextClicked();
  }
}
