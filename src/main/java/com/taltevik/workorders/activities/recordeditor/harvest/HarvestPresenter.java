/*
 * Drives the harvest part of the record editor. It copies the record's operator, duration,
 * equipment, equipment hours and equipment totals into the view, and turns picker, totals-activity
 * and load-dialog results back into record elements. On start it asks the dependency loader for a
 * scheme built from the record's harvest transfers; each loader callback attaches the loaded task,
 * boundary, crop product, shrinkage, equipment, container, location, contract or nearby-task
 * objects to those transfers. A countdown latch serves as a plain counter of pending callbacks:
 * when it reaches zero, transfer units are resolved and the load list is rebuilt and totalled
 * through the conversion manager. stop unregisters from the bus and stores sticky equipment
 * preferences unless a cancel event arrived first.
 */
package com.taltevik.workorders.activities.recordeditor.harvest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadContract;
import com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsActivity;
import com.taltevik.workorders.activities.picker.ListPickerActivity;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.activities.recordeditor.harvest.editload.EditHarvestLoadPresenter;
import com.taltevik.workorders.activities.workorderdetails.harvest.HarvestContract;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerRecord;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.events.ConversionEvent;
import com.taltevik.workorders.events.EditHarvestLoadNavigateEvent;
import com.taltevik.workorders.events.NavigateEvent;
import com.taltevik.workorders.events.RecordEditorCancelledEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.events.UnitsForContextEvent;
import com.taltevik.workorders.exceptions.ConversionException;
import com.taltevik.workorders.model.EquipmentTotal;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.BoundaryShape;
import com.taltevik.workorders.networking.model.Contract;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.CropShrinkage;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.EquipmentType;
import com.taltevik.workorders.networking.model.Location;
import com.taltevik.workorders.networking.model.NearbyTaskInfo;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.networking.model.StorageContainer;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferBase;
import com.taltevik.workorders.networking.model.TransferGroup;
import com.taltevik.workorders.networking.model.TransferGroupMember;
import com.taltevik.workorders.networking.model.TransferGroupSummary;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.WorkFact;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.vtl.model.ValueUnit;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.records.RawRecord;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.records.RecordUtils;
import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.WorkOrderStickyPreferences;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Acts as three listeners at once: the view's presenter, the receiver of dependency-loader results
 * and the receiver of the conversion manager's finished signal. The two loader callbacks and
 * onLoadFinished all end in attemptDataRefresh, which is how the load list gets built.
 */
@PerRecord
public class HarvestPresenter implements HarvestContract.Presenter, DependencyLoaderManager.OnDataLoadedListener, ConversionManager.OnLoadFinishedListener {

    @Inject
    HarvestContract.View mView;
    @Inject
    protected Repository mRepository;
    @Inject
    ConversionManager mConversionManager;
    @FromFragment @Inject
    DependencyLoaderManager mDependencyLoaderManager;
    @Inject
    Context mContext;
    @Inject
    SIUnits mSIUnits;
    @Inject
    Bus mBus;
    /**
     * The record being edited; nearly every method reads or writes its work-fact elements. Most
     * public entry points do nothing when it is null, though several private helpers pass it to
     * RecordUtils without a check.
     */
    @Inject
    RawRecord mRecord;

    /**
     * Set by any accepted equipment picker result, including clearing it or re-picking the same
     * item. stop reads it to decide whether to save the equipment as the task's sticky selection.
     */
    private boolean mUserHasSetEquipment = false;
    /**
     * Action deferred until the next accepted equipment pick. onAddLoad sets it so the load dialog
     * opens once equipment exists; onActivityResult runs it once and then clears it, and a
     * cancelled equipment picker clears it without running it.
     */
    private Runnable mOnEquipmentSelected = null;
    // Set if the user changes the equipment for a specific WorkOrder
    private boolean mUserHasChangedEquipment = false;
    // If this Record should save its sticky preferences (selected equipment, etc.) as the default
    private boolean mShouldPersistStickyPreferences = true;
    /**
     * Used only as a counter through countDown and getCount, never awaited. start sizes it so
     * refreshLoads first runs after every expected callback has arrived. Once it reaches zero it
     * stays at zero, so each later callback refreshes the loads again. While it is null, callbacks
     * refresh nothing.
     */
    private CountDownLatch mCountDownRefresh;
    /**
     * Gate for load display: refreshLoads does nothing while it is null, and startEditHarvestLoad
     * needs it too. Once set it also supplies the conversion context id and the transfer unit used
     * for the load total.
     */
    private CropProduct mCropProduct;
    /**
     * Anchor task from the task loader or the repository. The boundary loader can only attach a
     * boundary to it once it is set, and edit-load navigation needs both the task and its
     * boundary.
     */
    protected Task mTask;
    /**
     * Field boundary shape; its area becomes the default coverage total for harvester equipment.
     */
    protected BoundaryShape mBoundaryShape;
    /**
     * Shrinkage given to destination storage containers that carry no container-specific
     * shrinkage; may still be null when the bin-specific loader result arrives.
     */
    private CropShrinkage mBaseCropShrinkage;
    /**
     * True means the value follows the record's start and end times instead of a user entry.
     * onDurationChanged and onEquipmentHoursChanged set it to the inverse of entryByUser, and
     * updateHoursLockStatus derives it from the element's user-entered flag.
     */
    protected boolean mOperatorHoursLocked;
    protected boolean mEquipmentHoursLocked;

    /**
     * Request code for the equipment totals activity. It is assigned at injection time instead of
     * being a constant, and onActivityResult compares against it after the two picker codes.
     */
    private int ACTION_EDIT_EQUIPMENT_TOTALS;

    @Inject
    public HarvestPresenter() {

    }

    /**
     * Runs as an injection method, so the code is taken from the shared generator before any
     * result can arrive.
     */
    @Inject
    void assignActivityRequestCodes(ActivityModule.ActivityRequestCode requestCode) {
        ACTION_EDIT_EQUIPMENT_TOTALS = requestCode.next();
    }

    @Override
    public void start() {
        if (mRecord != null) {

            // Runs first so that loader callbacks, refreshLoads and getTransferGroup all see one
            // shared TransferGroup object per group id.
            updateTransferGroupLinks();

            // Registered before any conversion context is added below or by the crop product
            // loader, so onLoadFinished can reach this presenter.
            mConversionManager.setListener(this);
            // A full dependency load runs only for a record anchored to a task whose crop product
            // is not yet known. A later start with the crop product already set skips the loaders.
            // With no anchor task and no crop product, no latch is created and loads are not
            // refreshed from callbacks.
            if (!TextUtils.isEmpty(mRecord.getWorkFactSet().getAnchorTaskId()) && mCropProduct == null) {
                DependencyLoaderManager.Scheme scheme = getScheme();

                if (scheme != null) {
                    // One count per loader in the scheme plus one more, which onLoadFinished can
                    // take. For example, a scheme with 8 loaders gives a latch of 9, and
                    // refreshLoads runs only when the 9th callback arrives.
                    mCountDownRefresh = new CountDownLatch(scheme.getLoadersCount() + 1);
                    mDependencyLoaderManager.load(scheme, this);
                }
            } else if (mCropProduct != null) {
                // The crop product is already known from an earlier start, so only its conversion
                // context is added again, and a one-count latch waits for the single callback that
                // follows.
                mConversionManager.add(true, getConversionContext());
                mCountDownRefresh = new CountDownLatch(1);
            }

            // set operator
            WorkFact operatorElement = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.operator);
            if (operatorElement != null) {
                mView.setOperator(operatorElement.getValue().getOrganizationUser());
            } else {
                mView.setOperator(null);
            }

            // set duration
            WorkFact durationElement = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.duration);
            if (durationElement != null) {
                // Durations are stored through SI units, so the element is parsed back to seconds
                // before display; false is passed for the second argument on this initial fill.
                mView.setDuration(RecordUtils.ParseDurationInSeconds(mSIUnits, durationElement), false);
            } else {
                mView.setDuration(null, false);
            }

