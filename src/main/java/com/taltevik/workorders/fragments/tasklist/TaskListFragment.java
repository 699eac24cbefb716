/*
 * Shows a searchable, paged list of tasks on a tab and forwards list gestures, menu taps and
 * activity results to a task list view model. Dependencies are injected when the view is created.
 * The view model's live data is then observed to drive the adapter, refresh spinner, error banner,
 * status banner and back-to-top button. The adapter lays out one search row, then the tasks, then
 * one footer row. Scroll events ask the view model for more pages, and search text flows from the
 * search row back through this fragment into the view model. The view model is registered with
 * this fragment once the view exists and unregistered when the view is destroyed.
 */
package com.taltevik.workorders.fragments.tasklist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.fragments.BaseFragment;
import com.taltevik.workorders.fragments.workorderlist.WorkOrderListFragment;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.DialogUtils;
import com.taltevik.workorders.utils.TaskUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.viewmodel.ViewModelProviderHelper;
import com.taltevik.workorders.views.NavTabsLayout;
import com.taltevik.workorders.views.WorkOrderItemView;
import com.taltevik.workorders.vtl.DividerItemDecoration;
import com.taltevik.workorders.vtl.ErrorMessageLayout;
import com.taltevik.workorders.vtl.PopupSearchView;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

public class TaskListFragment extends BaseFragment implements View.OnClickListener, SearchView.OnQueryTextListener {

    @Inject Context mContext;

    @Inject NavTabsLayout mNavTabsLayout;
    @Inject Bus mBus;

    @Inject ViewModelFactory mViewModelFactory;

    /**
     * Duration in milliseconds of the back-to-top fade in and fade out.
     */
    private static final int ANIMATION_DURATION = 500;

    private TaskListViewModel mTaskListViewModel;
    private MenuItem mFilterMenuItem;

    private RecyclerView mTaskListView;
    private TextView mStatusBanner;
    private ErrorMessageLayout mErrorMessageLayout;
    private TaskListAdapter mAdapter;

    private SwipeRefreshLayout mSwipeLayout;
    private Button mBackToTop;

    /**
     * Direction of the most recent fade that was started, so a repeated request in the same
     * direction does not restart the animation; null until the first fade.
     */
    private AlphaAnimationType mLastAlphaAnimationType;

    /**
     * Request codes are taken from the injected sequence rather than fixed constants, so they are
     * only valid after injection has run.
     */
    private int ACTION_CREATE_TASK;
    private int ACTION_VIEW_TASK_DETAILS;

    /**
     * Called by the injector; each next() call hands out one code, so the order of these two calls
     * decides which action gets which code, and onActivityResult compares results against them.
     */
    @Inject
    public void assignActivityRequestCodes(ActivityModule.ActivityRequestCode code) {
        ACTION_CREATE_TASK = code.next();
        ACTION_VIEW_TASK_DETAILS = code.next();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // This tells the Fragment Manager that options menu items should be loaded from here.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_tasks_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Injection only happens when the host is a BaseActivity; otherwise every injected field
        // stays null and initViews would pass a null context to the layout manager and divider.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).getActivityComponent()
                    .fragmentComponent()
                    .fragmentModule(new FragmentModule(this))
                    .build()
                    .inject(this);
        }

        // Views and the adapter must exist before the view model observers are attached, because
        // those observers write straight into mAdapter, mSwipeLayout and mStatusBanner.
        initViews(view);

        initViewModels();

        // A non-null saved state means the view is being recreated, so the view model is told to
        // reload rather than reuse what it holds.
        if (savedInstanceState != null) {
            mTaskListViewModel.forceReload(true);
        }

        mAdapter.setOnQueryTextListener(this);
        // Logs the tapped search result together with the stored search string preference, then
        // opens that task's details with a request code that onActivityResult recognises.
        mAdapter.setOnTaskClickListener(data -> {
            Config.Mixpanel.TapTaskSearchResult(mContext, data.getId(), data.getName(), AccountUtils.getPreference(mContext, "task_search_string"));
            startActivityForResult(mTaskListViewModel.getTaskDetailsIntent(data), ACTION_VIEW_TASK_DETAILS);
        });

