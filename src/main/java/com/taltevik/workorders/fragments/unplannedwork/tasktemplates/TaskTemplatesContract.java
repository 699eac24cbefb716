/*
 * Pairs the task-selection screen's view and presenter: the view takes two adapters, a field
 * header and the create button's visibility, and the presenter takes the workflow manager and the
 * user's task and create-button clicks.
 */
package com.taltevik.workorders.fragments.unplannedwork.tasktemplates;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.workflow.WorkflowManager;

public interface TaskTemplatesContract {


    interface View extends BaseView<Presenter>, WorkflowManager.FragmentCallback
    {
        /**
         * The fragment puts the first adapter in its concrete task list and the second in its
         * template list.
         */
        void setAdapters(TaskTemplateAdapter concreteWorkAdapter, TaskTemplateAdapter otherWorkAdapter);
        void setConcreteHeader(String crop, String variety, String boundaryText, String boundaryArea);
        void setCreateNewButtonVisibile(boolean visible);
    }

    interface Presenter extends BasePresenter
    {
        void setWorkflowManager(WorkflowManager workflowManager);
        void onTaskClicked(Task task);
        void onCreateTaskButtonClicked();
    }

}
