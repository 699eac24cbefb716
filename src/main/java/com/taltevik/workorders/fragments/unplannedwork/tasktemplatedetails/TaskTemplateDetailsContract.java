/*
 * Defines the two sides of the task template details screen: a view that shows a header name,
 * property rows and prescriptions, and can switch to a planting mode, and a presenter that handles
 * the confirm click and receives the workflow manager.
 */
package com.taltevik.workorders.fragments.unplannedwork.tasktemplatedetails;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.workflow.WorkflowManager;

import java.util.List;

public interface TaskTemplateDetailsContract {
    interface View extends BaseView<Presenter>, WorkflowManager.FragmentCallback {
        void setHeaderText(String name);
        void setProperties(List<TaskTemplateDetailsPresenter.Property> propertyList);
        void setPrescription(List<TaskPrescription> prescriptionList);
        void setPlantingMode();
    }
    interface Presenter extends BasePresenter {
        void onConfirmClicked(android.view.View view);
        void setWorkflowManager(WorkflowManager manager);
    }
}
