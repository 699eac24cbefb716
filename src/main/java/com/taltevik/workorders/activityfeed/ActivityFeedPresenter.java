/*
 * Drives the activity-feed screen. It asks FetchUseCase to download refreshes and pages. The feed
 * itself arrives through the view model's LiveData, where it is filtered, shown, and used to
 * decide on further paging and on the new-activity button. The view model holds the loading
 * states, the first and last ids and the last count, which carry across view rebuilds. start
 * registers for fetch callbacks and observes the feed; stop unregisters. Every request path first
 * requires the ViewOtherOperators permission.
 */
package com.taltevik.workorders.activityfeed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.helpers.FiltersCache;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.viewmodel.ViewModelProviderHelper;
import com.taltevik.workorders.views.NavTabsLayout;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

@PerFragment
public class ActivityFeedPresenter implements ActivityFeedContract.Presenter, FetchUseCase.Callback {

    @Inject
    ActivityFeedContract.View mView;
    @FromActivity
    @Inject
    Context mContext;
    @Inject
    Permissions mPermissions;
    @Inject
    NavTabsLayout mNavTabsLayout;
    @Inject
    AccountUseCase mAccountUseCase;
    @Inject
    FetchUseCase mFetchUseCase;

    /**
     * Holds the last filtered list; showConnectionError uses it to choose between an error inside
     * the list and an overlay.
     */
    private List<ActivityFeedItem> mData;
    private ActivityFeedViewModel mViewModel;

    @Inject
    ActivityFeedPresenter(ActivityFeedContract.View view, ViewModelProvider.Factory viewModelFactory) {
        // The view model comes from a helper keyed on the view; the other collaborators are
        // field-injected after construction.
        mViewModel = ViewModelProviderHelper.GetViewModel(view, viewModelFactory, ActivityFeedViewModel.class);
    }

    /**
     * Takes every collaborator directly, with no injection.
     */
    public ActivityFeedPresenter(ActivityFeedContract.View view, Context context, Permissions permissions, NavTabsLayout navTabsLayout, FetchUseCase fetchUseCase, ActivityFeedViewModel activityViewModel, AccountUseCase accountUseCase) {
        mView = view;
        mContext = context;
        mPermissions = permissions;
        mNavTabsLayout = navTabsLayout;
        mFetchUseCase = fetchUseCase;
        mViewModel = activityViewModel;
        mAccountUseCase = accountUseCase;
    }

    @Override
    public void loadActivityData(Intent intent, Bundle extras) {
        // Unused
    }

    @Override
    public void start() {
        // register with FetchUseCase before sending request
        mFetchUseCase.register(this);

        // The view is passed as the lifecycle owner, so feed updates stop when the view's
        // lifecycle ends.
        mViewModel.getActivityFeed().observe(mView, this::onActivityFeedChanged);
        mViewModel.setLoading(ActivityFeedViewModel.LoadingType.NONE);

        updateFeedInfo();

        // -1 marks the ids and count as unknown, so the first result counts as growth when
        // compared.
        mViewModel.setFirstActivityId(-1);
        mViewModel.setLastActivityId(-1);
        mViewModel.setLastCount(-1);
        mViewModel.refresh();
    }

    @Override
    public void stop() {
        mFetchUseCase.unregister();
    }

    @Override
    public void fetchNextPageIfNeeded(boolean scrollDirection) {
        // Example: if the threshold is 10 and there are 60 items, itemCount becomes 50. With 8
        // children visible from position 45, 53 exceeds 50 and a page is fetched.
        int firstVisibleItemPosition = mView.getLayoutManager().findFirstVisibleItemPosition();

        if (scrollDirection) {
            int visibleItemCount = mView.getLayoutManager().getChildCount();
            // start fetching the next page when within 10 items of the end
            int itemCount = mView.getLayoutManager().getItemCount() - Config.ACTIVITY_FEED_LOAD_ITEM_THRESHOLD;

            if (mViewModel.getLoading() == ActivityFeedViewModel.LoadingType.NONE && (visibleItemCount + firstVisibleItemPosition) > itemCount) {
                fetchNextPage(scrollDirection);
            }
        } else if (firstVisibleItemPosition == 0) {
            // This is posted because it runs inside a scroll callback; reaching the top hides the
            // new-activity button.
            mView.post(() -> mView.setHasNewActivity(false));
        }
    }