        // Pushes the view model's stored query into the search row and forces that row to rebind,
        // so a restored query is visible again.
        setSearchQuery(mTaskListViewModel.getCurrentSearchQuery(), true);
    }

    private void initViews(View view) {
        mTaskListView = view.findViewById(R.id.task_list_view);
        mStatusBanner = view.findViewById(R.id.task_list_count_info_view);
        mErrorMessageLayout = view.findViewById(R.id.tasks_list_error_message);
        mErrorMessageLayout.findViewById(R.id.generic_close_button).setOnClickListener(this);
        mSwipeLayout = view.findViewById(R.id.swipe_layout);
        mSwipeLayout.setColorSchemeResources(ViewUtils.getColorSchemeResources());
        // Pull-to-refresh reruns the current search; the spinner is then turned off by the
        // isRefreshing observer, not here.
        mSwipeLayout.setOnRefreshListener(() -> {
            if (mTaskListViewModel != null) {
                mTaskListViewModel.searchForTasks();
            }
        });

        mBackToTop = view.findViewById(R.id.back_to_top);
        mBackToTop.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mTaskListView.setLayoutManager(linearLayoutManager);
        mTaskListView.setHasFixedSize(true);
        mTaskListView.addItemDecoration(new DividerItemDecoration(mContext, R.drawable.divider_woda, DividerItemDecoration.BEGINNING));
        mTaskListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Positions include the search row at 0, so the first task sits at position 1.
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // Scrolling down.
                boolean shouldLoadMore = dy > 0;

                int visibleItemCount = linearLayoutManager.getChildCount();
                // Back-to-top is hidden only when scrolling up while the top row is visible, and
                // shown only when scrolling down with the first visible position past 15; other
                // scrolls leave it as it is.
                if (firstVisibleItem == 0 && dy < 0) {
                    mTaskListViewModel.setBackToTopVisibility(false);
                } else if (firstVisibleItem > 15 && dy > 0) {
                    mTaskListViewModel.setBackToTopVisibility(true);
                }

                // Pages ahead while scrolling down once the visible window nears the end; with 50
                // tasks, first visible 38 and 4 children, 42 > 40 so fetchNextPage(50) is
                // requested, the offset being the number of tasks already loaded.
                if (mTaskListViewModel != null && shouldLoadMore && (visibleItemCount + firstVisibleItem) > (mTaskListViewModel.getTaskCount() - 10)) {
                    mTaskListViewModel.fetchNextPage(mTaskListViewModel.getTaskCount());
                }
            }
        });

        // The query and click listeners are attached to this adapter afterwards in onViewCreated;
        // holders read them when they are created.
        mAdapter = new TaskListAdapter();
        mTaskListView.setAdapter(mAdapter);
    }

    private void initViewModels() {
        // The view model is obtained through the factory and then given this fragment, which is
        // undone in onDestroyView.
        mTaskListViewModel = ViewModelProviderHelper.GetViewModel(this, mViewModelFactory, TaskListViewModel.class);
        mTaskListViewModel.register(this, mViewModelFactory);

        // Every observer uses the view's lifecycle owner, so updates stop when the view is
        // destroyed and are re-bound when it is recreated.
        mTaskListViewModel.getTasks().observe(getViewLifecycleOwner(), this::setData);
        // The error text and the forward intent arrive separately; each observer reads the other's
        // latest value so the banner always reflects both together.
        mTaskListViewModel.getCurrentErrorMessage().observe(getViewLifecycleOwner(), s -> showError(s, mTaskListViewModel.getForwardIntent().getValue()));
        mTaskListViewModel.getForwardIntent().observe(getViewLifecycleOwner(), intent -> showError(mTaskListViewModel.getCurrentErrorMessage().getValue(), intent));
        mTaskListViewModel.showUpgradeDialog().observe(getViewLifecycleOwner(), show -> {
            FragmentActivity activity = getActivity();
            if (show != null && show && activity != null) {
                DialogUtils.showUpgradeRequiredDialog2(activity);
            }
        });
        mTaskListViewModel.isRefreshing().observe(getViewLifecycleOwner(), isRefreshing -> mSwipeLayout.setRefreshing(isRefreshing != null && isRefreshing));
        // Loading, no-results and max-items state only change the footer, so only that row is
        // refreshed, and only when the adapter reports the value really changed.
        mTaskListViewModel.isLoading().observe(getViewLifecycleOwner(), isLoading -> {
            if (mAdapter.setLoading(isLoading != null && isLoading)) {
                refresh(RefreshType.FOOTER);
            }
        });
        mTaskListViewModel.showNoResults().observe(getViewLifecycleOwner(), noResults -> {
            if (mAdapter.setNoResults(noResults != null && noResults)) {
                refresh(RefreshType.FOOTER);
            }
        });
        // Location visibility affects every task row, so the whole list is rebound.
        mTaskListViewModel.showLocation().observe(getViewLifecycleOwner(), showLocation -> {
            if (mAdapter.setShowLocation(showLocation != null && showLocation)) {
                refresh(RefreshType.TASKS);
            }
        });
        mTaskListViewModel.showMaxItemCount().observe(getViewLifecycleOwner(), showMaxItem -> {
            if (mAdapter.setMaxItemsLimit(showMaxItem != null && showMaxItem)) {
                refresh(RefreshType.FOOTER);
            }
        });
        mTaskListViewModel.showBackToTop().observe(getViewLifecycleOwner(), show -> animateBackButton(show != null && show));
        mTaskListViewModel.getBackToTopRequest().observe(getViewLifecycleOwner(), request -> {
            if (request != null && request) {
                goBackToTop();
            }
        });
        mTaskListViewModel.getBannerText().observe(getViewLifecycleOwner(), s -> mStatusBanner.setText(s));
        // A non-null value is passed on as whether a filter is currently applied.
        mTaskListViewModel.getResetFilters().observe(getViewLifecycleOwner(), filtersReset -> {
            if (filtersReset != null) {
                updateFilterViews(filtersReset);
            }
        });
    }

    /**
     * The adapter gets its own list instance, or null when the view model has no tasks yet.
     */
    private void setData(List<Task> data) {
        mAdapter.setData(data != null ? new ArrayList<>(data) : null);
    }

    /**
     * Notifications are posted to the main looper, so they run after the current callback returns
     * rather than inside it.
     */
    private void refresh(RefreshType type) {
        new Handler(Looper.getMainLooper()).post(() -> {
            switch (type) {
                case SEARCH:
                    mAdapter.notifyItemChanged(StaticItems.SEARCH.ordinal());
                    break;

                case TASKS:
                    mAdapter.notifyDataSetChanged();
                    break;

                case FOOTER:
                    // The footer follows the search row and every task, so with 3 tasks it is at
                    // position 4; this relies on the view model's count matching the adapter's
                    // list size.
                    mAdapter.notifyItemChanged(mTaskListViewModel.getTaskCount() + 1);
                    break;
            }
        });
    }

    /**
     * This method is called when the tab this fragment is associated with becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean visibleToUser) {
        super.setUserVisibleHint(visibleToUser);
        // This can be called before the view, and therefore the view model, exists.
        if (mTaskListViewModel != null) {
            // Let data layer know we are visible.
            mTaskListViewModel.setVisibleToUser(isAdded() && visibleToUser);
        }
        if (visibleToUser && mContext != null) {
            // Track screen views.
            Config.Mixpanel.ViewScreen(mContext, mContext.getString(R.string.screen_tasks));
        }
    }

    /**
     * This method handles the creation of the options menu for this Fragment.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only an added fragment whose tab is visible contributes menu items, so hidden tabs in
        // the same activity do not add theirs.
        if (!isAdded() || !getUserVisibleHint()) {
            return;
        }
        // Create the menu.
        inflater.inflate(R.menu.task_list_menu, menu);
        mFilterMenuItem = menu.findItem(R.id.filter_btn);
    }

    /**
     * This method is called whenever the options menu is being displayed to the user.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (!isAdded() || !getUserVisibleHint()) {
            return;
        }
        mTaskListViewModel.onMenuChanged();
    }

    /**
     * This method is called whenever an options menu item is selected by the user.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAdded() || !getUserVisibleHint()) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.create_task_btn:
                Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_create_task), mContext.getString(R.string.screen_tasks));
                // Task creation is delegated to the tab layout.
                mNavTabsLayout.onAddClicked();
                return true;

            case R.id.sort_btn:
                Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_sort), mContext.getString(R.string.screen_tasks));
                mTaskListViewModel.setupSortDrawer(true);
                return true;

            case R.id.filter_btn:
                Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_task_filter), mContext.getString(R.string.screen_tasks));
                mTaskListViewModel.setupTaskFilterDrawer(true);
                return true;

            default:
                return false;
        }
    }

    /**
     * This method is called whenever the options menu is destroyed.
     */
    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        if (!isAdded() || !getUserVisibleHint()) {
            return;
        }
        // Clearing the reference makes updateFilterMenuItem skip the icon until a new menu is
        // created.
        mFilterMenuItem = null;
    }

    /**
     * An applied filter switches the banner to grey with label-coloured text; no filter gives the
     * blue banner with white text; the menu icon follows the same flag.
     */
    private void updateFilterViews(boolean filterApplied) {
        if (filterApplied) {
            // Filter selected.
            mStatusBanner.setBackgroundColor(ContextCompat.getColor(mContext, R.color.tab_grey));
            mStatusBanner.setTextColor(ContextCompat.getColor(mContext, R.color.label_color));
        } else {
            // No filter.
            mStatusBanner.setBackgroundColor(ContextCompat.getColor(mContext, R.color.task_list_status_blue));
            mStatusBanner.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }

        updateFilterMenuItem(filterApplied);
    }

    /**
     * A null flag is treated as no filter, and nothing happens while no menu item is held.
     */
    private void updateFilterMenuItem(Boolean filterExists) {
        if (mFilterMenuItem != null) {
            if (filterExists != null && filterExists) {
                mFilterMenuItem.setIcon(R.drawable.ic_filter_white);
            } else {
                mFilterMenuItem.setIcon(R.drawable.ic_filter_blue);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_to_top:
                goBackToTop();
                break;

            case R.id.generic_close_button:
                // The close button on the error layout clears the error in the view model, whose
                // observers then hide the layout.
                mTaskListViewModel.dismissError();
                break;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Surrounding spaces are dropped before the query is stored and searched.
        query = query.trim();

        mTaskListViewModel.setCurrentSearchQuery(query);

        // No forced rebind here, since the search view already shows what the user typed.
        setSearchQuery(query, false);

        mTaskListViewModel.searchForTasks();

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing only updates the adapter's copy of the query so a rebind of the search row keeps
        // the text; the view model is not updated and no search runs until submit.
        newText = newText.trim();

        setSearchQuery(newText, false);

        return true;
    }

    /**
     * With alsoForce false the adapter's value changes without any notification, so the search row
     * shows it only on its next bind.
     */
    private void setSearchQuery(String query, boolean alsoForce) {
        mAdapter.setSearchQuery(query);
        if (alsoForce) {
            refresh(RefreshType.SEARCH);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both request codes share the rule that a result flagged was_work_order_created sends the
        // user to the work orders tab with a success message.
        if (requestCode == ACTION_CREATE_TASK) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getBooleanExtra("was_work_order_created", false)) {
                    switchToScreenDisplayingMessage(WorkOrderListFragment.class, R.string.work_order_creation_success);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled creation flagged no_permission makes the view model drop its
                // permissions and reset its state.
                if (data != null && data.getBooleanExtra("no_permission", false)) {
                    // The back-end responded that the work order can't be created because they don't have permission.
                    // Cleanup on our side.
                    mTaskListViewModel.revokePermissions();
                    mTaskListViewModel.reset();
                }
            }
        } else if (requestCode == ACTION_VIEW_TASK_DETAILS) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getBooleanExtra("was_work_order_created", false)) {
                    switchToScreenDisplayingMessage(WorkOrderListFragment.class, R.string.work_order_creation_success);
                }
            }
        }
    }

    /**
     * Switches tabs first, then posts the snackbar event to the current thread's looper, so the
     * event goes out after the tab switch call has returned.
     */
    private void switchToScreenDisplayingMessage(Class screenClass, @StringRes int message) {
        // Switch to the Work Orders tab.
        if (mNavTabsLayout != null) {
            mNavTabsLayout.trySetCurrentTab(screenClass);
        }

        // Show user a message.
        new Handler().post(() -> mBus.post(new SnackbarEvent(message)));
    }

    private void showError(String message, Intent forwardIntent) {
        // An empty or null message hides the layout; a forward intent makes the whole layout open
        // it on tap, and a null intent removes any earlier click listener.
        mErrorMessageLayout.setVisibility(!TextUtils.isEmpty(message) ? View.VISIBLE : View.GONE);
        mErrorMessageLayout.setErrorMessageText(TextUtils.isEmpty(message) ? null : message);
        mErrorMessageLayout.setOnClickListener(forwardIntent != null ? view -> startActivity(forwardIntent) : null);
    }

    private void goBackToTop() {
        // The scroll is posted to the list's own queue, and the button is hidden through the view
        // model so the showBackToTop observer fades it out.
        mTaskListView.post(() -> mTaskListView.smoothScrollToPosition(0));
        mTaskListViewModel.setBackToTopVisibility(false);
    }

    /**
     * This method animates the back button in or out of the visible fragment.
     */
    private void animateBackButton(boolean show) {
        // True when the button's current visibility already matches the request, for example a
        // show request while it is VISIBLE.
        boolean alreadyAnimated = show == (mBackToTop.getVisibility() == View.VISIBLE);
        final AlphaAnimationType type = show ? AlphaAnimationType.FADE_IN : AlphaAnimationType.FADE_OUT;

        // Starts a fade only for a new direction on a button not already in that state; showing
        // from GONE sets alpha 0, makes it visible and fades to 1 over ANIMATION_DURATION.
        if (mLastAlphaAnimationType != type && !alreadyAnimated) {
            mLastAlphaAnimationType = type;
            float startValue = show ? 0f : 1f;
            mBackToTop.setAlpha(startValue);
            if (show) {
                mBackToTop.setVisibility(View.VISIBLE);
            }
            mBackToTop.animate()
                      .alpha(1f - startValue)
                      .setDuration(ANIMATION_DURATION)
                      .setListener(new AnimatorListenerAdapter() {
                          @Override
                          public void onAnimationEnd(Animator animation) {
                              super.onAnimationEnd(animation);
                              // A fade out leaves the button VISIBLE until the animation ends, and
                              // only then removes it from layout.
                              if (!show) {
                                  mBackToTop.setVisibility(View.GONE);
                              }
                          }
                      });
        }
    }

    /**
     * Which part of the adapter refresh() notifies: the search row, every row, or the footer row.
     */
    private enum RefreshType {SEARCH, TASKS, FOOTER}

    private enum AlphaAnimationType {FADE_IN, FADE_OUT}

    /**
     * Ordinals give the fixed row positions used by the adapter, SEARCH at 0 and FOOTER at 1 when
     * there are no tasks, and their count is added to the item count.
     */
    enum StaticItems {
        SEARCH,
        FOOTER;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call made in initViewModels.
        mTaskListViewModel.unregister();
    }


    /**
     * Returns the Tasks functionality as blocked when the permissions lack ViewTasksAndWorkOrders,
     * and null when nothing needs blocking.
     */
    public static Permissions.BlockedFunctionality GetBlockedFunctionality(@NonNull Permissions permissions) {
        if (!permissions.hasPermission(Permissions.Permission.ViewTasksAndWorkOrders)) {
            return Permissions.BlockedFunctionality.Tasks;
        }
        return null;
    }

    /**
     * Rows are the search row at 0, tasks at 1 through n, and the footer at n + 1; task rows read
     * the list at position minus one.
     */
    private static class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int SEARCH_ITEM = 0;
        private static final int TASK_ITEM = 1;
        private static final int FOOTER_ITEM = 2;

        interface OnTaskClickListener {
            void onTaskClick(Task task);
        }

        /**
         * Footer flags and the location flag start false and are changed only through their
         * setters.
         */
        private List<Task> mTasks;
        private OnTaskClickListener mTaskClickListener;
        private String mSearchQuery;
        private boolean mShowMaxItemsLimit;
        private boolean mShowNoResults;
        private boolean mShowLoading;
        private boolean mShowLocation;
        private SearchView.OnQueryTextListener mQueryTextListener;

        /**
         * A non-empty list also turns location display on, before the full rebind.
         */
        public void setData(List<Task> data) {
            mTasks = data;
            setShowLocation(true);
            notifyDataSetChanged();
        }

        void setSearchQuery(String query) {
            mSearchQuery = query;
        }

        /**
         * These setters return true only when the value changes, so callers refresh the row only
         * then.
         */
        boolean setLoading(boolean value) {
            if (mShowLoading != value) {
                mShowLoading = value;
                return true;
            }
            return false;
        }

        boolean setMaxItemsLimit(boolean value) {
            if (mShowMaxItemsLimit != value) {
                mShowMaxItemsLimit = value;
                return true;
            }
            return false;
        }

        boolean setNoResults(boolean value) {
            if (mShowNoResults != value) {
                mShowNoResults = value;
                return true;
            }
            return false;
        }

        /**
         * Ignored while there are no tasks, so the flag keeps its old value for an empty or null
         * list.
         */
        boolean setShowLocation(boolean value) {
            if (mShowLocation != value && mTasks != null && mTasks.size() > 0) {
                mShowLocation = value;
                return true;
            }
            return false;
        }

        void setOnQueryTextListener(SearchView.OnQueryTextListener listener) {
            mQueryTextListener = listener;
        }

        void setOnTaskClickListener(OnTaskClickListener listener) {
            mTaskClickListener = listener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than search or footer falls back to a task row.
            switch (viewType) {
                case SEARCH_ITEM:
                    PopupSearchView popupSearchView = new PopupSearchView(parent.getContext());
                    ViewUtils.setLayoutParams(popupSearchView);
                    return new SearchViewHolder(popupSearchView, mQueryTextListener);

                case FOOTER_ITEM:
                    View footerView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.view_task_list_end, parent, false);
                    ViewUtils.setLayoutParams(footerView);
                    return new FooterViewHolder(footerView);

                case TASK_ITEM:
                default:
                    WorkOrderItemView workOrderItemView = new WorkOrderItemView(parent.getContext());
                    ViewUtils.setLayoutParams(workOrderItemView);
                    return new TaskViewHolder(workOrderItemView, mTaskClickListener);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dispatches on the holder's own type, which getItemViewType chose for this position.
            switch (holder.getItemViewType()) {
                case TASK_ITEM:
                    ((TaskViewHolder) holder).bindView(mTasks.get(position - 1), mShowLocation);
                    break;

                case SEARCH_ITEM:
                    ((SearchViewHolder) holder).bindView(mSearchQuery);
                    break;

                case FOOTER_ITEM:
                    ((FooterViewHolder) holder).bindView(mShowLoading, mShowMaxItemsLimit, mShowNoResults);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Always at least 2 rows for the search and footer; 3 tasks give 5 rows.
            int rowCount = StaticItems.values().length;
            if (mTasks != null) {
                rowCount += mTasks.size();
            }
            return rowCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the search row.
            if (position == StaticItems.SEARCH.ordinal()) {
                return SEARCH_ITEM;
            }

            // With no list the footer sits directly at position 1; with 3 tasks it is at 3 + 1 =
            // 4.
            if (mTasks != null
                ? position == (mTasks.size() + StaticItems.FOOTER.ordinal())
                : position == StaticItems.FOOTER.ordinal()) {
                return FOOTER_ITEM;
            }

            return TASK_ITEM;
        }

        static class FooterViewHolder extends RecyclerView.ViewHolder {

            private View mProgressBar;
            private View mMaxItems;
            private View mNoResults;

            FooterViewHolder(View itemView) {
                super(itemView);
                mProgressBar = itemView.findViewById(R.id.progress_bar);
                mMaxItems = itemView.findViewById(R.id.text_max_items);
                mNoResults = itemView.findViewById(R.id.no_results_view);
            }

            /**
             * The three footer indicators are set independently, so more than one can show at
             * once.
             */
            void bindView(boolean showLoading, boolean showMaxItems, boolean showNoResults) {
                mProgressBar.setVisibility(showLoading ? View.VISIBLE : View.GONE);
                mMaxItems.setVisibility(showMaxItems ? View.VISIBLE : View.GONE);
                mNoResults.setVisibility(showNoResults ? View.VISIBLE : View.GONE);
            }
        }

        static class TaskViewHolder extends RecyclerView.ViewHolder {

            private OnTaskClickListener mTaskClickListener;

            /**
             * The click listener is fixed for the holder's life; the task it reports is bound
             * later.
             */
            TaskViewHolder(View itemView, OnTaskClickListener taskClickListener) {
                super(itemView);
                mTaskClickListener = taskClickListener;
            }

            /**
             * The task is due at the end of its planned end day, compared with the current time in
             * the default time zone, together with its status.
             */
            void bindView(Task task, boolean showLocation) {
                Date endDate = DateTimeUtils.ConvertToEndOfDay(task.getPlannedEndDate());
                Date currentDate = new GregorianCalendar(TimeZone.getDefault()).getTime();
                StatusType statusType = StatusType.Value(task.getCurrentStatus());

                // Show the overdue indicator if the task is overdue.
                if (TaskUtils.isOverdue(endDate, currentDate, statusType)) {
                    ((WorkOrderItemView) itemView).setOverdueVisibility(true);
                } else {
                    ((WorkOrderItemView) itemView).setOverdueVisibility(false);
                }

                // Display task and boundary name values.
                String boundaryName = task.getBoundary() != null
                                      && !TextUtils.isEmpty(task.getBoundary().getName())
                                      ? task.getBoundary().getName()
                        : itemView.getContext().getString(R.string.empty);
                // The task name and boundary name are combined by the colon_two_strings resource;
                // a missing boundary or blank boundary name uses the empty resource instead.
                String directions = itemView.getContext().getString(R.string.colon_two_strings, task.getName(), boundaryName);

                // Get the crop color and abbreviation from the task's crop type.
                Pair crop = new Pair<>(null, null);
                // The crop pair stays null and null unless the crop type has a preference
                // supplying colour and abbreviation.
                if (task.getCropType() != null && task.getCropType().getCropPreference() != null) {
                    crop = new Pair<>(task.getCropType().getCropPreference().getColor(), task.getCropType().getCropPreference().getAbbreviation());
                }

                // Get the distance from user.
                String distance = "";
                // Distance text stays empty unless location display is on and the task has a
                // distance, which is formatted in the default unit.
                if (showLocation && task.getDistance() != null) {
                    distance = SIUnits.getInstance(itemView.getContext()).convertToDefaultDistanceUsingFormatter(
                            task.getDistance(),
                            Config.FORMAT_VALUES,
                            SIUnits.MeasurementUnitCategory.DEFAULT_UNIT
                    );
                }

                ((WorkOrderItemView) itemView).setAttributes(
                        task.getId(),
                        directions,
                        statusType,
                        distance,
                        crop
                );

                // Holders are recycled, so the click listener is replaced on each bind to report
                // the task now shown.
                itemView.setOnClickListener((view) -> {
                    if (mTaskClickListener != null) {
                        mTaskClickListener.onTaskClick(task);
                    }
                });
            }
        }

        static class SearchViewHolder extends RecyclerView.ViewHolder {
            /**
             * The query listener is attached once when the holder is created, so every query event
             * reaches the fragment.
             */
            SearchViewHolder(View itemView, SearchView.OnQueryTextListener queryTextListener) {
                super(itemView);
                ((PopupSearchView) itemView).setOnQueryTextListener(queryTextListener);
            }

            /**
             * Hint and query are reapplied on every bind, so a recycled search row shows the
             * adapter's current query.
             */
            void bindView(String searchQuery) {
                ((PopupSearchView) itemView).setHint(itemView.getContext().getString(R.string.task_search_hint));
                ((PopupSearchView) itemView).setQuery(searchQuery);
            }
        }
    }
}
