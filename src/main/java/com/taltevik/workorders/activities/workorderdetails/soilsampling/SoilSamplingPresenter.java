/*
 * Presents the soil-sampling details of one work order. It loads the order and its related data
 * through the dependency loader and keeps the work order's time records in a list whose first
 * entry is the current record. From those records it pushes operator and duration values to the
 * view. Status changes arrive as bus events; each one starts, ends or cancels the current record,
 * saves the work order through the content resolver, inserts a status row and may request an
 * upload. Every load callback returns early unless start() has run, and stop() unregisters the
 * record observer, bus and permission listener.
 */
package com.taltevik.workorders.activities.workorderdetails.soilsampling;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.activities.picker.ListPickerActivity;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerWorkOrder;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.events.ActivityFinishEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.events.WorkOrderReassignedEvent;
import com.taltevik.workorders.events.WorkOrderStatusChangeEvent;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.Team;
import com.taltevik.workorders.networking.model.TeamMember;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderStatus;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.records.RecordManager;
import com.taltevik.workorders.records.exceptions.InvalidOperation;
import com.taltevik.workorders.records.exceptions.RecordAlreadyStarted;
import com.taltevik.workorders.records.exceptions.RecordNotStarted;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.WorkOrderUtils;
import com.taltevik.workorders.vtl.fragments.CompleteWorkOrderDialogFragment;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * One instance receives both user actions from the view and asynchronous results from the loader
 * and permission callbacks.
 */
@PerWorkOrder
public class SoilSamplingPresenter implements SoilSamplingContract.Presenter, DependencyLoaderManager.OnDataLoadedListener, Permissions.Listener {


    /**
     * Set by field injection after the constructor has run, so the constructor uses its own
     * context parameter instead of this field.
     */
    @Inject
    Context mContext;

    private final SoilSamplingContract.View mView;

    @FromFragment
    @Inject
    DependencyLoaderManager mDependencyLoaderManager;

    /**
     * Index 0 is the current record; closing a record inserts its successor at index 0, so older
     * records sit further down the list.
     */
    private List<Record> mRecords;

    /**
     * Created once by registerRecordManager; later record loads only add ids to it, and stop()
     * clears it so the next load registers a new one.
     */
    private RecordManager.RecordObserver mRecordObserver;

    @Inject
    Bus mBus;

    @Inject
    Permissions mPermissions;

    /**
     * Filled by the teams loader; the team-member and organization-user loaders attach their
     * results into these teams, so they rely on the teams result having arrived first.
     */
    private List<Team> mTeams;

    /**
     * Computed once at construction by comparing the stored organization user id with the work
     * order's assignee; isEditable repeats the test at call time.
     */
    private boolean mIsMyWorkOrder;

    private WorkOrder mWorkOrder;

    /**
     * Gates every load callback, so results that arrive while the presenter is stopped are
     * dropped.
     */
    private boolean mStarted;


    @Inject
    public SoilSamplingPresenter(SoilSamplingContract.View view, WorkOrder workOrder, Context context) {
        mWorkOrder = workOrder;
        mView = view;
        mRecords = new ArrayList<>();
        mIsMyWorkOrder = TextUtils.equals(AccountUtils.getPreference(context, "organization_user_id"), mWorkOrder.getAssigneeOrganizationUserId());
    }

