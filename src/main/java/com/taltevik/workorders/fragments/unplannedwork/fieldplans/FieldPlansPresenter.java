/*
 * Drives the field-plan search screen. On start it loads plans for the organization user from the
 * local store, listens for search-status broadcasts and asks the filter use case for a search.
 * Each search request the use case emits goes to performSearch, which checks network, sign-in and
 * location before asking the request service to download plans. Status broadcasts then update the
 * adapter, the view and the error events posted on the bus, while loaded plans, boundary shapes
 * and production cycles are joined and handed to the adapter. getAdapter must run before start,
 * and setWorkflowManager before a plan is tapped, because both fields are otherwise null.
 */
package com.taltevik.workorders.fragments.unplannedwork.fieldplans;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.drawer.DrawerLockMode;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.adapters.FieldPlanAdapter;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.events.ErrorMessageEvent;
import com.taltevik.workorders.fragments.filters.sort.SortType;
import com.taltevik.workorders.fragments.filters.task.data.TaskSearchRequest;
import com.taltevik.workorders.fragments.filters.usecase.FilterUseCaseType;
import com.taltevik.workorders.fragments.filters.usecase.TaskFilterUseCase;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.BoundaryShape;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.networking.model.ProductionCycle;
import com.taltevik.workorders.networking.model.TaskFilter;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.DialogUtils;
import com.taltevik.workorders.utils.IOUtils;
import com.taltevik.workorders.utils.LocationCache;
import com.taltevik.workorders.utils.PermissionsUtils;
import com.taltevik.workorders.utils.RequestServiceHelper;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.workflow.WorkflowManager;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

