/*
 * Shows two lists for one plan and task definition, existing tasks for the plan and reusable task
 * templates, and turns the user's pick into the Task the unplanned-work workflow continues with.
 * start reads the Plan and TaskDefinition from the repository, draws the header, schedules a local
 * database load after the medium animation time and starts both network searches at once. The
 * registered receiver gets the status of each search and either requests the next page, by an
 * offset kept in shared preferences, or turns that list's syncing state off. Loader results come
 * back through the dataLoaded callbacks, where crop type, boundary shape and input storage fill
 * fields and task lists are filtered into the two adapters. setWorkflowManager must be called
 * before start, and stop undoes the pending load and the receiver registration.
 */
package com.taltevik.workorders.fragments.unplannedwork.tasktemplates;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.ErrorMessageEvent;
import com.taltevik.workorders.model.unplannedwork.TaskAttributeOption;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.BoundaryShape;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.InputStorage;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.DialogUtils;
import com.taltevik.workorders.utils.IOUtils;
import com.taltevik.workorders.utils.RequestServiceHelper;
import com.taltevik.workorders.utils.TaskUtils;
import com.taltevik.workorders.workflow.UnplannedWorkflow;
import com.taltevik.workorders.workflow.WorkflowManager;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * One instance per fragment scope; it is also the listener the dependency loader calls back with
 * single records and record lists.
 */
@PerFragment
public class TaskTemplatesPresenter implements TaskTemplatesContract.Presenter, DependencyLoaderManager.OnDataLoadedListener
{
	@Inject TaskTemplatesContract.View mView;
	@Inject Repository mRepository;
	/**
	 * Activity context: the casts to Activity and AppCompatActivity below depend on it being an
	 * activity.
	 */
	@Inject @FromActivity Context mContext;
	@Inject Bus mBus;
	@Inject @FromFragment DependencyLoaderManager mDependencyLoaderManager;
	@Inject Permissions mPermissions;

	/**
	 * Null until setWorkflowManager is called; start and both click handlers dereference it.
	 */
	private WorkflowManager mWorkflowManager;
	private Plan			mPlan;
	/**
	 * Set only by the crop type loader callback, so it stays null until that load finishes; while
	 * null, planting tasks are not filtered by crop and the header has no crop color or
	 * abbreviation.
	 */
	private CropType		mCropType;
	private TaskDefinition	mTaskDefinition;
	/**
	 * Filled by the input storage loader and handed to each newly created task; still null if the
	 * create button is pressed before that load returns.
	 */
	private InputStorage	mUnspecifiedInputStorage;
	/**
	 * Last generic error text that was shown, so that hiding the error posts the same message.
	 */
	private String			mLastGenericError;
	/**
	 * Created in start; kept so stop can cancel the delayed load, and null if start returned
	 * early.
	 */
	private Handler			mLoadHandler;

	/**
	 * The first adapter holds concrete tasks for the plan, the second holds templates.
	 */
	private final TaskTemplateAdapter mConcreteAdapter = new TaskTemplateAdapter(),
																																														  mTemplateAdapter = new TaskTemplateAdapter();

	@Inject
	TaskTemplatesPresenter()
	{ }

