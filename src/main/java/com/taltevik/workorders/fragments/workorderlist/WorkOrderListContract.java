/*
 * Defines the two sides of the work order list screen. The presenter drives the View to show the
 * list, filters, sync state, the deprecation banner and connection errors. The Presenter receives
 * the view's user events and its pause and resume calls. View also extends LifecycleOwner, so
 * LiveData can be observed against the view's lifecycle.
 */
package com.taltevik.workorders.fragments.workorderlist;

import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.fragments.filters.operator.OperatorFilter;
import com.taltevik.workorders.model.wo_list.WorkOrderListItem;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.sync.SyncUtils;

import java.util.List;

public interface WorkOrderListContract {

    /**
     * These methods are commands issued to the view; provideNewOperatorFilter is the only one
     * declared here that returns a value.
     */
    interface View extends BaseView<Presenter>, LifecycleOwner {
        void setShouldDisplayEmptyView(boolean shouldDisplayEmptyView);

        void hideOperatorFilter();

        OperatorFilter provideNewOperatorFilter(String operatorIdFilter, String operatorNameFilter);

        void setOperatorFilter(OperatorFilter operatorFilter, int resId);

        void updateSyncMenuItem(boolean syncing);

        void updateFilterMenuItem(boolean isNewMenuItem, int filteredWorkOrderCount);

        void setData(List<WorkOrderListItem> workOrderListItems);

        void setShowingForAnotherUser(boolean showingForAnotherUser);

        void setSyncEnabled(boolean enabled);

        void setSyncInfo(CharSequence syncText);

        void deleteUserData();

        void setSyncButtonColor(int syncProgressColor);

        void setHasDeprecationBanner(boolean visible);

        void showConnectionError(boolean visible);

        /**
         * Declared here so that a result from the started activity comes back to the view that
         * launched it.
         */
        void startActivityForResult(Intent intent, int requestCode);
    }

    /**
     * Apart from isLoggedInUser, every method declared here returns nothing, so the presenter
     * reports back only through View calls.
     */
    interface Presenter extends BasePresenter {
        void setUserVisibleHint(boolean isVisibleToUser);

        void deleteUserData();

        void onWorkOrderClicked(WorkOrder workOrder);

        void onDeprecationBannerClicked();

        void onOperatorFilterClick();

        boolean isLoggedInUser();

        void onActionBarRefresh();

        void onRefresh();

        void onSyncStateChanged(SyncUtils.SyncState syncState, String extra);

        void onPause();

        void onResume();
    }
}
