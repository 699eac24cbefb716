/*
 * Shows the work order list in a RecyclerView backed by a FlexibleAdapter and acts as the view
 * side of a presenter. The presenter is injected and started in onViewCreated. Lifecycle, menu,
 * refresh and click events are forwarded to it, and it calls back through the contract methods to
 * push data and status. setData builds the adapter rows from the presenter's list, plus optional
 * banner, empty and footer rows chosen by three flags, so the flag setters must run before setData
 * to take effect. The operator filter is a child fragment kept under one tag and is added,
 * swapped, shown or hidden in posted Handler tasks.
 */
package com.taltevik.workorders.fragments.workorderlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.fragments.BaseFragment;
import com.taltevik.workorders.fragments.filters.operator.OperatorFilter;
import com.taltevik.workorders.fragments.filters.operator.OperatorFilterFragment;
import com.taltevik.workorders.model.wo_list.WorkOrderListDeprecation;
import com.taltevik.workorders.model.wo_list.WorkOrderListEmpty;
import com.taltevik.workorders.model.wo_list.WorkOrderListFooter;
import com.taltevik.workorders.model.wo_list.WorkOrderListHeader;
import com.taltevik.workorders.model.wo_list.WorkOrderListItem;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.utils.MenuItemSyncAnimator;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.vtl.DeprecationBannerView;
import com.taltevik.workorders.vtl.ErrorMessageLayout;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * This class implements the list of work orders.
 * The work orders list is a mix of sections and work order items.
 */