    public synchronized void fetchNextPage(Boolean shouldAppend) {
        if (!mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators)) {
            Timber.w("cannot make requests: no permission");
            return;
        }
        // Both states must be NONE. lastLoading returns to NONE only after a feed update is
        // processed, so a page never overlaps a refresh or an earlier page whose result is still
        // pending. checkForNetworkError also shows or hides the connection error.
        if (mViewModel.getLoading() == ActivityFeedViewModel.LoadingType.NONE &&
            mViewModel.getLastLoading() == ActivityFeedViewModel.LoadingType.NONE &&
            !checkForNetworkError()) {
            mViewModel.setLoading(ActivityFeedViewModel.LoadingType.PAGE);
            mViewModel.setLastLoading(ActivityFeedViewModel.LoadingType.PAGE);
            mView.post(() -> mView.setProgressBarVisible(true));
            mFetchUseCase.downloadActivityFeed(shouldAppend, Config.ACTIVITY_FEED_MAXROWS, mViewModel.getLastCount());
        }
    }

    /**
     *  UI event callbacks
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible may clear the activity metadata, records a screen view, and then
        // refreshes.
        if (isVisibleToUser) {
            checkReset();
            Config.Mixpanel.ViewScreen(mContext, mContext.getString(R.string.screen_activity_feed));
            onRefresh();
        }
    }

    private void checkReset() {
        // If the last sync time is reset,
        // then we want to reset any metadata we have about new activities.
        String lastSyncTime = mAccountUseCase.getLastSyncTime();
        // An empty last-sync time means no sync is recorded, so the earlier ids and count no
        // longer apply.
        if (TextUtils.isEmpty(lastSyncTime)) {
            mViewModel.setLastActivityId(-1);
            mViewModel.setFirstActivityId(-1);
            mViewModel.setLastCount(-1);
        }
    }

    @Override
    public void onRefresh() {
        if (!mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators)) {
            Timber.w("cannot make requests: no permission");
            return;
        }
        if (checkForNetworkError()) {
            // Clears the sync indicator, since no request will finish to clear it.
            mView.setSyncing(false);
            return;
        }
        // Setting REFRESH on both marks the next feed update as a refresh, which the new-activity
        // check requires. The negative -1 count is clamped to 0 before the request. refresh() then
        // reloads the local data at once.
        mViewModel.setLastLoading(ActivityFeedViewModel.LoadingType.REFRESH);
        mViewModel.setLoading(ActivityFeedViewModel.LoadingType.REFRESH);

        mView.setSyncing(true);
        mView.setFeedInfoText(mContext.getString(R.string.elipsis, mContext.getString(R.string.activity_loading)));
        int lastCount = mViewModel.getLastCount();
        if (lastCount < 0) {
            lastCount = 0;
        }
        mFetchUseCase.downloadActivityFeed(false, Config.ACTIVITY_FEED_MAXROWS, lastCount);
        mViewModel.refresh();
    }

    private void onActivityFeedChanged(List<ActivityFeedItem> items) {
        if (items == null) {
            // A null list clears the view and leaves the paging state untouched.
            mView.setData(null);
        } else {
            // Filtering comes before counting, so the count and ids match what is displayed.
            items = FiltersCache.filter(items);
            setData(items);
            int lastCount = items.size();
            int lastActivityId = -1;
            int firstActivityId = -1;
            if (items.size() > 0) {
                lastActivityId = items.get(items.size() - 1).getId();
                firstActivityId = items.get(0).getId();
                mView.setEmptyViewVisible(false);
            } else {
                mView.setEmptyViewVisible(true);
            }
            // if this is a refresh,
            // and our scroll position is not at the top,
            // and this refresh resulted in more activities,
            // then show the new activities button.
            int firstVisibleItemPosition = mView.getLayoutManager().findFirstVisibleItemPosition();
            // Example: the count grows from 20 to 25 while position 3 is the first visible, after
            // a refresh, so the button is shown.
            if (mViewModel.getLastCount() < lastCount && firstVisibleItemPosition > 0 && mViewModel.getLastLoading() == ActivityFeedViewModel.LoadingType.REFRESH) {
                mView.setHasNewActivity(true);
            }

            mView.setData(items);

            // if we've done a refresh,
            // and the last load was not a page request or it changed the count,
            // try to fill the recycler view by fetching another page.
            if (mViewModel.isHaveRefreshed() && (mViewModel.getLastLoading() != ActivityFeedViewModel.LoadingType.PAGE || mViewModel.getLastCount() != lastCount)) {
                mViewModel.setLastLoading(ActivityFeedViewModel.LoadingType.NONE);
                mViewModel.setLastCount(lastCount);
                fetchNextPageIfNeeded(true);
            } else {
                mViewModel.setLastLoading(ActivityFeedViewModel.LoadingType.NONE);
            }
            // Keep track of the last count
            // so we can compare later on
            mViewModel.setLastCount(lastCount);
            // Keep track of the last activity id
            mViewModel.setLastActivityId(lastActivityId);
            // Keep track of the first activity id
            mViewModel.setFirstActivityId(firstActivityId);
            mView.setProgressBarVisible(false);
            mView.setSyncing(false);
            updateFeedInfo();
        }
    }

    /**
     * FetchUseCase callbacks
     */
    @Override
    public void onActive() {
        // the fetch use case indicates it has begun a new task
        Timber.v("ACTIV");
        // The fetch started a task, so the sync indicator is shown; the loading text appears only
        // for refreshes.
        mView.setSyncing(true);

        if (mViewModel.getLoading() == ActivityFeedViewModel.LoadingType.REFRESH) {
            mView.setFeedInfoText(mContext.getString(R.string.elipsis, mContext.getString(R.string.activity_loading)));
        }
    }
    @Override
    public void onFinished() {
        // the fetch use case indicates it is done
        Timber.v("DONE");
        // Marks that a fetch has finished, which enables fill-up paging. It stores the current
        // time as the sync preference, reloads local data, and then clears the loading state.
        mViewModel.setHaveRefreshed(true);
        mAccountUseCase.setPreference(DateTimeUtils.Format(DateTimeUtils.GetCurrentZoneDateTime(), DateTimeUtils.Format.SHORT_TIMEDATE));
        mViewModel.refresh();
        mViewModel.setLoading(ActivityFeedViewModel.LoadingType.NONE);
    }
    @Override
    public void onError(String msg, int code) {
        Timber.v("ERROR");
        // The loading state is cleared and the progress indicators are hidden before the error
        // code is handled.
        mViewModel.setLoading(ActivityFeedViewModel.LoadingType.NONE);
        mView.setProgressBarVisible(false);
        mView.setSyncing(false);

        switch (code) {
            case 408: // request timeout
                // A timeout shows the connection error only for an authenticated user whose
                // message is not an auth failure.
                if (mAccountUseCase.isAuthenticated() && (msg == null || !msg.contains("AuthFailure"))) {
                    showConnectionError(true);
                }
                break;
            case Config.HTTP_ERROR_FORBIDDEN:
                // Forbidden moves the user to the first unlocked tab and revokes the permission,
                // so later requests stop at the permission checks.
                mNavTabsLayout.goToFirstUnlockedTab();
                mPermissions.revoke(Permissions.Permission.ViewOtherOperators);
                break;
            default: showGenericError(true);
        }
    }

    public List<ActivityFeedItem> getData() {
        return mData;
    }

    public void setData(List<ActivityFeedItem> data) {
        mData = data;
    }

    private void updateFeedInfo() {
        String lastSync = mAccountUseCase.getLastSyncTime();
        lastSync = TextUtils.isEmpty(lastSync) ? mContext.getString(R.string.never) : lastSync;
        mView.setFeedInfoText(mContext.getString(R.string.colon_two_strings, mContext.getString(R.string.last_updated), lastSync));
    }

    private boolean checkForNetworkError() {
        // Showing or hiding the connection error is a side effect of every check.
        boolean networkError = !mFetchUseCase.isActiveNetworkConnection();
        showConnectionError(networkError);
        return networkError;
    }

    private void showConnectionError(boolean show) {
        if (show) {
            // With no data, the error is shown in the list and the empty message is hidden.
            // Otherwise the list stays and an overlay gives the last sync time.
            if (getData() == null || getData().size() == 0) {
                mView.setErrorVisible(true);
                mView.setEmptyViewVisible(false);
                updateFeedInfo();
            } else {
                updateFeedInfo();
                mView.showGenericError(mContext.getString(R.string.activity_feed_no_network_connectivity_overlay, mAccountUseCase.getLastSyncTime()));
            }
        } else {
            // Clears both the in-list error and the overlay.
            mView.setErrorVisible(false);
            showGenericError(false);
        }
    }

    private void showGenericError(boolean show) {
        mView.showGenericError(show ? mContext.getString(R.string.activity_feed_generic_error) : null);
    }

    public static Permissions.BlockedFunctionality GetBlockedFunctionality(Permissions permissions) {
        // Returns ActivityFeed when the permission is missing; null means nothing is blocked.
        if (!permissions.hasPermission(Permissions.Permission.ViewOtherOperators)) {
            return Permissions.BlockedFunctionality.ActivityFeed;
        }
        return null;
    }
}
