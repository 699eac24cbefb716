/*
 * Splits the depth-entry screen into a view that only displays a depth, its unit and errors, and a
 * presenter that checks input and drives unit picking.
 */
package com.taltevik.workorders.fragments.unplannedwork.enterdepth;

import android.content.Intent;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.workflow.WorkflowManager;

public interface EnterDepthContract
{
    interface View extends BaseView<Presenter>
    {
        void setDepth(String depth);

        void setDepthUnit(Unit unit);

        void showErrorDialog(String message);

        void startActivityForResult(Intent intent, int requestCode);
    }

    interface Presenter extends BasePresenter
    {
        void setWorkflowManager(WorkflowManager workflowManager);

        void onRequestUnitSelection(Unit selectedUnit);

        /**
         * The requestCode tells which launched activity answered, so results from other requests
         * can be ignored.
         */
        void onActivityResult(Intent data, int requestCode);

        void onNextClicked(String depth, Unit depthUnit);
    }
}
