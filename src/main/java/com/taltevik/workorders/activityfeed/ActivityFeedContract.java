/*
 * Defines how the activity feed screen and its presenter talk to each other. The view exposes
 * setters for loading, error, empty, syncing and new-activity states, plus access to its list
 * layout manager and to activity launching. The presenter reacts to visibility, refresh and scroll
 * input.
 */
package com.taltevik.workorders.activityfeed;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;

import java.util.List;

public interface ActivityFeedContract {

    /**
     * post lets the presenter schedule work on the view, and getLayoutManager gives it the list
     * position for paging decisions.
     */
    interface View extends BaseView<Presenter> {

        void setProgressBarVisible(boolean visible);
        void setErrorVisible(boolean visible);
        void setEmptyViewVisible(boolean visible);
        void setData(List<ActivityFeedItem> data);
        LinearLayoutManager getLayoutManager();
        void showGenericError(String message);
        void setSyncing(boolean isSyncing);
        void setHasNewActivity(boolean visible);
        void setFeedInfoText(String messageInfo);
        void post(Runnable runnable);
        void startActivityForResult(Intent intent, int requestCode);
    }

    /**
     * setUserVisibleHint passes on whether the screen is currently shown to the user, and
     * onRefresh handles a pull-to-refresh request.
     */
    interface Presenter extends BasePresenter {
        void setUserVisibleHint(boolean visible);
        void onRefresh();
        /**
         * Receives whether the list is scrolling down. The presenter decides whether another page
         * is loaded.
         */
        void fetchNextPageIfNeeded(boolean scrollingDown);
    }
}