@PerFragment
public class FieldPlansPresenter implements FieldPlansContract.Presenter,
		DependencyLoaderManager.OnDataLoadedListener, Permissions.Listener {
	
	@FromActivity
	@Inject
	Context mContext;
	
	@FromFragment
	@Inject
	DependencyLoaderManager mDependencyLoaderManager;
	
	@Inject
	FieldPlansContract.View mView;
	
	@Inject
	Repository mRepository;
	
	@Inject
	Bus mBus;
	
	@Inject
	Permissions mPermissions;
	
	@Inject
	ViewModelFactory mViewModelFactory;
	
	/**
	 * Created lazily by getAdapter; start and the loader callbacks use it directly.
	 */
	private FieldPlanAdapter mFieldPlanAdapter;
	private WorkflowManager mWorkflowManager;
	/**
	 * Rows from the plans loader; the shape and cycle loads attach their objects to these same
	 * Plan instances.
	 */
	private List<Plan> mData;
	private TaskFilterUseCase mFilterUseCase;
	/**
	 * NONE allows a page fetch; REFRESH marks a full search and PAGE a page download. DONE and
	 * ERROR broadcasts set it back to NONE.
	 */
	private LoadingType mLoading;
	private String mLastGenericError;
	/**
	 * Restored by setSearchError when a search fails, and moved forward by setSearchSuccessful.
	 */
	private String mLastValidSearchDate;
	
	/**
	 * Kept so that a clearing event can carry the same text as the error it hides.
	 */
	private String mLastLocationErrorMessage;
	
	private String mSearchText;
	private String mLastFilters;
	/**
	 * Mirrors the use case's isReset value, and picks the colours of the count view.
	 */
	private boolean mFilterIsReset;
	private FilterType mCurrentFilter;
	
	private BroadcastReceiver mSearchReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the "sync_status", "message" and "code" extras; code is 0 when the extra is
			// absent.
			final SyncUtils.SyncState searchState = SyncUtils.SyncState.value(intent.getStringExtra("sync_status"));
			final String errorMessage = intent.getStringExtra("message");
			final int statusCode = intent.getIntExtra("code", 0);
			
			((Activity) mContext).runOnUiThread(() -> {
				if (intent.getAction() != null && intent.getAction().equals("com.taltevik.intent.action.FIELD_PLANS_SEARCH_STATUS")) {
					onFieldPlansSearchStateChange(searchState, errorMessage, statusCode);
				}
			});
		}
	};
	
	/**
	 * The filter use case is built from the constructor's context before field injection has run;
	 * start plugs it into the fragment later.
	 */
	@Inject
	FieldPlansPresenter(@FromActivity Context context, ViewModelFactory viewModelFactory) {
		this.mData = new ArrayList<>();
		mFilterUseCase = new TaskFilterUseCase((Activity) context, viewModelFactory, FilterUseCaseType.FIELD_PLAN);
	}
	
	@Override
	public void start() {
		mPermissions.addOnPermissionsChangedListener(this);
		
		// Results come back through dataLoaded, keyed by loader id.
		mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.FieldPlans(AccountUtils.getPreference(mContext, "organization_user_id")), this);
		
		final IntentFilter searchFilter = new IntentFilter();
		searchFilter.addAction("com.taltevik.intent.action.FIELD_PLANS_SEARCH_STATUS");
		
		// Registration failures are swallowed, as stop swallows unregister failures, so neither
		// call throws.
		try {
			// RECEIVER_NOT_EXPORTED exists from API 33 and restricts delivery to broadcasts sent
			// by this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mSearchReceiver, searchFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(mSearchReceiver, searchFilter);
			}
		} catch (Exception ignore) {
		}
		
		// Saved so that a failed search can put this date back.
		mLastValidSearchDate = AccountUtils.getLastSearchDate(mContext, TaskFilter.Type.FIELD_PLAN);
		mSearchText = AccountUtils.getPreference(mContext, "plans_search_string");
		
		if (mSearchText == null) {
			mSearchText = "";
		}
		
		mFieldPlanAdapter.setSearchText(mSearchText);
		
		mCurrentFilter = FilterType.FIELD_PLAN;
		
		mFilterUseCase.plug((Fragment) mView, mViewModelFactory);
		
		// Each request emitted by the use case starts performSearch; a null emission is ignored.
		mFilterUseCase.getSearchData().observe(mView, (TaskSearchRequest taskSearchRequest) -> {
			
			if (taskSearchRequest != null) {
				performSearch(taskSearchRequest);
			}
			
		});
		
		// Seeded with the current value so the count view has a label before the observer fires.
		mLastFilters = mFilterUseCase.getAppliedFilters().getValue();
		
		mFilterUseCase.getAppliedFilters().observe(mView, (String appliedFilters) -> {
			mLastFilters = appliedFilters;
		});
		
		Boolean filterIsReset = mFilterUseCase.isReset().getValue();
		mFilterIsReset = filterIsReset != null && filterIsReset;
		
		mFilterUseCase.isReset().observe(mView, (Boolean isReset) -> {
			mFilterIsReset = isReset != null && isReset;
		});
		
		// Clears any leftover loading state so that paging is allowed again after a restart.
		mLoading = LoadingType.NONE;
		
		searchForPlans();
		
	}
	
	@Override
	public void stop() {
		// Drawers are locked and hidden before the use case is unplugged, and the receiver is
		// released last.
		mPermissions.removeOnPermissionsChangedListener(this);
		
		mFilterUseCase.setDrawerLockMode(DrawerLockMode.LOCKED);
		mFilterUseCase.hideAllFilters();
		mFilterUseCase.unplug();
		
		try {
			mContext.unregisterReceiver(mSearchReceiver);
		} catch (Exception ignore) {
		}
	}
	
	@Override
	public void onRefresh() {
		searchForPlans();
	}
	
	/**
	 * Saves the plan and its boundary shape with putUnique, advances the workflow, and then logs
	 * the tap with the saved search text.
	 */
	@Override
	public void onItemClick(DBManageable object) {
		final Plan selectedPlan = (Plan) object;
		
		mRepository.putUnique(Plan.class, selectedPlan);

		mRepository.putUnique(BoundaryShape.class, selectedPlan.getBoundaryShape());
		
		mWorkflowManager.next();

		Config.Mixpanel.TapPlanSearchResult(
				mContext,
				selectedPlan.getId(),
				selectedPlan.getName(),
				selectedPlan.getBoundary().getId(),
				selectedPlan.getBoundary().getDisplayName(),
				AccountUtils.getPreference(mContext, "plans_search_string"));
	}
	
	@Override
	public void onSearch(String filterString) {
		// The new text is used by the next performSearch, which saves it to preferences again.
		mSearchText = filterString;
		searchForPlans();
		Config.Mixpanel.PlanSearch(mContext, mSearchText);
		AccountUtils.setPreference(mContext, "plans_search_string", mSearchText);
	}
	
	@Override
	public void onScroll(int deltaY, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (deltaY > 0) {
			if (mLoading == LoadingType.NONE) {
				// Example: with 30 items in total, first 0 and 21 visible gives 21 > 20 and loads the
				// next page; 20 visible does not.
				if (visibleItemCount + firstVisibleItem > totalItemCount - 10) {
					fetchNextPage();
				}
			}
		}
		// The back-to-top control appears from item 25 on, which is the page size used by
		// fetchNextPage.
		mView.setBackToTopVisibility(firstVisibleItem >= 25);
	}
	
	@Override
	public FieldPlanAdapter getAdapter() {
		if (mFieldPlanAdapter == null) {
			mFieldPlanAdapter = new FieldPlanAdapter(this);
		}
		return mFieldPlanAdapter;
	}
	
	@Override
	public void setWorkflowManager(WorkflowManager workflowManager) {
		mWorkflowManager = workflowManager;
	}
	
	/**
	 * The posted task checks mLoading again, so scroll events queued before it runs still start
	 * one download only. It asks for 25 rows from offset mData.size(); with 50 rows loaded, that
	 * means rows 50 to 74.
	 */
	private synchronized void fetchNextPage() {
		mView.postDelayed(() -> {
			if (mLoading == LoadingType.NONE && !checkForNetworkError()) {
				mLoading = LoadingType.PAGE;
				mView.setProgressBarVisible(true);
				RequestServiceHelper.getInstance(mContext).downloadFieldPlansPage(25, mData.size());
			}
		});
	}
	
	/**
	 * Returns true when offline; it also posts or clears the connection error each time.
	 */
	private boolean checkForNetworkError() {
		boolean isDisconnected = !IOUtils.isActiveNetworkConnection(mContext);
		showConnectionError(isDisconnected);
		return isDisconnected;
	}
	
	/**
	 * The adapter error row is shown only when the list is empty; false hides the row and posts a
	 * hide event for the same message.
	 */
	private void showConnectionError(boolean value) {
		if (value) {
			mBus.post(new ErrorMessageEvent(mContext.getResources().getString(R.string.error_no_internet_connection)));
			if (mFieldPlanAdapter.isEmpty()) {
				mFieldPlanAdapter.setErrorVisible(true);
			}
		} else {
			mFieldPlanAdapter.setErrorVisible(false);
			mBus.post(new ErrorMessageEvent(mContext.getResources().getString(R.string.error_no_internet_connection), false));
		}
	}
	
	/**
	 * Grey on label colour marks reset filters; blue on white marks applied filters.
	 */
	private void updateSearchInfoAndMenu() {
		if (mContext == null) {
			return;
		}
		
		if (mFilterIsReset) {
			mView.setCountViewColorScheme(ContextCompat.getColor(mContext, R.color.tab_grey), ContextCompat.getColor(mContext, R.color.label_color));
		} else {
			mView.setCountViewColorScheme(ContextCompat.getColor(mContext, R.color.task_list_status_blue), ContextCompat.getColor(mContext, R.color.white));
		}
		
		mView.updateFilterViews(mFilterIsReset);
		
		showPlanCountInfoView();
	}
	
	/**
	 * When "last_plan_search_continued" is true, the sync banner for ACTIV is skipped. For DONE
	 * the scroll and setSearchSuccessful are skipped, and for ERROR setSearchError is skipped.
	 */
	private void onFieldPlansSearchStateChange(SyncUtils.SyncState searchState, String errorMessage, int statusCode) {
		
		boolean continueInBackground = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("last_plan_search_continued", false);
		
		switch (searchState) {
			
			case ACTIV:
				mFieldPlanAdapter.setSearchInProgress(true);
				if (!continueInBackground) {
					mView.setSyncInfo(true);
				}
				break;
			
			case DONE:
				
				mFieldPlanAdapter.setSearchInProgress(false);
				
				if (!continueInBackground) {
					mView.scrollToTop(true);
					setSearchSuccessful();
				}
				
				updateSearchInfoAndMenu();
				
				// Re-posts the last generic error text as a hide event.
				showGenericError(false);
				
				mView.setSyncInfo(false);
				
				mLoading = LoadingType.NONE;
				
				mFieldPlanAdapter.setProgressBarVisible(false);
				break;
			
			case ERROR:
				
				// 403: the user lost access to tasks and work orders
				if (statusCode == 403) {
					// Finishes the activity with permission extras, then revokes the permission so
					// listeners see the loss.
					switchToWOLFAndDisableTL();
					mPermissions.revoke(Permissions.Permission.ViewTasksAndWorkOrders);
				}
				
				if (!continueInBackground) {
					setSearchError();
				}
				
				mFieldPlanAdapter.setSearchInProgress(false);
				
				// The upgrade dialog appears only while the activity is not finishing. Otherwise
				// the generic error is shown only for a signed-in user whose message lacks
				// "AuthFailure"; a null message counts as no auth failure.
				if (!TextUtils.isEmpty(errorMessage) && errorMessage.equalsIgnoreCase(mContext.getResources().getString(R.string.upgrade_required))) {
					if (!((Activity) mContext).isFinishing()) {
						DialogUtils.showUpgradeRequiredDialog(((AppCompatActivity) mContext));
					}
				} else if (AccountUtils.isAuthenticated(mContext) && (errorMessage == null || !errorMessage.contains("AuthFailure"))){
					showGenericError(true);
				}
				
				mView.setSyncInfo(false);
				
				mLoading = LoadingType.NONE;
				break;
			
		}
	}
	
	private void showPlanCountInfoView() {
		
		int totalCount = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(mContext).getString("count_plans", "0"));
		
		// A filter label equal to the "none" string is passed as null.
		mView.showPlanCountInfoView(totalCount, TextUtils.equals(mContext.getString(R.string.none), mLastFilters) ? null : mLastFilters);
	}
	
	/**
	 * With true, it builds the text: a plain failure message when no search date is stored, or one
	 * that includes the last successful date in short form. It keeps that text so a later false
	 * call hides the same message.
	 */
	private void showGenericError(boolean error) {
		
		String errorMessage;
		
		String lastSearchDate = AccountUtils.getLastSearchDate(mContext, TaskFilter.Type.FIELD_PLAN);
		
		if (error) {
			if (TextUtils.isEmpty(lastSearchDate)) {
				errorMessage = mContext.getResources().getString(R.string.unable_to_perform_search);
				
			} else {
				errorMessage = mContext.getResources().getString(R.string.search_error_last_successful, DateTimeUtils.Convert(lastSearchDate, DateTimeUtils.Format.SHORT_TIMEDATE));
			}
			
			mLastGenericError = errorMessage;
		} else {
			errorMessage = mLastGenericError;
		}
		
		mBus.post(new ErrorMessageEvent(errorMessage, error, 1));
	}
	
	private void showNoLocationAvailableError(boolean error, String errorMessage, Intent intent) {
		
		if (error) {
			mLastLocationErrorMessage = errorMessage;
		} else {
			errorMessage = mLastLocationErrorMessage;
		}
		
		mBus.post(new ErrorMessageEvent(errorMessage, error, intent));
	}
	
	
	/**
	 * Checks in a fixed order: permission, then the "location_history" preference (true by
	 * default), then the location service, then a cached fix. Only the disabled-service case
	 * attaches a settings intent, and a missing permission returns before the adapter's location
	 * flag is touched. It returns false after posting a clearing event.
	 */
	private boolean checkForLocationError() {
		if (!PermissionsUtils.checkLocationPermission(mContext)) {
			showNoLocationAvailableError(true, mContext.getResources().getString(R.string.no_location_permission), null);
			return true;
		}

		boolean preferenceEnabled = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("location_history", true);
		boolean serviceEnabled = IOUtils.isLocationServiceEnabled(mContext);

		mFieldPlanAdapter.setLocationEnabled(preferenceEnabled && serviceEnabled);

		if (!preferenceEnabled) {
			showNoLocationAvailableError(true, mContext.getResources().getString(R.string.location_service_message_plans), null);
			return true;
		} else if (!serviceEnabled) {
			Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			showNoLocationAvailableError(true, mContext.getResources().getString(R.string.location_service_message_enable_plans), locationIntent);
			return true;
		} else if (LocationCache.getLastLocation() == null) {
			showNoLocationAvailableError(true, mContext.getResources().getString(R.string.location_service_message_no_fix), null);
			mFieldPlanAdapter.setLocationEnabled(false);
			return true;
		}

		mBus.post(new ErrorMessageEvent(mLastLocationErrorMessage, false));
		return false;
	}
	
	private void performSearch(TaskSearchRequest searchRequest) {
		if (searchRequest == null || searchRequest.getData() == null) {
			return;
		}
		
		// Offline or signed out, it stops the refresh spinner, restores the last valid search date
		// and resets the filters.
		if (checkForNetworkError() || !AccountUtils.isAuthenticated(mContext)) {
			mView.setRefreshing(false);
			setSearchError();
			mLoading = LoadingType.NONE;
			return;
		}
		
		if (AccountUtils.isAuthenticated(mContext)) {

			boolean locationError = checkForLocationError();

			// A sort that needs a location which is missing, and is not already the default, is
			// reset to the default; a fresh search is requested instead of downloading now.
			if (mFilterUseCase.currentSelectionNeedsLocation() && locationError && !mFilterUseCase.hasDefaultSortOption()) {
				Timber.i("Location not available, falling back to A-Z sorting");
				mFilterUseCase.resetToDefaultSortOption();
				mFilterUseCase.requestSearch();
				return;
			}
			
			mView.setSyncInfo(true);
			
			// Marks a full search so that scrolling cannot start a page fetch until DONE or ERROR
			// arrives.
			mLoading = LoadingType.REFRESH;
			
			mFieldPlanAdapter.setProgressBarVisible(false);
			mFieldPlanAdapter.setEmptyViewVisible(false);
			mFieldPlanAdapter.setSearchText(mSearchText);
			
			AccountUtils.setPreference(mContext, "plans_search_string", mSearchText);
			
			// The download sends the filter values, the sort criteria and the search text;
			// progress returns through the status receiver.
			RequestServiceHelper.getInstance(mContext).downloadFieldPlans(searchRequest.getData().values(), searchRequest.getSortingCriteria(), mSearchText);
			
			mView.scrollToTop(true);
			
		} else {
			finish();
		}
	}
	
	/**
	 * Restores the search date saved before the failed search, then resets the filters and forces
	 * them to reload.
	 */
	private void setSearchError() {
		Timber.d("search error, reverting last search date: " + mLastValidSearchDate);
		AccountUtils.setLastSearchDate(mContext, mLastValidSearchDate, TaskFilter.Type.FIELD_PLAN);
		mFilterUseCase.reset();
		mFilterUseCase.forceReload();
	}
	
	private void setSearchSuccessful() {
		// Reads the date stored by the finished search and makes it the new fallback.
		mLastValidSearchDate = AccountUtils.getLastSearchDate(mContext, TaskFilter.Type.FIELD_PLAN);

		Timber.d("updated last search date: " + mLastValidSearchDate);
		Timber.d("search successful, deleting old filters from db");
		mFilterUseCase.setSearchSuccessful();
	}

	private void requestSearch() {
		mFilterUseCase.requestSearch();
	}
	
	
	/**
	 * Offline, it only stops the refresh spinner; checkForNetworkError has already posted the
	 * error.
	 */
	private void searchForPlans() {
		if (checkForNetworkError()) {
			mView.setRefreshing(false);
		} else {
			requestSearch();
		}
	}
	
	@Override
	public void recordsLoaded(int loaderId, List<Record> data) {
		
	}
	
	// Boundary shapes and production cycles arrive separately; the list is shown
	// once the last plan has both attached.
	@SuppressWarnings("SwitchIntDef")
	@Override
	public void dataLoaded(int loaderId, List<DBManageable> data) {
		
		switch (loaderId) {
			case R.string.plans_loader:
				// A new plan list replaces mData; shapes and cycles are attached when their
				// loaders report.
				mData.clear();
				
				for (DBManageable object : data) {
					mData.add((Plan) object);
				}
				break;
			
			case R.string.boundary_shapes_loader:
				
				List<BoundaryShape> boundaryShapes = new ArrayList<>();
				
				for (DBManageable object : data) {
					boundaryShapes.add((BoundaryShape) object);
				}
				
				// Each plan that has no shape yet gets the first shape whose id matches its
				// boundaryShapeId.
				for (Plan plan : mData) {
					if (plan.getBoundaryShape() == null) {
						for (BoundaryShape boundaryShape : boundaryShapes) {
							if (TextUtils.equals(plan.getBoundaryShapeId(), boundaryShape.getId())) {
								plan.setBoundaryShape(boundaryShape);
								break;
							}
						}
					}
				}
				
				// Only the last plan is checked as a sign that both joins are done, and the
				// adapter gets a copy. For example, if shapes arrive first, the last plan has no
				// cycle yet, so nothing is shown; once cycles arrive the list appears. An empty
				// plan list shows the empty view.
				if (mData.size() > 0) {
					if (mData.get(mData.size() - 1).getProductionCycle() != null) {
						mFieldPlanAdapter.setData(new ArrayList<>(mData));
						mFieldPlanAdapter.setEmptyViewVisible(false);
					}
				} else {
					mFieldPlanAdapter.setData(null);
					mFieldPlanAdapter.setEmptyViewVisible(true);
				}
				
				break;
			
			case R.string.production_cycles_loader:
				
				List<ProductionCycle> productionCycles = new ArrayList<>();
				
				for (DBManageable object : data) {
					productionCycles.add((ProductionCycle) object);
				}
				
				for (Plan plan : mData) {
					if (plan.getProductionCycle() == null) {
						for (ProductionCycle productionCycle : productionCycles) {
							if (TextUtils.equals(plan.getProductionCycleId(), productionCycle.getId())) {
								plan.setProductionCycle(productionCycle);
								break;
							}
						}
					}
				}
				
				// Mirror of the shape case: the list is shown only if the last plan already has
				// its shape.
				if (mData.size() > 0) {
					if (mData.get(mData.size() - 1).getBoundaryShape() != null) {
						mFieldPlanAdapter.setData(new ArrayList<>(mData));
						mFieldPlanAdapter.setEmptyViewVisible(false);
					}
				} else {
					mFieldPlanAdapter.setData(null);
					mFieldPlanAdapter.setEmptyViewVisible(true);
				}
				
				break;
			
			default:
				break;
		}
	}
	
	@Override
	public void dataLoaded(int loaderId, DBManageable manageable) {
		
	}
	
	@Override
	public void loadActivityData(Intent data, Bundle savedInstanceState) {
		
	}
	
	@Override
	public void onSortButtonClicked() {
		
		setupSortDrawer(true);
	}
	
	/**
	 * Records which drawer is active so that onMenuChanged can rebuild it without opening it.
	 */
	private void setupSortDrawer(boolean openDrawer) {
		
		mCurrentFilter = FilterType.SORT_FILTER;
		
		mFilterUseCase.setupSortDrawer(SortType.FIELD_PLAN);
		
		if (openDrawer) {
			mFilterUseCase.openDrawer();
		}
	}
	
	@Override
	public void onFilterButtonClicked() {
		
		setupPlanFilterDrawer(true);
	}
	
	private void setupPlanFilterDrawer(boolean openDrawer) {
		
		mCurrentFilter = FilterType.FIELD_PLAN;
		
		mFilterUseCase.setupTaskFilterDrawer(TaskFilter.Type.FIELD_PLAN);
		
		if (openDrawer) {
			mFilterUseCase.openDrawer();
		}
	}
	
	/**
	 * Rebuilds whichever drawer was last chosen, refreshes the count view, and unlocks the drawer
	 * that stop locks.
	 */
	@Override
	public void onMenuChanged() {
		
		if (mCurrentFilter == FilterType.FIELD_PLAN) {
			setupPlanFilterDrawer(false);
			
		} else if (mCurrentFilter == FilterType.SORT_FILTER) {
			setupSortDrawer(false);
		}
		
		updateSearchInfoAndMenu();
		
		mFilterUseCase.setDrawerLockMode(DrawerLockMode.UNLOCKED);
	}
	
	private enum LoadingType {
		NONE,
		REFRESH,
		PAGE
	}
	
	private enum FilterType {
		FIELD_PLAN,
		SORT_FILTER
	}
	
	/**
	 * Losing the task and work order permission cancels and finishes the activity.
	 */
	@Override
	public void onPermissionsChanged() {
		if (!mPermissions.hasPermission(Permissions.Permission.ViewTasksAndWorkOrders)) {
			finish();
		}
	}
	
	/**
	 * Cancels the activity with the extras no_permission and show_message both set to true.
	 */
	private void switchToWOLFAndDisableTL() {
		final Intent intent = new Intent();
		intent.putExtra("no_permission", true);
		intent.putExtra("show_message", true);
		
		finish(intent);
	}
	
	private void finish(Intent intent) {
		((Activity) mContext).setResult(Activity.RESULT_CANCELED, intent);
		((Activity) mContext).finish();
	}
	
	private void finish() {
		((Activity) mContext).setResult(Activity.RESULT_CANCELED);
		((Activity) mContext).finish();
	}
}
