/*
 * Drives the task list screen: it holds the observable state a fragment binds to, turns filter and
 * sort selections into task downloads, and tracks those downloads through a status broadcast.
 * Tasks come from the DAO's live data. A search starts when the filter use case emits a request.
 * performSearch checks permission, network, login and location, then hands the request to the
 * request service, and the status broadcast feeds onTaskSearchStateChange, which updates flags,
 * banner and errors. Preference and permission listeners reset or reload the list when
 * organization, account or access changes. register must run before methods that use the filter
 * use case, such as reset().
 */
package com.taltevik.workorders.fragments.tasklist;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.drawer.DrawerLockMode;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.activities.taskdetails.TaskDetailsActivity;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.fragments.filters.sort.SortType;
import com.taltevik.workorders.fragments.filters.task.data.TaskSearchRequest;
import com.taltevik.workorders.fragments.filters.usecase.FilterUseCaseType;
import com.taltevik.workorders.fragments.filters.usecase.TaskFilterUseCase;
import com.taltevik.workorders.helpers.LocationUsecase;
import com.taltevik.workorders.livedata.SingleLiveEvent;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskFilter;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.IOUtils;
import com.taltevik.workorders.utils.PermissionsUtils;
import com.taltevik.workorders.utils.RequestServiceHelper;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.squareup.otto.Bus;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