    /**
     * Opens the operator picker only when a current record exists, preselecting its operator; the
     * choice comes back through onActivityResult under the picker's request code.
     */
    @Override
    public void onOperatorClick() {
        if (getCurrentRecord() != null) {
            Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_selecting_operator), mContext.getString(R.string.screen_work_order_details));
            OrganizationUser operator = getCurrentRecord().getOperator();
            Picker picker = Picker.Operator;
            Intent intent = ListPickerActivity.GetStartOperatorIntent(mContext, operator);
            mView.startActivityForResult(intent, picker.getPickerRequestCode());
        }
    }

    @Override
    public void onDurationIconClick() {
    }

    /**
     * The view reports the operator's total time, while each record stores only its own share.
     * Example: earlier records of the same operator sum to 30 and the user enters 50, so the
     * current record stores 20; entering 20 instead clears those earlier durations and stores 20
     * on the current record. Nothing changes while the work order is in progress.
     */
    @Override
    public void onDurationChanged(long duration, boolean fromInput) {
        if (!WorkOrderUtils.IsInProgress(mWorkOrder)) {
            Record currentRecord = getCurrentRecord();
            if (currentRecord == null) {
                return;
            }
            OrganizationUser operator = currentRecord.getOperator();
            // Passing false leaves the current record out of the sum, giving only the earlier
            // records' share.
            long operatorDuration = computeHoursForOperator(operator, false);

            if (operatorDuration < duration) {
                currentRecord.duration(duration - operatorDuration, fromInput);
            } else {
                // The new total doesn't exceed earlier records of this operator: clear them and put it all on the current one
                if (operator != null && !TextUtils.isEmpty(operator.getId())) {
                    for (Record record : mRecords) {
                        OrganizationUser recordOperator = record.getOperator();
                        if (recordOperator != null && TextUtils.equals(operator.getId(), recordOperator.getId())) {
                            record.duration(null, fromInput);
                        }
                    }
                }
                currentRecord.duration(duration, fromInput);
            }
            // Echoes the total back with false as the second argument; refreshRecordData passes
            // the work order's in-progress state there instead.
            mView.setDuration(duration, false);
        }
    }

    /**
     * Same test as the constructor, but it reads the preference at call time and returns false
     * when there is no work order.
     */
    protected boolean isEditable() {
        return mWorkOrder != null && TextUtils.equals(AccountUtils.getPreference(mContext, "organization_user_id"), mWorkOrder.getAssigneeOrganizationUserId());
    }


    @Override
    public void onRecordTimeChanged(Date startTime, Date endTime) {

    }

    @Override
    public void onDurationRemoved() {

    }

    /**
     * Applies the picked operator only when its id differs from the "id" extra returned with it.
     * If the current record rejects the change with InvalidOperation, that record is closed and a
     * new one carrying the picked operator takes its place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == Picker.Operator.getPickerRequestCode()) {
            OrganizationUser operatorFromDetailsActivity = data.getParcelableExtra("result");
            String selectedId = data.getStringExtra("id");

            if (operatorFromDetailsActivity != null && !TextUtils.equals(selectedId, operatorFromDetailsActivity.getId())) {
                if (getCurrentRecord() != null) {
                    try {
                        getCurrentRecord().operator(operatorFromDetailsActivity);
                        refreshRecordData();
                    } catch (InvalidOperation e) {
                        closeRecord(operatorFromDetailsActivity);
                    }
                }
            }
        }
    }

    @Override
    public void loadActivityData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    public void start() {
        // Set before loading, since every load callback ignores results while this flag is false.
        mStarted = true;

        mView.setIsEditable(mIsMyWorkOrder);

        // Results of this load come back through both dataLoaded overloads and recordsLoaded.
        if(mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getId()))
            mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.SoilSamplingWorkOrderDetails(mWorkOrder.getId()), this);

        // An exception from any call here is ignored, and the calls after it in the block are then
        // skipped.
        try {
            mBus.register(this);
            mPermissions.addOnPermissionsChangedListener(this);
            mView.setPermissions(mPermissions);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void stop() {
        mStarted = false;

        // Cleared so that the next recordsLoaded registers a new observer instead of adding ids to
        // an unregistered one.
        if (mRecordObserver != null) {
            RecordManager.UnregisterObserver(mContext, mRecordObserver);
            mRecordObserver = null;
        }
        try {
            mBus.unregister(this);
            mPermissions.removeOnPermissionsChangedListener(this);
        } catch (Exception ignored) {
        }
    }

    /**
     * The load id is a string resource id used as a key. Each case attaches its model onto
     * whatever mWorkOrder holds at that moment, while the work-order case replaces that object
     * outright.
     */
    @Override
    public void dataLoaded(int loadId, DBManageable model) {
        if (!mStarted) return;
        switch (loadId) {
            case R.string.work_order_loader:
                mWorkOrder = (WorkOrder) model;
                break;
            case R.string.task_definition_loader:
                // The task-definition result itself is not kept; it only triggers showing the
                // planned section from the task already held.
                if (mWorkOrder != null) {
                    mView.setPlannedSection(mWorkOrder.getTask());
                }
                break;
            case R.string.task_loader:
                if (mWorkOrder != null) {
                    mWorkOrder.setTask((Task) model);
                }
                break;
            case R.string.organization_user_loader:
                if (mWorkOrder != null) {
                    mWorkOrder.setAssigneeUser((OrganizationUser) model);
                }
                break;
            case R.string.boundary_loader:
                if (mWorkOrder != null && mWorkOrder.getTask() != null) {
                    mWorkOrder.getTask().setBoundary((Boundary) model);
                }
                break;
            case R.string.crop_preference_loader:
                if (mWorkOrder != null && mWorkOrder.getTask() != null) {
                    mWorkOrder.getTask().getCropType().setCropPreference((CropPreference) model);
                }
                break;
        }
    }

    /**
     * Builds the team tree in three steps: the teams list, then each member added to the team
     * whose id matches, then each organization user set on every member with that user id across
     * all teams.
     */
    @Override
    public void dataLoaded(int loadId, List<DBManageable> models) {
        if (!mStarted) return;

        switch (loadId) {
            case R.string.teams_loader: {
                mTeams = new ArrayList<>();
                for (DBManageable model : models) {
                    mTeams.add((Team) model);
                }
                break;
            }
            case R.string.team_members_loader: {
                for (DBManageable model : models) {
                    TeamMember member = (TeamMember) model;
                    for (Team team : mTeams) {
                        if (TextUtils.equals(team.getId(), member.getTeamId())) {
                            team.getTeamMembers().add(member);
                            // A member is added to the first matching team only; a member with no
                            // matching team is dropped.
                            break;
                        }
                    }
                }
                break;
            }
            case R.string.organization_users_loader: {
                for (DBManageable model : models) {
                    OrganizationUser organizationUser = (OrganizationUser) model;
                    for (Team team : mTeams) {
                        for (TeamMember member : team.getTeamMembers()) {
                            // Calls equals on the user's id, so each loaded organization user
                            // needs a non-null id.
                            if (organizationUser.getId().equals(member.getOrganizationUserId())) {
                                member.setOrganizationUser(organizationUser);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null or empty result keeps the previous records, so the current record survives it. The
     * view is then refreshed, its pending notification runnable runs, and the record observer is
     * set up or extended.
     */
    @Override
    public void recordsLoaded(int loadId, List<Record> records) {
        if (!mStarted) return;
        if (records != null && records.size() > 0) {
            mRecords.clear();
            mRecords.addAll(records);
        }
        refreshRecordData();
        if (mView.getNotificationRunnable() != null) {
            mView.getNotificationRunnable().run();
        }

        registerRecordManager();
    }

    /**
     * Collects the observable ids of every record. On any change the observer reloads the record
     * loader, which leads back to recordsLoaded and adds any new ids to the same observer.
     */
    private void registerRecordManager() {
        if (mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getId())) {
            Set<String> notifyIds = new HashSet<>();
            for (Record record : mRecords) {
                notifyIds.addAll(record.getObservableIds());
            }

            if (mRecordObserver == null) {
                mRecordObserver = new RecordManager.RecordObserver(notifyIds) {
                    @Override
                    public void onRecordChanged() {
                        mDependencyLoaderManager.reload(R.string.record_loader, null);
                    }

                    @Override
                    public void onWorkOrderDeleted() {
                    }
                };
                RecordManager.RegisterObserver(mContext, mRecordObserver);
            } else {
                mRecordObserver.addAllNotifyIds(notifyIds);
            }
        }
    }

    /**
     * Returns the first record, or null when the list is empty.
     */
    private Record getCurrentRecord() {
        Record record = null;
        if (mRecords != null && mRecords.size() > 0) {
            record = mRecords.get(0);
        }
        return record;
    }

    /**
     * Shows the current operator's total across all their records, including the running time of
     * the current record.
     */
    private void refreshRecordData() {
        Record currentRecord = getCurrentRecord();
        if (currentRecord != null) {
            mView.setOperator(currentRecord.getOperator());
            mView.setDuration(computeHoursForOperator(currentRecord.getOperator(), true),
                    WorkOrderUtils.IsInProgress(mWorkOrder));
        }
    }

    /**
     * Sums the stored durations of all records whose operator id matches; false skips the current
     * record by reference. Example: current record stores 10 and has run 5 more while in progress,
     * and an older record of the same operator stores 20; true gives 35 and false gives 20. A null
     * or blank operator id contributes no stored durations.
     */
    private long computeHoursForOperator(OrganizationUser operator, boolean withCurrentRecord) {
        long duration = 0;
        if (operator != null && !TextUtils.isEmpty(operator.getId())) {
            for (Record record : mRecords) {
                if (record.getOperator() != null && TextUtils.equals(operator.getId(), record.getOperator().getId())) {
                    if (withCurrentRecord || record != getCurrentRecord()) {
                        Long recordDuration = record.getDuration();
                        if (recordDuration != null) {
                            duration += recordDuration;
                        }
                    }
                }
            }
        }
        // A running record adds its elapsed time on top of the stored durations
        if (withCurrentRecord && WorkOrderUtils.IsInProgress(mWorkOrder)) {
            Record currentRecord = getCurrentRecord();
            if (currentRecord != null && currentRecord.isStarted()) {
                try {
                    duration += currentRecord.getElapsed();
                } catch (RecordNotStarted ignored) {
                }
            }
        }
        return duration;
    }


    @Subscribe
    public void onWorkOrderStatusChanged(WorkOrderStatusChangeEvent event) {
        // Set true further down once a status change has been applied, so an event already handled
        // is not processed again.
        if (event.handled) {
            return;
        }

        // With no record or no work order the status cannot be applied, so the status view is set
        // back to the old status.
        if (mRecords.size() == 0 || mWorkOrder == null) {
            event.statusView.setStatus(event.oldStatus, false);
            return;
        }

        Record currentRecord = mRecords.get(0);
        String nowStr = DateTimeUtils.DatetimeISONow();
        WorkOrderStatus woStatus = new WorkOrderStatus();
        boolean popCompleteScreen = false;
        switch (event.newStatus) {
            case IN_PROGRESS:
                try {
                    // Resuming from complete or paused onto a record that already has actuals
                    // throws, to force a fresh record. The catch closes the current record, puts a
                    // successor with the same operator at the front and re-enters this handler for
                    // the new record.
                    if (event.oldStatus == StatusType.COMPLETE || event.oldStatus == StatusType.PAUSED) {
                        if (currentRecord.hasActuals()) {
                            throw new RecordAlreadyStarted();
                        }
                    }
                    currentRecord.start();
                    // The start date is stamped only when work begins from the assigned state.
                    if (event.oldStatus == StatusType.ASSIGNED) {
                        mWorkOrder.setStartedDateTime(nowStr);
                    }
                } catch (RecordAlreadyStarted e) {
                    // Start over on a fresh record
                    closeRecordAndCopyOperator();
                    onWorkOrderStatusChanged(event);
                    return;
                }
                break;
            // If ending the record fails, the record is closed instead; either way the completion
            // time is stamped and the screen is closed after saving.
            case COMPLETE:
                try {
                    currentRecord.end();
                } catch (RecordNotStarted | InvalidOperation e) {
                    closeRecord();
                } finally {
                    mWorkOrder.setCompletionDateTime(nowStr);
                    popCompleteScreen = true;
                }
                break;
            case PAUSED:
                try {
                    currentRecord.end();
                } catch (RecordNotStarted | InvalidOperation e) {
                    closeRecord();
                } finally {
                    mWorkOrder.setPausedDateTime(nowStr);
                }
                break;
            // Cancelling a start sends a status attribute of
            // {"ui_context":{"action":"start_cancelled"}}; if the record was not started, no
            // attribute is set.
            case ASSIGNED:
                try {
                    currentRecord.cancelStart();
                    JSONObject uiContext = new JSONObject();
                    JSONObject action = new JSONObject();
                    action.put("action", "start_cancelled");
                    uiContext.put("ui_context", action);
                    WorkOrderStatus.StatusAttribute statusAttribute = new WorkOrderStatus.StatusAttribute(uiContext.toString());
                    woStatus.setStatusAttribute(statusAttribute);
                } catch (RecordNotStarted ignored) {
                } catch (JSONException e) {
                    Timber.d(e);
                }
                break;
            // Returns without marking the event handled or saving anything; the dialog's callbacks
            // later set the status view to complete or task-complete. When the factory returns
            // null, no dialog is shown.
            case COMPLETE_PENDING:
                CompleteWorkOrderDialogFragment dialogFragment = CompleteWorkOrderDialogFragment.NewInstance(mWorkOrder, mTeams, new CompleteWorkOrderDialogFragment.Callbacks() {
                    @Override
                    public void onWorkOrderComplete() {
                        event.statusView.setStatus(StatusType.COMPLETE);
                    }

                    @Override
                    public void onTaskComplete() {
                        event.statusView.setStatus(StatusType.TaskComplete());
                    }
                });
                if (dialogFragment != null) {
                    mView.showDialog(dialogFragment);
                }
                return;
        }
        event.handled = true;
        // An empty Task stands in when the work order has none, so the analytics call can read
        // task fields.
        Task task = mWorkOrder.getTask() != null ? mWorkOrder.getTask() : new Task();
        Config.Mixpanel.UpdateWorkOrderStatus(mContext, mWorkOrder.getId(), mWorkOrder.getName(),
                mWorkOrder.getWorkOrderType(), task.getId(), task.getName(),
                task.getTaskType(), event.newStatus.toString());
        mWorkOrder.setCurrentStatus(event.newStatus.toString());
        // Addresses the row as CONTENT_URI/id/<work order id>.
        Uri workOrderUri = GranularDatabase.WorkOrder.CONTENT_URI.buildUpon().appendPath("id").appendPath(mWorkOrder.getId()).build();
        mContext.getContentResolver().update(workOrderUri, mWorkOrder.save(ModelLoader.INSTANCE), null, null);
        Uri statusInsert = null;
        // Without a status type no status row is written; the error snackbar is posted through a
        // Handler rather than from inside this handler.
        WorkOrderStatusType statusType = event.newStatus.getWorkOrderStatusType();
        if (statusType != null) {
            woStatus.setWorkOrderId(mWorkOrder.getId());
            woStatus.setType(statusType.getName());
            woStatus.setTypeId(statusType.getId());
            woStatus.setStatusDate(nowStr);
            woStatus.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
            // Each status row gets a random UUID id and the ADDED sync status.
            woStatus.setId(UUID.randomUUID().toString());
            woStatus.setModifyDate(nowStr);
            // A flag of 1 on a complete event marks the task as complete.
            if (event.newStatus == StatusType.COMPLETE && event.flag == 1) {
                woStatus.setTaskComplete(true);
            }
            statusInsert = mContext.getContentResolver().insert(GranularDatabase.WorkOrderStatus.CONTENT_URI, woStatus.save(ModelLoader.INSTANCE));
        } else {
            Timber.e("Could not extract the Work Order Status Type form the event: " + event.newStatus.toString());
            new Handler().postDelayed(() -> mBus.post(new SnackbarEvent(R.string.error_updating_status)), 0);
        }
        // An upload is requested only when the insert returned a URI with a positive row id.
        if (statusInsert != null && ContentUris.parseId(statusInsert) > 0) {
            SyncUtils.TriggerUpload(mContext, true);
        }
        if (popCompleteScreen) {
            mBus.post(new ActivityFinishEvent());
            // The completion snackbar is posted 500 ms after the finish event.
            new Handler().postDelayed(() -> mBus.post(new SnackbarEvent(R.string.work_order_completed)), 500);
        }
    }


    @Subscribe
    public void onWorkOrderReassigned(WorkOrderReassignedEvent event) {
        mBus.post(new ActivityFinishEvent());
    }

    /**
     * Unlike the other two close methods, this ignores close()'s result, so no new record is added
     * to the list.
     */
    private void closeRecord() {
        if (mRecords.size() > 0) {
            Record currentRecord = mRecords.get(0);
            currentRecord.close(false);
        }
    }

    /**
     * close() returns the successor record. The operator is copied while the closed record is
     * still at index 0, and only then is the successor inserted in front of it.
     */
    private void closeRecordAndCopyOperator() {
        if (mRecords.size() > 0) {
            Record currentRecord = mRecords.get(0).close();
            if (currentRecord != null) {
                if (getCurrentRecord() != null) {
                    copyOperator(currentRecord, getCurrentRecord());
                }
                mRecords.add(0, currentRecord);
                showMessage(R.string.new_record);
            }
        }
        refreshRecordData();
    }

    /**
     * The successor takes the picked operator and starts at once when the work order is in
     * progress; an already-started successor is left as it is.
     */
    private void closeRecord(OrganizationUser operator) {
        if (mRecords.size() > 0) {
            Record currentRecord = mRecords.get(0).close();
            if (currentRecord != null) {
                currentRecord.operator(operator);
                mRecords.add(0, currentRecord);
                showMessage(R.string.new_record);
                if (WorkOrderUtils.IsInProgress(mWorkOrder)) {
                    try {
                        currentRecord.start();
                    } catch (RecordAlreadyStarted ignored) {
                    }
                }
            }
        }
        refreshRecordData();
    }

    private void showMessage(int messageId) {
        mBus.post(new SnackbarEvent(messageId));
    }

    private void copyOperator(Record record, Record recordToCopy) {
        if (record != null && recordToCopy != null) {
            OrganizationUser currOperator = recordToCopy.getOperator();
            copyOperator(record, currOperator);
        }
    }

    /**
     * A null operator leaves the record's operator unchanged.
     */
    private void copyOperator(Record record, OrganizationUser currOperator) {
        if (record != null && currOperator != null) {
            record.operator(currOperator);
        }
    }


    /**
     * Passes the same Permissions object again so the view can read its new state.
     */
    @Override
    public void onPermissionsChanged() {
        mView.setPermissions(mPermissions);
    }
}