public class WorkOrderListFragment extends BaseFragment implements
        WorkOrderListContract.View, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, FlexibleAdapter.OnItemClickListener {

    // The adapter view type of work order items.
    public static final int WORK_ORDER_VIEW_TYPE = 0;
    /**
     * Fade duration in milliseconds for the back-to-top button, passed to setDuration on its view
     * animator.
     */
    private static final int ANIM_DURATION = 500;
    /**
     * setOperatorFilter, showOperatorFilter and hideOperatorFilter all look the filter up by this
     * tag, so a new filter replaces the registered one rather than being added beside it.
     */
    private static final String OPERATOR_FILTER_TAG = "operator_filter_tag";

    /**
     * Set by the injector in onViewCreated or by setPresenter. Every call on it here is
     * null-checked, but WorkOrderListEmpty and WorkOrderListFooter receive it as it is.
     */
    @Inject
    WorkOrderListPresenter mPresenter;

    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private GranularButton mBackToTop;
    private GranularTextView mSyncInfoView;
    private ErrorMessageLayout mErrorMessageLayout;
    /**
     * Hidden while the deprecation banner row is attached to the window and shown again when it
     * detaches.
     */
    private View mStickyHeaderContainer;
    /**
     * Like mSyncAnimator, this is assigned only when the menu is inflated while the page is
     * visible, so it stays null until then and menu updates do nothing.
     */
    private MenuItem mFilterMenuItem;
    private LinearLayoutManager mLayoutManager;
    private MenuItemSyncAnimator mSyncAnimator;

    private FlexibleAdapter<IFlexible> mAdapter;

    /**
     * These three flags decide whether setData puts a banner row at index 0, an empty-state row or
     * a footer row; deleteUserData clears all three.
     */
    private boolean mHasDeprecationBanner;
    private boolean mShouldDisplayEmptyView;
    private boolean mShowingForAnotherUser;
    /**
     * True while a fade-out runs, so repeated hide requests from scroll events don't restart it.
     */
    private boolean mBackToTopHiding;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_order_list, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Inject using Dagger
        // The dependencies provided to the presenter are in the activity
        // component, except for those defined in this fragment component.
        ((BaseActivity) getActivity()).getActivityComponent().fragmentComponent()
                .fragmentModule(new FragmentModule(this))
                .build().inject(this);

        mSyncInfoView = view.findViewById(R.id.work_order_sync_info);
        mErrorMessageLayout = view.findViewById(R.id.work_order_list_error_message);
        ((ImageView) mErrorMessageLayout.findViewById(R.id.generic_close_button)).setOnClickListener(this);
        mSwipeLayout = view.findViewById(R.id.swipe_layout);
        mSwipeLayout.setColorSchemeResources(ViewUtils.getColorSchemeResources());
        mSwipeLayout.setOnRefreshListener(this);
        mBackToTop = view.findViewById(R.id.back_to_top);
        // The back-to-top button and the list are null-checked because the layout may lack them,
        // and the scroll listener is attached only when both exist.
        if (mBackToTop != null) {
            mBackToTop.setOnClickListener(this);
        }
        mRecyclerView = view.findViewById(R.id.work_order_list);
        if (mRecyclerView != null) {
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.addItemDecoration(new ItemOffsetDecoration());
            mStickyHeaderContainer = view.findViewById(R.id.sticky_header_container);
            if (mBackToTop != null) {
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Example: the button fades in once the first visible row passes index 15
                        // (at 16) and fades out back at row 0. Between 1 and 15 it keeps its
                        // state, and the visibility checks stop a new animation from starting on
                        // every scroll tick.
                        int pos = mLayoutManager.findFirstVisibleItemPosition();
                        if (pos == 0 && mBackToTop.getVisibility() == View.VISIBLE) {
                            animateBackButton(false);
                        } else if (pos > 15 && mBackToTop.getVisibility() == View.GONE) {
                            animateBackButton(true);
                        }
                    }
                });
            }
            setupAdapter(mRecyclerView);
        }
        setHasOptionsMenu(true);
        // Started last, so any contract call it makes at start finds the views and adapter already
        // assigned.
        if (mPresenter != null) mPresenter.start();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) mPresenter.stop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) mPresenter.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) mPresenter.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated in the fragment lifecycle, so the presenter has already been
        // injected by this point.
        if (mPresenter != null) mPresenter.loadActivityData(null, savedInstanceState);
    }

    /**
     * {@inheritDoc}
     * Tracks the screen view in Mixpanel when the fragment becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded is checked because getActivity and getString need an attached fragment, and the
        // visibility hint can be set before attachment.
        if (isVisibleToUser && isAdded()) {
            Config.Mixpanel.ViewScreen(getActivity(), getString(R.string.screen_work_orders));
        }
        if (mPresenter != null) mPresenter.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is inflated only for the visible page; otherwise the sync animator and filter
        // item are not created here.
        if (isAdded() && getUserVisibleHint()) {
            inflater.inflate(R.menu.wo_list_menu, menu);
            mSyncAnimator = new MenuItemSyncAnimator(getActivity(), menu.findItem(R.id.sync_btn));
            mFilterMenuItem = menu.findItem(R.id.filter_btn);
        }
    }

    /**
     * {@inheritDoc}
     * Only refreshes the action bar while this fragment is added and visible to the user.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (isAdded() && getUserVisibleHint()) {
            if (mPresenter != null) mPresenter.onActionBarRefresh();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While detached or hidden, every item returns false, which leaves the selection to other
        // handlers.
        if (isAdded() && getUserVisibleHint()) {
            // Handle item selection
            switch (item.getItemId()) {
                case R.id.sync_btn:
                    if (mPresenter != null) mPresenter.onRefresh();
                    return true;
                case R.id.filter_btn:
                    if (mPresenter != null) mPresenter.onOperatorFilterClick();
                    // A filter tap also records an analytics event with the button and screen
                    // names.
                    Config.Mixpanel.TapButton(
                            getActivity(),
                            getString(R.string.button_work_order_filter),
                            getString(R.string.screen_work_orders)
                    );
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     * Sets the operator filter fragment into the fragment manager
     * if the fragment is not in it already. Uses
     * {@link FragmentManager#findFragmentByTag(String)} to check if there is already
     * an instance, replacing it only when it differs.
     */
    @Override
    public void setOperatorFilter(OperatorFilter filter, int containerId) {
        // Posting defers the transaction to a later message on this thread's looper. The
        // conditions are checked inside the task because the fragment may be detached or hidden by
        // the time it runs.
        new Handler().post(() -> {
            FragmentManager fm = getFragmentManager();
            if (fm == null || !isAdded() || !getUserVisibleHint()
                    || containerId == 0 || filter == null) {
                return;
            }
            FragmentTransaction ft = fm.beginTransaction();
            Fragment filterFragment = fm.findFragmentByTag(OPERATOR_FILTER_TAG);
            if (filterFragment == null) {
                // The cast requires every filter passed here to be an OperatorFilterFragment,
                // which is the type provideNewOperatorFilter creates.
                ft.add(containerId, (OperatorFilterFragment) filter, OPERATOR_FILTER_TAG);
            } else if (filterFragment != filter) {
                ft.remove(filterFragment)
                        .add(containerId, (OperatorFilterFragment) filter, OPERATOR_FILTER_TAG);
            }
            // Committing now makes the tag lookup in showOperatorFilter see this change. The
            // state-loss variant still commits after the state has been saved, but the change is
            // then not kept on restore.
            ft.commitNowAllowingStateLoss();
            showOperatorFilter(filter, containerId);
        });
    }

    /**
     * Hide all fragments in the container except the one being shown.
     *
     * @param filter      The fragment to display
     * @param containerId The ID of the container in which the fragment should be displayed
     */
    private void showOperatorFilter(OperatorFilter filter, int containerId) {
        new Handler().post(() -> {
            FragmentManager fm = getFragmentManager();
            if (fm == null) {
                return;
            }
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment = fm.findFragmentByTag(OPERATOR_FILTER_TAG);
            // This acts only if the tagged fragment is still the filter passed in; if another
            // filter replaced it meanwhile, nothing happens.
            if (fragment == filter) {
                // Hides every other fragment in the same container, so only the filter is visible
                // there.
                for (Fragment child : fm.getFragments()) {
                    if (child.getId() == containerId && child != filter) ft.hide(child);
                }
                ft.show((Fragment) filter).commitNowAllowingStateLoss();
            }
        });
    }

    /**
     * Hide the fragment visible.
     */
    @Override
    public void hideOperatorFilter() {
        new Handler().post(() -> {
            FragmentManager fm = getFragmentManager();
            if (fm == null) {
                return;
            }
            // The filter is hidden but stays in the manager, so a later setOperatorFilter with the
            // same instance only needs to show it.
            Fragment filterFragment = fm.findFragmentByTag(OPERATOR_FILTER_TAG);
            if (filterFragment != null) {
                fm.beginTransaction().hide(filterFragment).commitNowAllowingStateLoss();
            }
        });
    }

    /**
     * Sets up the FlexibleAdapter.
     */
    private void setupAdapter(RecyclerView recyclerView) {
        // If construction throws, the exception is logged and mAdapter keeps its previous value.
        // Each successful call replaces the adapter and drops all rows, which deleteUserData
        // relies on.
        try {
            // Passing this as the listener makes onItemClick receive row taps.
            mAdapter = new FlexibleAdapter<>(
                    new ArrayList<>(),
                    this,
                    true
            );
            mAdapter.expandItemsAtStartUp();
            recyclerView.setAdapter(mAdapter);
            mAdapter.setDisplayHeadersAtStartUp(true)
                    .setStickyHeaders(true);
        } catch (Exception e) {
            Timber.e(e, "FlexibleAdapter is trying to animate a null view");
        }
    }

    /**
     * Fades the button in from alpha 0 after making it VISIBLE, or fades it out from alpha 1 and
     * sets it GONE when the fade ends.
     */
    private void animateBackButton(final boolean show) {
        // A second hide during a fade-out is ignored, but a show always proceeds and clears the
        // hiding flag.
        if (!show && mBackToTopHiding) return;
        mBackToTopHiding = !show;
        float alpha = show ? 0.0F : 1.0F;
        mBackToTop.setAlpha(alpha);
        if (show) mBackToTop.setVisibility(View.VISIBLE);
        mBackToTop.animate()
                .alpha(1.0F - alpha)
                .setDuration(ANIM_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!show) {
                            mBackToTop.setVisibility(View.GONE);
                            mBackToTopHiding = false;
                        }
                    }
                });
    }


    /**
     * {@inheritDoc}
     * Forwards the sync state change to the presenter.
     *
     * @param state:   The state of the sync request.
     * @param message: The content of the sync message.
     */
    @Override
    protected void onSyncStateChanged(SyncUtils.SyncState state, String message) {
        super.onSyncStateChanged(state, message);
        if (mPresenter != null) mPresenter.onSyncStateChanged(state, message);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateSyncMenuItem(boolean isSyncing) {
        if (mSyncAnimator != null) mSyncAnimator.animate(isSyncing);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateFilterMenuItem(boolean visible, int icon) {
        if (mFilterMenuItem != null && isAdded() && getUserVisibleHint()) {
            mFilterMenuItem.setVisible(visible);
            mFilterMenuItem.setIcon(icon);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showConnectionError(boolean show) {
        // The text is set on every call, even when hiding, so the layout always carries the
        // no-server-response message.
        mErrorMessageLayout.setErrorMessageText(
                getResources().getString(R.string.error_message_sync_no_server_response));
        mErrorMessageLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_to_top:
                // The fade-out starts at once instead of waiting for the scroll listener. When the
                // list reaches row 0, the hiding flag stops the listener from starting a second
                // fade.
                mRecyclerView.smoothScrollToPosition(0);
                animateBackButton(false);
                break;
            case R.id.generic_close_button:
                mErrorMessageLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onItemClick(View view, int position) {
        // Only rows of view type 0 are cast to WorkOrderListItem, so other row classes must report
        // a different view type.
        if (mAdapter.getItemViewType(position) == WORK_ORDER_VIEW_TYPE) {
            WorkOrderListItem item = (WorkOrderListItem) mAdapter.getItem(position);
            if (mPresenter != null) mPresenter.onWorkOrderClicked(item.getWorkOrder());
        }
        // When the banner is enabled, setData puts it at index 0, so a tap on position 0 counts as
        // a banner tap.
        if (position == 0 && mHasDeprecationBanner && mPresenter != null) mPresenter.onDeprecationBannerClicked();
        return false;
    }

    // ------------------------------------------
    // WorkOrderListContract
    // ------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteUserData() {
        // The new adapter holds no rows, and the cleared flags mean the next setData adds no extra
        // rows until they are set again.
        mBackToTop.setVisibility(View.GONE);
        setupAdapter(mRecyclerView);
        mShouldDisplayEmptyView = false;
        mHasDeprecationBanner = false;
        mShowingForAnotherUser = false;
    }

    /**
     * {@inheritDoc}
     * Sets the {@link FlexibleAdapter} data to be shown
     * in the {@link RecyclerView}.
     */
    @Override
    public void setData(List<WorkOrderListItem> list) {
        // Example: 3 work orders with the banner and footer flags set give [banner, wo1, wo2, wo3,
        // footer], 5 rows. Extra rows go after the list, with the empty row before the footer.
        List<IFlexible> items = new ArrayList<>(list);
        if (mHasDeprecationBanner) items.add(0, new WorkOrderListDeprecation());
        if (mShouldDisplayEmptyView) items.add(new WorkOrderListEmpty(mPresenter));
        if (mShowingForAnotherUser) items.add(new WorkOrderListFooter(mPresenter));
        mAdapter.updateDataSet(items);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setShouldDisplayEmptyView(boolean state) {
        mShouldDisplayEmptyView = state;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setShowingForAnotherUser(boolean state) {
        mShowingForAnotherUser = state;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSyncButtonColor(int color) {
        // The argument is a resource id applied as the background, not a color value.
        mSyncInfoView.setBackgroundResource(color);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSyncEnabled(boolean enabled) {
        // Posting runs this on the UI thread after pending layout work. It always stops any
        // refresh spinner before enabling or disabling swipe.
        mSwipeLayout.post(() -> {
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setEnabled(enabled);
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSyncInfo(CharSequence syncInfo) {
        mSyncInfoView.setText(syncInfo);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRefresh() {
        if (mPresenter != null) mPresenter.onRefresh();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setHasDeprecationBanner(boolean hasDeprecationBanner) {
        mHasDeprecationBanner = hasDeprecationBanner;
        // The sticky header is hidden while the banner row is attached and shown when it detaches.
        // Passing false only clears the flag, and listeners already added stay registered.
        if (hasDeprecationBanner) {
            mRecyclerView.addOnChildAttachStateChangeListener(
                    new RecyclerView.OnChildAttachStateChangeListener() {
                        @Override
                        public void onChildViewAttachedToWindow(View view) {
                            if (view instanceof DeprecationBannerView) {
                                mStickyHeaderContainer.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onChildViewDetachedFromWindow(View view) {
                            if (view instanceof DeprecationBannerView) {
                                mStickyHeaderContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
            );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OperatorFilter provideNewOperatorFilter(String appKey, String authToken) {
        // Returns the concrete fragment type that setOperatorFilter casts to.
        return OperatorFilterFragment.New(appKey, authToken);
    }

    /**
     * Assigns the presenter without injection; injection in onViewCreated overwrites it if it runs
     * afterwards.
     */
    public void setPresenter(WorkOrderListPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Adds vertical spacing around rows. Headers and the banner get none, other rows get small
     * padding, and the last row gets a large bottom when the presenter is absent or reports a
     * logged-in user.
     */
    private class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
        /**
         * {@inheritDoc}
         */
        @Override
        public void getItemOffsets(
                Rect outRect,
                View view,
                RecyclerView parent,
                RecyclerView.State state
        ) {
            super.getItemOffsets(outRect, view, parent, state);
            int large = getResources().getDimensionPixelOffset(R.dimen.padding_large);
            int small = getResources().getDimensionPixelOffset(R.dimen.padding_small);
            int pos = parent.getChildAdapterPosition(view);
            IFlexible item = mAdapter.getItem(pos);
            if (item != null) {
                if (item instanceof WorkOrderListHeader) return;
                if (item instanceof WorkOrderListDeprecation) return;
            }
            // A view being removed reports NO_POSITION and gets no offset.
            if (pos == RecyclerView.NO_POSITION) return;
            // With the banner at 0, row 0 gets no offset and the last-row case needs pos > 1.
            // Example: banner plus two rows gives a count of 3, so pos 2 gets small top and large
            // bottom, and pos 1 gets small and small.
            if (mHasDeprecationBanner) {
                if (pos == parent.getAdapter().getItemCount() - 1
                        && pos > 1
                        && (mPresenter == null || mPresenter.isLoggedInUser())) {
                    outRect.set(0, small, 0, large);
                } else if (pos > 0) {
                    outRect.set(0, small, 0, small);
                }
            } else {
                // Example: 4 rows and a logged-in user give pos 3 a large bottom, while a single
                // row at pos 0 gets small and small.
                if (pos == parent.getAdapter().getItemCount() - 1
                        && pos > 0
                        && (mPresenter == null || mPresenter.isLoggedInUser())) {
                    outRect.set(0, small, 0, large);
                } else {
                    outRect.set(0, small, 0, small);
                }
            }
        }
    }

}
