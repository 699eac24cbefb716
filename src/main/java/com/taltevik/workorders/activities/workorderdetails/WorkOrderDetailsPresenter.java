/*
 * Drives a work-order details screen. It takes a work-order id from the launching intent and asks
 * the dependency loader for the work order and its related rows. As each result arrives through
 * the dataLoaded and recordsLoaded callbacks, it fills in the shared header fragment and a content
 * fragment chosen by work-order type. start and stop bracket the active period: mStarted gates the
 * loader callbacks and onChanged, and the two methods register and unregister the location
 * listener, the event bus and the record observer. loadActivityData must run before start so the
 * placeholder work order carries an id; otherwise nothing is loaded. Ownership, status and read
 * state come from comparing the loaded work order with the organization user id kept in account
 * preferences.
 */
package com.taltevik.workorders.activities.workorderdetails;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.activityrecords.ActivityRecordsActivity;
import com.taltevik.workorders.activities.activityrecords.ActivityRecordsPresenter;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.activities.notesphotos.NotesPhotosActivity;
import com.taltevik.workorders.activities.notesphotos.NotesPhotosContract;
import com.taltevik.workorders.activities.picker.ListPickerActivity;
import com.taltevik.workorders.activities.workorderdetails.harvest.HarvestFragment;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationFragment;
import com.taltevik.workorders.activities.workorderdetails.irrigation.IrrigationFragment;
import com.taltevik.workorders.activities.workorderdetails.other.OtherFragment;
import com.taltevik.workorders.activities.workorderdetails.scouting.ScoutingFragment;
import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingFragment;
import com.taltevik.workorders.activities.workorderdetails.tilling.TillingFragment;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.PerActivity;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.events.ActivityFinishEvent;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.WorkOrderStatusChangeEvent;
import com.taltevik.workorders.helpers.LocationSettings;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.BoundaryShape;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Tag;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.Team;
import com.taltevik.workorders.networking.model.TeamMember;
import com.taltevik.workorders.networking.model.User;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.records.RecordManager;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.WorkOrderUtils;
import com.taltevik.workorders.vtl.WorkOrderDetailsHeaderFragment;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Activity-scoped, so one instance serves a details screen and its mutable fields are shared by
 * the loader callbacks, bus subscribers, dialog listeners and the notification runnable.
 */
