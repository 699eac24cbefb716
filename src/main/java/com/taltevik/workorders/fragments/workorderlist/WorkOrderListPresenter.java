/*
 * Drives the work order list screen. It observes the list view model's refresh flag, work order
 * items and selected operator, and turns sync states, preference changes, permission changes and
 * bus events into view updates. The selected operator is held in mUser and compared with the
 * logged-in id to choose the filter icon, empty view, sync button color and operators drawer
 * contents. loadUserData is the common path: it replaces mUser when the id differs, refreshes the
 * filter state and tells the view model whose orders to show. start registers the bus, preference
 * and permission listeners and stop removes the same three, so the two calls must be paired.
 */
package com.taltevik.workorders.fragments.workorderlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.drawer.DrawerLockMode;
import com.taltevik.workorders.activities.drawer.DrawerStateViewModel;
import com.taltevik.workorders.activities.helpcenter.HelpCenterActivity;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.events.LogoutEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.events.ViewWorkOrderDetailsEvent;
import com.taltevik.workorders.fragments.filters.operator.OperatorFilter;
import com.taltevik.workorders.fragments.filters.operator.OperatorFilterFragment;
import com.taltevik.workorders.fragments.tasklist.TaskListFragment;
import com.taltevik.workorders.model.wo_list.WorkOrderListEmpty;
import com.taltevik.workorders.model.wo_list.WorkOrderListFooter;
import com.taltevik.workorders.model.wo_list.WorkOrderListItem;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.DialogUtils;
import com.taltevik.workorders.utils.IOUtils;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.WorkOrderUtils;
import com.taltevik.workorders.viewmodel.ViewModelProviderHelper;
import com.taltevik.workorders.views.NavTabsLayout;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

/**
 * The presenter is itself the listener for preferences, permissions, the empty view's tasks link,
 * the footer's my-work-orders link and operator picks in the filter drawer, so all of those
 * callbacks land in this class.
 */
@PerFragment
public class WorkOrderListPresenter implements WorkOrderListContract.Presenter, SharedPreferences.OnSharedPreferenceChangeListener, Permissions.Listener, WorkOrderListEmpty.OnTasksClickListener, WorkOrderListFooter.OnMyWorkOrdersClickListener, OperatorFilterFragment.OnOperatorClickListener {

    // request codes
    private static int CODE_WODA;

    /**
     * Set by field injection or by the second constructor. It is also the lifecycle owner passed
     * to observe in start.
     */
    @Inject WorkOrderListContract.View mView;

    /**
     * True once the first sync has finished. An empty own list shows the empty view only when this
     * is true, and the first DONE state re-posts the user to the view model before setting it.
     */
    private boolean mInitialized;
    /**
     * Mirror of the view model's refresh flag, kept by the observer in start. onRefresh ignores
     * taps while it is true.
     */
    private boolean mIsRefreshing = false;

    /**
     * Taken from the activity context, so drawer lock and open state are shared with the host
     * activity, while mViewModel is scoped to the fragment view.
     */
    private DrawerStateViewModel mDrawerStateViewModel;
    private WorkOrderListViewModel mViewModel;

    @FromActivity
    @Inject Context mContext;
    @Inject NavTabsLayout mNavTabsLayout;
    @Inject Permissions mPermissions;
    @Inject Bus mBus;
    @Inject PreferenceUsecase mPreferenceUsecase;
    @Inject DeprecationUsecase mDeprecationUsecase;

    /**
     * Created by setupOperatorsDrawer once a user is known. resetOperatorsDrawer nulls it to force
     * a new one.
     */
    private @Nullable OperatorFilter mOperatorFilter;
    /**
     * Operator whose orders are shown. When null, isLoggedInUser returns true.
     */
    private OrganizationUser mUser;
    private String mLoggedInUserId;
    /**
     * Last handled sync state. onSyncStateChanged drops a repeat of the same state.
     */
    private SyncUtils.SyncState mLastState;