	@Override
	public void start()
	{
		// One receiver handles both search status actions and tells them apart by action in
		// onReceive.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taltevik.intent.action.TASKS_FOR_PLAN_SEARCH_STATUS");
		filter.addAction("com.taltevik.intent.action.TASK_TEMPLATES_SEARCH_STATUS");

		try
		{
			// From API 33 the export flag is passed to the platform call directly; ContextCompat
			// applies the same not-exported rule on older releases.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			{
				mContext.registerReceiver(mSearchReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			}
			else
			{
				ContextCompat.registerReceiver(mContext, mSearchReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
			}
		}
		catch (Exception e)
		{
		}

		// Without both records nothing below can run, so a dialog whose OK button finishes the
		// activity is posted and start returns before adapters, loads and searches are set up.
		mPlan = mRepository.get(Plan.class);
		mTaskDefinition = mRepository.get(TaskDefinition.class);

		if (mPlan == null || mTaskDefinition == null)
		{
			mBus.post(new DialogEvent(null, mContext.getResources().getString(R.string.error_message_cannot_save), mContext.getResources().getString(R.string.dialog_ok),
									  null, (dialog, which) -> ((Activity) mContext).finish(), null));

			return;
		}

		// First drawn from plan data only; the loaders later add the area and the crop details.
		refreshConcreteTasksHeader();

		// Init adapters
		mConcreteAdapter.initEmptyViewText(mContext, mTaskDefinition, false);
		// The true flag marks the template adapter and the false flag above marks the concrete one
		// for their empty-list text.
		mTemplateAdapter.initEmptyViewText(mContext, mTaskDefinition, true);

		mView.setAdapters(mConcreteAdapter, mTemplateAdapter);

		// The create-new button is shown only when the workflow's choices do not already include
		// CreateTask.
		mView.setCreateNewButtonVisibile(!mWorkflowManager.getWorkflow().getAllChoices().contains(UnplannedWorkflow.Choice.CreateTask));

		// Load the tasks after the medium animation time has passed
		mLoadHandler = new Handler();
		// The loader reports back through the dataLoaded callbacks on this presenter; posting
		// through mLoadHandler lets stop cancel it if the screen closes before the delay ends.
		mLoadHandler.postDelayed(() -> mDependencyLoaderManager.load(
			DependencyLoaderManager.Scheme.ConcreteTasksAndTaskTemplates(mTaskDefinition.getName(), mPlan), this),
								  mContext.getResources().getInteger(android.R.integer.config_mediumAnimTime));

		// The network search is not delayed, so its status broadcasts can arrive before the local
		// lists are loaded.
		searchForTasks();
	}

	@Override
	public void stop()
	{
		if (mLoadHandler != null)
		{
			// Drops the delayed load if it has not run yet, so no loader starts after stop.
			mLoadHandler.removeCallbacksAndMessages(null);
		}

		try
		{
			// Unregistering a receiver that was never registered throws; that exception is caught
			// here.
			mContext.unregisterReceiver(mSearchReceiver);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onCreateTaskButtonClicked()
	{
		// The first argument is true when the workflow includes the AssignWork choice; crop type
		// and input storage may still be null if their loads have not returned.
		Task task = TaskUtils.newTask(mWorkflowManager.getWorkflow().getAllChoices().contains(UnplannedWorkflow.Choice.AssignWork),
									  null,
									  mPlan,
									  mTaskDefinition,
									  mCropType,
									  mRepository.getAll(TaskAttributeOption.class),
									  mUnspecifiedInputStorage);

		// The task is stored before the workflow moves on.
		mRepository.putUnique(Task.class, task);
		mWorkflowManager.next(UnplannedWorkflow.Choice.CreateNewTask);

		// Analytics event naming the tapped button and the screen it was on.
		Config.Mixpanel.TapButton(mContext, mContext.getResources().getString(R.string.button_create_new_task), mContext.getResources().getString(R.string.screen_use_existing));
	}

	@Override
	public void setWorkflowManager(WorkflowManager workflowManager)
	{
		mWorkflowManager = workflowManager;
	}

	@Override
	public void onTaskClicked(Task task)
	{
		// The task keeps its own crop type unless the plan's crop type has already loaded.
		if (mCropType != null)
		{
			task.setCropType(mCropType);
		}

		// Boundary and shape always come from the current plan, replacing whatever the chosen task
		// or template had.
		task.setBoundary(TaskUtils.getBoundaryFromPlan(mPlan));
		task.setBoundaryShape(mPlan.getBoundaryShape());

		mRepository.putUnique(Task.class, task);
		// Templates and existing tasks lead to different workflow branches.
		mWorkflowManager.next(task.getTemplate() ? UnplannedWorkflow.Choice.FromTaskTemplate : UnplannedWorkflow.Choice.FromConcreteTask);

		Config.Mixpanel.TapExistingTaskSearchResult(mContext, task.getId(), task.getName(), task.getTemplate());
	}

	/**
	 * Handles status broadcasts for the plan task search. On DONE a stored offset above zero means
	 * another page is wanted: for an offset of 50, 25 tasks starting at 50 are requested and the
	 * list stays syncing; an offset of 0 ends syncing. On ERROR a 403 finishes the activity and
	 * revokes the permission before the message is checked.
	 */
	private void onTaskSearchStateChanged(SyncUtils.SyncState result, String message, int code)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

		switch (result)
		{
			case ACTIV:
				mConcreteAdapter.setSyncing(true);
				break;
			case DONE:
				int lastOffset = prefs.getInt("tasks_by_template_last_offset", 0);
				int pageSize = 25;
				if (lastOffset > 0)
				{
					RequestServiceHelper.getInstance(mContext).downloadTasksForPlanPage(pageSize, lastOffset);
				}
				else
				{
					mConcreteAdapter.setSyncing(false);
				}

				showGenericError(false);
				break;
			case ERROR:
				if (code == 403)
				{
					switchToWOLFAndDisableTL();
					mPermissions.revoke(Permissions.Permission.ViewTasksAndWorkOrders);
				}

				if (!TextUtils.isEmpty(message) && message.equalsIgnoreCase(mContext.getResources().getString(R.string.upgrade_required)))
				{
					// After a 403 the activity is already finishing, so no upgrade dialog is shown
					// on top of it.
					if (!((Activity) mContext).isFinishing())
					{
						DialogUtils.showUpgradeRequiredDialog((AppCompatActivity) mContext);
					}
				}
				else if (AccountUtils.isAuthenticated(mContext) && (message == null || !message.contains("AuthFailure")))
				{
					showGenericError(true);
				}
				// Syncing is turned off for every error, whichever message branch ran.
				mConcreteAdapter.setSyncing(false);
				break;
			default:
				break;
		}
	}

	/**
	 * Same flow as onTaskSearchStateChanged, but for the template search, with its own offset key
	 * and the template adapter.
	 */
	private void onTaskTemplatesSearchStateChanged(SyncUtils.SyncState result, String message, int code)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

		switch (result)
		{
			case ACTIV:
				mTemplateAdapter.setSyncing(true);
				break;
			case DONE:
				int lastOffset = prefs.getInt("task_templates_last_offset", 0);
				int pageSize = 25;
				if (lastOffset > 0)
				{
					RequestServiceHelper.getInstance(mContext).downloadTaskTemplatesPage(pageSize, lastOffset);
				}
				else
				{
					mTemplateAdapter.setSyncing(false);
				}

				showGenericError(false);
				break;
			case ERROR:
				if (code == 403)
				{
					switchToWOLFAndDisableTL();
					mPermissions.revoke(Permissions.Permission.ViewTasksAndWorkOrders);
				}

				if (!TextUtils.isEmpty(message) && message.equalsIgnoreCase(mContext.getResources().getString(R.string.upgrade_required)))
				{
					if (!((Activity) mContext).isFinishing())
					{
						DialogUtils.showUpgradeRequiredDialog((AppCompatActivity) mContext);
					}
				}
				else if (AccountUtils.isAuthenticated(mContext) && (message == null || !message.contains("AuthFailure")))
				{
					showGenericError(true);
				}
				mTemplateAdapter.setSyncing(false);
				break;
			default:
				break;
		}
	}

	/**
	 * Returns early when offline, leaving the connection error shown. Otherwise both stored
	 * offsets are reset to 0 first, so a stale offset from an earlier search cannot trigger an
	 * extra page request when the first DONE arrives.
	 */
	private void searchForTasks()
	{
		if (checkForNetworkError())
		{
			return;
		}

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

		prefs.edit()
			 .putInt("task_templates_last_offset", 0)
			 .putInt("tasks_by_template_last_offset", 0)
			 .apply();

		// With no option the searches filter by definition id; with an option they pass the option
		// string instead and null for the id.
		if (TextUtils.isEmpty(mTaskDefinition.getOption()))
		{
			RequestServiceHelper.getInstance(mContext).downloadTasksForPlan(mPlan.getId(), null, mTaskDefinition.getId(), mTaskDefinition.getName());
			RequestServiceHelper.getInstance(mContext).downloadTaskTemplates(mTaskDefinition.getId(), mPlan.getProductionCycleId(), mPlan.getCropTypeId(), null, mTaskDefinition.getId(),
																			 mTaskDefinition.getName());
		}
		else
		{
			RequestServiceHelper.getInstance(mContext).downloadTasksForPlan(mPlan.getId(), mTaskDefinition.getOption(), null, mTaskDefinition.getName());
			RequestServiceHelper.getInstance(mContext).downloadTaskTemplates(mTaskDefinition.getId(), mPlan.getProductionCycleId(), mPlan.getCropTypeId(), mTaskDefinition.getOption(), null,
																			 mTaskDefinition.getName());
		}
	}

	private boolean checkForNetworkError()
	{
		// Both shows and hides the connection error, so a later online check clears an earlier
		// offline message.
		boolean noInternet = !IOUtils.isActiveNetworkConnection(mContext);

		showConnectionError(noInternet);

		return noInternet;
	}

	private void showConnectionError(boolean show)
	{
		mBus.post(new ErrorMessageEvent(mContext.getResources().getString(R.string.error_no_internet_connection), show));
	}

	private void showGenericError(boolean showIt)
	{
		String errorMessage;
		// Both searches read the same last-search-date preference for this message.
		String lastSearchDate = AccountUtils.getPreference(mContext, "task_templates_last_search_date");

		if (showIt)
		{
			if (TextUtils.isEmpty(lastSearchDate))
			{
				errorMessage = mContext.getResources().getString(R.string.unable_to_perform_search);
			}
			else
			{
				errorMessage = mContext.getResources().getString(R.string.search_error_last_successful,
																 DateTimeUtils.Convert(lastSearchDate, DateTimeUtils.Format.SHORT_TIMEDATE));
			}

			// Saved so that a later hide posts the same text; a hide before any show posts a null
			// message.
			mLastGenericError = errorMessage;
		}
		else
		{
			// Reuse the last shown message when hiding the error.
			errorMessage = mLastGenericError;
		}

		mBus.post(new ErrorMessageEvent(errorMessage, showIt, 1));
	}

	/**
	 * User has no permission so switch to WOLF and disable TL
	 */
	private void switchToWOLFAndDisableTL()
	{
		// The caller gets RESULT_CANCELED with both flags set to true, and the activity closes.
		Intent dataIntent = new Intent();

		dataIntent.putExtra("no_permission", true);
		dataIntent.putExtra("show_message", true);

		((Activity) mContext).setResult(Activity.RESULT_CANCELED, dataIntent);
		((Activity) mContext).finish();
	}

	/**
	 * Builds the header from plan boundary name, plan area converted to the organization's default
	 * unit and formatted as value, space and unit symbol, and crop color and abbreviation, which
	 * stay null until both crop type and its preference are loaded.
	 */
	private void refreshConcreteTasksHeader()
	{
		String boundaryName, cropTypeColor, cropTypeAbbreviation, boundaryArea = null;

		boundaryName = (mPlan != null && mPlan.getBoundary() != null) ? mPlan.getBoundary().getDisplayName() : null;

		if (mPlan != null && mPlan.getBoundaryShape() != null)
		{
			String areaUnitSymbol = SIUnits.getInstance(mContext).getOrganizationDefaultAreaUnitSymbol();
			double area = SIUnits.getInstance(mContext).convertToOrganizationDefaultAreaUnit(mPlan.getBoundaryShape().getArea());
			boundaryArea = Config.FORMAT_VALUES.format(area) + " " + areaUnitSymbol;
		}

		cropTypeColor = (mCropType != null && mCropType.getCropPreference() != null) ? mCropType.getCropPreference().getColor() : null;
		cropTypeAbbreviation = (mCropType != null && mCropType.getCropPreference() != null) ? mCropType.getCropPreference().getAbbreviation() : null;
		mView.setConcreteHeader(cropTypeColor, cropTypeAbbreviation, boundaryName, boundaryArea);
	}

	/**
	 * Single-record loader results. A crop preference is ignored unless the crop type has already
	 * arrived, and the crop type alone does not redraw the header; the header is redrawn when the
	 * preference or the boundary shape arrives.
	 */
	@Override
	public void dataLoaded(int loaderId, DBManageable record)
	{
		switch (loaderId)
		{
			case R.string.crop_preference_loader:
				if (mCropType != null)
				{
					mCropType.setCropPreference((CropPreference) record);
					refreshConcreteTasksHeader();
				}
				break;
			case R.string.crop_type_loader:
				mCropType = (CropType) record;
				break;
			case R.string.boundary_shape_loader:
				if (mPlan != null)
				{
					mPlan.setBoundaryShape((BoundaryShape) record);
					refreshConcreteTasksHeader();
				}
				break;
			case R.string.input_storage_loader:
				mUnspecifiedInputStorage = (InputStorage) record;
				break;
		}
	}

	@Override
	public void loadActivityData(Intent intent, Bundle bundle)
	{
	}

	@Override
	public void recordsLoaded(int loaderId, List<Record> records)
	{
	}

	/**
	 * List results are filtered with the crop type known at this moment; a crop type that arrives
	 * later does not refilter the lists already set.
	 */
	@Override
	public void dataLoaded(int loaderId, List<DBManageable> records)
	{
		switch (loaderId)
		{
			case R.string.concrete_tasks_loader:
				mConcreteAdapter.setData(filterTasks(records));
				break;
			case R.string.template_tasks_loader:
				mTemplateAdapter.setData(filterTasks(records));
				break;
		}
	}

	/**
	 * For input definitions, keeps tasks whose attribute type equals the definition option. For
	 * planting and replanting, keeps tasks whose crop type id equals the loaded one, cover-crop
	 * tasks, or every task when no crop type is loaded: with crop id A, a task with crop A is kept
	 * and one with crop B is kept only if it is a cover crop. Any other definition keeps every
	 * record.
	 */
	private List<DBManageable> filterTasks(List<DBManageable> records)
	{
		final List<DBManageable> data = new ArrayList<>();

		// For inputs, only keep tasks whose type matches the task definition option.
		if (TextUtils.equals(mTaskDefinition.getName(), "input"))
		{
			for (DBManageable m : records)
			{
				Task task = (Task) m;

				if (TextUtils.equals(task.getTaskAttribute().getType(), mTaskDefinition.getOption()))
				{
					data.add(task);
				}
			}
		}
		else if (TextUtils.equals(mTaskDefinition.getName(), "planting") || TextUtils.equals(mTaskDefinition.getName(), "replanting"))
		{
			for (DBManageable m : records)
			{
				Task task = (Task) m;

				boolean match = mCropType != null && (task.getCropType() != null && (mCropType != null) && !TextUtils.isEmpty(task.getCropType().getId()) && !TextUtils.isEmpty(mCropType.getId())
													  && TextUtils.equals(task.getCropType().getId(), mCropType.getId()));

				boolean isCoverCrop = task.getTaskAttribute() != null && (task.getTaskAttribute().getCoverCrop() != null && task.getTaskAttribute().getCoverCrop());

				if (match || isCoverCrop || mCropType == null)
				{
					data.add(task);
				}
			}
		}
		else
		{
			data.addAll(records);
		}

		return data;
	}

	private BroadcastReceiver mSearchReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The code defaults to 0 when absent, so only a status that carries 403 explicitly
			// revokes the permission.
			SyncUtils.SyncState searchState = SyncUtils.SyncState.value(intent.getStringExtra("sync_status"));
			String message = intent.getStringExtra("message");
			int code = intent.getIntExtra("code", 0);

			// An intent has one action, so at most one of the two handlers runs.
			if (TextUtils.equals(intent.getAction(), "com.taltevik.intent.action.TASKS_FOR_PLAN_SEARCH_STATUS"))
			{
				onTaskSearchStateChanged(searchState, message, code);
			}

			if (TextUtils.equals(intent.getAction(), "com.taltevik.intent.action.TASK_TEMPLATES_SEARCH_STATUS"))
			{
				onTaskTemplatesSearchStateChanged(searchState, message, code);
			}
		}
	};
}