public class TaskListViewModel extends AndroidViewModel implements SharedPreferences.OnSharedPreferenceChangeListener,
        Permissions.Listener {

    /**
     * Source of the stored tasks; reloadData refreshes what its live data emits into mTasks.
     */
    private TaskListDAO mDAO;
    private Permissions mPermissions;
    private Bus mBus;
    private TaskFilterUseCase mTaskFilterUseCase;

    /**
     * Relays the DAO's task list; also re-posted unchanged when the distance unit preference
     * changes, so observers redraw.
     */
    private MediatorLiveData<List<Task>> mTasks;
    /**
     * True when location can be used for sorting; derived from checkForLocationError, not taken
     * straight from the location feed.
     */
    private MediatorLiveData<Boolean> mShowLocation;

    private String mCurrentOrganizationId, mCurrentOrganizationUserId;
    private boolean mHasViewTasksPermission;
    private String mCurrentSearchQuery;
    /**
     * Last search date saved at reset or after a successful search; written back on a search
     * error.
     */
    private String mLastValidSearchDate;
    /**
     * Text form of the applied filters, kept so a finished search can rebuild the banner.
     */
    private String mAppliedFilters;
    private LoadingState mCurrentLoadingState;
    /**
     * True after reset and false once a search is dispatched, so becoming visible triggers at most
     * one automatic search per reset.
     */
    private boolean mShouldPerformAutomaticRefresh;
    /**
     * Which kind of message mCurrentErrorMessage shows; a show...Error(false) call clears only a
     * message of its own kind.
     */
    private ErrorMessageType mErrorMessageType;
    private FilterType mCurrentFilter;
    /**
     * Drawer setup and automatic searches are skipped while the tab is hidden.
     */
    private boolean mIsVisibleToUser;
    /**
     * Latest reset flag from the filter use case, re-posted to mResetFilters when a search ends.
     */
    private boolean mAreFiltersReset;

    private final MutableLiveData<String> mBannerText,
            mCurrentErrorMessage;
    private final MutableLiveData<Boolean> mIsRefreshing,
            mIsLoading,
            mShowNoResults,
            mShowMaxItemCount;
    private final MutableLiveData<Intent> mForwardIntent;
    private final MutableLiveData<Boolean> mShowBackToTop;
    /**
     * Single events, delivered once, so a scroll-to-top or upgrade dialog does not replay when an
     * observer re-attaches.
     */
    private final SingleLiveEvent<Boolean> mBackToTopRequest;
    private final MutableLiveData<Boolean> mResetFilters;
    private final SingleLiveEvent<Boolean> mShowUpgradeDialog;

    @Inject
    TaskListViewModel(Context applicationContext,
                      TaskListDAO taskListDAO,
                      LocationUsecase locationUsecase,
                      Permissions permissions,
                      Bus bus
    ) {
        super((Application)applicationContext);

        mDAO = taskListDAO;
        mPermissions = permissions;
        mBus = bus;

        mTasks = new MediatorLiveData<>();
        // postValue hands the list to the main thread, so emissions from any thread are accepted.
        mTasks.addSource(taskListDAO.getTasks(), tasks -> mTasks.postValue(tasks));
        mShowLocation = new MediatorLiveData<>();
        // Each location change, or a null location, re-runs the location check through
        // onLocationStatusChanged.
        mShowLocation.addSource(locationUsecase.getLocation(LocationUsecase.Accuracy.Coarse),
                location -> onLocationStatusChanged(location != null));

        // mSearchReceiver is a field initializer, so it already exists here, because field
        // initializers run before the constructor body.
        IntentFilter searchIntentFilter = new IntentFilter();
        searchIntentFilter.addAction("com.taltevik.intent.action.TASK_SEARCH_STATUS");
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                // Keeps other apps' broadcasts from reaching this receiver on API 33 and above.
                getApplication().registerReceiver(mSearchReceiver, searchIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getApplication().registerReceiver(mSearchReceiver, searchIntentFilter);
            }
        } catch (Exception ignored) {}

        // Saved ids let the preference listener tell a real organization or user switch from the
        // first value being set.
        mCurrentOrganizationId = AccountUtils.getPreference(getApplication(), "current_organization_id");
        mCurrentOrganizationUserId = AccountUtils.getPreference(getApplication(), "organization_user_id");

        // Both the account store and the default preferences are watched; onCleared unregisters
        // the same pair.
        getApplication().getSharedPreferences("granular_account", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(this);
        PreferenceManager.getDefaultSharedPreferences(getApplication())
                .registerOnSharedPreferenceChangeListener(this);

        mPermissions.addOnPermissionsChangedListener(this);
        // Cached so later permission callbacks can act only on a real change.
        mHasViewTasksPermission = mPermissions.hasPermission(Permissions.Permission.ViewTasksAndWorkOrders);

        mBannerText = new MutableLiveData<>();
        mCurrentErrorMessage = new MutableLiveData<>();
        mIsRefreshing = new MutableLiveData<>();
        mIsLoading = new MutableLiveData<>();
        mShowNoResults = new MutableLiveData<>();
        mShowMaxItemCount = new MutableLiveData<>();
        mForwardIntent = new MutableLiveData<>();
        mShowBackToTop = new MutableLiveData<>();
        mBackToTopRequest = new SingleLiveEvent<>();
        mResetFilters = new MutableLiveData<>();
        mShowUpgradeDialog = new SingleLiveEvent<>();

        // false keeps reset from touching mTaskFilterUseCase, which is still null until register
        // runs; only the search state and a DAO reload happen here.
        reset(false);
    }

    /**
     * Called per fragment view. The use case is built once and reused, and plug rebinds it to the
     * new fragment; observers use the view lifecycle, so they stop when the view is destroyed.
     */
    void register(Fragment fragment, ViewModelFactory factory) {

        if (mTaskFilterUseCase == null) {
            mTaskFilterUseCase = new TaskFilterUseCase(fragment.getActivity(), factory, FilterUseCaseType.TASK_LIST);
        }

        mTaskFilterUseCase.plug(fragment, factory);

        mTaskFilterUseCase.getSearchData().observe(fragment.getViewLifecycleOwner(), request -> {if (request != null) performSearch(request);});
        mTaskFilterUseCase.getAppliedFilters().observe(fragment.getViewLifecycleOwner(), this::setAppliedFilters);
        mTaskFilterUseCase.isReset().observe(fragment.getViewLifecycleOwner(), it -> {
            mAreFiltersReset = it != null && it;
            // mResetFilters is seeded only from the first non-null value; later values are kept in
            // mAreFiltersReset and posted when a search finishes.
            if (it != null && mResetFilters.getValue() == null) {
                mResetFilters.setValue(mAreFiltersReset);
            }
        });
    }

    /**
     * Requires register to have run first, since mTaskFilterUseCase is created there.
     */
    void unregister() {
        mTaskFilterUseCase.unplug();
    }

    /**
     * purgeData false only re-reads the saved query and last search date and resets flags. true
     * also clears every screen value, the filters and the sort, then closes the drawer. Both end
     * with a DAO reload.
     */
    private void reset(boolean purgeData) {
        mCurrentSearchQuery = AccountUtils.getPreference(getApplication(), "task_search_string");
        mCurrentLoadingState = LoadingState.INACTIVE;
        mLastValidSearchDate = AccountUtils.getLastSearchDate(getApplication(), TaskFilter.Type.TASK_LIST);
        mShouldPerformAutomaticRefresh = true;
        mErrorMessageType = ErrorMessageType.NONE;
        mCurrentFilter = FilterType.TASK_FILTER;

        if (purgeData) {
            mCurrentErrorMessage.postValue(null);
            mBannerText.postValue(null);
            mAppliedFilters = null;

            mIsRefreshing.postValue(false);
            mIsLoading.postValue(false);
            mShowNoResults.postValue(false);
            // Re-checks location with the current selection so the indicator and any location
            // message match the cleared state.
            mShowLocation.postValue(!checkForLocationError(mTaskFilterUseCase.currentSelectionNeedsLocation()));
            mShowMaxItemCount.postValue(false);
            mForwardIntent.postValue(null);
            mShowBackToTop.postValue(null);
            // Scrolls the list back to the top after the purge.
            mBackToTopRequest.postValue(true);
            mShowUpgradeDialog.postValue(null);

            mTaskFilterUseCase.purgeTaskFilters();
            mTaskFilterUseCase.reset();
            mTaskFilterUseCase.resetToDefaultSortOption();

            mResetFilters.postValue(true);
            mTaskFilterUseCase.closeDrawer();
        }

        forceReload(false);
    }

    /**
     * Full purge; needs register to have run, as the purge calls the filter use case.
     */
    void reset() {
        reset(true);
    }

    LiveData<Boolean> getResetFilters() {
        return mResetFilters;
    }

    /**
     * Becoming visible may start the one automatic search; hiding locks the drawer and closes open
     * filters so they do not show over another tab.
     */
    void setVisibleToUser(boolean isVisibleToUser) {
        mIsVisibleToUser = isVisibleToUser;

        if (isVisibleToUser) {
            tryPerformAutomaticSearch(false);
        } else {
            mTaskFilterUseCase.setDrawerLockMode(DrawerLockMode.LOCKED);
            mTaskFilterUseCase.hideAllFilters();
        }
    }

    LiveData<List<Task>> getTasks() {
        return mTasks;
    }

    int getTaskCount() {
        // 0 before the DAO has posted any list.
        return mTasks.getValue() != null ? mTasks.getValue().size() : 0;
    }

    /**
     * reloadFilters also reloads the filter use case, which must already be registered.
     */
    void forceReload(boolean reloadFilters) {
        // Always refreshes the DAO; the filter reload is optional because it needs the use case.
        mDAO.reloadData();
        if (reloadFilters) {
            mTaskFilterUseCase.forceReload();
        }
    }

    /**
     * Ignored while hidden, so mCurrentFilter keeps naming the drawer last built for a visible
     * tab; onMenuChanged rebuilds that one.
     */
    void setupTaskFilterDrawer(boolean open) {
        if (!mIsVisibleToUser) {
            return;
        }

        mCurrentFilter = FilterType.TASK_FILTER;
        mTaskFilterUseCase.setupTaskFilterDrawer(TaskFilter.Type.TASK_LIST);
        if (open) {
            mTaskFilterUseCase.openDrawer();
        }
    }

    void setupSortDrawer(boolean open) {
        if (!mIsVisibleToUser) {
            return;
        }

        mCurrentFilter = FilterType.SORT_FILTER;
        mTaskFilterUseCase.setupSortDrawer(SortType.TASK_LIST);
        if (open) {
            mTaskFilterUseCase.openDrawer();
        }
    }

    String getCurrentSearchQuery() {
        return mCurrentSearchQuery;
    }

    /**
     * Only stored here; it is saved to preferences and sent when performSearch dispatches.
     */
    void setCurrentSearchQuery(String searchQuery) {
        mCurrentSearchQuery = searchQuery;
    }

    /**
     * Sets the banner only when it is empty and filters exist; otherwise the new filters reach the
     * banner when the next search finishes.
     */
    private void setAppliedFilters(String filters) {
        if (TextUtils.isEmpty(mBannerText.getValue()) && !TextUtils.isEmpty(filters)) {
            setBannerText(filters);
        }
        mAppliedFilters = filters;
    }

    private void setBannerText(String filters) {
        // The count comes from the default preferences as a string, "0" when absent. For count 12
        // and filters "Open", the banner formats 12 and "Open"; empty filters show the unavailable
        // text.
        int count = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(getApplication())
                .getString("count", "0"));
        String text = String.format(Locale.US, getApplication().getString(R.string.task_count_and_filter),
                count,
                TextUtils.isEmpty(filters) ? getApplication().getString(R.string.unavailable) : filters);
        mBannerText.postValue(text);
    }

    LiveData<String> getBannerText() {
        return mBannerText;
    }

    LiveData<String> getCurrentErrorMessage() {
        return mCurrentErrorMessage;
    }

    LiveData<Intent> getForwardIntent() {
        return mForwardIntent;
    }

    LiveData<Boolean> isRefreshing() {
        return mIsRefreshing;
    }

    LiveData<Boolean> isLoading() {
        return mIsLoading;
    }

    LiveData<Boolean> showNoResults() {
        return mShowNoResults;
    }

    LiveData<Boolean> showLocation() {
        return mShowLocation;
    }

    LiveData<Boolean> showMaxItemCount() {
        return mShowMaxItemCount;
    }

    LiveData<Boolean> showBackToTop() {
        return mShowBackToTop;
    }
    void setBackToTopVisibility(boolean visible) {
        mShowBackToTop.postValue(visible);
    }

    LiveData<Boolean> getBackToTopRequest() {
        return mBackToTopRequest;
    }

    LiveData<Boolean> showUpgradeDialog() {
        return mShowUpgradeDialog;
    }

    /**
     * Also shows or clears the no-connection message through checkForNetworkError, and stops the
     * refresh spinner when offline.
     */
    private boolean canMakeSearchRequests() {
        if (checkForNetworkError()) {
            mIsRefreshing.postValue(false);
            return false;
        }

        return true;
    }

    private void tryPerformAutomaticSearch(boolean ignoreLocation) {
        // Runs only while an automatic search is due, and only when the selection needs no
        // location, the caller says to ignore location, or location is on.
        if (mShouldPerformAutomaticRefresh &&
                (!mTaskFilterUseCase.currentSelectionNeedsLocation() || ignoreLocation || isLocationEnabled())) {
            searchForTasks();
        }
    }

    void searchForTasks() {
        if (canMakeSearchRequests()) {
            mTaskFilterUseCase.requestSearch();
        }
    }

    /**
     * Checks run in order: permission, network, login, then location. A failed permission or
     * network check clears all progress flags; a lost login purges the screen.
     */
    private void performSearch(TaskSearchRequest searchRequest) {
        if (searchRequest == null || searchRequest.getData() == null) {
            return;
        }

        // Logs an analytics event before the checks, so blocked attempts are recorded too.
        Config.Mixpanel.TaskSearch(getApplication(), mCurrentSearchQuery, new TaskFilterMixpanelEvent(searchRequest.getData(), searchRequest.areFiltersReused()));
        if (!mHasViewTasksPermission) {
            mCurrentLoadingState = LoadingState.INACTIVE;
            mIsLoading.postValue(false);
            mShowNoResults.postValue(false);
            mShowMaxItemCount.postValue(false);
            mIsRefreshing.postValue(false);
            Timber.i("Cannot make requests: no permission");
            return;
        } else if (checkForNetworkError()) {
            mCurrentLoadingState = LoadingState.INACTIVE;
            mIsLoading.postValue(false);
            mShowNoResults.postValue(false);
            mShowMaxItemCount.postValue(false);
            mIsRefreshing.postValue(false);
            setSearchError();
            return;
        }

        if (!AccountUtils.isAuthenticated(getApplication())) {
            reset();
            return;
        }

        boolean showLocationError = checkForLocationError(mTaskFilterUseCase.currentSelectionNeedsLocation());
        mShowLocation.postValue(!showLocationError);
        // When the selection needs location that is unavailable, the sort falls back to the
        // default and a fresh search is requested instead of this download; hasDefaultSortOption
        // stops this from repeating once the default is in place.
        if (mTaskFilterUseCase.currentSelectionNeedsLocation() && showLocationError &&
                !mTaskFilterUseCase.hasDefaultSortOption()) {
            Timber.i("Location not available, falling back to A-Z sorting");
            mTaskFilterUseCase.resetToDefaultSortOption();
            mTaskFilterUseCase.requestSearch();
            return;
        }

        // Marks the search as running and uses up the automatic refresh before the query is saved
        // and the download starts.
        mCurrentLoadingState = LoadingState.IN_PROGRESS;
        mShouldPerformAutomaticRefresh = false;
        AccountUtils.setPreference(getApplication(), "task_search_string", mCurrentSearchQuery);

        RequestServiceHelper.getInstance(getApplication())
                .downloadNearbyTasks(searchRequest.getData().values(),
                        searchRequest.getSortingCriteria(),
                        mCurrentSearchQuery);
    }

    /**
     * The "last_search_continued" preference tells a follow-up page load from a new search: page
     * loads do not show the refresh spinner, move the last search date or scroll to the top.
     */
    private void onTaskSearchStateChange(SyncUtils.SyncState state, String errorMessage, int statusCode) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
        boolean isContinueRequest = sharedPreferences.getBoolean("last_search_continued", false);
        switch (state) {
            case ACTIV: {
                if (!isContinueRequest) {
                    mIsLoading.postValue(false);
                    mShowNoResults.postValue(false);
                    mShowMaxItemCount.postValue(false);
                    mIsRefreshing.postValue(true);
                }
                break;
            }
            case DONE: {
                // Rebuilds the banner with the new count; "count" 0 shows the no-results view.
                setBannerText(mAppliedFilters);
                mShowNoResults.postValue(Integer.valueOf(
                        sharedPreferences.getString("count", "0")) == 0);
                mIsLoading.postValue(false);
                mShowMaxItemCount.postValue(false);
                mIsRefreshing.postValue(false);
                mCurrentLoadingState = LoadingState.INACTIVE;
                // Clears a generic error left by an earlier failure; a network or location message
                // is kept.
                showGenericError(false);
                if (!isContinueRequest) {
                    setSearchSuccessful();
                    mBackToTopRequest.postValue(true);
                }
                // Reloads the DAO so the list shows the downloaded tasks.
                forceReload(false);
                mResetFilters.postValue(mAreFiltersReset);
                break;
            }
            case ERROR: {
                // A 403 removes task access, tells the user through the bus and purges the screen;
                // nothing else in this branch runs.
                if (statusCode == 403) {
                    revokePermissions();
                    reset();
                    return;
                }

                if (TextUtils.equals(errorMessage, getApplication().getString(R.string.upgrade_required))) {
                    mShowUpgradeDialog.postValue(true);
                }
                // A failed new search restores the last search date and goes idle; a failed page
                // load becomes FAILED, which fetchNextPage must clear once before paging again.
                if (!isContinueRequest) {
                    setSearchError();
                    mBackToTopRequest.postValue(true);
                    mCurrentLoadingState = LoadingState.INACTIVE;
                } else {
                    mCurrentLoadingState = LoadingState.FAILED;
                }

                // Error texts containing "AuthFailure" skip the generic message; all others, null
                // included, show it.
                if (errorMessage == null || !errorMessage.contains("AuthFailure")) {
                    showGenericError(true);
                }

                mIsLoading.postValue(false);
                mShowNoResults.postValue(false);
                mShowMaxItemCount.postValue(false);
                mIsRefreshing.postValue(false);
                forceReload(false);
                mResetFilters.postValue(mAreFiltersReset);

                break;
            }
        }
    }

    /**
     * Paging runs only from INACTIVE. IN_PROGRESS falls to default and is ignored, which stops
     * duplicate page requests; FAILED only turns back to INACTIVE, so the next call retries.
     */
    void fetchNextPage(int startIndex) {
        if (!mHasViewTasksPermission) {
            Timber.i("Cannot make requests: no permission");
            return;
        }

        switch (mCurrentLoadingState) {
            case FAILED:
                mCurrentLoadingState = LoadingState.INACTIVE;
                break;
            case INACTIVE:
                if (checkForNetworkError()) {
                    break;
                }

                final int RESULTS_PAGE_SIZE = 25;
                final int MAX_TASK_COUNT = 500;

                // Caps paging at 500 tasks. startIndex 480 gives 480+25=505>500, so itemsToFetch
                // is 20; startIndex 500 gives 0.
                int itemsToFetch = startIndex + RESULTS_PAGE_SIZE > MAX_TASK_COUNT ?
                        MAX_TASK_COUNT - startIndex :
                        RESULTS_PAGE_SIZE;
                int totalTaskCount = getTaskCountFromLastRequest();

                // Downloads only while the cap allows and the last search reported more tasks.
                // With 100 tasks and startIndex 100 nothing happens and the state stays INACTIVE.
                if (itemsToFetch > 0 && startIndex < totalTaskCount) {
                    mCurrentLoadingState = LoadingState.IN_PROGRESS;
                    mIsLoading.postValue(true);
                    mShowNoResults.postValue(false);
                    mShowMaxItemCount.postValue(false);
                    mIsRefreshing.postValue(false);
                    RequestServiceHelper.getInstance(getApplication())
                            .downloadNearbyTasksPage(RESULTS_PAGE_SIZE, startIndex);
                }
                else if (MAX_TASK_COUNT <= startIndex){
                    mCurrentLoadingState = LoadingState.INACTIVE;
                    mIsLoading.postValue(false);
                    mShowNoResults.postValue(false);
                    mShowMaxItemCount.postValue(true);
                    mIsRefreshing.postValue(false);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Missing or unparsable counts both give 0, so paging stops rather than failing.
     */
    private int getTaskCountFromLastRequest() {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplication());

        if (sharedPreferences.contains("count")) {
            try {
                return Integer.parseInt(sharedPreferences.getString("count", ""));
            } catch (Exception e) {
                return 0;
            }
        }

        return 0;
    }

    /**
     * Restores the date saved at the last success or reset, then resets and reloads the filters.
     */
    private void setSearchError() {
        Timber.d("search error, reverting last search date: " + mLastValidSearchDate);
        AccountUtils.setLastSearchDate(getApplication(), mLastValidSearchDate, TaskFilter.Type.TASK_LIST);
        mTaskFilterUseCase.reset();
        mTaskFilterUseCase.forceReload();
    }

    /**
     * Stores the date the successful search saved, so the next error rolls back to it.
     */
    private void setSearchSuccessful() {
        mLastValidSearchDate = AccountUtils.getLastSearchDate(getApplication(), TaskFilter.Type.TASK_LIST);
        Timber.d("updated last search date: " + mLastValidSearchDate);
        Timber.d("search successful, deleting old filters from db");
        mTaskFilterUseCase.setSearchSuccessful();
    }

    private void showGenericError(boolean show) {
        // This reduces to: return when hiding and the current message is not generic. Hiding a
        // generic message clears it; showing one always posts the text.
        if ((mErrorMessageType != ErrorMessageType.GENERIC || show) && !show) {
            return;
        }

        final String lastSearchDate = AccountUtils
                .getLastSearchDate(getApplication(), TaskFilter.Type.TASK_LIST);
        // With no saved search date a plain failure text is shown; otherwise the text includes
        // that date in short time-date form.
        final String errorMessage = TextUtils.isEmpty(lastSearchDate) ?
                getApplication().getString(R.string.unable_to_perform_search) :
                getApplication().getString(R.string.search_error_last_successful,
                        DateTimeUtils.Convert(lastSearchDate, DateTimeUtils.Format.SHORT_TIMEDATE));

        mErrorMessageType = show ? ErrorMessageType.GENERIC : ErrorMessageType.NONE;
        mCurrentErrorMessage.postValue(!show ? null : errorMessage);
    }

    /**
     * Returns true when offline; any reported connection clears a network message.
     */
    private boolean checkForNetworkError() {
        boolean showError = !IOUtils.isActiveNetworkConnection(getApplication());
        showConnectionError(showError);
        return showError;
    }

    private void showConnectionError(boolean show) {
        // Hiding clears only a network message, so a location or generic message is left alone.
        if (!show && mErrorMessageType != ErrorMessageType.NETWORK) {
            return;
        }

        mErrorMessageType = show ? ErrorMessageType.NETWORK : ErrorMessageType.NONE;
        mCurrentErrorMessage.postValue(show ? getApplication().getString(R.string.error_no_internet_connection) : null);
    }

    /**
     * Returns false only when both app setting and system service are on and, for a logged-in
     * user, the location permission is granted. Every other case returns true, but messages appear
     * only for a missing permission or when needsLocation is set.
     */
    private boolean checkForLocationError(boolean needsLocation) {
        if (AccountUtils.isAuthenticated(getApplication()) && !PermissionsUtils.checkLocationPermission(getApplication())) {
            showNoLocationAvailableError(true, false, getApplication().getString(R.string.no_location_permission));
        } else if (isLocationEnabled()) {
            dismissError();
            return false;
        } else if (!isAppLocationEnabled()) {
            if (needsLocation) {
                showNoLocationAvailableError(true, false, getApplication()
                        .getString(R.string.location_service_message));
            }
        } else if (!isLocationServiceEnabled()) {
            if (needsLocation) {
                // Only a disabled system service adds an intent to open location settings; the
                // other messages send a null intent.
                showNoLocationAvailableError(true, true, getApplication()
                        .getString(R.string.location_service_message_enable));
            }
        }

        return true;
    }

    private boolean isAppLocationEnabled() {
        SharedPreferences defaultPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplication());
        // Counts as on when the preference was never set.
        return defaultPreferences.getBoolean("location_history", true);
    }

    private boolean isLocationServiceEnabled() {
        return IOUtils.isLocationServiceEnabled(getApplication());
    }

    private boolean isLocationEnabled() {
        return isAppLocationEnabled() && isLocationServiceEnabled();
    }

    private void showNoLocationAvailableError(boolean show, boolean goToSettings, String message) {
        // Hiding clears only a location message, and also the settings intent.
        if (!show && mErrorMessageType != ErrorMessageType.LOCATION) {
            return;
        }

        mErrorMessageType = show ? ErrorMessageType.LOCATION : ErrorMessageType.NONE;
        mCurrentErrorMessage.postValue(!show ? null : message);

        mForwardIntent.postValue(goToSettings ? new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS) : null);
    }

    /**
     * Clears whatever message is shown, whatever its kind, and the settings intent.
     */
    void dismissError() {
        mErrorMessageType = ErrorMessageType.NONE;
        mCurrentErrorMessage.postValue(null);
        mForwardIntent.postValue(null);
    }

    /**
     * Acts when nothing is posted yet or the new state differs from mShowLocation. A location
     * message is dismissed once location is on and the selection no longer needs it or the check
     * passed. A visible tab then retries the automatic search ignoring location.
     */
    private void onLocationStatusChanged(boolean enabled) {
        if (mShowLocation.getValue() == null || mShowLocation.getValue() != enabled) {
            boolean showLocationError = checkForLocationError(false);
            mShowLocation.postValue(!showLocationError);

            if (enabled &&
                    mErrorMessageType == ErrorMessageType.LOCATION &&
                    (!mTaskFilterUseCase.currentSelectionNeedsLocation() || !showLocationError)) {
                dismissError();
            }

            if (mIsVisibleToUser) {
                tryPerformAutomaticSearch(true);
            }
        }
    }

    void onMenuChanged() {
        if (mCurrentFilter == FilterType.TASK_FILTER) {
            setupTaskFilterDrawer(false);
        } else if (mCurrentFilter == FilterType.SORT_FILTER) {
            setupSortDrawer(false);
        }

        // Re-posts the current reset flag so observers of the rebuilt menu receive it again.
        mResetFilters.postValue(mResetFilters.getValue());
        mTaskFilterUseCase.setDrawerLockMode(DrawerLockMode.UNLOCKED);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        boolean resetTheContent = false;
        if (key != null) {
            switch (key) {
                case "location_history":
                    onLocationStatusChanged(sharedPreferences.getBoolean(key, true));
                    break;
                case "current_organization_id": {
                    // Resets only on a real switch: "A" to "B" resets, but empty to "A", as on
                    // first login, does not. Both ids must also be non-empty afterwards.
                    resetTheContent = !TextUtils.isEmpty(mCurrentOrganizationId) && !TextUtils.equals(
                            sharedPreferences.getString(key, null), mCurrentOrganizationId);
                    mCurrentOrganizationId = sharedPreferences.getString(key, null);
                    break;
                }
                case "organization_user_id": {
                    resetTheContent = !TextUtils.isEmpty(mCurrentOrganizationUserId) && !TextUtils.equals(
                            sharedPreferences.getString(key, null), mCurrentOrganizationUserId);
                    mCurrentOrganizationUserId = sharedPreferences.getString(key, null);
                    break;
                }
                case "default_distance_organization_unit_id": {
                    // Re-emits the unchanged list so distances redraw in the new unit.
                    mTasks.postValue(getTasks().getValue());
                    break;
                }
                case "chosen_account": {
                    // An emptied account value means sign-out, so the screen is purged.
                    if (TextUtils.isEmpty(sharedPreferences.getString(key, null))) {
                        reset();
                    }
                    break;
                }
            }
        }

        if (resetTheContent &&
                !TextUtils.isEmpty(mCurrentOrganizationId) &&
                !TextUtils.isEmpty(mCurrentOrganizationUserId)) {
            reset(true);
        }
    }

    @Override
    public void onPermissionsChanged() {
        // Only a change in access reloads; repeated callbacks with the same value do nothing.
        if (mHasViewTasksPermission != mPermissions.hasPermission(Permissions.Permission.ViewTasksAndWorkOrders)) {
            mHasViewTasksPermission = mPermissions.hasPermission(Permissions.Permission.ViewTasksAndWorkOrders);

            // Reload the local data and the filters after a permission change
            forceReload(true);
        }
    }

    Intent getTaskDetailsIntent(Task task) {
        return TaskDetailsActivity.GetStartIntent(getApplication(), task, false);
    }

    /**
     * Drops task access locally and shows a snackbar through the bus; called on a 403 reply.
     */
    void revokePermissions() {
        mPermissions.revoke(Permissions.Permission.ViewTasksAndWorkOrders);
        mBus.post(new SnackbarEvent(getApplication().getString(R.string.specific_tab_no_permission,
                getApplication().getString(R.string.tab_tasks))));
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Mirrors the constructor; a failed unregister is ignored like a failed register.
        try {
            getApplication().unregisterReceiver(mSearchReceiver);
        } catch (Exception ignored) {}

        getApplication().getSharedPreferences("granular_account", Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(this);
        PreferenceManager.getDefaultSharedPreferences(getApplication())
                .unregisterOnSharedPreferenceChangeListener(this);

        mPermissions.removeOnPermissionsChangedListener(this);
    }
    /**
     * Which drawer onMenuChanged rebuilds.
     */
    private enum FilterType {
        TASK_FILTER,
        SORT_FILTER
    }
    /**
     * Paging state; FAILED is set only by a failed page load.
     */
    private enum LoadingState {
        INACTIVE,
        IN_PROGRESS,
        FAILED
    }
    /**
     * Kind of message in mCurrentErrorMessage, so one check does not clear another check's
     * message.
     */
    private enum ErrorMessageType {
        NONE,
        GENERIC,
        LOCATION,
        NETWORK
    }

    private BroadcastReceiver mSearchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras are read before the action check; only the task search status action is
            // passed on, with code 0 when none is sent.
            SyncUtils.SyncState state = SyncUtils.SyncState.value(intent.getStringExtra("sync_status"));
            String errorMessage = intent.getStringExtra("message");
            int statusCode = intent.getIntExtra("code", 0);

            if (TextUtils.equals(intent.getAction(), "com.taltevik.intent.action.TASK_SEARCH_STATUS")) {
                onTaskSearchStateChange(state, errorMessage, statusCode);
            }
        }
    };

}
