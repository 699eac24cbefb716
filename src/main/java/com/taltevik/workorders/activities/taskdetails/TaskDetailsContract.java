/*
 * Defines the MVP pair for task details: the Presenter receives user actions and activity results
 * from the view, and the View exposes the setters that the presenter drives to fill and toggle
 * each section of the screen.
 */
package com.taltevik.workorders.activities.taskdetails;

import android.content.Intent;
import android.util.Pair;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.model.SectionAttributes;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.model.WorkOrderSummary;

import java.util.List;

public interface TaskDetailsContract {
    interface Presenter extends BasePresenter {
        void onMapDetailClick();

        void onConfirmClicked();

        void onRefreshRequested();

        void onPlanInputClick(String inputId);

        /**
         * The view forwards results here for activities it launched through
         * startActivityForResult.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface View extends BaseView<Presenter> {

        void setConfirmText(int textId);

        void setTaskProductsAndMixtures(List<SectionAttributes> attributes);

        void setTaskSeeds(List<SectionAttributes> attributes);

        void setTaskAttributes(SectionAttributes attributes);

        void setWorkOrders(List<WorkOrderSummary> summaries);

        /**
         * In TaskDetailsFragment the overdue row is hidden when the flag is false or days is zero
         * or less.
         */
        void setOverdueDetails(boolean visibility, int days);

        /**
         * Two overloads: this one shows a start-to-end range, while the single-argument one below
         * shows only a due date.
         */
        void setTimingDetails(String startTime, String endTime);

        void setTimingDetails(String dueBy);

        void setBoundaryDetails(String title, String content, String area);

        void setDistanceToBoundary(String distanceToBoundary);

        void setHeaderDetails(String title, StatusType status, Pair<String, String> cropIcon);

        void setRefreshing(boolean isRefreshing);

        void setWorkOrderErrorVisible(boolean visible);

        void setRequestStatusMessage(String message);

        void setRequestStatusVisible(boolean visible);

        /**
         * TaskDetailsFragment does not declare this; Fragment's inherited public
         * startActivityForResult(Intent, int) satisfies it, so the presenter can start activities
         * through the view.
         */
        void startActivityForResult(Intent intent, int request);

        /**
         * Ends the host screen with the given result, bypassing the RESULT_OK that the activity's
         * back handling sets.
         */
        void finishWithResult(int result, Intent data);
    }
}