            // set equipment
            WorkFact equipmentElement = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.equipment);
            if (equipmentElement != null) {
                mView.setEquipment(equipmentElement.getValue().getEquipment());
            } else {
                mView.setEquipment(null);
            }

            // set equipment hours
            WorkFact equipmentHoursElement = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.equipment_hours);
            if (equipmentHoursElement != null) {
                mView.setEquipmentHours(RecordUtils.ParseDurationInSeconds(mSIUnits, equipmentHoursElement));
            } else {
                mView.setEquipmentHours(null);
            }

            // Lock state depends on the operator, equipment and duration elements read above, and
            // also sets the enabled state of both hour fields.
            updateHoursLockStatus();
            // Shows the equipment totals, or enables field partials, for the equipment just shown.
            refreshEquipmentTotals();

            try {
                // Any exception from registering is swallowed, so start still completes; the
                // presenter then simply receives no bus events.
                mBus.register(this);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * A Task already in the repository selects the unplanned-work scheme, keyed by the task's crop
     * type, its harvest product and the plan's boundary. Otherwise the scheme is keyed by the
     * record's anchor task id plus the equipment, storage container, contract and nearby task id
     * sets gathered from its transfers.
     */
    protected DependencyLoaderManager.Scheme getScheme() {
        Task task = mRepository.get(Task.class);
        Plan plan = mRepository.get(Plan.class);
        if (task != null) {
            return DependencyLoaderManager.Scheme.RecordEditorHarvestUnplannedWork(task.getCropType().getId(), task.getHarvestProductId(), plan.getBoundary().getId());
        } else {
            return DependencyLoaderManager.Scheme.RecordEditorHarvest(mRecord.getWorkFactSet().getAnchorTaskId(),
                    getTransfersEquipmentIds(), getTransfersStorageContainerIds(), getTransfersContractIds(),
                    getTransfersNearbyTaskIds());
        }
    }

    @Override
    public void stop() {
        try {
            // Mirrors the guarded register in start; an exception from unregistering is ignored.
            mBus.unregister(this);
        } catch (Exception ignore) {}

        if (mConversionManager != null) {
            mConversionManager.destroy();
        }

        // Skipped after RecordEditorCancelledEvent has set the flag false, so a cancelled edit
        // leaves stored preferences as they were.
        if (mShouldPersistStickyPreferences && mRecord != null) {
            Equipment equipment = RecordUtils.GetEquipment(mRecord);
            WorkOrder workOrder = RecordUtils.GetWorkOrder(mRecord);

            // The record's current equipment is passed as it is, null included when the user
            // cleared it. Records without a work order or a task store nothing.
            if (mUserHasSetEquipment) {
                // If this record doesn't have an associated work order, don't set a sticky preference
                if (workOrder != null) {
                    Task task = workOrder.getTask();
                    if (task != null) {
                        WorkOrderStickyPreferences.SetTaskSelectedEquipment(mContext, task, equipment);
                    }
                }
            }

            // Reset the stored transfer-to location for this work order when the equipment was changed
            if (mUserHasChangedEquipment && workOrder != null) {
                // Clears the remembered transfer-to location once the picker replaced or cleared
                // the previous equipment in this session.
                WorkOrderStickyPreferences.SetHarvestTransferToLocation(mContext, workOrder.getId(), null);
            }
        }
    }

    /**
     * Feeds repository objects through the same dataLoaded paths the loader uses, so they link to
     * transfers in the same way and count down the latch if one exists.
     */
    @Override
    public void loadActivityData(Intent intent, Bundle savedInstanceState) {
        // check whether the task, plan and boundary shape exist in the repository
        dataLoaded(R.string.task_loader, mRepository.get(Task.class));
        Plan plan = mRepository.get(Plan.class);
        if (plan != null) {
            // Only the boundary shape is taken from the plan here; the boundary itself comes from
            // the boundary loader.
            dataLoaded(R.string.boundary_shape_loader, plan.getBoundaryShape());
        }
        // also check the TransferGroup
        TransferGroup transferGroup = mRepository.get(TransferGroup.class);
        if (transferGroup != null) {
            // A transfer group held in the repository is written into the record as if it had come
            // back from the load dialog.
            updateRecord(transferGroup);
        }

        // Stored totals are written with the flag set to true, the same way onActivityResult
        // writes totals from the totals activity.
        for (EquipmentTotal equipmentTotal : mRepository.getAll(EquipmentTotal.class)) {
            RecordUtils.SetEquipmentTotal(mRecord, equipmentTotal, true);
        }
    }

    @Subscribe
    public void onRecordEditorCancelled(RecordEditorCancelledEvent event) {
        // Read only by stop, so sticky preferences are skipped for the rest of this presenter's
        // life.
        mShouldPersistStickyPreferences = false;
    }

    @Override
    public void onOperatorClick() {
        if (mRecord != null) {
            // determine the selected operator
            WorkFact workFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.operator);
            // The current operator, or null, is handed to the picker as its preselection; the
            // picker also gets a "none" entry label.
            OrganizationUser selection = (workFact != null) ? workFact.getValue().getOrganizationUser() : null;

            Picker picker = Picker.Operator;
            Intent intent = ListPickerActivity.GetStartOperatorIntent(mContext, selection, mContext.getString(R.string.none));

            // The result returns through onActivityResult under the Operator picker's request
            // code.
            mView.startActivityForResult(intent, picker.getPickerRequestCode());
        }
    }

    @Override
    public void onDurationChanged(long seconds, boolean entryByUser) {
        if (mRecord != null) {
            RecordUtils.SetDuration(mSIUnits, mRecord, TemplateElementDefinition.KeyWord.duration, seconds, entryByUser);
            // A value not entered by the user, such as one computed from start and end, locks the
            // field. A user entry unlocks it, so later time changes keep it.
            mOperatorHoursLocked = !entryByUser;
            mView.setDurationLocked(mOperatorHoursLocked, hasValidStartAndEnd());
            mView.setDuration(seconds, false);
        }
    }

    @Override
    public void onEquipmentClick() {
        if (mRecord != null) {
            // determine the selected equipment
            WorkFact workFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.equipment);
            Equipment selection = (workFact != null) ? workFact.getValue().getEquipment() : null;

            Picker picker = Picker.Equipment;
            Intent intent = ListPickerActivity.GetStartEquipmentIntentForRecordEditor(mContext,
                    Equipment.Category.Harvesting, selection, null, mContext.getString(R.string.elipsis, mContext.getString(R.string.select)));

            mView.startActivityForResult(intent, picker.getPickerRequestCode());
        }
    }

    @Override
    public void onAddEquipmentTotals() {
        // Adding and editing totals open the same activity with whatever totals the record already
        // holds.
        startEquipmentTotalActivity();
    }

    @Override
    public void onEditEquipmentTotals() {
        startEquipmentTotalActivity();
    }

    @Override
    public void onAddLoad() {
        // A load always needs equipment: ADD_LOAD mode takes it from the record in
        // getEditHarvestLoadEvent.
        if (mRecord != null) {
            Equipment equipment = RecordUtils.GetEquipment(mRecord);

            if (equipment != null) {
                startEditHarvestLoad(EditHarvestLoadContract.Mode.ADD_LOAD, null);
            } else {
                // Without equipment a snackbar offers to pick one. Its action opens the picker and
                // queues onAddLoad to run again after the pick, and with equipment set that rerun
                // takes the first branch.
                showMessageWithAction(R.string.please_select_equipment, R.string.select, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onEquipmentClick();
                        // add the load once the equipment has been picked
                        mOnEquipmentSelected = new Runnable() {
                            @Override
                            public void run() {
                                onAddLoad();
                            }
                        };
                    }
                });
            }
        }
    }

    @Override
    public void onEditLoad(TransferGroupSummary summary) {
        // A summary whose group cannot be found makes startEditHarvestLoad log and return without
        // posting.
        startEditHarvestLoad(EditHarvestLoadContract.Mode.EDIT_LOAD, summary);
    }

    @Override
    public void onDeleteLoad(TransferGroupSummary summary) {
        // remove the harvest_equipment_transfer links of all Transfers attached to the TransferGroup represented by this summary
        for (Transfer transfer : RecordUtils.GetAllHarvestTransfers(mRecord)) {
            if (transfer.getTransferGroupMember() != null
                    && TextUtils.equals(summary.getTransferGroupId(), transfer.getTransferGroupMember().getTransferGroupId())) {
                // delete the harvest_equipment_transfer link;
                transfer.setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
                WorkFact.Value value = new WorkFact.Value();
                value.setId(transfer.getId());
                value.setType(TemplateElementDefinition.KeyWord.harvest_equipment_transfer.getObjectLinkEntityName());
                value.setTransfer(transfer);

                WorkFact workFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.harvest_equipment_transfer, value);
                mRecord.deleteRecordElement(workFact);
                // reset the sync status of the transfer, its member and its group
                transfer.setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
                transfer.getTransferGroupMember().setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
                transfer.getTransferGroupMember().getTransferGroup().setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
            }
        }
        // Rebuilds the load list so the deleted group disappears from the view and from the total.
        refreshLoads();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Picker.Operator.getPickerRequestCode()) {
                // "result" holds the picked operator, null when "none" was chosen; "id" is
                // compared with it below to skip repeated picks.
                OrganizationUser operator = data.getParcelableExtra("result");
                String id = data.getStringExtra("id");

                if (mRecord != null) {
                    // Clearing the operator also removes the duration that depends on it, then
                    // locks and disables the duration field. Nothing happens if the record had no
                    // operator element.
                    if (operator == null) {
                        WorkFact workFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.operator);
                        if (workFact != null) {
                            mRecord.deleteRecordElement(workFact);
                            mView.setOperator(null);

                            workFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.duration);
                            if (workFact != null) {
                                mRecord.deleteRecordElement(workFact);
                                mView.setDuration(null, false);
                            }
                            mOperatorHoursLocked = true;
                            mView.setDurationEnabled(false);
                            mView.setDurationLocked(mOperatorHoursLocked, hasValidStartAndEnd());
                        }
                    } else {
                        // The element is replaced only when the picked id differs from the
                        // returned id extra, so picking the same operator again changes nothing.
                        if (!TextUtils.equals(id, operator.getId())) {
                            WorkFact.Value value = new WorkFact.Value();
                            value.setId(operator.getId());
                            value.setType(TemplateElementDefinition.KeyWord.operator.getObjectLinkEntityName());
                            value.setOrganizationUser(operator);
                            // Captured before the update: true only when the record had no
                            // operator, so the duration is set up only on the first assignment.
                            boolean setDuration = RecordUtils.GetOperator(mRecord) == null;
                            mRecord.updateRecordElement(TemplateElementDefinition.KeyWord.operator, value, false, WorkFact.Policy.UserEntered);
                            mView.setOperator(operator);
                            mView.setDurationEnabled(RecordUtils.GetOperator(mRecord) != null);

                            // Unlocking and then calling the icon handler flips the lock back to
                            // true and, when start and end are valid, fills the duration from
                            // them. Without valid times the icon handler does nothing and the
                            // field stays unlocked.
                            if (setDuration) {
                                mOperatorHoursLocked = false;
                                onDurationIconClick();
                            }
                        }
                    }
                }
            } else if (requestCode == Picker.Equipment.getPickerRequestCode()) {
                Equipment equipment = data.getParcelableExtra("result");
                String id = data.getStringExtra("id");

                if (mRecord != null) {
                    // Clearing the equipment removes everything that depends on it: equipment
                    // hours, coverage not entered by the user, harvested quantity and average
                    // moisture. It then blanks the totals in the view and locks and disables the
                    // hours field.
                    if (equipment == null) {
                        WorkFact workFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.equipment);
                        if (workFact != null) {
                            mRecord.deleteRecordElement(workFact);
                            mView.setEquipment(null);

                            workFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.equipment_hours);
                            if (workFact != null) {
                                mRecord.deleteRecordElement(workFact);
                                mView.setEquipmentHours(null);
                            }

                            workFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.coverage);
                            // Only coverage that is not user entered is removed; a user-typed
                            // coverage stays.
                            if (workFact != null && !workFact.getUserEntered()) {
                                mRecord.deleteRecordElement(workFact);
                            }
                            workFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.harvested_quantity);
                            if (workFact != null) {
                                mRecord.deleteRecordElement(workFact);
                            }
                            workFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.average_moisture);
                            if (workFact != null) {
                                mRecord.deleteRecordElement(workFact);
                            }
                            mView.setEquipmentTotals(null, null, null, null);

                            mEquipmentHoursLocked = true;
                            mView.setEquipmentHoursEnabled(false);
                            mView.setEquipmentHoursLocked(mEquipmentHoursLocked, hasValidStartAndEnd());
                        }
                    } else {
                        // As with the operator, re-picking the equipment already returned as id
                        // leaves the record untouched.
                        if (!TextUtils.equals(id, equipment.getId())) {
                            WorkFact.Value value = new WorkFact.Value();
                            value.setId(equipment.getId());
                            value.setType(TemplateElementDefinition.KeyWord.equipment.getObjectLinkEntityName());
                            value.setEquipment(equipment);
                            // True only when the record had no equipment, so equipment hours are
                            // set up from start and end only on the first assignment, by the same
                            // unlock-then-toggle step as the duration.
                            boolean setEquipmentHours = RecordUtils.GetEquipment(mRecord) == null;
                            mRecord.updateRecordElement(TemplateElementDefinition.KeyWord.equipment, value, false, WorkFact.Policy.UserEntered);
                            mView.setEquipment(equipment);
                            mView.setEquipmentHoursEnabled(RecordUtils.GetEquipment(mRecord) != null);

                            if (setEquipmentHours) {
                                mEquipmentHoursLocked = false;
                                onEquipmentHoursIconClick();
                            }
                            // A newly picked harvester can receive coverage from the boundary
                            // shape if no coverage total exists yet.
                            setCoverageFromBoundaryShape();
                        }
                    }

                    // remember that the user picked the equipment
                    mUserHasSetEquipment = true;

                    // A non-empty "id" counts as a change only when it differs from the picked
                    // equipment, or when the equipment was cleared.
                    if (!TextUtils.isEmpty(id) && (equipment == null || !TextUtils.equals(id, equipment.getId()))) {
                        mUserHasChangedEquipment = true;
                    }

                    // Runs for every accepted equipment result, because the equipment type decides
                    // whether field partials are shown.
                    refreshEquipmentTotals();
                }

                // run the action that was waiting for an equipment selection
                if(mOnEquipmentSelected != null) {
                    mOnEquipmentSelected.run();
                    mOnEquipmentSelected = null;
                }
            } else if (requestCode == ACTION_EDIT_EQUIPMENT_TOTALS) {
                // Both lists come from the totals activity; any entry in either list counts as a
                // change.
                List<EquipmentTotal> modified = data.getParcelableArrayListExtra("modified");
                List<EquipmentTotal> deleted = data.getParcelableArrayListExtra("deleted");

                boolean changed = false;
                for (EquipmentTotal item : modified) {
                    RecordUtils.SetEquipmentTotal(mRecord, item, true);
                    changed = true;
                }

                for (EquipmentTotal item : deleted) {
                    // A deleted total is written back with a null value through the same setter
                    // instead of being removed directly.
                    item.setValue(null);
                    RecordUtils.SetEquipmentTotal(mRecord, item, true);
                    changed = true;
                }

                if (changed) {
                    showMessage(R.string.field_partials_saved);
                }

                refreshEquipmentTotals();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == Picker.Equipment.getPickerRequestCode()) {
            	// we cancelled the picker so this needs to be reset to the default value
            	mOnEquipmentSelected = null;
            }
        }
    }

    @Override
    public void dataLoaded(int id, DBManageable data) {
        switch (id) {
            case R.string.task_loader:
                // Origin task links are set only on transfers whose of-task id matches this task;
                // other transfers get theirs from the nearby task infos loader.
                mTask = (Task) data;
                if (mTask != null) {
                    for (Transfer transfer : RecordUtils.GetAllHarvestTransfers(mRecord)) {
                        if (TextUtils.equals(transfer.getOfTaskId(), mTask.getId())) {
                            transfer.setOriginTask(mTask);
                        }
                    }
                }
                break;
            case R.string.boundary_loader:
                Boundary boundary = (Boundary) data;
                // Needs mTask already set, so a boundary that arrives before the task is dropped
                // here, though it still counts down the latch.
                if (mTask != null && boundary != null) {
                    mTask.setBoundary(boundary);
                    // update originBoundary on child transfers
                    for (Transfer transfer : RecordUtils.GetAllHarvestTransfers(mRecord)) {
                        if (TextUtils.equals(transfer.getOfTaskId(), mTask.getId())) {
                            transfer.setOriginBoundary(boundary);
                        }
                    }
                }
                break;
            case R.string.crop_product_loader:
                mCropProduct = (CropProduct) data;
                if (mCropProduct != null) {
                    // Adds the conversion context built from this crop product and from the units
                    // the transfers need. The conversion manager's later onLoadFinished accounts
                    // for the extra count in the latch.
                    mConversionManager.add(true, getConversionContext());
                    for (Transfer transfer : RecordUtils.GetAllHarvestTransfers(mRecord)) {
                        // Every harvest transfer gets the crop product, because
                        // hasValidDependencies requires it before a load can be edited.
                        transfer.setCropProduct(mCropProduct);
                    }
                }
                break;
            case R.string.hauling_base_crop_shrinkage_loader:
                mBaseCropShrinkage = (CropShrinkage) data;
                if (mBaseCropShrinkage != null) {
                    // Base shrinkage fills only destination containers that are not flagged as
                    // having their own shrinkage and that have none yet, so bin-specific values
                    // are never overwritten.
                    for (Transfer transfer : RecordUtils.GetAllHarvestTransfers(mRecord)) {
                        if (transfer.getTo().getStorageContainer() != null &&
                                !transfer.getTo().getStorageContainer().hasCropShrinkage() &&
                                transfer.getTo().getStorageContainer().getCropShrinkage() == null) {
                            transfer.getTo().getStorageContainer().setCropShrinkage(mBaseCropShrinkage);
                        }
                    }
                }
                break;
            case R.string.boundary_shape_loader:
                mBoundaryShape = (BoundaryShape) data;
                // Coverage is derived only for a work-fact set that is newly added and not yet
                // stored. setCoverageFromBoundaryShape also skips records that already have
                // coverage.
                if (mRecord.getWorkFactSet().getSyncStatus() == GranularDatabase.SyncStatus.ADDED
                        && mRecord.getWorkFactSet().getSQLId() == null) {
                    setCoverageFromBoundaryShape();
                }
                break;
        }

        // Every callback counts down, including ids not handled by the switch and callbacks with
        // null data.
        attemptDataRefresh();
    }

    @Override
    public void recordsLoaded(int id, List<Record> records) {
        // no-op
    }

    @Override
    public void dataLoaded(int id, List<DBManageable> data) {
        switch (id) {
            case R.string.contracts_loader:
                for (DBManageable dbManageable : data) {
                    Contract contract = (Contract) dbManageable;
                    for (Transfer transfer : RecordUtils.GetAllHarvestTransfers(mRecord)) {
                        // Transfers with no contract id stay without a contract, which
                        // hasValidDependencies accepts.
                        if (TextUtils.equals(transfer.getContractId(), contract.getId())) {
                            // this sets the contract on the transfer
                            transfer.setContract(contract);
                        }
                    }
                }
                break;
            case R.string.equipment_loader:
                for (DBManageable dbManageable : data) {
                    Equipment equipment = (Equipment) dbManageable;
                    for (Transfer transfer : RecordUtils.GetAllHarvestTransfers(mRecord)) {
                        // Only endpoints whose business object class is "equipment" receive the
                        // loaded equipment; an endpoint matching on id alone is not enough.
                        if (TextUtils.equals(transfer.getFrom().getBusinessObjectClass(), "equipment") &&
                                TextUtils.equals(transfer.getFrom().getBusinessObjectId(), equipment.getId())) {
                            transfer.getFrom().setEquipment(equipment);
                        }
                        if (TextUtils.equals(transfer.getTo().getBusinessObjectClass(), "equipment") &&
                                TextUtils.equals(transfer.getTo().getBusinessObjectId(), equipment.getId())) {
                            transfer.getTo().setEquipment(equipment);
                        }
                    }
                }
                break;
            case R.string.equipment_types_loader:
                for (DBManageable dbManageable : data) {
                    EquipmentType equipmentType = (EquipmentType) dbManageable;
                    for (Transfer transfer : RecordUtils.GetAllHarvestTransfers(mRecord)) {
                        // Types attach only to equipment already set on a transfer endpoint, so a
                        // type delivered before its equipment is not applied here.
                        if (transfer.getFrom().getEquipment() != null && TextUtils.equals(transfer.getFrom().getEquipment().getEquipmentTypeId(), equipmentType.getId())) {
                            transfer.getFrom().getEquipment().setEquipmentType(equipmentType);
                        }
                        if (transfer.getTo().getEquipment() != null && TextUtils.equals(transfer.getTo().getEquipment().getEquipmentTypeId(), equipmentType.getId())) {
                            transfer.getTo().getEquipment().setEquipmentType(equipmentType);
                        }
                    }
                }
                break;
            case R.string.locations_loader:
                for (DBManageable dbManageable : data) {
                    Location location = (Location) dbManageable;
                    for (Transfer transfer : RecordUtils.GetAllHarvestTransfers(mRecord)) {
                        // Locations reach only storage containers already set on a transfer
                        // endpoint, so they depend on the storage containers result arriving
                        // first.
                        if (transfer.getFrom().getStorageContainer() != null &&
                                TextUtils.equals(transfer.getFrom().getStorageContainer().getLocationId(), location.getId())) {
                            transfer.getFrom().getStorageContainer().setLocation(location);
                        }
                        if (transfer.getTo().getStorageContainer() != null &&
                                TextUtils.equals(transfer.getTo().getStorageContainer().getLocationId(), location.getId())) {
                            transfer.getTo().getStorageContainer().setLocation(location);
                        }
                    }
                }
                break;
            case R.string.storage_containers_loader:
                for (DBManageable dbManageable : data) {
                    StorageContainer storageContainer = (StorageContainer) dbManageable;
                    for (Transfer transfer : RecordUtils.GetAllHarvestTransfers(mRecord)) {
                        if (TextUtils.equals(transfer.getFrom().getBusinessObjectClass(), "storage_container") &&
                                TextUtils.equals(transfer.getFrom().getBusinessObjectId(), storageContainer.getId())) {
                            transfer.getFrom().setStorageContainer(storageContainer);
                        }
                        if (TextUtils.equals(transfer.getTo().getBusinessObjectClass(), "storage_container") &&
                                TextUtils.equals(transfer.getTo().getBusinessObjectId(), storageContainer.getId())) {
                            transfer.getTo().setStorageContainer(storageContainer);
                        }
                        // A matching intended destination also sets the to-side container,
                        // replacing whatever container the to endpoint's own id supplied.
                        if (TextUtils.equals(transfer.getIntendedDestinationId(), storageContainer.getId())) {
                            transfer.getTo().setStorageContainer(storageContainer);
                        }
                    }
                }
                break;
            case R.string.nearby_task_infos_loader:
                for (DBManageable dbManageable : data) {
                    NearbyTaskInfo nearbyTaskInfo = (NearbyTaskInfo) dbManageable;
                    for (Transfer transfer : RecordUtils.GetAllHarvestTransfers(mRecord)) {
                        // A nearby task supplies both the origin task and the origin boundary for
                        // transfers that name it.
                        if (TextUtils.equals(transfer.getOfTaskId(), nearbyTaskInfo.getId())) {
                            transfer.setOriginTask(nearbyTaskInfo);
                            transfer.setOriginBoundary(nearbyTaskInfo.getBoundary());
                        }
                    }
                }

                // Transfers whose origin task is still missing get a placeholder task with their
                // id and an "unknown task" name, so the origin-task check in hasValidDependencies
                // passes for them.
                for (Transfer transfer : RecordUtils.GetAllHarvestTransfers(mRecord)) {
                    if (!TextUtils.isEmpty(transfer.getOfTaskId()) && transfer.getOriginTask() == null) {
                        Task originTask = new Task();
                        originTask.setId(transfer.getOfTaskId());
                        originTask.setName(mContext.getResources().getString(R.string.unknown_task));
                        transfer.setOriginTask(originTask);
                    }
                }

                break;
            case R.string.hauling_bin_specific_shrinks_loader:
                Set<Transfer> transfers = RecordUtils.GetAllHarvestTransfers(mRecord);
                for (DBManageable dbManageable : data) {
                    CropShrinkage shrinkage = (CropShrinkage) dbManageable;
                    for (Transfer transfer : transfers) {
                        // Only containers flagged as having their own shrinkage take a
                        // bin-specific value, matched by container id.
                        if (transfer.getFrom().getStorageContainer() != null && transfer.getFrom().getStorageContainer().hasCropShrinkage() &&
                                TextUtils.equals(transfer.getFrom().getStorageContainer().getId(), shrinkage.getStorageContainerId())) {
                            transfer.getFrom().getStorageContainer().setCropShrinkage(shrinkage);
                        }
                        if (transfer.getTo().getStorageContainer() != null && transfer.getTo().getStorageContainer().hasCropShrinkage() &&
                                TextUtils.equals(transfer.getTo().getStorageContainer().getId(), shrinkage.getStorageContainerId())) {
                            transfer.getTo().getStorageContainer().setCropShrinkage(shrinkage);
                        }
                    }
                }
                // Apply "base" crop shrinkage
                for (Transfer transfer : transfers) {
                    if (transfer.getTo().getStorageContainer() != null &&
                            !transfer.getTo().getStorageContainer().hasCropShrinkage() &&
                            transfer.getTo().getStorageContainer().getCropShrinkage() == null) {
                        transfer.getTo().getStorageContainer().setCropShrinkage(mBaseCropShrinkage);
                    }
                }
                break;
        }

        attemptDataRefresh();
    }


    /**
     * The conversion manager's finished signal takes one count of the latch, like a loader
     * callback.
     */
    @Override
    public void onLoadFinished() {
        attemptDataRefresh();
    }

    @Override
    public void onEquipmentHoursChanged(long longValue, boolean entryByUser) {
        if (mRecord != null) {
            RecordUtils.SetDuration(mSIUnits, mRecord, TemplateElementDefinition.KeyWord.equipment_hours, longValue, entryByUser);
            // Same lock rule as onDurationChanged: values not entered by the user lock the field
            // to the record's times.
            mEquipmentHoursLocked = !entryByUser;
            mView.setEquipmentHoursLocked(mEquipmentHoursLocked, hasValidStartAndEnd());
            mView.setEquipmentHours(longValue);
        }
    }

    @Override
    public void onDurationRemoved() {
        if (mRecord != null) {
            WorkFact workFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.duration);
            if (workFact != null) {
                // Deleting a missing element is skipped, but the field is still locked and
                // cleared.
                mRecord.deleteRecordElement(workFact);
            }
            mOperatorHoursLocked = true;
            // Passes false for the second argument regardless of the record's times.
            mView.setDurationLocked(true, false);
            mView.setDuration(null, false);
        }
    }

    @Override
    public void onEquipmentHoursRemoved() {
        if (mRecord != null) {
            WorkFact workFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.equipment_hours);
            if (workFact != null) {
                mRecord.deleteRecordElement(workFact);
            }
            mEquipmentHoursLocked = true;
            mView.setEquipmentHoursLocked(true, false);
            mView.setEquipmentHours(null);
        }
    }

    /**
     * Ignores its arguments and rereads start and end from the record, which is why the icon
     * handlers can call it with nulls.
     */
    @Override
    public void onRecordTimeChanged(Date start, Date end) {
        if (mRecord != null) {
            WorkFact workFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.duration);
            // Recomputes the duration when it follows the times or is missing, but only while an
            // operator is set. A start after the end, or a missing time, removes the duration
            // instead.
            if ((mOperatorHoursLocked || workFact == null) && RecordUtils.GetOperator(mRecord) != null) {
                // Record the difference
                Long startEndDiff = getStartEndDiff();
                if (startEndDiff != null) {
                    onDurationChanged(startEndDiff, false);
                } else {
                    onDurationRemoved();
                }
            } else {
                if (workFact != null) {
                    // The user's own value is saved again under the UserEntered policy and shown
                    // unlocked, so a time change never overwrites a manual duration.
                    mRecord.updateRecordElement(TemplateElementDefinition.KeyWord.duration, workFact.getValue(), WorkFact.Policy.UserEntered);
                    mView.setDurationLocked(false, hasValidStartAndEnd());
                }
            }

            workFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.equipment_hours);
            // Equipment hours follow the same rules as the duration, gated on equipment instead of
            // an operator.
            if ((mEquipmentHoursLocked || workFact == null) && RecordUtils.GetEquipment(mRecord) != null) {
                // Record the difference
                Long startEndDiff = getStartEndDiff();
                if (startEndDiff != null) {
                    onEquipmentHoursChanged(startEndDiff, false);
                } else {
                    onEquipmentHoursRemoved();
                }
            } else {
                if (workFact != null) {
                    mRecord.updateRecordElement(TemplateElementDefinition.KeyWord.equipment_hours, workFact.getValue(), WorkFact.Policy.UserEntered);
                    mView.setEquipmentHoursLocked(false, hasValidStartAndEnd());
                }
            }
        }
    }

    @Override
    public void onDurationIconClick() {
        // Toggling is possible only with valid times. Locking then recomputes the value at once
        // through onRecordTimeChanged, and unlocking re-saves the current value as user entered.
        if (mRecord != null && hasValidStartAndEnd()) {
            mOperatorHoursLocked = !mOperatorHoursLocked;
            mView.setDurationLocked(mOperatorHoursLocked, true);
            onRecordTimeChanged(null, null);
        }
    }

    @Override
    public void onEquipmentHoursIconClick() {
        if (mRecord != null && hasValidStartAndEnd()) {
            mEquipmentHoursLocked = !mEquipmentHoursLocked;
            mView.setEquipmentHoursLocked(mEquipmentHoursLocked, true);
            onRecordTimeChanged(null, null);
        }
    }

    @Subscribe
    public void onNavigateEvent(NavigateEvent event) {
        switch (event.getNavigationType()) {
            // Only the navigation type that carries the edit dialog's result is handled; the cast
            // relies on that type always arriving as an EditHarvestLoadNavigateEvent.
            case EditHarvestLoadToRecordEditor:
                // receive the EditHarvestLoad result from the Edit dialog
                EditHarvestLoadNavigateEvent editHarvestLoadResult = (EditHarvestLoadNavigateEvent) event;
                updateRecord(editHarvestLoadResult.getTransferGroup());
                break;
        }
    }

    private void updateHoursLockStatus() {

        // Defaults to locked, so a missing element or a missing operator or equipment leaves the
        // field following the times.
        mOperatorHoursLocked = true;
        mEquipmentHoursLocked = true;

        if (mRecord != null) {
            WorkFact durationElement = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.duration);
            if (durationElement != null) {
                mOperatorHoursLocked = !durationElement.getUserEntered();
            }
            WorkFact equipmentHoursElement = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.equipment_hours);
            if (equipmentHoursElement != null) {
                mEquipmentHoursLocked = !equipmentHoursElement.getUserEntered();
            }

            boolean hasEquipment = RecordUtils.GetEquipment(mRecord) != null;
            mView.setEquipmentHoursEnabled(hasEquipment);

            // Hours cannot be user-owned without equipment, whatever the element says; the same
            // rule applies to the duration and the operator below.
            if (!hasEquipment) {
                mEquipmentHoursLocked = true;
            }

            boolean hasOperator = RecordUtils.GetOperator(mRecord) != null;
            mView.setDurationEnabled(hasOperator);
            if (!hasOperator) {
                mOperatorHoursLocked = true;
            }
        }

        mView.setDurationLocked(mOperatorHoursLocked, hasValidStartAndEnd());
        mView.setEquipmentHoursLocked(mEquipmentHoursLocked, hasValidStartAndEnd());
    }
    private Long getStartEndDiff() {
        if (mRecord != null) {
            Date fromDate = RecordUtils.GetDateTime(mRecord, TemplateElementDefinition.KeyWord.start);
            Date toDate = RecordUtils.GetDateTime(mRecord, TemplateElementDefinition.KeyWord.end);
            // Equal start and end still count as valid and give a zero-length difference; an end
            // before the start gives null, which hasValidStartAndEnd treats as invalid.
            if (fromDate != null && toDate != null && (fromDate.before(toDate) || fromDate.equals(toDate))) {
                return DateTimeUtils.Duration(fromDate, toDate);
            }
        }
        return null;
    }

    private boolean hasValidStartAndEnd() {
        return getStartEndDiff() != null;
    }

    /**
     * After this, each member points at its own transfer and at one TransferGroup per group id,
     * and that group lists exactly the members found on this record's transfers.
     */
    private void updateTransferGroupLinks() {
        // link every TransferGroupMember to one shared TransferGroup per transferGroupId
        Map<String, TransferGroup> transferGroupMap = new HashMap<>();
        Set<Transfer> allTransfers = RecordUtils.GetAllHarvestTransfers(mRecord);

        // iterate all transfers and update any TransferGroupMembers that have a valid TransferGroup.id, and insert it into the set
        if (allTransfers != null && allTransfers.size() > 0) {
            for (Transfer transfer : allTransfers) {
                // protect against NPE errors here
                if (transfer.getTransferGroupMember() != null) {
                    TransferGroupMember transferGroupMember = transfer.getTransferGroupMember();
                    String transferGroupId = transferGroupMember.getTransferGroupId();
                    TransferGroup transferGroup = transferGroupMap.get(transferGroupId);

                    if (transferGroup == null) {
                        // The first member seen for an id supplies a copy of its group, along with
                        // its sync status. Its member list is then emptied so it holds only the
                        // members re-added from this record.
                        transferGroup = new TransferGroup(transferGroupMember.getTransferGroup());
                        transferGroupMap.put(transferGroupId, transferGroup);
                        transferGroup.setSyncStatus(transferGroupMember.getTransferGroup().getSyncStatus());

                        // empty the collection as we'll add them from the transferGroupMembers
                        transferGroup.setTransferGroupMembers(null);
                    }

                    // add the TransferGroupMember to the TransferGroup
                    transferGroup.addTransferGroupMember(transferGroupMember);

                    // add linkage
                    transferGroupMember.setTransferGroup(transferGroup);
                    transferGroupMember.setTransfer(transfer);
                }
            }

            // Members are linked to their transfers above, which the date comparator needs.
            sortTransfersInTransferGroup(allTransfers);
        }
    }

    /**
     * A group is sorted once for each of its transfers; the repeated sorts give the same order.
     */
    private void sortTransfersInTransferGroup(Set<Transfer> allTransfers) {
        for(Transfer transfer : allTransfers) {
            if (transfer.getTransferGroupMember() == null) {
                continue;
            }
            Collections.sort(transfer.getTransferGroupMember().getTransferGroup().getTransferGroupMembers(),
                    new Comparator<TransferGroupMember>() {
                        @Override
                        public int compare(TransferGroupMember transferGroupMember, TransferGroupMember anotherTransferGroupMember) {
                            // Members without a transfer or a transfer date sort before dated ones
                            // and tie with each other.
                            if( (transferGroupMember.getTransfer() == null || transferGroupMember.getTransfer().getTransferDate() == null) &&
                                    (anotherTransferGroupMember.getTransfer() == null || anotherTransferGroupMember.getTransfer().getTransferDate() == null) ) {
                                return 0;
                            } else if(transferGroupMember.getTransfer() == null || transferGroupMember.getTransfer().getTransferDate() == null) {
                                return -1;
                            } else if(anotherTransferGroupMember.getTransfer() == null || anotherTransferGroupMember.getTransfer().getTransferDate() == null) {
                                return 1;
                            }
                            Date transferDate = DateTimeUtils.ConvertToDate(transferGroupMember.getTransfer().getTransferDate());
                            // A date string that does not parse is treated as the current time, so
                            // it sorts after earlier dated members.
                            transferDate = transferDate != null ? transferDate : new Date();
                            Date anotherTransferDate = DateTimeUtils.ConvertToDate(anotherTransferGroupMember.getTransfer().getTransferDate());
                            anotherTransferDate = anotherTransferDate != null ? anotherTransferDate : new Date();
                            return transferDate.compareTo(anotherTransferDate);
                        }
                    });
        }

    }

    /**
     * Writes each member's transfer into the record, then relinks the groups and refreshes the
     * list so the edited load shows at once.
     */
    private void updateRecord(TransferGroup transferGroup) {
        if (transferGroup != null) {
            for(TransferGroupMember transferGroupMember: transferGroup.getTransferGroupMembers()) {
                updateRecord(transferGroupMember.getTransfer());
            }
            transferGroup.setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
            updateTransferGroupLinks();
            refreshLoads();
        } else {
            Timber.e("Error: can not save a Load without a Transfer Group");
        }
    }

    private void updateRecord(Transfer transfer) {
        if (transfer != null) {
            WorkFact.Value value = new WorkFact.Value();
            value.setId(transfer.getId());
            value.setType(TemplateElementDefinition.KeyWord.harvest_equipment_transfer.getObjectLinkEntityName());
            value.setTransfer(transfer);

            TemplateElementDefinition.KeyWord key = TemplateElementDefinition.KeyWord.harvest_equipment_transfer;

            WorkFact workFact;
            // Dispatches on the transfer's raw sync status value: 4 and 7 update or insert the
            // link element, 6 deletes it, and any other value leaves the record unchanged.
            switch (transfer.getSyncStatus()) {
                case 4:
                case 7:
                    workFact = mRecord.updateRecordElement(key, value, WorkFact.Policy.UserEntered);
                    if (workFact != null && workFact.getValue() != null && workFact.getValue().getTransfer() != null) {
                        // we need to update the transfer with the saved copy
                        Transfer saved = workFact.getValue().getTransfer();
                        saved.setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
                        saved.getTransferGroupMember().setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
                    }
                    break;
                case 6:
                    workFact = mRecord.getRecordElement(key, value);
                    mRecord.deleteRecordElement(workFact);
                    break;
            }
        } else {
            Timber.e("Error: can not save an inexistent Transfer");
        }
    }

    private void updateUnitsForAllTransfers() {
        Map<String, Unit> unitValues = new HashMap<>();
        if (mCropProduct != null) {
            // Otto posts synchronously, so units is read right after post and holds whatever a
            // subscriber filled in during the call.
            UnitsForContextEvent unitsForContextEvent = new UnitsForContextEvent(mCropProduct.getConversionContextId());
            mBus.post(unitsForContextEvent);
            if (unitsForContextEvent.units != null && !unitsForContextEvent.units.isEmpty()) {
                for (Unit unit : unitsForContextEvent.units) {
                    unitValues.put(unit.getId(), unit);
                }
            }
        }

        for (Transfer transfer : RecordUtils.GetAllHarvestTransfers(mRecord)) {
        	// Collects all six unit ids a transfer uses, on both sides, as quantity,
        	// transfer-metric and account-metric units.
        	String[] units = new String[] {
                    transfer.getFrom().getQuantityUnitId(),
                    transfer.getFrom().getMetrics().getTransferQuantityUnitId(),
                    transfer.getFrom().getMetrics().getAccountQuantityUnitId(),
                    transfer.getTo().getQuantityUnitId(),
                    transfer.getTo().getMetrics().getTransferQuantityUnitId(),
                    transfer.getTo().getMetrics().getAccountQuantityUnitId()
            };
            for (String unitId : units) {
                Unit unit = mSIUnits.getUnit(unitId);
                // Units known to SI units replace context units with the same id, since later puts
                // win; NO_UNIT results are left out.
                if (!Unit.NO_UNIT.equals(unit)) {
                    unitValues.put(unitId, unit);
                }
            }
        }

        for (Transfer transfer : RecordUtils.GetAllHarvestTransfers(mRecord)) {
            if (unitValues.containsKey(transfer.getFrom().getQuantityUnitId())) {
                transfer.getFrom().setQuantityUnit(unitValues.get(transfer.getFrom().getQuantityUnitId()));
            }
            if (unitValues.containsKey(transfer.getTo().getQuantityUnitId())) {
                transfer.getTo().setQuantityUnit(unitValues.get(transfer.getTo().getQuantityUnitId()));
            }
            updateTransferFromToUnits(transfer.getFrom(), unitValues);
            updateTransferFromToUnits(transfer.getTo(), unitValues);
        }
    }

    /**
     * The transfer quantity unit is also used as the gross and tare unit of the group metrics.
     */
    private void updateTransferFromToUnits(TransferBase.FromTo fromTo, Map<String, Unit> unitValues) {
        if (unitValues.containsKey(fromTo.getMetrics().getTransferQuantityUnitId())) {
            Unit unit = unitValues.get(fromTo.getMetrics().getTransferQuantityUnitId());
            fromTo.getMetrics().setTransferQuantityUnit(unit);
            fromTo.getGroupMetrics().setGrossQuantityUnit(unit);
            fromTo.getGroupMetrics().setTareQuantityUnit(unit);
        }
        if (unitValues.containsKey(fromTo.getMetrics().getAccountQuantityUnitId())) {
            fromTo.getMetrics().setAccountQuantityUnit(unitValues.get(fromTo.getMetrics().getAccountQuantityUnitId()));
        }
    }

    private void attemptDataRefresh() {
        if (mCountDownRefresh != null) {
            // For example, with a latch of 9, the 9th call reaches zero and resolves units before
            // rebuilding loads, so the summaries see the resolved units.
            mCountDownRefresh.countDown();
            if (mCountDownRefresh.getCount() == 0) {
                updateUnitsForAllTransfers();
                refreshLoads();
            }
        }
    }

    private void refreshLoads() {
        // Without a crop product the view is not updated at all, not even with an empty list.
        if (mRecord != null && mCropProduct != null) {
            Map<String, Set<Transfer>> transferGroupsBuckets = new HashMap<>();
            Set<Transfer> allTransfers = RecordUtils.GetAllHarvestTransfers(mRecord);

            // group the transfers by their TransferGroup id
            if (allTransfers != null && allTransfers.size() > 0) {
                for (Transfer transfer : allTransfers) {
                    if (transfer.getTransferGroupMember() != null) {
                        String transferGroupId = transfer.getTransferGroupMember().getTransferGroupId();
                        if (!transferGroupsBuckets.containsKey(transferGroupId)) {
                            transferGroupsBuckets.put(transferGroupId, new HashSet<Transfer>());
                        }
                        transferGroupsBuckets.get(transferGroupId).add(transfer);
                    }
                }
            }

            if (transferGroupsBuckets.size() > 0) {
                List<TransferGroupSummary> loads = new ArrayList<>();

                // Stays NO_UNIT when the crop product has no transfer unit; each successful
                // conversion then replaces it with the result's denominator unit.
                Unit totalUnit = Unit.NO_UNIT;
                if (!TextUtils.isEmpty(mCropProduct.getTransferUnitId())) {
                    totalUnit = new Unit(mCropProduct.getTransferUnitId());
                }
                double totalQuantityValue = 0;
                for (String transferGroupId : transferGroupsBuckets.keySet()) {
                    Set<Transfer> transfers = transferGroupsBuckets.get(transferGroupId);
                    Unit unit = Unit.NO_UNIT;
                    // Keeps the earliest parseable date string in the group, or "" when none
                    // parse.
                    String transferDate = "";
                    double quantity = 0;
                    Date earliestDate = null;
                    for (Transfer transfer : transfers) {
                        Date current = DateTimeUtils.ConvertToDate(transfer.getTransferDate());
                        if (current != null) {
                            if (earliestDate == null || current.before(earliestDate)) {
                                transferDate = transfer.getTransferDate();
                                earliestDate = current;
                            }
                        }
                        // Quantities are summed from the to-side in their own unit, which is taken
                        // from the first transfer iterated; HashSet order decides which transfer
                        // that is.
                        quantity += transfer.getTo().getQuantity();
                        if (unit.equals(Unit.NO_UNIT)) {
                            unit = new Unit(transfer.getTo().getQuantityUnitId());
                        }
                    }

                    ConversionEvent conversionEvent = new ConversionEvent(mCropProduct.getConversionContextId(), unit.getId(), totalUnit.getId());
                    // The manager fills in the event's result in place; a null result leaves this
                    // group out of the total.
                    mConversionManager.onConversionEvent(conversionEvent);

                    // Normalize quantities
                    if(conversionEvent.result != null) {
                        // For example, a group summing 3 + 2 = 5 with numerator 2 and denominator
                        // 1 adds 1 × 5 / 2 = 2.5 to the total.
                        double convertedQuantity = conversionEvent.result.getDenominator() * quantity / conversionEvent.result.getNumerator();
                        totalQuantityValue += convertedQuantity;
                        totalUnit = conversionEvent.result.getDenominatorUnit();
                        unit = conversionEvent.result.getNumeratorUnit();
                    }

                    TransferGroupSummary summary = new TransferGroupSummary();
                    summary.setLoadId(transferGroupId);
                    summary.setTransferGroupId(transferGroupId);
                    summary.setTransferDate(transferDate);
                    // The summary keeps the unconverted sum, while its unit is replaced by the
                    // result's numerator unit when a conversion exists.
                    summary.setTransferQuantity(quantity);
                    summary.setTransferQuantityUnit(unit);
                    loads.add(summary);
                }

                // sort by date
                Collections.sort(loads, new Comparator<TransferGroupSummary>() {
                    @Override
                    public int compare(TransferGroupSummary summary1, TransferGroupSummary summary2) {
                        if (summary1.getTransferDate() == null && summary2.getTransferDate() == null) {
                            return 0;
                        } else if (summary1.getTransferDate() == null) {
                            return -1;
                        } else if (summary2.getTransferDate() == null) {
                            return 1;
                        }
                        // Compares the date strings as text, negated so later strings come first.
                        // A null date sorts first, and "" sorts after every non-empty date because
                        // the order is reversed.
                        return -summary1.getTransferDate().compareTo(summary2.getTransferDate());
                    }
                });

                // The total carries the unit of the last successful conversion, or the crop
                // product's transfer unit if none succeeded.
                mView.setLoads(loads, new ValueUnit(totalQuantityValue, totalUnit));
            } else {
                mView.setLoads(new ArrayList<TransferGroupSummary>(), null);
            }
        }
    }

    /**
     * ADD_LOAD is always valid. EDIT_LOAD needs a non-empty group whose transfers all have their
     * dependencies loaded; otherwise a not-loaded message is shown.
     */
    private boolean checkValidLoad(TransferGroup transferGroup, EditHarvestLoadContract.Mode mode) {
        boolean valid = true;

        if (mode == EditHarvestLoadContract.Mode.EDIT_LOAD) {
            valid = transferGroup != null && !transferGroup.getTransfers().isEmpty();
            if (valid) {
                for (Transfer transfer : transferGroup.getTransfers()) {
                    if (!hasValidDependencies(transfer)) {
                        valid = false;
                        break;
                    }
                }
            }
        }

        if (!valid) {
            // put a message to the user indicating that the report is not yet fully loaded
            showMessage(R.string.data_not_loaded_error);
        }
        return valid;
    }

    /**
     * A transfer is editable only when every object it refers to has arrived from the loaders.
     * Optional references (contract, equipment or storage destination, intended destination) pass
     * when absent.
     */
    private boolean hasValidDependencies(Transfer transfer) {

        // ensure we have a valid origin task in the transfer
        boolean originTask = transfer.getOriginTask() != null;
        // ensure we have a valid cropProduct in the transfer
        boolean cropProduct = transfer.getCropProduct() != null;
        // ensure valid contract
        boolean contract = TextUtils.isEmpty(transfer.getContractId()) || transfer.getContract() != null;

        // ensure the from-equipment in the transfer has all dependencies
        boolean fromEquipment = hasValidDependencies(transfer.getFrom().getEquipment());
        // ensure the to-equipment in the transfer, if it exists, has all dependencies
        boolean toEquipment = !TextUtils.equals(transfer.getTo().getBusinessObjectClass(), "equipment") || hasValidDependencies(transfer.getTo().getEquipment());
        // ensure the to-storageContainer in the transfer, if it exists, has all dependencies
        boolean toStorageContainer = !TextUtils.equals(transfer.getTo().getBusinessObjectClass(), "storage_container") || hasValidDependencies(transfer.getTo().getStorageContainer());
        // ensure the intended destination storageContainer in the transfer, if it exists, has all dependencies
        boolean intendedDestination = TextUtils.isEmpty(transfer.getIntendedDestinationId()) || hasValidDependencies(transfer.getTo().getStorageContainer());

        // ensure the units are consistent
        boolean validUnits = transfer.hasValidUnits();

        return originTask && cropProduct && contract && fromEquipment && toEquipment && toStorageContainer && intendedDestination && validUnits;
    }

    private boolean hasValidDependencies(Equipment equipment) {
        return equipment != null && equipment.getEquipmentType() != null;
    }

    /**
     * A container passes when its location, if it names one, and its shrinkage, if it is flagged
     * as having one, are both loaded.
     */
    private boolean hasValidDependencies(StorageContainer storageContainer) {
        return storageContainer != null
                && (TextUtils.isEmpty(storageContainer.getLocationId()) || storageContainer.getLocation() != null)
                && (!storageContainer.hasCropShrinkage() || storageContainer.getCropShrinkage() != null);
    }


    private void startEditHarvestLoad(EditHarvestLoadContract.Mode mode, TransferGroupSummary transferGroupSummary) {
        TransferGroup transferGroup = getTransferGroup(transferGroupSummary);

        // Editing needs the group behind the summary; adding passes a null group.
        if (mode == EditHarvestLoadContract.Mode.EDIT_LOAD && transferGroup == null) {
            Timber.e("Error: unable to edit a Harvest Load without a Load ID.");
            return;
        }

        if (checkValidLoad(transferGroup, mode)) {
            // Posting is silently skipped until the task, its boundary and the crop product have
            // loaded.
            if (mRecord != null && mTask != null && mTask.getBoundary() != null && mCropProduct != null) {
                if (mode == EditHarvestLoadContract.Mode.EDIT_LOAD || RecordUtils.GetEquipment(mRecord) != null) {
                    mBus.post(getEditHarvestLoadEvent(mode, mRecord, mTask, mCropProduct, transferGroup, mBaseCropShrinkage));
                }
            }
        }
    }

    private NavigateEvent getEditHarvestLoadEvent(EditHarvestLoadContract.Mode mode, RawRecord record, Task task, CropProduct cropProduct, TransferGroup transferGroup, CropShrinkage baseCropShrinkage) {
        EditHarvestLoadNavigateEvent event = new EditHarvestLoadNavigateEvent(NavigateEvent.NavigationType.RecordEditorToEditHarvestLoad);

        WorkOrder workOrder = RecordUtils.GetWorkOrder(record);
        // A new load uses the record's equipment; an edited load keeps the from-side equipment of
        // its first transfer.
        Equipment equipment = mode == EditHarvestLoadContract.Mode.ADD_LOAD
                ? RecordUtils.GetEquipment(record)
                : transferGroup.getTransfers().get(0).getFrom().getEquipment();

        // Passes the work order's destination id when there is a work order, and the current time
        // in ISO date-time format.
        event.setArguments(EditHarvestLoadPresenter.GetArguments(mode, EditHarvestLoadContract.ConfigurationType.RECORD_EDITOR, record.getWorkFactSet().getAnchorTaskId(),
                workOrder, record.getWorkFactSet().getId(), equipment,
                workOrder != null ? workOrder.getDestinationId() : null, DateTimeUtils.FormatCurrentTime(DateTimeUtils.Format.DATETIME_ISO)));
        event.setTask(task);
        event.setCropProduct(cropProduct);
        event.setTransferGroup(transferGroup);
        event.setBaseCropShrinkage(baseCropShrinkage);
        return event;
    }

    /**
     * Because updateTransferGroupLinks shares one group per id, the first matching transfer gives
     * the same group as any other in the load.
     */
    private TransferGroup getTransferGroup(TransferGroupSummary summary) {
        if (summary != null && !TextUtils.isEmpty(summary.getTransferGroupId())) {
            for (Transfer transfer : RecordUtils.GetAllHarvestTransfers(mRecord)) {
                if (transfer.getTransferGroupMember() != null && TextUtils.equals(transfer.getTransferGroupMember().getTransferGroupId(), summary.getTransferGroupId())) {
                    return transfer.getTransferGroupMember().getTransferGroup();
                }
            }
        }
        return null;
    }

    /**
     * Only endpoints whose business object class is "equipment" and that have a non-empty id are
     * collected for the loader scheme.
     */
    private Set<String> getTransfersEquipmentIds() {
        Set<String> equipmentIds = new HashSet<>();
        for (Transfer transfer : RecordUtils.GetAllHarvestTransfers(mRecord)) {
            if (TextUtils.equals(transfer.getFrom().getBusinessObjectClass(), "equipment") && !TextUtils.isEmpty(transfer.getFrom().getBusinessObjectId())) {
                equipmentIds.add(transfer.getFrom().getBusinessObjectId());
            }
            if (TextUtils.equals(transfer.getTo().getBusinessObjectClass(), "equipment") && !TextUtils.isEmpty(transfer.getTo().getBusinessObjectId())) {
                equipmentIds.add(transfer.getTo().getBusinessObjectId());
            }
        }
        return equipmentIds;
    }

    /**
     * Intended destinations are collected with the container ids, because the storage containers
     * loader resolves both.
     */
    private Set<String> getTransfersStorageContainerIds() {
        Set<String> storageIds = new HashSet<>();
        for (Transfer transfer : RecordUtils.GetAllHarvestTransfers(mRecord)) {
            if (TextUtils.equals(transfer.getFrom().getBusinessObjectClass(), "storage_container") && !TextUtils.isEmpty(transfer.getFrom().getBusinessObjectId())) {
                storageIds.add(transfer.getFrom().getBusinessObjectId());
            }
            if (TextUtils.equals(transfer.getTo().getBusinessObjectClass(), "storage_container") && !TextUtils.isEmpty(transfer.getTo().getBusinessObjectId())) {
                storageIds.add(transfer.getTo().getBusinessObjectId());
            }
            if (!TextUtils.isEmpty(transfer.getIntendedDestinationId())) {
                storageIds.add(transfer.getIntendedDestinationId());
            }
        }
        return storageIds;
    }

    private Set<String> getTransfersContractIds() {
        Set<String> contractIds = new HashSet<>();
        for (Transfer transfer : RecordUtils.GetAllHarvestTransfers(mRecord)) {
            if (!TextUtils.isEmpty(transfer.getContractId())) {
                contractIds.add(transfer.getContractId());
            }
        }
        return contractIds;
    }

    /**
     * Of-task ids, which the nearby task infos loader resolves into origin tasks and boundaries.
     */
    private Set<String> getTransfersNearbyTaskIds() {
        Set<String> nearbyTaskIds = new HashSet<>();
        for (Transfer transfer : RecordUtils.GetAllHarvestTransfers(mRecord)) {
            if (!TextUtils.isEmpty(transfer.getOfTaskId())) {
                nearbyTaskIds.add(transfer.getOfTaskId());
            }
        }
        return nearbyTaskIds;
    }

    /**
     * Asks for the to-side account and transfer units of every transfer, since those are converted
     * for display. A HashSet keeps one entry per unit, assuming Unit defines equality.
     */
    private ConversionContext getConversionContext() {
        ConversionContext conversionContext = ConversionContext.FromCropProduct(mCropProduct);
        Set<Unit> requiredUnits = new HashSet<>();
        for (Transfer t : RecordUtils.GetAllHarvestTransfers(mRecord)) {
            requiredUnits.add(new Unit(t.getTo().getMetrics().getAccountQuantityUnitId()));
            requiredUnits.add(new Unit(t.getTo().getMetrics().getTransferQuantityUnitId()));
        }
        conversionContext.getRequiredUnits().addAll(requiredUnits);
        return conversionContext;
    }

    private void refreshEquipmentTotals() {
        Equipment equipment = RecordUtils.GetEquipment(mRecord);

        // Field partials are forced for harvester-type equipment, and also shown whenever any
        // total already exists; nothing here turns them off again.
        boolean usesPartials = equipment != null && equipment.getEquipmentType() != null && EquipmentType.Category.Get(equipment.getEquipmentType().getName()) == EquipmentType.Category.Harvester;
        EquipmentTotal coverage = RecordUtils.GetEquipmentTotal(mRecord, EquipmentTotal.Type.COVERAGE);
        EquipmentTotal harvestedQuantity = RecordUtils.GetEquipmentTotal(mRecord, EquipmentTotal.Type.HARVESTED_QUANTITY);
        EquipmentTotal averageMoisture = RecordUtils.GetEquipmentTotal(mRecord, EquipmentTotal.Type.AVERAGE_MOISTURE);

        if (usesPartials || coverage != null || harvestedQuantity != null || averageMoisture != null) {
            mView.setUseFieldPartials(true);
            mView.setEquipmentTotals(equipment, coverage, harvestedQuantity, averageMoisture);
        } else {
            // Totals are hidden but the equipment is still passed to the view.
            mView.setEquipmentTotals(equipment, null, null, null);
        }
    }

    private void startEquipmentTotalActivity() {
        ArrayList<EquipmentTotal> equipmentTotals = new ArrayList<>();

        // Only totals that exist are sent under "data", in the order coverage, harvested quantity,
        // average moisture.
        EquipmentTotal coverage = RecordUtils.GetEquipmentTotal(mRecord, EquipmentTotal.Type.COVERAGE);
        if (coverage != null) {
            equipmentTotals.add(coverage);
        }

        EquipmentTotal harvestQuantity = RecordUtils.GetEquipmentTotal(mRecord, EquipmentTotal.Type.HARVESTED_QUANTITY);
        if (harvestQuantity != null) {
            equipmentTotals.add(harvestQuantity);
        }

        EquipmentTotal averageMoisture = RecordUtils.GetEquipmentTotal(mRecord, EquipmentTotal.Type.AVERAGE_MOISTURE);
        if (averageMoisture != null) {
            equipmentTotals.add(averageMoisture);
        }

        Intent intent = new Intent(mContext, EquipmentTotalsActivity.class);
        intent.putParcelableArrayListExtra("data", equipmentTotals);
        Equipment equipment = RecordUtils.GetEquipment(mRecord);
        if (equipment != null) {
            intent.putExtra("name", equipment.getName());
        }
        // Without a crop product the activity gets no mass unit, shrinkage flag or conversion
        // context id.
        if (mCropProduct != null) {
            intent.putExtra("mass_unit_id", mCropProduct.getTransferUnitId());
            intent.putExtra("has_crop_shrinkage", mCropProduct.getHasActiveShrinkage());
            intent.putExtra("conversion_context_id", mCropProduct.getConversionContextId());
        }
        intent.putExtra("force_partial", true);

        // The result comes back to onActivityResult under the injected request code.
        mView.startActivityForResult(intent, ACTION_EDIT_EQUIPMENT_TOTALS);
    }

    private void showMessage(final int message) {
        // Posts the snackbar 500 ms later on the main thread; when called from any other thread
        // nothing is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBus.post(new SnackbarEvent(message));
                }
            }, 500);
        }
    }

    private void setCoverageFromBoundaryShape() {
        Equipment equipment = RecordUtils.GetEquipment(mRecord);

        // Same harvester test as refreshEquipmentTotals, so coverage is derived only where field
        // partials are forced.
        boolean usesPartials = equipment != null && equipment.getEquipmentType() != null && EquipmentType.Category.Get(equipment.getEquipmentType().getName()) == EquipmentType.Category.Harvester;

        if (mBoundaryShape != null && mRecord != null && usesPartials) {
            // An existing coverage total, user entered or not, is never replaced.
            if (RecordUtils.GetEquipmentTotal(mRecord, EquipmentTotal.Type.COVERAGE) == null) {
                SIUnits siUnits = SIUnits.getInstance(mContext);
                try {
                    // The shape's area is converted from the fallback area unit to the
                    // organisation's default area unit. A failed conversion leaves coverage unset
                    // without any message.
                    double coverage = siUnits.convertOrThrow(mBoundaryShape.getArea(), siUnits.getFallbackUnit(SIUnits.Type.AREA, false), siUnits.getOrganizationDefaultAreaUnit());
                    EquipmentTotal et = new EquipmentTotal(coverage, siUnits.getOrganizationDefaultAreaUnit(), EquipmentTotal.Type.COVERAGE);
                    // Written with the flag set to false, unlike the totals from the totals
                    // activity or the repository.
                    RecordUtils.SetEquipmentTotal(mRecord, et, false);
                    refreshEquipmentTotals();
                } catch (ConversionException e) {
                    // no-op
                }
            }
        }
    }

    private void showMessageWithAction(int messageId, int actionLabelId, View.OnClickListener listener) {
        // Posted at once, with no thread check or delay, unlike showMessage.
        mBus.post(new SnackbarEvent(messageId, actionLabelId, listener));
    }
}