    /**
     * Used by injection. Only the two view models are set here; every other field arrives by
     * member injection after this returns, so none of them can be used in this constructor.
     */
    @Inject
    WorkOrderListPresenter(@FromActivity Context activityContext, WorkOrderListContract.View workOrderListView, ViewModelProvider.Factory viewModelFactory) {
        mViewModel = ViewModelProviderHelper.GetViewModel(workOrderListView, viewModelFactory, WorkOrderListViewModel.class);
        mDrawerStateViewModel = ViewModelProviderHelper.GetViewModel(activityContext, viewModelFactory, DrawerStateViewModel.class);
    }

    /**
     * Wires every collaborator by hand, taking the list view model as given. mDrawerStateViewModel
     * is not assigned by this constructor.
     */
    public WorkOrderListPresenter(WorkOrderListContract.View workOrderListView, WorkOrderListViewModel workOrderListViewModel,
                           Context context, NavTabsLayout navTabsLayout, Permissions permissions, Bus bus,
                           PreferenceUsecase preferenceUsecase, DeprecationUsecase deprecationUsecase) {
        mView = workOrderListView;
        mViewModel = workOrderListViewModel;
        mContext = context;
        mNavTabsLayout = navTabsLayout;
        mPermissions = permissions;
        mBus = bus;
        mPreferenceUsecase = preferenceUsecase;
        mDeprecationUsecase = deprecationUsecase;
    }

    /**
     * Runs after construction. Each presenter built takes the next code from the activity counter
     * and overwrites the static value used to start the details screen.
     */
    @Inject
    void setRequestCodes(ActivityModule.ActivityRequestCode activityRequestCode) {
        CODE_WODA = activityRequestCode.next();
    }

    @Override
    public void start() {
        mViewModel.isRefreshing().observe(mView, this::onRefreshStateChanged);
        mViewModel.getWorkOrders().observe(mView, this::onWorkOrdersChanged);
        mViewModel.getUser().observe(mView, this::onOperatorChanged);

        mView.setHasDeprecationBanner(mDeprecationUsecase.shouldShowDeprecationBanner());
        // After this read, only a DONE sync state or deleteUserData change the flag.
        mInitialized = mPreferenceUsecase.isSyncInitialized();

        mBus.register(this);
        mPreferenceUsecase.registerPreferenceChangeListeners(this);
        mPermissions.addOnPermissionsChangedListener(this);

        // Caching the id before loadUserData lets isLoggedInUser compare against the current
        // account.
        mLoggedInUserId = mPreferenceUsecase.getLoggedInUserId();
        loadUserData(mLoggedInUserId, false);
    }

    @Override
    public void stop() {
        mBus.unregister(this);
        mPreferenceUsecase.unregisterPreferenceChangeListeners(this);
        mPermissions.removeOnPermissionsChangedListener(this);
    }

    @Override
    public void onResume() {
        // Network state may have changed while paused, so the connection banner is recomputed on
        // every resume.
        mView.showConnectionError(!IOUtils.isActiveNetworkConnection(mContext));
        String userId = mPreferenceUsecase.getLoggedInUserId();
        // Reloads only when the stored account id differs from the cached one. TextUtils.equals
        // treats two nulls as equal.
        if (!TextUtils.equals(userId, mLoggedInUserId)){
            mLoggedInUserId = userId;
            loadUserData(mLoggedInUserId, false);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // Hiding the tab locks the drawer and closes the filter. Becoming visible does nothing
        // here; the lock is lifted again by updateFilterState or resetOperatorsDrawer.
        if (!visible){
            mDrawerStateViewModel.setDrawerLockMode(DrawerLockMode.LOCKED);
            mView.hideOperatorFilter();
        }
    }

    @Override
    public void loadActivityData(Intent intent, Bundle savedInstanceState) {
        // Skipped when restoring from saved state. Otherwise it falls back to the logged-in id
        // when no operator with an id is selected.
        if (savedInstanceState == null) {
            String id =
                    mUser == null || TextUtils.isEmpty(mUser.getId()) ? mLoggedInUserId : mUser.getId();
            loadUserData(id, false);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Android may report a null key, for example when preferences are cleared.
        if (key == null){
            return;
        }
        switch (key){
            // Account switch: reload for the new id and rebuild the operators drawer around it.
            case "organization_user_id":
                mLoggedInUserId = sharedPreferences.getString(key, null);
                loadUserData(mLoggedInUserId, false);
                resetOperatorsDrawer();
                break;
            case "default_distance_organization_unit_id":
            case "default_area_organization_unit_id":
            case "measurement_system":
                // For unit and measurement settings, the same user id is re-posted so the view
                // model recomputes the list. mUser is created for the logged-in id if none is
                // selected.
                if (mUser == null) {
                    mUser = new OrganizationUser(mLoggedInUserId);
                }
                mViewModel.userChanged(mUser.getId());
                break;
        }
    }

    @Override
    public void onPermissionsChanged() {
        updateFilterState();
        // If permission to view others is gone while another operator is shown, fall back to the
        // user's own orders.
        if (!mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators) && !isLoggedInUser()){
            onMyWorkOrdersClick();
        }
    }

    private void updateFilterState(){
        boolean canFilter = mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators);
        // White icon while showing own orders, blue while another operator is filtered.
        mView.updateFilterMenuItem(canFilter, isLoggedInUser() ? R.drawable.ic_filter_white : R.drawable.ic_filter_blue);
        mDrawerStateViewModel.setDrawerLockMode(canFilter ? DrawerLockMode.UNLOCKED : DrawerLockMode.LOCKED);
    }

