/*
 * Drives a screen that creates one work order per chosen operator for a task and its boundary.
 * loadActivityData reads the task and boundary, start seeds a default name, a planned window and
 * the logged-in organization user as the only operator, and refresh fills the view once that load
 * finishes. Name, operators, notes and photos are edited in child activities whose results return
 * through onActivityResult into the presenter's fields. On confirm, mOperators is drained from the
 * front: each operator gets a WorkOrder and a RawRecord built by a loader, and the chain continues
 * from onLoadFinished until the list is empty, when finish saves the task and returns the assignee
 * ids.
 */
package com.taltevik.workorders.activities.createworkorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.NewImageActivity;
import com.taltevik.workorders.activities.NewMessageActivity;
import com.taltevik.workorders.activities.SlideshowActivity;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.activities.picker.ListPickerActivity;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.DoubleUtils;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskFile;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.networking.model.WorkFact;
import com.taltevik.workorders.networking.model.WorkFactSet;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderMessage;
import com.taltevik.workorders.networking.vtl.model.INotePhoto;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.RawRecord;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.records.RecordUtils;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.IOUtils;
import com.taltevik.workorders.utils.PermissionsUtils;
import com.taltevik.workorders.utils.TaskUtils;
import com.taltevik.workorders.utils.WorkOrderUtils;
import com.taltevik.workorders.vtl.PopupWindow;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

