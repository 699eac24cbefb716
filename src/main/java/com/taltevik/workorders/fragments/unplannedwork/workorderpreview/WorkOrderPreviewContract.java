/*
 * Narrows the create-work-order contract for the preview step. The presenter also receives the
 * workflow manager, and the view can show or hide its custom action bar and close itself once work
 * is finished.
 */
package com.taltevik.workorders.fragments.unplannedwork.workorderpreview;

import com.taltevik.workorders.activities.createworkorder.CreateWorkOrderContract;
import com.taltevik.workorders.workflow.WorkflowManager;

public interface WorkOrderPreviewContract {
	interface Presenter extends CreateWorkOrderContract.Presenter {
		void setWorkflowManager(WorkflowManager workflowManager);
	}

	interface View extends CreateWorkOrderContract.View, WorkflowManager.FragmentCallback {
		void setCustomActionBarVisible(boolean visible);

		void onFinish();
	}
}