    /**
     * Refreshes the sync info line with the new operator's name and flags whether another user's
     * orders are shown. It then reloads, falling back to the logged-in id when the user is null or
     * has no id.
     */
    private void onOperatorChanged(OrganizationUser user){
        mUser = user;
        setSyncing(mIsRefreshing);
        mView.setShowingForAnotherUser(!isLoggedInUser());
        String id = mUser == null || TextUtils.isEmpty(mUser.getId()) ? mLoggedInUserId : mUser.getId();
        loadUserData(id, false);
    }

    private void onWorkOrdersChanged(List<WorkOrderListItem> data){
        if (data == null){
            return;
        }
        // The empty view applies only to the user's own orders and only after the first sync. An
        // empty list before then, or for another operator, just shows no rows.
        if (data.isEmpty() && isLoggedInUser()){
            mView.setShouldDisplayEmptyView(mInitialized);
        } else {
            mView.setShouldDisplayEmptyView(false);
        }
        mView.setData(data);
        // Navy for own orders or a user without an id, blue when another operator's orders are
        // shown.
        if (mUser == null || StringUtils.isEmpty(mUser.getId(), mLoggedInUserId)  || isLoggedInUser()){
            mView.setSyncButtonColor(R.color.navy_2_opacity_80);
        } else {
            mView.setSyncButtonColor(R.color.task_list_status_blue);
        }
    }

    private void onRefreshStateChanged(boolean isRefreshing){
        // Only records the flag. Visible sync controls are updated by setSyncing.
        mIsRefreshing = isRefreshing;
    }

    @Override
    public void onSyncStateChanged(SyncUtils.SyncState state, String msg) {
        // Consecutive equal states are ignored, so two ERROR callbacks in a row show the snackbar
        // once.
        if (mLastState != null && mLastState == state) {
            return;
        }
        mLastState = state;
        switch (state) {
            case ACTIV:
                mView.showConnectionError(false);
                mViewModel.setRefreshing(true);
                setSyncing(true);
                break;
            case DONE:
                mViewModel.setRefreshing(false);
                // First successful sync: re-post the current user with the extra true flag,
                // creating mUser for the logged-in id if needed.
                if (!mInitialized) {
                    if (mUser == null) {
                        mUser = new OrganizationUser(mLoggedInUserId);
                    }
                    mViewModel.userChanged(mUser.getId(), true);
                }
                mInitialized = true;

                setSyncing(false);
                // The operator list is rebuilt after each completed sync.
                resetOperatorsDrawer();
                break;
            case ERROR:
                mViewModel.setRefreshing(false);

                setSyncing(false);

                // An upgrade-required message opens a dialog unless the activity is finishing. The
                // casts rely on mContext being the activity context injected with @FromActivity.
                if (!TextUtils.isEmpty(msg) && msg.equalsIgnoreCase(mContext.getString(R.string.upgrade_required))) {
                    if (!((Activity) mContext).isFinishing()) {
                        DialogUtils.showUpgradeRequiredDialog2((FragmentActivity) mContext);
                    }
                } else {
                    // Show error as snackbar if API error
                    final boolean showErrorSnackbar =
                            AccountUtils.isAuthenticated(mContext)
                                    && msg != null
                                    && (msg.equalsIgnoreCase(mContext.getString(R.string.error_message_sync_failed))
                                    || msg.equalsIgnoreCase(mContext.getString(R.string.error_message_sync_upload_failed))
                                    || msg.equalsIgnoreCase(mContext.getString(R.string.error_message_sync_no_server_response)));

                    if (showErrorSnackbar) {
                        mBus.post(new SnackbarEvent(msg));
                    }
                }
                mView.showConnectionError(!IOUtils.isActiveNetworkConnection(mContext));
                break;
            // Sync waiting to run: clear refreshing, re-enable the control and recheck the network
            // banner.
            case PENDING:
                mView.showConnectionError(!IOUtils.isActiveNetworkConnection(mContext));
                mViewModel.setRefreshing(false);
                setSyncing(false);
                break;
        }
    }

