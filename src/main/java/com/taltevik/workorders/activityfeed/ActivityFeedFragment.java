/*
 * Shows the activity feed as a scrolling list with pull-to-refresh, an error overlay, an
 * empty-state message, a jump-to-newest button and filter and sync menu items. The fragment is a
 * passive view: it forwards scroll, refresh, click and visibility events to the injected
 * presenter, and the presenter pushes state back through the contract's setters. The presenter is
 * injected and started in onActivityCreated and stopped on destroy or before re-injection.
 * onCreateView must run before the presenter calls any setter, because every setter dereferences a
 * view field assigned there.
 */
package com.taltevik.workorders.activityfeed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activityfeed.filterby.FilterByActivity;
import com.taltevik.workorders.analytics.EventProperty;
import com.taltevik.workorders.analytics.GranularAnalytics;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.fragments.BaseFragment;
import com.taltevik.workorders.helpers.FiltersCache;
import com.taltevik.workorders.utils.MenuItemSyncAnimator;
import com.taltevik.workorders.vtl.ErrorMessageLayout;
import com.taltevik.workorders.vtl.GranularTextView;

import java.util.List;

import javax.inject.Inject;

public class ActivityFeedFragment extends BaseFragment implements ActivityFeedContract.View, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    @Inject
    ActivityFeedPresenter mPresenter;

    private ErrorMessageLayout mErrorMessageLayout;
    private GranularTextView mFeedInfo;
    private RecyclerView mActivityList;
    private ActivityFeedAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private LinearLayoutManager mLayoutManager;
    private MenuItemSyncAnimator mSyncAnimator;
    private Context mContext;
    private View mNewActivity;
    private TextView mEmptyStateMsg;

    /**
     * Both onAttach overloads route here, so mContext is set before onCreateView uses it to build
     * the layout manager.
     */
    private void initContext(Context context) {
        mContext = context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext(context);
    }

    /**
     * Older platforms call only this overload, so it stores the context as well.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initContext(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_activityfeed, container, false);

        mActivityList = view.findViewById(R.id.activity_list);
        // Declares that adapter changes never resize the RecyclerView itself, which lets it skip
        // re-measuring on each update.
        mActivityList.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(mContext);
        mActivityList.setLayoutManager(mLayoutManager);

        // The adapter gets the app-wide bus from the application component; the cast requires the
        // application to be a GranularApplication.
        mAdapter = new ActivityFeedAdapter(getActivity(), ((GranularApplication)getActivity().getApplication()).getAppComponent().bus());
        mActivityList.setAdapter(mAdapter);

        mErrorMessageLayout = view.findViewById(R.id.activity_feed_error_message);
        // Dismissing the overlay only hides it; the presenter's state is untouched and it may show
        // the overlay again.
        mErrorMessageLayout.setListener(() -> mErrorMessageLayout.setVisibility(View.GONE));
        mFeedInfo = view.findViewById(R.id.activity_feed_info);
        mSwipeLayout = view.findViewById(R.id.swipe_layout);
        mSwipeLayout.setOnRefreshListener(this);

        mActivityList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A positive dy means the user is scrolling down the list. The presenter then
                // checks whether to page, and otherwise checks whether the top has been reached so
                // it can hide the new-activity button.
                mPresenter.fetchNextPageIfNeeded(dy > 0);
            }
        });

        mNewActivity = view.findViewById(R.id.new_activity);
        mNewActivity.setOnClickListener(this);

        mEmptyStateMsg = view.findViewById(R.id.no_items_available_msg);

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Tapping the new-activity button jumps to the newest item at position 0 and hides the
        // button.
        if (view.getId() == R.id.new_activity) {
            mLayoutManager.scrollToPosition(0);
            mNewActivity.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mPresenter != null) {
            mPresenter.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A rebuilt view gets a fresh presenter, so the one bound to the previous view is stopped.
        if (mPresenter != null) {
            mPresenter.stop();
        }
        ((BaseActivity) getActivity()).getActivityComponent()
                .fragmentComponent()
                .fragmentModule(new FragmentModule(this))
                .build()
                .inject(this);

        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping unregisters the presenter from its fetch callbacks, so no callback reaches a
        // destroyed view.
        if (mPresenter != null) {
            mPresenter.stop();
        }
    }

    @Override
    public void onRefresh() {
        if (mPresenter != null) {
            mPresenter.onRefresh();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);

        // Menu items are added only while the fragment is attached and visible to the user. The
        // variant is chosen by whether feed filters are cached. mSyncAnimator stays null until
        // this runs, which is why setSyncing checks it.
        if (isAdded() && getUserVisibleHint()) {
            if (FiltersCache.hasFilters(FiltersCache.FilterableOption.ActivityFeed)){
                inflater.inflate(R.menu.activity_feed_menu_filters_selected, menu);
            } else {
                inflater.inflate(R.menu.activity_feed_menu, menu);
            }
            mSyncAnimator = new MenuItemSyncAnimator(getActivity(), menu.findItem(R.id.sync_btn));
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false lets other handlers take the item when this fragment is hidden or
        // detached.
        if (!isAdded() || !getUserVisibleHint()) {
            return false;
        }
        int menuItemId = item.getItemId();
        switch (menuItemId) {
            case R.id.filter_btn:
                Activity activity = getActivity();
                if (activity != null) {
                    // The filter tap is sent to analytics before the filter screen opens.
                    EventProperty property = new EventProperty("action", "filter");
                    GranularAnalytics.trackEvent("activity_feed::user_click", property);
                    Intent intent = new Intent(activity, FilterByActivity.class);
                    activity.startActivity(intent); }
                    return true;
                case R.id.sync_btn:
                // The sync button takes the same path as pull-to-refresh.
                onRefresh();
                Config.Mixpanel.TapButton(getActivity(), getString(R.string.button_activity_feed_refresh), getString(R.string.screen_activity_feed));
                return true;
            default:
                return false;
        }
    }

    @Override
    public void setData(List<ActivityFeedItem> items) {
        mAdapter.setData(items);
    }

    @Override
    public void setProgressBarVisible(boolean visible) {
        mAdapter.setProgressBarVisible(visible);
    }

    @Override
    public void setHasNewActivity(boolean hasNew) {
        mNewActivity.setVisibility(hasNew ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEmptyViewVisible(boolean visible) {
        showEmptyStateMessage(visible);
    }

    @Override
    public void setErrorVisible(boolean visible) {
        mAdapter.setErrorVisible(visible);
    }

    @Override
    public void setFeedInfoText(String feedInfoText) {
        mFeedInfo.setText(feedInfoText);
    }

    @Override
    public void setSyncing(boolean syncing) {
        // Posted so it runs after the current layout pass. The swipe spinner is always cleared,
        // and the gesture is disabled while syncing so a second pull cannot start. Progress shows
        // only through the menu animator.
        mSwipeLayout.post(() -> {
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setEnabled(!syncing);
        });
        if (mSyncAnimator != null) {
            mSyncAnimator.animate(syncing);
        }
    }

    @Override
    public void showGenericError(String message) {
        // A null or empty message hides the overlay; the presenter passes null to dismiss it.
        if (!TextUtils.isEmpty(message)) {
            mErrorMessageLayout.setErrorMessageText(message);
            mErrorMessageLayout.setVisibility(View.VISIBLE);
        } else {
            mErrorMessageLayout.setVisibility(View.GONE);
        }
    }

    private void showEmptyStateMessage(Boolean visible) {
        mEmptyStateMsg.setVisibility(visible ? View.VISIBLE: View.GONE);
    }

    @Override
    public void post(Runnable runnable){
        mActivityList.post(runnable);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    /**
     * Sets the presenter directly, without going through injection.
     */
    public void setPresenter(ActivityFeedPresenter presenter){
        mPresenter = presenter;
    }
}
