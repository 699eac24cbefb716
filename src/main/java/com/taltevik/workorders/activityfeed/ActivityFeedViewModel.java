/*
 * Holds the activity feed LiveData from ActivityFeedDAO together with loading and paging
 * bookkeeping that the screen keeps between calls. As an androidx ViewModel it outlives
 * configuration changes, so values stored through the setters survive recreation of the view that
 * reads them. Apart from getActivityFeed() and refresh(), which delegate to the DAO, it only
 * stores and returns what callers set.
 */
package com.taltevik.workorders.activityfeed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import javax.inject.Inject;

public class ActivityFeedViewModel extends ViewModel {

    public enum LoadingType { NONE, REFRESH, PAGE };

    private final ActivityFeedDAO mActivityFeedDAO;

    /**
     * Null until setLoading() is called, since no default is given; mLastLoading is null in the
     * same way, while the int fields start at 0.
     */
    private LoadingType mLoading;
    private LoadingType mLastLoading;
    private int mLastActivityId;
    private int mFirstActivityId;
    private int mLastCount;
    private boolean mHaveRefreshed = false;

    @Inject
    public ActivityFeedViewModel(ActivityFeedDAO activityFeedDAO) {
        mActivityFeedDAO = activityFeedDAO;
    }

    public LiveData<List<ActivityFeedItem>> getActivityFeed() {
        return mActivityFeedDAO.getActivityFeed();
    }

    public void refresh() {
        mActivityFeedDAO.refresh();
    }

    public LoadingType getLoading() {
        return mLoading;
    }

    public void setLoading(LoadingType loading) {
        this.mLoading = loading;
    }

    public LoadingType getLastLoading() {
        return mLastLoading;
    }

    public void setLastLoading(LoadingType lastLoading) {
        this.mLastLoading = lastLoading;
    }

    public int getLastActivityId() {
        return mLastActivityId;
    }

    public void setLastActivityId(int lastActivityId) {
        this.mLastActivityId = lastActivityId;
    }

    public int getFirstActivityId() {
        return mFirstActivityId;
    }

    public void setFirstActivityId(int firstActivityId) {
        this.mFirstActivityId = firstActivityId;
    }

    public int getLastCount() {
        return mLastCount;
    }

    public void setLastCount(int lastCount) {
        this.mLastCount = lastCount;
    }

    public boolean isHaveRefreshed() {
        return mHaveRefreshed;
    }

    public void setHaveRefreshed(boolean mHaveRefreshed) {
        this.mHaveRefreshed = mHaveRefreshed;
    }
}