    private void setSyncing(boolean syncing){
        mView.setSyncEnabled(!syncing);
        String syncInfo;
        if (syncing) {
            // While syncing, the line reads a bold syncing message with an ellipsis. Otherwise it
            // shows the last sync time and the filtered operator's name, or the unavailable text
            // when there is no name.
            syncInfo = mContext.getString(R.string.html_bold, mContext.getString(R.string.elipsis, mContext.getString(R.string.syncing_work_orders)));
        } else {
            String name = mUser == null || mUser.getFullName() == null ? mContext.getString(R.string.unavailable) : mUser.getFullName();
            String time = mContext.getString(R.string.never);
            long lastSync = mPreferenceUsecase.getLastSuccessfulSync();

            // A value of 0 or below keeps the never text. A sync from today shows only the 12-hour
            // time; an older one shows time and date.
            if (lastSync > 0) {
                DateTimeUtils.Format format = DateTimeUtils.Format.SHORT_TIMEDATE;
                if (DateUtils.isToday(lastSync)) {
                    format = DateTimeUtils.Format.SHORT_TIME_12H;
                }

                time = DateTimeUtils.Format(DateTimeUtils.GetZoneDateTime(lastSync), format);
            }
            // Builds a bold label with a colon followed by the time, then a bold filter label
            // followed by the name. The two are joined by a double space and parsed as HTML in
            // setSyncInfo.
            String lastSyncString = mContext.getString(R.string.concat_two_strings,
                    mContext.getString(R.string.html_bold, mContext.getString(R.string.colon_string, mContext.getString(R.string.last_sync))),
                    time);
            String filterString = mContext.getString(R.string.concat_two_strings, mContext.getString(R.string.html_bold, mContext.getString(R.string.colon_string, mContext.getString(R.string.filter))),
                    name);
            syncInfo = mContext.getString(R.string.concat_two_strings_double_space,
                    lastSyncString, filterString);
        }
        mView.setSyncInfo(StringUtils.fromHtml(syncInfo));
        mView.updateSyncMenuItem(mIsRefreshing);
    }

