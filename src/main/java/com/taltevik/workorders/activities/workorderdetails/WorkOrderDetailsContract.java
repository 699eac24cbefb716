/*
 * Declares both sides of the work order details screen. The View methods let the presenter render
 * counts, status, header and content fragments, permissions and the assignee. The Presenter
 * methods receive clicks and activity results. WorkOrderDetailsActivity3 implements View and
 * forwards its clicks to the matching Presenter methods. After each activity result it calls
 * onActivityResult and then onRefreshRequired.
 */
package com.taltevik.workorders.activities.workorderdetails;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.vtl.WorkOrderDetailsHeaderFragment;

public interface WorkOrderDetailsContract {
    /**
     * View contract for the work order details screen
     */
    interface View extends BaseView<Presenter> {
        void setPermissions(Permissions permissions);

        void setIsEditable(boolean isEditable);

        void setHeader(WorkOrderDetailsHeaderFragment header);

        void setNumNotes(int count);

        void setNumPhotos(int count);

        void setNumActivityRecords(int count);

        void setWorkOrderStatus(StatusType workOrderStatus,
                                final boolean isAnySubmitted);

        /**
         * Has the same signature as Activity's method, so an activity implementing View satisfies
         * it without extra code; results then return through Presenter.onActivityResult.
         */
        void startActivityForResult(Intent intent, int requestCode);

        void setContentFragment(Fragment contentFragment);

        void onFinish();

        void setCanStartWorkOrder(boolean canStartWorkOrder);

        void showWorkOrderAssigneeView(String assignedTo);
    }

    interface Presenter extends BasePresenter {
        void onNotesClick();

        void onPhotosClick();

        void onActivityRecordsClick();

        void onReassignClick();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onRefreshRequired();
    }
}