@PerActivity
public class WorkOrderDetailsPresenter
        implements WorkOrderDetailsContract.Presenter, DependencyLoaderManager.OnDataLoadedListener,
        LocationSettings.Callback {

    /**
     * Built by createContentFragment when the tag result arrives and kept afterwards; while it is
     * null, changeWoStatusFromNotification does nothing.
     */
    private InjectableMVPContentFragment mContentFragment;
    /**
     * Non-null only from the first registerRecordManager until stop; stop clears it so the next
     * records load registers a new observer.
     */
    private RecordManager.RecordObserver mRecordObserver;
    private Intent mIntent;
    /**
     * Starts as a bare WorkOrder holding only the id; dataLoaded replaces it with the loaded
     * entity, which may be null when the row no longer exists.
     */
    private WorkOrder mWorkOrder;
    /**
     * Latest records list; the reassign result path uses and closes its first element.
     */
    private List<Record> mRecords;
    /**
     * Filled by the teams loader; the team-members and organization-users cases iterate it, so
     * those results rely on teams having arrived first.
     */
    private List<Team> mTeams;
    /**
     * Text for the "assigned to" banner; it can come from the intent data URI, a "username" extra,
     * saved state or the matching loaded organization user.
     */
    private String mUserAssignedName;
    private boolean mIsMyWorkOrder;
    /**
     * Snapshot of mIsMyWorkOrder taken when the reassign picker opens, so the result handler picks
     * its path from ownership at that moment.
     */
    private boolean mWasMyWorkOrderBeforeReassign;
    private User mUser;
    /**
     * Last status posted on the bus; the notification runnable compares against it so it does not
     * re-apply the status already shown.
     */
    private StatusType mWorkOrderStatus;
    /**
     * Set in start and cleared in stop; the loader callbacks and onChanged return early while it
     * is false, so late results never reach a stopped view.
     */
    private boolean mStarted;

    /**
     * Not final because method injection assigns them after construction.
     */
    private int ACTION_VIEW_NOTES_PHOTOS;
    private int ACTION_REASSIGN_WORK_ORDER;

    @FromActivity
    @Inject
    DependencyLoaderManager mDependencyLoaderManager;
    @Inject
    Context mContext;
    @Inject
    Bus mBus;

    private final WorkOrderDetailsContract.View mView;
    /**
     * Created eagerly and attached in the constructor, so every header setter called from the
     * callbacks has a target before any data arrives.
     */
    private final WorkOrderDetailsHeaderFragment mHeaderFragment = new WorkOrderDetailsHeaderFragment();

    /**
     * Reports to this presenter; onChanged redraws the boundary when location settings change.
     */
    private LocationSettings mLocationSettings = new LocationSettings(this);

    @Inject
    WorkOrderDetailsPresenter(WorkOrderDetailsContract.View view) {
        mView = view;
        mView.setHeader(mHeaderFragment);
    }

    /**
     * Method injection runs after the constructor; each next() call yields a new code, so the two
     * request codes differ, and swapping the calls swaps which screen maps to which code.
     */
    @Inject
    void assignActivityRequestCodes(ActivityModule.ActivityRequestCode requestCode) {
        ACTION_VIEW_NOTES_PHOTOS = requestCode.next();
        ACTION_REASSIGN_WORK_ORDER = requestCode.next();
    }

    // region WorkOrderDetailsContract.Presenter implementation

    @Override
    public void onReassignClick() {
        // The confirmation is posted on the bus as a DialogEvent; only the confirm button has a
        // listener, which opens the reassign picker, while cancel passes null and does nothing.
        mBus.post(new DialogEvent(null,
                                  mContext.getString(R.string.reassign_confirmation),
                                  mContext.getString(R.string.confirm),
                                  mContext.getString(R.string.cancel),
                                  new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialog,
                                                          int which) {
                                          startReassignActivity();
                                      }
                                  },
                                  null));
    }

    @Override
    public void onNotesClick() {
        startNotesPhotosActivity(NotesPhotosContract.Mode.Notes);
    }

    @Override
    public void onPhotosClick() {
        startNotesPhotosActivity(NotesPhotosContract.Mode.Photos);
    }

    /**
     * Does nothing until a work order with a non-empty id exists; passes the mode, the ownership
     * flag and the id, and expects the result under ACTION_VIEW_NOTES_PHOTOS.
     */
    private void startNotesPhotosActivity(NotesPhotosContract.Mode mode) {
        if (mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getId())) {
            mView.startActivityForResult(
                    NotesPhotosActivity.GetStartIntent(mContext,
                                                       mode,
                                                       mIsMyWorkOrder,
                                                       mWorkOrder.getId()),
                    ACTION_VIEW_NOTES_PHOTOS);
        }
    }

    @Override
    public void onActivityRecordsClick() {
        if (mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getId())) {
            // A negative request code means Android delivers no result for this launch, so
            // onActivityResult never sees it.
            mView.startActivityForResult(
                    ActivityRecordsPresenter.GetStartIntent(mContext,
                                                            ActivityRecordsActivity.class,
                                                            mWorkOrder.getId()),
                    -1);
        }
    }

    @Override
    public void onRefreshRequired() {
        // Re-running start re-issues the load and re-registers listeners; start swallows any
        // exception from bus registration, so calling it again does not fail there.
        start();
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        // Any result other than RESULT_OK, such as the user backing out, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ACTION_VIEW_NOTES_PHOTOS) {
                // "type" must be a valid ordinal of the Mode enum; a missing extra defaults to 0,
                // which selects the first constant, and the count goes to the matching badge.
                int count = data.getIntExtra("count", 0);
                int val = data.getIntExtra("type", 0);
                NotesPhotosContract.Mode mode = NotesPhotosContract.Mode.values()[val];
                switch (mode) {
                case Notes:
                    mView.setNumNotes(count);
                    break;
                case Photos:
                    mView.setNumPhotos(count);
                    break;
                }
            } else if (requestCode == ACTION_REASSIGN_WORK_ORDER) {
                // With records loaded and the order owned before the picker opened, the first
                // record handles the reassign and is closed, and the screen stays open. Otherwise
                // the work order and the chosen organization user from the "result" extra are
                // handed over, and the screen finishes.
                if (mRecords != null && mRecords.size() > 0 && mWasMyWorkOrderBeforeReassign) {
                    mIsMyWorkOrder = false;
                    WorkOrderUtils.HandleReassign(mContext, mRecords.get(0));
                    mRecords.get(0)
                            .close();
                } else {
                    WorkOrderUtils.HandleReassign(mContext, mWorkOrder,
                            data.<OrganizationUser>getParcelableExtra("result"));
                    mView.onFinish();
                }
            }
        }
    }

    @Override
    public void start() {
        // Set before the load is issued, because callbacks are dropped while the flag is false.
        mStarted = true;

        // With no id, because loadActivityData has not run or found none, nothing is loaded and
        // the screen stays empty.
        if (mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getId())) {
            mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.GenericWorkOrderDetails(mWorkOrder.getId()),
                                          this);
        }

        if (mLocationSettings != null) {
            mLocationSettings.register(mContext);
        }

        try {
            mBus.register(this);
        } catch (Exception ex) {
        }
    }

    @Override
    public void stop() {
        mStarted = false;

        // Unregistered and cleared so the next records load creates and registers a fresh
        // observer.
        if (mRecordObserver != null) {
            RecordManager.UnregisterObserver(mContext, mRecordObserver);
            mRecordObserver = null;
        }

        if (mLocationSettings != null) {
            mLocationSettings.unregister(mContext);
        }

        try {
            mBus.unregister(this);
        } catch (Exception ex) {
        }
    }

    @Override
    public void loadActivityData(Intent intent,
                                 Bundle savedInstanceState) {
        // Kept so showWorkOrderDeletedError and the notification runnable can read its extras
        // later.
        mIntent = intent;

        mWorkOrder = new WorkOrder();
        // Id precedence: the "id" extra, then the last path segment of a "work_orders" URI extra,
        // then the intent data URI's authority, which overrides both when present.
        String workOrderId = intent.getStringExtra("id");
        if (TextUtils.isEmpty(workOrderId)) {
            if (intent.hasExtra("work_orders")) {
                Uri uri = intent.getParcelableExtra("work_orders");
                workOrderId = uri.getLastPathSegment();
            }
        }

        Uri uri = intent.getData();
        if (uri != null) {
            workOrderId = uri.getAuthority();
            mUserAssignedName = uri.getPathSegments()
                                   .get(3);
        }

        mWorkOrder.setId(workOrderId);

        // Name precedence runs from the data URI, to the "username" extra when non-null, to saved
        // state, which replaces it whenever a bundle exists.
        String userAssignedName = intent.getStringExtra("username");
        if (userAssignedName != null) {
            mUserAssignedName = userAssignedName;
        }
        if (savedInstanceState != null) {
            mUserAssignedName = savedInstanceState.getString("username");
        }
    }

    /**
     * Passing null hides the banner; otherwise the assigned-to string is formatted with
     * mUserAssignedName.
     */
    private void showWorkOrderAssigneeView(boolean show) {
        mView.showWorkOrderAssigneeView(show ? String.format(mContext.getString(R.string.work_order_assigned_to),
                                                             mUserAssignedName) : null);
    }

    private void showTeamAssigned() {
        // LinkedHashSet keeps first-seen order across teams and keeps one entry for a user who
        // belongs to several teams, as judged by equals.
        Set<OrganizationUser> assignedUsers = new LinkedHashSet<>();
        for (Team team : mTeams) {
            for (TeamMember teamMember : team.getTeamMembers()) {
                if (teamMember.getOrganizationUser() != null) {
                    assignedUsers.add(teamMember.getOrganizationUser());
                } else {
                    // Members that the organization-users loader did not link are logged and left
                    // out of the header list.
                    Timber.e("Unavailable Organization User for Team Member (id: " + teamMember.getId() + ", team_id: " +
                             teamMember.getTeamId() + ")");
                }

            }
        }
        mHeaderFragment.setAssignedTeamMembers(assignedUsers);
    }

    // endregion

    // region DependencyLoaderManager.OnDataLoadedListener implementation

    @Override
    public void dataLoaded(int id,
                           DBManageable entity) {

        if (!mStarted) {
            return;
        }

        // Each id names one loader. Task results attach to mWorkOrder, and boundary, shape, tag
        // and crop-preference results attach to its task, so each case is skipped when the object
        // it hangs on is missing.
        switch (id) {
        case R.string.work_order_loader:
            // Replaces the id-only placeholder; a null entity means the row is gone and triggers
            // the deleted dialog.
            mWorkOrder = (WorkOrder) entity;
            if (mWorkOrder != null) {
                mHeaderFragment.setWorkOrder(mWorkOrder);
            } else {
                showWorkOrderDeletedError();
            }
            break;
        case R.string.task_loader:
            if (mWorkOrder != null) {
                mWorkOrder.setTask((Task) entity);
            }
            break;
        // Boundary and shape arrive independently; whichever comes second finds both set and
        // pushes them to the header, so their relative order does not matter.
        case R.string.boundary_loader:
            if (mWorkOrder != null && mWorkOrder.getTask() != null) {
                mWorkOrder.getTask()
                          .setBoundary((Boundary) entity);
                if (mWorkOrder.getTask()
                              .getBoundaryShape() != null && mWorkOrder.getTask()
                                                                       .getBoundary() != null) {
                    mHeaderFragment.setBoundary(mWorkOrder.getTask()
                                                          .getBoundary(),
                                                mWorkOrder.getTask()
                                                          .getBoundaryShape(), mWorkOrder.getTask());
                }
            }
            break;
        case R.string.boundary_shape_loader:
            if (mWorkOrder != null && mWorkOrder.getTask() != null) {
                mWorkOrder.getTask()
                          .setBoundaryShape((BoundaryShape) entity);
                if (mWorkOrder.getTask()
                              .getBoundary() != null && mWorkOrder.getTask()
                                                                  .getBoundaryShape() != null) {
                    mHeaderFragment.setBoundary(mWorkOrder.getTask()
                                                          .getBoundary(),
                                                mWorkOrder.getTask()
                                                          .getBoundaryShape(), mWorkOrder.getTask());
                }

            }
            break;
        // The tag result triggers content-fragment creation even when the work order or task is
        // missing; createContentFragment copes with a null work order.
        case R.string.tag_loader:
            if (mWorkOrder != null && mWorkOrder.getTask() != null) {
                mWorkOrder.getTask()
                          .setHarvestProduct((Tag) entity);
            }
            createContentFragment();
            break;
        // Permissions are built from the user only when both the user and the work order are
        // present; otherwise the default Permissions are used.
        case R.string.logged_user_loader:
            mUser = (User) entity;
            if (mUser != null && mWorkOrder != null) {
                mView.setPermissions(new Permissions(mUser));
            } else {
                mView.setPermissions(new Permissions());
            }
            break;
        // A null preference leaves the task's crop type and the header unchanged.
        case R.string.crop_preference_loader:
            if (mWorkOrder != null && mWorkOrder.getTask() != null) {
                CropPreference cropPreference = (CropPreference) entity;
                if (cropPreference != null) {
                    mWorkOrder.getTask()
                              .getCropType()
                              .setCropPreference(cropPreference);
                    mHeaderFragment.setCropPreference(cropPreference);
                }
            }
            break;
        }
    }

    @Override
    public void dataLoaded(int id,
                           List<DBManageable> entities) {
        if (!mStarted) {
            return;
        }

        switch (id) {
        // Links each organization user to the team members with its id and, if it is the assignee,
        // takes its display name. Status and the team list are then recomputed, so the banner
        // shows the freshest name.
        case R.string.organization_users_loader:
            for (DBManageable dbManageable : entities) {
                OrganizationUser organizationUser = ((OrganizationUser) dbManageable);
                for (Team team : mTeams) {
                    for (TeamMember teamMember : team.getTeamMembers()) {
                        if (organizationUser.getId()
                                            .equals(teamMember.getOrganizationUserId())) {
                            teamMember.setOrganizationUser(organizationUser);
                        }
                    }
                }
                if (mWorkOrder != null && organizationUser != null &&
                    organizationUser.getId()
                                    .equals(mWorkOrder.getAssigneeOrganizationUserId())) {
                    mUserAssignedName = organizationUser.getUser().getFormattedDisplayName();
                }
            }
            updateWorkOrderStatus();
            showTeamAssigned();
            break;
        case R.string.teams_loader:
            // Replaces the list on each delivery, which drops any members attached to the previous
            // Team objects.
            mTeams = new ArrayList<>();
            for (DBManageable dbManageable : entities) {
                mTeams.add((Team) dbManageable);
            }
            break;
        // Each member joins the first team with a matching id; a member with no matching team is
        // dropped. TextUtils.equals compares the ids and treats two nulls as equal.
        case R.string.team_members_loader:
            Team team;
            for (DBManageable dbManageable : entities) {
                TeamMember teamMember = (TeamMember) dbManageable;
                for (Team t : mTeams) {
                    if (TextUtils.equals(t.getId(), teamMember.getTeamId())) {
                        team = t;
                        team.getTeamMembers()
                            .add(teamMember);
                        break;
                    }
                }
            }
            break;
        }
    }

    // endregion

    @Override
    public void recordsLoaded(int id,
                              List<Record> records) {

        if (!mStarted) {
            return;
        }

        // Copies the records and sums their messages and photos; for two records with 3 and 1
        // messages and 0 and 2 photos, the badges show 4 notes, 2 photos and 2 activity records.
        mRecords = new ArrayList<>();

        int numNotes = 0;
        int numPhotos = 0;
        for (Record record : records) {
            mRecords.add(record);
            numNotes += record.getAllWorkOrderMessages().size();
            numPhotos += record.getAllPhotos().size();
        }

        mView.setNumNotes(numNotes);
        mView.setNumPhotos(numPhotos);
        mView.setNumActivityRecords(records.size());

        // Registered after the counts are set, so the observer watches the ids of the records just
        // loaded.
        registerRecordManager();
    }

    @Override
    public void onChanged(boolean hasBoundary) {
        // Redraws only while started and when the work order, task, shape and boundary are all
        // present.
        if (mStarted && mWorkOrder != null && mWorkOrder.getTask() != null && mWorkOrder.getTask()
                                                                                        .getBoundaryShape() != null && mWorkOrder.getTask()
                                                                                                                                 .getBoundary() != null) {
            mHeaderFragment.setBoundary(mWorkOrder.getTask()
                                                  .getBoundary(),
                                        mWorkOrder.getTask()
                                                  .getBoundaryShape(), mWorkOrder.getTask());
        }

    }

    /**
     * The runnable reads the intent through this getter and writes back its changed copy through
     * the setter.
     */
    private Intent getIntent() {
        return mIntent;
    }

    private void setIntent(Intent intent) {
        mIntent = intent;
    }

    private void registerRecordManager() {
        if (mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getId())) {
            // Union of observable ids across all records. The first call creates and registers the
            // observer with it; later calls add the ids to the existing observer.
            Set<String> objectIds = new HashSet<>();

            for (Record record : mRecords) {
                objectIds.addAll(record.getObservableIds());
            }

            if (mRecordObserver == null) {
                mRecordObserver = new RecordManager.RecordObserver(objectIds) {
                    @Override
                    public void onRecordChanged() {
                        // A change reloads the record loader, which calls recordsLoaded again and
                        // so widens the observed id set.
                        mDependencyLoaderManager.reload(R.string.record_loader,
                                                        null);
                    }

                    @Override
                    public void onWorkOrderDeleted() {
                        showWorkOrderDeletedError();
                    }
                };
                RecordManager.RegisterObserver(mContext,
                                               mRecordObserver);
            } else {
                mRecordObserver.addAllNotifyIds(objectIds);
            }
        }
    }

    private void showWorkOrderDeletedError() {

        // Cancel notification if activity was created for it
        Intent intent = getIntent();
        // The notification is cancelled only when the launching intent's action extra matches; its
        // id is the NewWorkOrder ordinal.
        if ("com.taltevik.workorders.intent.action.VIEW_WORK_ORDER_DETAILS3".equals(intent.getStringExtra("work_order_action"))) {
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(Config.NotificationType.NewWorkOrder.ordinal());
            }
        }

        // The dialog's only button finishes the screen.
        mBus.post(new DialogEvent(null,
                                  mContext.getString(R.string.work_order_deleted_error),
                                  mContext.getString(R.string.dialog_ok),
                                  null,
                                  (dialog,
                                   which) -> mView.onFinish(),
                                  null,
                                  true));
    }

    private void updateWorkOrderStatus() {
        if (mWorkOrder != null) {
            // Ownership means the assignee organization user id equals the one stored in account
            // preferences.
            mIsMyWorkOrder = TextUtils.equals(mWorkOrder.getAssigneeOrganizationUserId(),
                                              AccountUtils.getPreference(mContext,
                                                                         "organization_user_id"));

            // The real status is shown first; later branches may override it with NOT_CHANGEABLE.
            StatusType workOrderStatus = StatusType.Value(mWorkOrder.getCurrentStatus());
            mView.setWorkOrderStatus(workOrderStatus,
                                     false);

            // An owner whose order is not in progress may start it only when none of their other
            // orders is in progress; if one is, the status is locked.
            if (workOrderStatus != StatusType.IN_PROGRESS && mIsMyWorkOrder) {
                boolean isAnotherWorkOrderStarted = isAnotherWorkOrderStarted(mWorkOrder.getAssigneeOrganizationUserId(),
                                                                              mWorkOrder.getId());

                mView.setCanStartWorkOrder(!isAnotherWorkOrderStarted);

                if (isAnotherWorkOrderStarted) {
                    mView.setWorkOrderStatus(StatusType.NOT_CHANGEABLE,
                                             false);
                }
            }

            // Non-owners always get a locked status, and the banner appears only once a name is
            // known; owners never see it.
            if (!mIsMyWorkOrder) {
                mView.setWorkOrderStatus(StatusType.NOT_CHANGEABLE,
                                         false);
                if (mUserAssignedName != null) {
                    showWorkOrderAssigneeView(true);
                }
            } else {
                showWorkOrderAssigneeView(false);
            }

            // Marked read when the assignee opens it while still unread or flagged as updated.
            if (mIsMyWorkOrder && (!mWorkOrder.getReadByAssignee() || mWorkOrder.getUpdated())) {
                markWorkOrderAsRead();
            }
        }
    }

    private void changeWoStatusFromNotification() {
        // Builds a one-shot runnable and stores it on the content fragment; the null check keeps a
        // pending runnable from being replaced.
        if (mContentFragment != null && mContentFragment.getNotificationRunnable() == null) {
            Runnable runnable = () -> {
                // Clears itself first, so a later createContentFragment call could store a new
                // one.
                mContentFragment.setNotificationRunnable(null);

                Intent intent = getIntent();
                if ("com.taltevik.workorders.intent.action.VIEW_WORK_ORDER_DETAILS3".equals(intent.getStringExtra("work_order_action"))) {

                    // Cancel notification if activity was created for it
                    NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager != null) {
                        manager.cancel(Config.NotificationType.NewWorkOrder.ordinal());
                    }
                } else {
                    // Applies the status carried by the intent once: "is_active" defaults to true,
                    // and after use it is set to false on the stored intent so a repeat run skips
                    // it.
                    String extra = intent.getStringExtra("work_order_status");
                    if (!TextUtils.isEmpty(extra)) {
                        StatusType status = StatusType.Value(extra);
                        if (intent.getBooleanExtra("is_active", true)) {
                            // Skipped when the bus already reported this status.
                            if (mWorkOrderStatus != status) {
                                mView.setWorkOrderStatus(status,
                                                         true);
                            }
                            intent.putExtra("is_active",
                                            false);
                            setIntent(intent);
                        }
                    }
                }
            };
            mContentFragment.setNotificationRunnable(runnable);
        }
    }

    /**
     * Synchronized, with a null check, so only the first tag result builds a fragment and later
     * reloads keep the existing one.
     */
    private synchronized void createContentFragment() {
        if (mContentFragment == null) {

            if (mWorkOrder != null) {
                // Each type gets its own fragment; only Harvest sets a header tag, and every other
                // type removes it.
                switch (WorkOrderUtils.getWorkOrderType(mWorkOrder)) {
                case InputApplication:
                    mContentFragment = InputApplicationFragment.NewInstance(mWorkOrder,
                                                                            InputApplicationFragment.Type.WorkOrderDetails);
                    mHeaderFragment.removeTag();
                    break;
                case Tilling:
                    mContentFragment = TillingFragment.NewInstance(mWorkOrder,
                                                                   InputApplicationFragment.Type.WorkOrderDetails);
                    mHeaderFragment.removeTag();
                    break;
                case Harvest:
                    mContentFragment = HarvestFragment.NewInstance(mWorkOrder,
                                                                   HarvestFragment.Type.WorkOrderDetails);
                    mHeaderFragment.setTag(WorkOrderUtils.GetHeaderTag(mWorkOrder));
                    break;
                case Irrigation:
                    mContentFragment = IrrigationFragment.NewInstance(mWorkOrder,
                                                                      InputApplicationFragment.Type.WorkOrderDetails);
                    mHeaderFragment.removeTag();
                    break;
                case SoilSampling:
                    mContentFragment = SoilSamplingFragment.NewInstance(mWorkOrder,
                                                                        SoilSamplingFragment.Type.WorkOrderDetails);
                    mHeaderFragment.removeTag();
                    break;
                case Scouting:
                    mContentFragment = ScoutingFragment.NewInstance(mWorkOrder,
                                                                    SoilSamplingFragment.Type.WorkOrderDetails);
                    mHeaderFragment.removeTag();
                    break;
                case Other:
                    mContentFragment = OtherFragment.NewInstance(mWorkOrder,
                                                                 InputApplicationFragment.Type.WorkOrderDetails);
                    mHeaderFragment.removeTag();
                    break;
                }

                if (mContentFragment != null) {
                    mView.setContentFragment(mContentFragment);
                }
            }

            changeWoStatusFromNotification();
        }
    }

    private void startReassignActivity() {
        // Needs an id, a name, an assignee id and a loaded user; otherwise the confirmed reassign
        // does nothing.
        if (mWorkOrder == null || TextUtils.isEmpty(mWorkOrder.getId()) ||
            TextUtils.isEmpty(mWorkOrder.getName()) || TextUtils.isEmpty(mWorkOrder.getAssigneeOrganizationUserId()) ||
            mUser == null) {
            return;
        }

        // Ownership is captured now because onActivityResult chooses its path from it.
        mWasMyWorkOrderBeforeReassign = mIsMyWorkOrder;
        mView.startActivityForResult(ListPickerActivity.GetStartReassignIntent(mContext,
                                                                               mWorkOrder,
                                                                               mIsMyWorkOrder),
                                     ACTION_REASSIGN_WORK_ORDER);
    }

    private boolean isAnotherWorkOrderStarted(String organizationUserId,
                                              String workOrderId) {
        // Queries the assignee's work orders for any in progress other than this one; any row
        // gives true, and a null cursor gives false.
        Uri uri = Uri.withAppendedPath(GranularDatabase.WorkOrder.CONTENT_URI,
                                       "assignee_organization_user_id/" + organizationUserId);

        boolean isAnotherWorkOrderStarted = false;

        Cursor cursor = mContext.getContentResolver()
                                .query(uri,
                                       null,
                                       "current_status=? AND id!=?",
                                       new String[]{StatusType.IN_PROGRESS.toString(),
                                                    workOrderId},
                                       null);

        if (cursor != null) {
            isAnotherWorkOrderStarted = cursor.moveToFirst();
            cursor.close();
        }

        return isAnotherWorkOrderStarted;
    }

    private void markWorkOrderAsRead() {
        if (mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getId())) {

            // Updates this work order by id: it sets read_by_assignee, clears updated, and writes
            // sync_status and the current ISO read date. The selection leaves rows whose
            // sync_status is 7 untouched.
            Uri uri = GranularDatabase.WorkOrder.CONTENT_URI.buildUpon()
                                                            .appendPath("id")
                                                            .appendPath(mWorkOrder.getId())
                                                            .build();

            ContentValues values = new ContentValues();
            values.put("read_by_assignee",
                       true);
            values.put("updated",
                       false);
            values.put("sync_status",
                       4);
            values.put("assignee_read_date",
                       DateTimeUtils.DatetimeISONow());

            mContext.getContentResolver()
                    .update(uri,
                            values,
                            "sync_status!=7",
                            null);
        }
    }

    /**
     * Records the latest status change so the notification runnable can compare against it.
     */
    @Subscribe
    public void workOrderStatusChanged(WorkOrderStatusChangeEvent event) {
        mWorkOrderStatus = event.newStatus;
    }

    /**
     * Any ActivityFinishEvent posted while this presenter is registered finishes the screen.
     */
    @Subscribe
    public void onActivityFinishEvent(ActivityFinishEvent event) {
        mView.onFinish();
    }
}