    @Override
    public void onRefresh() {
        // Ignored while refreshing so repeated taps don't start overlapping syncs.
        if (mIsRefreshing) {
            return;
        }

        mView.showConnectionError(!IOUtils.isActiveNetworkConnection(mContext));

        // A sync starts only when none is active, the account is authenticated and an operator is
        // set. The false flag here contrasts with the true flag used by loadUserData for operator
        // picks.
        if (!SyncUtils.isSyncState(mContext, SyncUtils.SyncState.ACTIV) && AccountUtils.isAuthenticated(mContext) && mUser != null) {
            SyncUtils.TriggerRefresh(mContext, mUser.getId(), false);
        }
        // Offline, the sync control is re-enabled right away.
        if (!IOUtils.isActiveNetworkConnection(mContext)) {
            mView.setSyncEnabled(true);
        }

        // Records an analytics tap for the sync button on this screen, whether or not a sync was
        // started.
        Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_sync_refresh), mContext.getString(R.string.screen_work_orders));
    }

    // clicks
    @Override
    public void onWorkOrderClicked(WorkOrder workOrder) {
        // Passes the shown operator's name to the details screen. The result returns under
        // CODE_WODA.
        mView.startActivityForResult(WorkOrderUtils.GetWorkOrderDetailsActivityIntent(mContext, workOrder, mUser.getFullName()), CODE_WODA);
    }

    @Override
    public void onDeprecationBannerClicked() {
        // Rechecked at click time, so a banner that no longer applies does nothing.
        if (mDeprecationUsecase.shouldShowDeprecationBanner()){
            HelpCenterActivity.View(mContext, mDeprecationUsecase.getSupportedDevicesUrl());
        }
    }

    @Override // WorkOrderListEmpty.OnTasksClickListener
    public void onTasksClick() {
        if (mNavTabsLayout != null) {
            mNavTabsLayout.trySetCurrentTab(TaskListFragment.class);
        }
    }

    @Override
    public void deleteUserData() {
        mUser = null;
        mInitialized = false;
        mViewModel.setRefreshing(false);
        setSyncing(false);
        mViewModel.userChanged(null);
        mView.deleteUserData();
    }

    @Override // WorkOrderListFooter.OnMyWorkOrdersClickListener
    public void onMyWorkOrdersClick() {
        // Returns to own orders without a network sync and moves the drawer selection to match.
        loadUserData(mLoggedInUserId, false);
        if (mOperatorFilter != null) {
            mOperatorFilter.setCurrentId(mLoggedInUserId);
        }
    }

    @Override
    public void onActionBarRefresh() {
        mView.updateSyncMenuItem(mIsRefreshing);
        updateFilterState();
        setupOperatorsDrawer();
    }

    private void resetOperatorsDrawer(){
        mOperatorFilter = null;
        setupOperatorsDrawer();
        mDrawerStateViewModel.setDrawerLockMode(mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators) ? DrawerLockMode.UNLOCKED : DrawerLockMode.LOCKED);
    }

    private void setupOperatorsDrawer(){
        // Creates the filter once a user is known; later calls only move the selected id. With
        // neither a filter nor a user, the view receives null.
        if (mOperatorFilter == null && mUser != null) {
            mOperatorFilter = mView.provideNewOperatorFilter(mUser.getId(), mLoggedInUserId);
            mOperatorFilter.setOperatorClickListener(this);
        } else if (mOperatorFilter != null){
            mOperatorFilter.setCurrentId(mUser != null ? mUser.getId() : mLoggedInUserId);
        }
        mView.setOperatorFilter(mOperatorFilter, mDrawerStateViewModel.getDrawerId());
    }

    @Override public void onOperatorFilterClick() {
        mDrawerStateViewModel.openDrawer();
    }

    // Events
    @Subscribe
    public void onViewWorkOrderDetailsEvent(ViewWorkOrderDetailsEvent e) {
        mView.startActivityForResult(WorkOrderUtils.GetWorkOrderDetailsActivityIntent(mContext, e.workOrder, mUser.getFullName()), CODE_WODA);
    }

    @Subscribe
    public void onLoggedOut(LogoutEvent logoutEvent) {
        deleteUserData();
    }

    /**
     * Null ids are ignored. An unchanged id keeps the existing mUser and its full name, while a
     * new id replaces it with a bare OrganizationUser.
     */
    private void loadUserData(@Nullable String userId, boolean triggerNetworkCall) {
        if (userId == null) {
            return; // Don't proceed if no User ID gotten.
        }
        if (mUser == null || !TextUtils.equals(mUser.getId(), userId)){
            mUser = new OrganizationUser(userId);
        }
        // Checked after mUser is replaced, so it sees the new id. Picking operator u2 while logged
        // in as u1 syncs u2; picking u1 does not sync.
        if (triggerNetworkCall && !isLoggedInUser()) {
            SyncUtils.TriggerRefresh(mContext, userId, true);
        }
        updateFilterState();
        mViewModel.userChanged(mUser.getId());
    }

    // OperatorFilterFragment.OnOperatorClickListener
    @Override
    public void onOperatorClick(OrganizationUser item) {
        // Operator pick: load with a network sync for that user, then close the drawer.
        loadUserData(item.getId(), true);
        mDrawerStateViewModel.closeDrawer();
    }

    @Override
    public boolean isLoggedInUser() {
        // A null mUser counts as the logged-in user.
        return mUser == null || TextUtils.equals(mUser.getId(), mLoggedInUserId);
    }
}
