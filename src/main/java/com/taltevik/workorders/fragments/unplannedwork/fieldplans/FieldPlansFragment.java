/*
 * Shows the field plans in a swipe-to-refresh RecyclerView and passes user input to
 * FieldPlansPresenter. The presenter calls back through the FieldPlansContract.View methods to
 * update the count banner, spinner, back-to-top button and filter icon. onViewCreated finds the
 * views and sets up the list and toolbar. Only then does it inject the presenter, attach its
 * adapter and refresh listener, and start it; onDestroyView stops it. The WorkflowManager may
 * arrive before or after injection, so it is stored and handed over in both places.
 */
package com.taltevik.workorders.fragments.unplannedwork.fieldplans;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.vtl.DividerItemDecoration;
import com.taltevik.workorders.workflow.WorkflowManager;

import javax.inject.Inject;

import timber.log.Timber;

public class FieldPlansFragment extends Fragment implements WorkflowManager.FragmentCallback, FieldPlansContract.View {
    @FromActivity
    @Inject
    Context mContext;
    @Inject
    FieldPlansPresenter mPresenter;
    private TextView mFieldPlanCountView;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mPlanList;
    private View mBackToTop;
    private LinearLayoutManager mLayoutManager;
    /**
     * Held so that inject() can pass it to a presenter created after setWorkflowManager was
     * called.
     */
    private WorkflowManager mWorkflowManager;
    /**
     * Null until the options menu is first prepared, and replaced on each prepare.
     */
    private MenuItem mFilterMenuItem;

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_view_task_plans, container, false);
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Config.Mixpanel.ViewScreen(getActivity(), getMixpanelTracker());
        setHasOptionsMenu(true);

        mFieldPlanCountView = view.findViewById(R.id.plan_list_count_info_view);

        mSwipeLayout = view.findViewById(R.id.swipe_layout);
        mSwipeLayout.setColorSchemeResources(ViewUtils.getColorSchemeResources());

        mPlanList = view.findViewById(R.id.plan_list);
        // This layout manager refuses requests to scroll a child rectangle into view, so focus
        // changes inside rows do not move the list. It also turns off predictive item animations.
        mLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean requestChildRectangleOnScreen(RecyclerView parent, android.view.View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
                return false;
            }

            @Override
            public boolean requestChildRectangleOnScreen(RecyclerView parent, android.view.View child, Rect rect, boolean immediate) {
                return false;
            }

            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }

            // An IndexOutOfBoundsException during layout is logged at debug level and not
            // rethrown, so that layout pass stops there instead of crashing.
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    Timber.d(e);
                    // Smothered.
                }
            }
        };
        mPlanList.setLayoutManager(mLayoutManager);
        mPlanList.addItemDecoration(new DividerItemDecoration(mPlanList.getContext(), R.drawable.divider_woda, DividerItemDecoration.BEGINNING));

        mBackToTop = view.findViewById(R.id.back_to_top);
        mBackToTop.setOnClickListener(v -> scrollToTop(true));
        // Each scroll reports dy, the first visible adapter position, the number of attached rows
        // and the total item count. For example, scrolling down 40 px with rows 10 to 16 attached
        // in a list of 50 sends 40, 10, 7, 50.
        mPlanList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                mPresenter.onScroll(dy, mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.getChildCount(), mLayoutManager.getItemCount());
            }
        });

        // The toolbar belongs to the host activity, and its navigation button acts as back. The
        // activity is checked again inside the click handler because the fragment may be detached
        // by the time of the click.
        Toolbar toolbar = null;
        if (getActivity() != null)
            toolbar = getActivity().findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener((v) -> {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            });
        }

        // Injection comes last because wiring the presenter uses mSwipeLayout and mPlanList, which
        // are found above.
        inject();
    }

    @Override
    public String getMixpanelTracker() {
        return getResources().getString(R.string.screen_field_plans);
    }

    private void inject() {
        // Only a BaseActivity host supplies the component. With any other host nothing is injected
        // and mPresenter stays null.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).getActivityComponent()
                    .fragmentComponent()
                    .fragmentModule(new FragmentModule(this))
                    .build()
                    .inject(this);
            if (mPresenter != null) {
                mSwipeLayout.setOnRefreshListener(mPresenter);
                // Hands over any manager that setWorkflowManager stored before injection.
                mPresenter.setWorkflowManager(mWorkflowManager);
                mPlanList.setAdapter(mPresenter.getAdapter());
                // This start() is paired with the stop() in onDestroyView.
                mPresenter.start();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null)
            mPresenter.stop();
    }

    @Override
    public void setPresenter(FieldPlansContract.Presenter presenter) {

    }

    @Override
    public void setBackToTopVisibility(boolean isVisible) {
        mBackToTop.setVisibility(isVisible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void setCountViewColorScheme(int backgroundColor, int textColor) {
        mFieldPlanCountView.setBackgroundColor(backgroundColor);
        mFieldPlanCountView.setTextColor(textColor);
    }

    @Override
    public void setSyncInfo(boolean isVisible) {
        // Posted to the swipe layout's queue, so the spinner change runs after pending work on
        // that view, unlike setRefreshing, which applies at once.
        mSwipeLayout.post(() -> mSwipeLayout.setRefreshing(isVisible));
    }

    @Override
    public void showPlanCountInfoView(int planCount, String filters) {
        // isEmpty treats null and "" alike. For 5 plans with no filters the text uses
        // field_plans_count with 5; with filters "Open" it uses field_plans_count_filters with 5
        // and "Open".
        if (TextUtils.isEmpty(filters))
            mFieldPlanCountView.setText(getString(R.string.field_plans_count, planCount));
        else
            mFieldPlanCountView.setText(getString(R.string.field_plans_count_filters, planCount, filters));
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        mSwipeLayout.setRefreshing(refreshing);
    }

    @Override
    public void scrollToTop(boolean animate) {
        // The animated path slides to position 0; otherwise the list jumps there.
        if (animate)
            mLayoutManager.smoothScrollToPosition(mPlanList, null, 0);
        else
            mLayoutManager.scrollToPosition(0);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.field);
    }

    @Override
    public String getInfo() {
        return getResources().getString(R.string.info_banner_field_plans);
    }

    @Override
    public void setWorkflowManager(WorkflowManager workflowManager) {
        // Stored for inject() in case the presenter does not exist yet, and forwarded now if it
        // does.
        mWorkflowManager = workflowManager;
        if (mPresenter != null)
            mPresenter.setWorkflowManager(workflowManager);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.create_task_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Looked up on each prepare so that updateFilterViews targets the current menu's item. The
        // presenter is then told, so it can refresh the icon.
        mFilterMenuItem = menu.findItem(R.id.filter_btn);
        if (mPresenter != null)
            mPresenter.onMenuChanged();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter_btn:
                mPresenter.onFilterButtonClicked();
                return true;
            case R.id.sort_btn:
                mPresenter.onSortButtonClicked();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void updateFilterViews(boolean isActive) {
        // Skipped until the menu is prepared. An inactive filter shows the blue icon and an active
        // one shows the white icon.
        if (mFilterMenuItem != null)
            mFilterMenuItem.setIcon(!isActive ? R.drawable.ic_filter_blue : R.drawable.ic_filter_white);
    }

    @Override
    public void setProgressBarVisible(boolean isVisible) {
        // The adapter change is deferred to a later main-thread message instead of being applied
        // inside the caller.
        postDelayed(() -> mPresenter.getAdapter().setProgressBarVisible(isVisible));
    }

    @Override
    public void postDelayed(Runnable runnable) {
        // A zero delay still queues the runnable on the main looper, so it runs after the current
        // message, even when called from the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, 0);
    }
}
