/*
 * Defines the two halves of the field plan list screen. The presenter also acts as the
 * swipe-to-refresh listener and the adapter's action listener, and it supplies the adapter that
 * the view attaches. The view offers UI setters that the presenter calls, plus startActivity and
 * postDelayed so the presenter can launch screens and defer work through it.
 */
package com.taltevik.workorders.fragments.unplannedwork.fieldplans;

import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.adapters.FieldPlanAdapter;
import com.taltevik.workorders.workflow.WorkflowManager;

public interface FieldPlansContract {
    interface View extends BaseView<Presenter> {

        void setCountViewColorScheme(int backgroundColor, int textColor);

        void postDelayed(Runnable runnable);

        void scrollToTop(boolean animate);

        void setProgressBarVisible(boolean isVisible);

        void setBackToTopVisibility(boolean isVisible);

        void setSyncInfo(boolean isVisible);

        void showPlanCountInfoView(int planCount, String filters);

        void updateFilterViews(boolean isActive);

        void startActivity(Intent intent);

        void setRefreshing(boolean refreshing);
    }

    interface Presenter extends BasePresenter, SwipeRefreshLayout.OnRefreshListener, FieldPlanAdapter.OnActionListener {
        FieldPlanAdapter getAdapter();

        void setWorkflowManager(WorkflowManager workflowManager);

        void onFilterButtonClicked();

        void onSortButtonClicked();

        void onMenuChanged();

        /**
         * Receives, on each list scroll, the vertical delta, the first visible position, the
         * attached row count and the total item count.
         */
        void onScroll(int deltaY, int firstVisibleItemPosition, int visibleItemCount, int totalItemCount);
    }
}