@PerFragment
public class CreateWorkOrderPresenter implements CreateWorkOrderContract.Presenter, PopupWindow.OnPopupWindowClickListener<NewImageActivity.PhotoPopupAction>,
		DependencyLoaderManager.OnDataLoadedListener, Permissions.Listener
{
	/**
	 * Request codes are set only when the injector calls assignActivityRequestCodes, so they have
	 * no meaningful value before injection; onActivityResult matches results against them.
	 */
	private int CODE_EDIT_WORK_ORDER_NAME;
	private int CODE_SELECT_OPERATORS;
	private int CODE_EDIT_NOTE;
	private int CODE_EDIT_PHOTO;

	@Inject
	@FromActivity
	Context mContext;
	@Inject
	Bus mBus;
	@Inject
	SIUnits mSIUnits;
	@Inject
	Permissions mPermissions;
	@FromFragment
	@Inject
	LoaderManager mLoaderManager;
	@FromFragment
	@Inject
	DependencyLoaderManager mDependencyLoaderManager;

	@Inject
	protected CreateWorkOrderContract.View mView;

	/**
	 * Stays null until loadActivityData runs; start aborts without it.
	 */
	protected Task mTask;
	private Boundary mBoundary;
	/**
	 * Starts as the single logged-in user from dataLoaded and is replaced by the picker result.
	 * Confirming removes entries from the front, so the list is empty once every record has been
	 * created.
	 */
	protected List<OrganizationUser> mOperators;
	/**
	 * Generated in init and replaced by the name editor's result; validate rejects an empty value.
	 */
	private String mWorkOrderName;
	/**
	 * Always two hours after mStartPlannedDate, because computePlannedDates is the only method
	 * that sets either date.
	 */
	private Date mStartPlannedDate;
	private Date mEndPlannedDate;
	/**
	 * Unsaved notes and photos, kept newest first by updateNotes/updatePhotos and cloned into
	 * every record when confirming.
	 */
	private ArrayList<WorkOrderMessage> mNotes;
	private ArrayList<TaskFile> mPhotos;
	/**
	 * Created lazily by addNewWorkOrder; the record loader looks entries up with a WorkOrder built
	 * from the id alone.
	 */
	private List<WorkOrder> mNewWorkOrders;

	//For popup handling
	private PopupWindow<NewImageActivity.PhotoPopupAction> mPopupWindow;

	//Pending runnables are executed in onResume()
	private Runnable mPendingRunnable;

	@Inject
	protected CreateWorkOrderPresenter()
	{
		// Both lists exist from construction, so the add, remove and sort paths never meet a null
		// list.
		mNotes = new ArrayList<>();
		mPhotos = new ArrayList<>();
	}

	//Builds the arguments bundle holding the task and its boundary
	static Bundle GetArguments(Task task, Boundary boundary)
	{
		// Uses the same "task" and "boundary" keys that loadActivityData reads from the intent
		// extras.
		Bundle bundle = new Bundle();
		bundle.putParcelable("task", task);
		bundle.putParcelable("boundary", boundary);
		return bundle;
	}

	@Inject
	void assignActivityRequestCodes(ActivityModule.ActivityRequestCode code)
	{
		// The order of the next() calls fixes which code each field receives.
		CODE_EDIT_WORK_ORDER_NAME = code.next();
		CODE_SELECT_OPERATORS = code.next();
		CODE_EDIT_NOTE = code.next();
		CODE_EDIT_PHOTO = code.next();
	}

	@Override
	public void loadActivityData(Intent intent, Bundle savedInstanceState)
	{
		// savedInstanceState is not read; both values come from the intent extras each time.
		mTask = intent.getParcelableExtra("task");
		mBoundary = intent.getParcelableExtra("boundary");
	}

	@Override
	public void start()
	{
		// With either value missing, the method logs and returns before init, so no defaults are
		// set, no permission listener is added and the view is never filled.
		if(mTask == null || mBoundary == null)
		{
			Timber.e("Invalid data: Task = " + mTask + ", Boundary = " + mBoundary);
			return;
		}

		init();

		// Loads the organization user whose id is stored in the account preferences; the result
		// arrives in dataLoaded and becomes the default operator.
		DependencyLoaderManager.Scheme initialScheme = DependencyLoaderManager.Scheme.LoggedOrgUser(AccountUtils.getPreference(mContext, "organization_user_id"));
		mDependencyLoaderManager.load(initialScheme, this);

		// refresh waits for this scheme's loaders, so setOperators sees the operator loaded above.
		initialScheme.barrier().setOnLoadersFinishedListener(this::refresh);
	}

	protected void init()
	{
		// The planned start defaults to now; for example, 14:00 gives an end of 16:00.
		computePlannedDates(Calendar.getInstance().getTime());
		mView.setConfirmText(getConfirmTextResId());
		mWorkOrderName = WorkOrderUtils.GenerateWorkOrderName(mTask, getBoundaryName());
		// Paired with the removal in stop.
		mPermissions.addOnPermissionsChangedListener(this);
	}

	protected String getBoundaryName()
	{
		return mBoundary.getName();
	}

	protected void refresh()
	{
		setStatusDetails();
		setDistanceToBoundary();
		setTimingDetails();
		setOperators();
	}

	@Override
	public void onResume()
	{
		// Runs the snackbar deferred by onActivityResult; the runnable clears itself so it shows
		// only once.
		if(mPendingRunnable != null)
			mPendingRunnable.run();
	}

	@Override
	public void stop()
	{
		mPermissions.removeOnPermissionsChangedListener(this);
	}

	@Override
	public void onStatusDetailsClick()
	{
		startEditWorkOrderName();
	}

	@Override
	public void onPlannedDateClicked()
	{
		// The "start_time" tag comes back as fieldName in onNewPlannedDateSelected.
		mView.showDateTimePicker("start_time", mStartPlannedDate);
	}

	@Override
	public void onNewPlannedDateSelected(Date date, String fieldName)
	{
		// A missing date or field shows the error dialog, whose OK button finishes the activity.
		if(date == null || fieldName == null)
		{
			showUnexpectedErrorMessage();
			return;
		}

		// Only "start_time" is handled; any other field name is silently ignored. Picking 09:00
		// sets the window to 09:00–11:00.
		switch(fieldName)
		{
			case "start_time":

				computePlannedDates(date);

				mView.setTimingDetails(mStartPlannedDate, mEndPlannedDate);
				break;
		}

	}

	@Override
	public void onOperatorsClicked()
	{
		// Without ViewOtherOperators, tapping does nothing.
		if(mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators))
			mView.startActivityForResult(ListPickerActivity.GetStartMultiOperatorIntent(mContext, mOperators), CODE_SELECT_OPERATORS);
	}

	@Override
	public void onNoteAddClicked()
	{
		startEditNoteActivity(null);
	}

	@Override
	public void onPhotoAddClicked()
	{
		// A fresh popup is built on each tap; the choice comes back through onItemSelected, and
		// the popup is hidden when a photo result returns.
		mPopupWindow = new PopupWindow<>(mContext, new NewImageActivity.PhotoPopupAction[0]);
		mPopupWindow.setOnPopupWindowClickListener(this);
		mPopupWindow.display();
	}

	@Override
	public void onNotePhotoEdit(INotePhoto notePhoto)
	{
		// Anything that is not a WorkOrderMessage is treated as a TaskFile; -1 is passed as the
		// source when an existing photo is edited.
		if(notePhoto instanceof WorkOrderMessage)
			startEditNoteActivity((WorkOrderMessage) notePhoto);
		else
			startEditPhotoActivity((TaskFile) notePhoto, -1);
	}

	@Override
	public void onNotePhotoRemoved(INotePhoto notePhoto)
	{
		// Only the dialog title differs between notes and photos; both use the same delete label.
		int title;
		int message;
		if(notePhoto instanceof WorkOrderMessage)
		{
			title = R.string.delete_note_confirmation;
			message = R.string.delete;
		}
		else
		{
			title = R.string.delete_image_confirmation;
			message = R.string.delete;
		}

		mBus.post(new DialogEvent(
				null,
				mContext.getString(title),
				mContext.getString(message),
				mContext.getString(R.string.cancel),
				(dialog, which) ->
				{
					// Removal happens only on the positive button, after which the list is
					// re-sorted and pushed to the view.
					if(notePhoto instanceof WorkOrderMessage)
					{
						mNotes.remove(notePhoto);
						updateNotes();
					}
					else
					{
						mPhotos.remove(notePhoto);
						updatePhotos();
					}
				},
				null,
				true
		));
	}

	@Override
	public void onNotePhotoContentClicked(INotePhoto notePhoto)
	{
		// Notes have no content action; only photos open the slideshow.
		if(notePhoto instanceof TaskFile)
			startSlideshowActivity((TaskFile) notePhoto);
	}

	@Override
	public void onItemSelected(NewImageActivity.PhotoPopupAction action)
	{
		switch(action)
		{
			// The chosen source is forwarded as the "action" extra of the photo editor.
			case UploadPhoto:
				startEditPhotoActivity(null, NewImageActivity.CODE_SELECT_IMAGE);
				break;

			case TakePhoto:
				startEditPhotoActivity(null, NewImageActivity.CODE_TAKE_IMAGE);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result without data is ignored entirely, including a cancellation that carries no
		// message.
		if(data == null)
			return;
		if(resultCode == Activity.RESULT_OK)
		{
			// The request codes are instance fields, so an if chain is used instead of a switch.
			if(requestCode == CODE_EDIT_WORK_ORDER_NAME)
			{
				mWorkOrderName = data.getStringExtra("name");
				mView.setWorkOrderName(mWorkOrderName);
			}
			else if(requestCode == CODE_SELECT_OPERATORS)
			{
				if(data.hasExtra("result"))
				{
					// The picker result replaces the whole operator list.
					mOperators = data.getParcelableArrayListExtra("result");
					mView.setOperators(mOperators);
				}
				else
				{
					showUnexpectedErrorMessage();
				}
			}
			else if(requestCode == CODE_EDIT_NOTE)
			{
				WorkOrderMessage message = data.getParcelableExtra("result");
				if(message != null)
				{
					// Removing first means an edited note replaces its earlier entry, found
					// through the list's equals-based remove, instead of being added a second
					// time; updateNotes then restores the order.
					mNotes.remove(message); //Essential to replace the updated element if already in list
					mNotes.add(message);
					updateNotes();
				}
			}
			else if(requestCode == CODE_EDIT_PHOTO)
			{
				// The photo popup is dismissed once a photo result arrives.
				if(mPopupWindow != null && mPopupWindow.isShowing())
					mPopupWindow.hide();

				TaskFile taskFile = data.getParcelableExtra("result");
				if(taskFile != null)
				{
					mPhotos.remove(taskFile); //Essential to replace the updated element if already in list
					mPhotos.add(taskFile);
					updatePhotos();
				}
			}
		}
		else if(resultCode == Activity.RESULT_CANCELED && data.hasExtra("message"))
		{
			String message = data.getStringExtra("message");
			// The message is shown from onResume through the pending runnable rather than
			// immediately.
			mPendingRunnable = () ->
			{
				mBus.post(new SnackbarEvent(message));
				mPendingRunnable = null;
			};
		}
	}

	@Override
	public void onConfirmClicked()
	{
		if(validate())
		{
			prepareAddingNewRecords();

			// Only the first operator is handled here; the rest are chained from onLoadFinished.
			// With [A, B, C], A is removed here, and B and C are removed in the next two load
			// callbacks before finish runs.
			if(!mOperators.isEmpty()) //Handle only this operator first, the rest of them later
				createNewRecord(mOperators.remove(0));
			else
				finish();
		}
	}

	/**
	 * This method is intended to validate all fields before adding up new records/work orders.
	 *
	 * @return true if validation passes and there are no errors,
	 * false if there is an error so that it wouldn't proceed to the next step.
	 */
	private boolean validate()
	{
		//Validate work order name
		if(TextUtils.isEmpty(mWorkOrderName))
		{
			// Checks run in order (name, operators, start date), and only the first failure is
			// reported.
			showMessage(mContext.getString(R.string.workorder_name_invalid));
			return false; //Invalid
		}

		//Validate operator
		if(shouldValidateOperators())
		{
			if(mOperators == null || mOperators.isEmpty())
			{
				Timber.e("No available operators. Cannot create either Records or Work Orders without an operator.");
				showMessage(mContext.getString(R.string.workorder_assign_error));
				return false; //Invalid
			}
		}

		//Validate start date
		if(mStartPlannedDate == null)
		{
			Timber.e("No available start date. Cannot create either Records or Work Orders without a start date.");
			showMessage(mContext.getString(R.string.workorder_start_date_error));
			return false; //Invalid
		}

		return true; //Valid
	}

	@Override
	public void dataLoaded(int loaderId, DBManageable data)
	{
		// Only the organization-user loader counts; its user becomes the sole entry of a new
		// operator list.
		if(loaderId == R.string.organization_user_loader && data != null)
		{
			mOperators = new ArrayList<OrganizationUser>()
			{
				{
					add((OrganizationUser) data);
				}
			};
		}
	}

	/**
	 * List and record results are not used by this presenter.
	 */
	@Override
	public void dataLoaded(int loaderId, List<DBManageable> dataList)
	{
	}

	@Override
	public void recordsLoaded(int loaderId, List<Record> records)
	{
	}

	@Override
	public void onPermissionsChanged()
	{
		// Re-applies the operator visibility rule whenever permissions change.
		setOperators();
	}

	private void computePlannedDates(Date start)
	{
		mStartPlannedDate = start;
		// The end is the start shifted by two hours of the day field.
		mEndPlannedDate = DateTimeUtils.GetDateWithDisplacement(mStartPlannedDate, Calendar.HOUR_OF_DAY, 2);
	}

	private void setStatusDetails()
	{
		// The status is always ASSIGNED. The color and abbreviation pair stays (null, null) unless
		// the task's crop type has a crop preference.
		StatusType statusType = StatusType.ASSIGNED;
		Pair details = new Pair<>(null, null);
		if(mTask.getCropType() != null && mTask.getCropType().getCropPreference() != null)
			details = new Pair<>(mTask.getCropType().getCropPreference().getColor(), mTask.getCropType().getCropPreference().getAbbreviation());
		mView.setStatusDetails(statusType, details);
		mView.setWorkOrderName(mWorkOrderName);
	}

	private void setDistanceToBoundary()
	{
		// The location_history preference defaults to true. A distance is shown only when that
		// preference and the device location service are both on and the distance is valid;
		// otherwise null is passed to the view.
		boolean isLocHistoryEnabled = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("location_history", true)
				&& IOUtils.isLocationServiceEnabled(mContext);
		String distance = null;

		if(isLocHistoryEnabled && DoubleUtils.isValid(getDistanceToBoundary()))
			distance = mSIUnits.convertToDefaultDistanceUsingFormatter(getDistanceToBoundary(), Config.FORMAT_VALUES, SIUnits.MeasurementUnitCategory.DEFAULT_UNIT);

		mView.setDistanceToBoundary(distance);
	}

	protected Double getDistanceToBoundary()
	{
		return mTask.getDistance();
	}

	private void setTimingDetails()
	{
		mView.setTimingDetails(mStartPlannedDate, mEndPlannedDate);
	}

	private void setOperators()
	{
		// This only hides the list in the view; mOperators itself is kept, so confirming still
		// uses it.
		if(mOperators == null || !mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators))
			mView.setOperators(new ArrayList<>());
		else
			mView.setOperators(mOperators);
	}

	private void updateNotes()
	{
		// Negating compareTo sorts newest first. When either item is null or o1 has no sort date,
		// the pair counts as equal.
		Collections.sort(mNotes, (o1, o2) ->
		{
			if(o1 != null && o2 != null && o1.getSortDate() != null)
				return -(o1.getSortDate().compareTo(o2.getSortDate()));
			else
				return 0;
		});

		mView.setNotes(mNotes);
	}

	private void updatePhotos()
	{
		Collections.sort(mPhotos, (o1, o2) ->
		{
			if(o1 != null && o2 != null && o1.getSortDate() != null)
				return -(o1.getSortDate().compareTo(o2.getSortDate()));
			else
				return 0;
		});

		mView.setPhotos(mPhotos);
	}

	/**
	 * Called before new records/work orders are added via {@link CreateWorkOrderPresenter#createNewRecord(OrganizationUser)}.
	 * Override this method to execute any pre-adding extra process.
	 */
	protected void prepareAddingNewRecords()
	{
		//This method is empty to be overriden
	}

	private void createNewRecord(OrganizationUser operator)
	{
		//Create Work Order
		WorkOrder workOrder = WorkOrderUtils.NewWorkOrder(true, mTask, getBoundaryName(), operator.getId());
		// Overrides the generated defaults with the name and planned window currently held by the
		// presenter.
		workOrder.setName(mWorkOrderName);
		workOrder.setPlannedStartDateTime(DateTimeUtils.DatetimeISO(mStartPlannedDate));
		workOrder.setPlannedEndDateTime(DateTimeUtils.DatetimeISO(mEndPlannedDate));
		workOrder.setAssigneeUser(operator);
		// The work order must be stored before the loader starts, because onCreateLoader looks it
		// up by id.
		addNewWorkOrder(workOrder);

		//Create Basic Data Set and Record
		Bundle args = new Bundle();
		args.putString("work_order_id", workOrder.getId());
		// restartLoader with the fixed id 0 makes a new loader with the new arguments for each
		// operator.
		mLoaderManager.restartLoader(0, args, mRawRecordLoaderCallbacks);
	}

	protected void addNewWorkOrder(WorkOrder workOrder)
	{
		if(mNewWorkOrders == null)
			mNewWorkOrders = new ArrayList<>();
		mNewWorkOrders.add(workOrder);
	}

	protected boolean isWorkOrderAvailable(String workOrderId)
	{
		// Callers must check this before getWorkOrder, because indexOf returns -1 for a missing
		// id.
		return mNewWorkOrders != null && mNewWorkOrders.contains(new WorkOrder(workOrderId));
	}

	protected WorkOrder getWorkOrder(String workOrderId)
	{
		// Returns null only when no work order has been added yet; otherwise the id is expected to
		// be present.
		return mNewWorkOrders != null ? mNewWorkOrders.get(mNewWorkOrders.indexOf(new WorkOrder(workOrderId))) : null;
	}

	/**
	 * Passed to UpdateRecordUsingExtraData; a null result means the record gets no equipment.
	 */
	protected Equipment getEquipment()
	{
		//Descendants must override as needed
		return null;
	}

	/**
	 * Saves the Work Order with its team and commits the new Record.
	 * Override this method if the default implementation is not enough.
	 */
	protected void addNewRecord(RawRecord record, WorkOrder workOrder)
	{
		//Save Work Order and team
		WorkOrderUtils.SaveWorkOrder(mContext, workOrder, WorkOrderUtils.SaveTeam(mContext, mTask));

		//All set- commit the Record
		record.commit();
	}

	protected void finish()
	{
		//Update task status
		mTask.setSyncStatus(GranularDatabase.SyncStatus.NEED_DOWNLOAD);
		TaskUtils.saveTask(mContext, mTask);
		SyncUtils.TriggerUpload(mContext, true);

		// The result lists the assignee ids in the order their work orders were created.
		ArrayList<String> assigneeIds = new ArrayList<>();
		for(WorkOrder workOrder : mNewWorkOrders)
			assigneeIds.add(workOrder.getAssigneeOrganizationUserId());
		Intent data = new Intent();
		data.putExtra("assignee_organization_user_id", assigneeIds);
		mView.finishWithResult(Activity.RESULT_OK, data);
	}

	private final LoaderManager.LoaderCallbacks<RawRecord> mRawRecordLoaderCallbacks = new LoaderManager.LoaderCallbacks<RawRecord>()
	{
		@Override
		public Loader<RawRecord> onCreateLoader(int id, Bundle args)
		{
			String workOrderId = args.getString("work_order_id");
			// With no id or no matching work order, an error dialog is shown and a bare Loader is
			// returned, so no record is built for that id.
			if(TextUtils.isEmpty(workOrderId) || !isWorkOrderAvailable(workOrderId))
			{
				Timber.e("Cannot create a Record without an Work Order [Work Order ID: " + workOrderId + "; " +
						"List contains Work Order: " + isWorkOrderAvailable(workOrderId));
				showUnexpectedErrorMessage();
				return new Loader<>(mContext);
			}

			WorkOrder workOrder = getWorkOrder(workOrderId);

			// Each record gets its own new fact set anchored to the task.
			WorkFactSet workFactSet = new WorkFactSet();
			workFactSet.setAnchorTaskId(mTask.getId());
			return new RawRecord.Loader(mContext, workFactSet, workOrder, true, true);
		}

		@Override
		public void onLoadFinished(Loader<RawRecord> loader, RawRecord record)
		{
			if(record == null)
			{
				Timber.e("Record was not created successfully (null).");
				// The error dialog is posted to the handler instead of being shown inside the load
				// callback; the operator chain stops here.
				new Handler().post(CreateWorkOrderPresenter.this::showUnexpectedErrorMessage);
				return;
			}

			//Update record data
			WorkOrder workOrder = RecordUtils.GetWorkOrder(record);
			if(workOrder == null)
			{
				Timber.e("There is no Work Order linked to the newly created Record.");
				new Handler().post(CreateWorkOrderPresenter.this::showUnexpectedErrorMessage);
				return;
			}

			// Fills in record data from the work order's type and the optional equipment.
			RecordUtils.UpdateRecordUsingExtraData(record, WorkOrderUtils.getWorkOrderType(workOrder), getEquipment());

			//Update notes and photos
			addNotes(record, workOrder);
			addPhotos(record, workOrder);

			//Add new Record
			addNewRecord(record, workOrder);

			//Create next new Record
			if(!mOperators.isEmpty()) //Operator list is not yet empty - create another record
				createNewRecord(mOperators.remove(0));
			else //All records have been created - finish this activity
				finish();


		}

		@Override
		public void onLoaderReset(Loader<RawRecord> loader)
		{

		}
	};

	private void addNotes(RawRecord record, WorkOrder workOrder)
	{
		for(WorkOrderMessage message : mNotes)
		{
			// Each clone is marked ADDED, linked to this record's work order and stored as a
			// user-entered work_order_message element.
			WorkOrderMessage newMessage = message.clone();
			newMessage.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
			newMessage.setWorkOrderId(workOrder.getId());

			WorkFact.Value value = new WorkFact.Value();
			value.setId(newMessage.getId());
			value.setType(TemplateElementDefinition.KeyWord.work_order_message.getObjectLinkEntityName());
			value.setWorkOrderMessage(newMessage);

			record.updateRecordElement(TemplateElementDefinition.KeyWord.work_order_message, value, WorkFact.Policy.UserEntered);
		}
	}

	private void addPhotos(RawRecord record, WorkOrder workOrder)
	{
		for(TaskFile photo : mPhotos)
		{
			TaskFile newPhoto = photo.clone();
			newPhoto.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
			newPhoto.setWorkOrderId(workOrder.getId());
			// Photos are also tied to this record's fact set id, which notes are not.
			newPhoto.setWorkFactSetId(record.getWorkFactSet().getId());

			WorkFact.Value value = new WorkFact.Value();
			value.setId(newPhoto.getId());
			value.setType(TemplateElementDefinition.KeyWord.photo.getObjectLinkEntityName());
			value.setTaskFile(newPhoto);

			record.updateRecordElement(TemplateElementDefinition.KeyWord.photo, value, WorkFact.Policy.UserEntered);
		}
	}

	private void startEditWorkOrderName()
	{
		//Do not allow null IDs
		Intent intent = new Intent(mContext, NewMessageActivity.class);
		// The current name is sent under the "id" key; an empty name is only logged and no extra
		// is sent.
		if(!TextUtils.isEmpty(mWorkOrderName))
			intent.putExtra("id", mWorkOrderName);
		else
			Timber.e("Current Work Order name is empty. You should never be able to add empty Work Order names.");
		intent.putExtra("action", NewMessageActivity.ACTION_CREATE_NEW_WORK_ORDER_NAME);
		mView.startActivityForResult(intent, CODE_EDIT_WORK_ORDER_NAME);
	}

	private void startEditNoteActivity(WorkOrderMessage note)
	{
		Intent intent = new Intent(mContext, NewMessageActivity.class);
		// A new note is opened without an id or data; the edited note comes back as the "result"
		// extra.
		if(note != null)
			intent.putExtra("id", note.getId());
		intent.putExtra("user_id", AccountUtils.getPreference(mContext, "organization_user_id"));
		intent.putExtra("action", NewMessageActivity.ACTION_VIEW_DETAILS_WORK_ORDER);
		if(note != null)
			intent.putExtra("data", note);
		intent.putExtra("persist", false);
		mView.startActivityForResult(intent, CODE_EDIT_NOTE);
	}


	private void startEditPhotoActivity(TaskFile photo, int photoSource)
	{
		// Without storage permission, nothing is started.
		if(PermissionsUtils.checkStoragePermission(mContext))
		{
			Intent intent = new Intent(mContext, NewImageActivity.class);
			intent.putExtra("user_id", AccountUtils.getPreference(mContext, "organization_user_id"));
			intent.putExtra("action", photoSource);
			if(photo != null)
			{
				intent.putExtra("image_id", photo.getId());
				intent.putExtra("data", photo);
			}
			intent.putExtra("persist", false);
			mView.startActivityForResult(intent, CODE_EDIT_PHOTO);
		}
	}

	private void startSlideshowActivity(TaskFile current)
	{
		if(mPhotos != null)
		{
			Intent intent = new Intent(mContext, SlideshowActivity.class);
			intent.putParcelableArrayListExtra("data", mPhotos);
			// Opens the slideshow at the position of the tapped photo within the sorted list.
			intent.putExtra("current_scrolled_position", mPhotos.indexOf(current));
			mView.startActivityForResult(intent, -1);
		}
	}

	private void showMessage(String message)
	{
		mBus.post(new SnackbarEvent(message));
	}

	protected void showUnexpectedErrorMessage()
	{
		// The OK button finishes the host, which relies on mContext being an Activity.
		mBus.post(new DialogEvent(
				null,
				mContext.getResources().getString(R.string.error_message_cannot_save),
				mContext.getResources().getString(R.string.dialog_ok),
				null,
				(dialog, which) -> ((Activity) mContext).finish(),
				null));
	}

	/**
	 * Subclasses may return false to skip the operator check in validate.
	 */
	protected boolean shouldValidateOperators()
	{
		return true;
	}

	/**
	 * Override this method to change the resource string ID being used for the confirm button's text.
	 */
	protected int getConfirmTextResId()
	{
		return R.string.create;
	}
}
