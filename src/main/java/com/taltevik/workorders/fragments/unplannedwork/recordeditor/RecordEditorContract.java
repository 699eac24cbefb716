/*
 * Contract for the unplanned-work record editor: the view extends the general record-editor view,
 * can show a field value and receives the workflow manager, and the presenter extends the general
 * presenter and receives the workflow manager as well.
 */
package com.taltevik.workorders.fragments.unplannedwork.recordeditor;

import com.taltevik.workorders.workflow.WorkflowManager;

public interface RecordEditorContract {
    interface View extends com.taltevik.workorders.activities.recordeditor.RecordEditorContract.View, WorkflowManager.FragmentCallback {
        void setField(String field);
    }

    interface Presenter extends com.taltevik.workorders.activities.recordeditor.RecordEditorContract.Presenter {
        void setWorkflowManager(WorkflowManager workflowManager);
    }
}
