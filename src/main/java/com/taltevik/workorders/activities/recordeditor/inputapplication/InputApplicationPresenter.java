/*
 * Presenter for the input application section of the record editor. It fills the view's header
 * (operator, duration, equipment, equipment hours, coverage) and a sorted list of actual input
 * buckets from the injected record, then writes picker results and time changes back into that
 * record. Duration and equipment hours are each either locked, meaning derived from the record's
 * start and end, or unlocked, meaning user-entered; the two lock flags are shared by every handler
 * that touches those values. A boundary shape comes from the repository or an async loader and
 * supplies default coverage once equipment is chosen. start registers on the bus so a cancel event
 * can reach this object before stop decides whether to save the chosen equipment as a sticky
 * preference.
 */
package com.taltevik.workorders.activities.recordeditor.inputapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editactuals.EditActualsContract;
import com.taltevik.workorders.activities.editactuals.EditActualsFragment;
import com.taltevik.workorders.activities.picker.ListPickerActivity;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationContract;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputBucket;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputType;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerRecord;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.events.NavigateEvent;
import com.taltevik.workorders.events.RecordEditorCancelledEvent;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.BoundaryShape;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.InputApplicationTransfer;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.networking.model.WorkFact;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.records.RawRecord;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.records.RecordUtils;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.WorkOrderStickyPreferences;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Lives for one record's editing session and also listens to the dependency loader, which delivers
 * the boundary shape through dataLoaded.
 */
@PerRecord
public class InputApplicationPresenter implements InputApplicationContract.Presenter, DependencyLoaderManager.OnDataLoadedListener {

    /**
     * Loader supplied by the hosting fragment; start uses it to fetch the boundary shape of the
     * record's anchor task.
     */
    @FromFragment @Inject DependencyLoaderManager mDependencyLoaderManager;

    /**
     * The record being edited; most handlers do nothing when it is null, and all edits made here
     * go straight into it.
     */
    @Inject RawRecord mRecord;
    @Inject InputApplicationContract.View mView;
    @Inject Context mContext;
    @Inject Bus mBus;
    @Inject Repository mRepository;
    @Inject SIUnits mSIUnits;

    /**
     * Set whenever the equipment picker returns OK, including when equipment is cleared or
     * reselected; together with mShouldPersistStickyPreferences it gates the preference write in
     * stop.
     */
    private boolean mUserHasSetEquipment = false;
    /**
     * Cleared by the cancel event so that a cancelled edit never saves the selected equipment for
     * the task.
     */
    private boolean mShouldPersistStickyPreferences = true;
    /**
     * Source of the default coverage area; filled from the repository in loadActivityData or later
     * from the loader in dataLoaded.
     */
    private BoundaryShape mBoundaryShape;
    /**
     * True when duration follows the start and end times, false when the user owns the value;
     * equipment hours use the same scheme with the field below.
     */
    private boolean mOperatorHoursLocked;
    private boolean mEquipmentHoursLocked;

    @Inject
    public InputApplicationPresenter() {
    }

    @Override
    public void start() {
        // Nothing is shown or registered without a record, so stop's unregister may later fail and
        // must tolerate that.
        if (mRecord != null) {
            // The shape is requested only when the anchor task id is non-empty and no shape is
            // held yet, so a repeated start after loading makes no second request.
            if (!TextUtils.isEmpty(mRecord.getWorkFactSet().getAnchorTaskId()) && mBoundaryShape == null) {
                mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.InputApplicationRecordEditor(mRecord.getWorkFactSet().getAnchorTaskId()), this);
            }

            // update header with values from WorkFact objects
            WorkFact operator = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.operator);
            if (operator != null) {
                mView.setOperator(operator.getValue().getOrganizationUser());
            } else {
                mView.setOperator(null);
            }

            // Duration is converted to seconds via the unit settings; a missing fact clears the
            // field rather than leaving an earlier value.
            WorkFact duration = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.duration);
            if (duration != null) {
                mView.setDuration(RecordUtils.ParseDurationInSeconds(mSIUnits, duration), false);
            } else {
                mView.setDuration(null, false);
            }

            WorkFact equipment = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.equipment);
            if (equipment != null) {
                mView.setEquipment(equipment.getValue().getEquipment());
            } else {
                mView.setEquipment(null);
            }

            WorkFact equipmentHours = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.equipment_hours);
            if (equipmentHours != null) {
                mView.setEquipmentHours(RecordUtils.ParseDurationInSeconds(mSIUnits, equipmentHours));
            } else {
                mView.setEquipmentHours(null);
            }

            WorkFact coverage = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.coverage);
            if (coverage != null) {
                mView.setCoverage(RecordUtils.ParseCoverage(mContext, coverage));
            } else {
                mView.setCoverage(null);
            }

            //
            // Actuals
            //
            List<InputBucket> buckets = new ArrayList<>();
            // Only input application facts carrying a transfer become buckets; any others are
            // skipped silently.
            List<WorkFact> actuals = mRecord.getRecordElements(TemplateElementDefinition.KeyWord.input_application);
            for (WorkFact wf : actuals) {
                if (wf.getValue().getInputApplicationTransfer() != null) {
                    buckets.add(new InputBucket(wf.getValue().getInputApplicationTransfer()));
                }
            }
            // Sorting with the shared input comparator makes the list order independent of the
            // order facts are stored in the record.
            Collections.sort(
                    buckets,
                    (ib1, ib2) -> GenericInput.Delegate.COMPARATOR.compare(ib1.getInput(), ib2.getInput())
            );
            mView.setActuals(buckets);

            // Run after the header is filled so the enabled and locked states match the values
            // just shown.
            updateHoursLockStatus();

            // Any exception from registering is ignored; the view has already been filled above.
            try {
                mBus.register(this);
            } catch (Exception e) {
                // no-op
            }
        }
    }

    /**
     * Both flags start locked; a flag is unlocked only when its fact exists and is marked
     * user-entered, and is forced back to locked when its operator or equipment is missing.
     * Example: a user-entered duration with no operator set ends up locked and the duration field
     * disabled.
     */
    private void updateHoursLockStatus() {
        mOperatorHoursLocked = true;
        mEquipmentHoursLocked = true;
        if(mRecord != null){
            WorkFact duration = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.duration);
            if(duration != null){
                mOperatorHoursLocked = !duration.getUserEntered();
            }
            WorkFact equipmentHours = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.equipment_hours);
            if(equipmentHours != null){
                mEquipmentHoursLocked = !equipmentHours.getUserEntered();
            }
            Equipment equipment = RecordUtils.GetEquipment(mRecord);
            boolean isEquipmentSet = equipment != null;
            mView.setEquipmentHoursEnabled(isEquipmentSet);
            if(!isEquipmentSet){
                mEquipmentHoursLocked = true;
            }

            boolean isOperatorSet = RecordUtils.GetOperator(mRecord) != null;
            mView.setDurationEnabled(isOperatorSet);
            if(!isOperatorSet){
                mOperatorHoursLocked = true;
            }
        }
        // The second argument tells the view whether a valid start and end exist, i.e. whether the
        // value could be derived from them.
        mView.setDurationLocked(mOperatorHoursLocked, hasValidStartAndEnd());
        mView.setEquipmentHoursLocked(mEquipmentHoursLocked, hasValidStartAndEnd());
    }

    @Override
    public void stop() {
        // Unregistering fails when start never registered, such as with a null record; the failure
        // is ignored.
        try {
            mBus.unregister(this);
        } catch (Exception e) {
            // no-op
        }
        // The equipment saved for the work order's task is whatever the record holds now, which is
        // null if the user cleared it.
        if (mShouldPersistStickyPreferences && mUserHasSetEquipment) {
            if (mRecord != null) {
                Equipment equipment = RecordUtils.GetEquipment(mRecord);
                WorkOrder workOrder = RecordUtils.GetWorkOrder(mRecord);

                if (workOrder != null && workOrder.getTask() != null) {
                    WorkOrderStickyPreferences.SetTaskSelectedEquipment(mContext, workOrder.getTask(), equipment);
                }
            }
        }
    }

    /**
     * Only single objects from the loader are used here; record lists are ignored.
     */
    @Override
    public void recordsLoaded(int loaderId, List<Record> records) {
    }

    /**
     * Copies values held in the repository into the record; the record is not null-checked here.
     */
    @Override
    public void loadActivityData(Intent fragmentArguments, Bundle savedInstanceState) {
        mBoundaryShape = mRepository.get(BoundaryShape.class);

        // Equipment area with a non-null actual value becomes the record's coverage, keeping its
        // unit.
        Actual.EquipmentArea equipmentArea = mRepository.get(Actual.EquipmentArea.class);
        if (equipmentArea != null) {
            if (equipmentArea.getActualArea().getValue() != null) {
                RecordUtils.SetCoverage(mRecord, equipmentArea.getActualArea().getValue(), equipmentArea.getActualArea().getUnit(), true);
            }
        }

        // Every input application transfer in the repository is added to the record, so they
        // appear as buckets when start reads the record.
        for(InputApplicationTransfer input : mRepository.getAll(InputApplicationTransfer.class)){
            RecordUtils.AddInputApplicationTransfer(mRecord, input);
        }
    }

    /**
     * Planned-input interactions have no effect in the record editor; the handlers down to
     * onAddPlanInputClicked are empty.
     */
    @Override
    public void onPlannedProductViewClick() {

    }

    @Override
    public void onPlannedSeedViewClick() {

    }

    @Override
    public void onPlannedMixViewClick(TaskMixture taskMixture) {

    }

    @Override
    public void onPlannedInputAddClick(InputType inputType) {

    }

    @Override
    public void onImplementClick() {

    }

    @Override
    public void onAddPlanInputClicked() {

    }

    /**
     * Bus subscriber; it receives events only between the registration in start and the
     * unregistration in stop.
     */
    @Subscribe
    public void onRecordEditorCancelled(RecordEditorCancelledEvent event) {
        mShouldPersistStickyPreferences = false;
    }

    /**
     * Opens the operator picker with the current operator preselected and a "none" entry that lets
     * the user clear it; the result returns through onActivityResult under the operator request
     * code.
     */
    @Override
    public void onOperatorClick() {
        if (mRecord != null) {
            WorkFact owf = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.operator);
            OrganizationUser operator = owf != null ? owf.getValue().getOrganizationUser() : null;
            Picker picker = Picker.Operator;
            Intent intent = ListPickerActivity.GetStartOperatorIntent(mContext, operator, mContext.getString(R.string.none));
            mView.startActivityForResult(intent, picker.getPickerRequestCode());
        }
    }

    /**
     * shouldAttachMetaProperties true marks the value as the user's and unlocks it; false, as
     * passed from onRecordTimeChanged, keeps it locked to the start and end times.
     */
    @Override
    public void onDurationChanged(long durationSeconds, boolean shouldAttachMetaProperties) {
        if (mRecord != null) {
            RecordUtils.SetDuration(mSIUnits, mRecord, TemplateElementDefinition.KeyWord.duration, durationSeconds, shouldAttachMetaProperties);
            mOperatorHoursLocked = !shouldAttachMetaProperties;
            mView.setDurationLocked(mOperatorHoursLocked, hasValidStartAndEnd());
            mView.setDuration(durationSeconds, false);
        }
    }

    /**
     * The equipment picker is limited to the input application category and shows the current
     * equipment as selected.
     */
    @Override
    public void onEquipmentClick() {
        if (mRecord != null) {
            WorkFact ewf = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.equipment);
            Equipment equipment = ewf != null ? ewf.getValue().getEquipment() : null;
            Picker picker = Picker.Equipment;
            Intent intent = ListPickerActivity.GetStartEquipmentIntentForRecordEditor(mContext, Equipment.Category.InputApplication, equipment, null, mContext.getString(R.string.elipsis, mContext.getString(R.string.select)));
            mView.startActivityForResult(intent, picker.getPickerRequestCode());
        }
    }

    /**
     * Coverage and actual inputs are not edited here; all three handlers post a navigation event
     * to the edit actuals screen, differing only in mode.
     */
    @Override
    public void onCoverageClick() {
        startEditActuals(EditActualsContract.Mode.Coverage);
    }

    @Override
    public void onActualInputsAddClick() {
        startEditActuals(EditActualsContract.Mode.Actuals);
    }

    @Override
    public void onActualInputClick() {
        startEditActuals(EditActualsContract.Mode.Actuals);
    }

    /**
     * Posting on the bus leaves the actual navigation to whichever subscriber handles
     * NavigateEvent.
     */
    private void startEditActuals(EditActualsContract.Mode mode) {
        if (mRecord != null) {
            NavigateEvent navigateEvent = GetEditActualsEvent(mode, mRecord);
            mBus.post(navigateEvent);
        }
    }

    /**
     * Static so the same event can be built without a presenter; the arguments carry the mode, the
     * record-editor type, the record and its work order.
     */
    public static NavigateEvent GetEditActualsEvent(EditActualsContract.Mode mode, RawRecord record) {
        NavigateEvent navigateEvent = new NavigateEvent(NavigateEvent.NavigationType.RecordEditorToEditActuals);
        navigateEvent.setArguments(EditActualsFragment.GetArguments(mode, EditActualsContract.Type.RecordEditor, RecordUtils.GetWorkOrder(record), record, true));
        return navigateEvent;
    }

    /**
     * Only RESULT_OK is handled; each picker returns the chosen item under "result" and an id
     * under "id", and when that id equals the chosen item's id the record is left unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Picker.Operator.getPickerRequestCode()) {
                // Operator updated
                OrganizationUser operator = data.getParcelableExtra("result");
                String id = data.getStringExtra("id");
                if(mRecord != null) {
                    if (operator != null) {
                        if (!TextUtils.equals(id, operator.getId())) {
                            WorkFact.Value value = new WorkFact.Value();
                            value.setId(operator.getId());
                            value.setType(TemplateElementDefinition.KeyWord.operator.getObjectLinkEntityName());
                            value.setOrganizationUser(operator);

                            // Read before the update so a first-time operator assignment can be
                            // told apart from a change of operator.
                            boolean unsetOperator = RecordUtils.GetOperator(mRecord) == null;

                            mRecord.updateRecordElement(TemplateElementDefinition.KeyWord.operator, value, false, WorkFact.Policy.UserEntered);
                            mView.setOperator(operator);

                            boolean hasOperator = RecordUtils.GetOperator(mRecord) != null;
                            mView.setDurationEnabled(hasOperator);
                            // On a first assignment the flag is set unlocked and then toggled:
                            // with a valid start and end, onDurationIconClick locks it and derives
                            // the duration from the times; without them the toggle is skipped and
                            // the flag stays unlocked.
                            if(unsetOperator){
                                mOperatorHoursLocked = false;
                                onDurationIconClick();
                            }
                        }
                    } else {
                        // A null result means "none" was chosen: the operator and its duration are
                        // removed, and the duration is locked and disabled.
                        WorkFact operatorWorkFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.operator);
                        if(operatorWorkFact != null){
                            mRecord.deleteRecordElement(operatorWorkFact);
                            mView.setOperator(null);

                            WorkFact durationWorkFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.duration);
                            if(durationWorkFact != null){
                                mRecord.deleteRecordElement(durationWorkFact);
                                mView.setDuration(null, false);
                            }
                            mOperatorHoursLocked = true;
                            mView.setDurationEnabled(false);
                            mView.setDurationLocked(mOperatorHoursLocked, hasValidStartAndEnd());
                        }
                    }
                }
            } else if (requestCode == Picker.Equipment.getPickerRequestCode()) {
                // Equipment updated
                Equipment equipment = data.getParcelableExtra("result");
                String id = data.getStringExtra("id");

                if(mRecord != null) {
                    if (equipment != null) {
                        if (!TextUtils.equals(id, equipment.getId())) {
                            WorkFact.Value value = new WorkFact.Value();
                            value.setId(equipment.getId());
                            value.setType(TemplateElementDefinition.KeyWord.equipment.getObjectLinkEntityName());
                            value.setEquipment(equipment);

                            // Same first-assignment logic as for the operator, applied to
                            // equipment hours.
                            boolean unsetEquipment = RecordUtils.GetEquipment(mRecord) == null;

                            mRecord.updateRecordElement(TemplateElementDefinition.KeyWord.equipment, value, false, WorkFact.Policy.UserEntered);
                            mView.setEquipment(equipment);

                            boolean hasEquipment = RecordUtils.GetEquipment(mRecord) != null;
                            mView.setEquipmentHoursEnabled(hasEquipment);
                            if(unsetEquipment){
                                mEquipmentHoursLocked = false;
                                onEquipmentHoursIconClick();
                            }
                            // A new equipment may pull in a default coverage from the boundary
                            // shape if the record has none.
                            setCoverageFromBoundaryShape();
                        }
                    } else {
                        WorkFact equipmentWorkFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.equipment);
                        if(equipmentWorkFact != null){
                            mRecord.deleteRecordElement(equipmentWorkFact);
                            mView.setEquipment(null);

                            WorkFact equipmentHoursWorkFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.equipment_hours);
                            if(equipmentHoursWorkFact != null){
                                mRecord.deleteRecordElement(equipmentHoursWorkFact);
                                mView.setEquipmentHours(null);
                            }

                            // Only coverage that was not user-entered is removed with the
                            // equipment; coverage the user typed stays.
                            WorkFact coverageWorkFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.coverage);
                            if(coverageWorkFact != null && coverageWorkFact.getUserEntered() == false){
                                mRecord.deleteRecordElement(coverageWorkFact);
                                mView.setCoverage(null);
                            }

                            mEquipmentHoursLocked = true;
                            mView.setEquipmentHoursEnabled(false);
                            mView.setEquipmentHoursLocked(mEquipmentHoursLocked, hasValidStartAndEnd());
                        }
                    }
                    // Set on every OK result from the equipment picker, so stop may save the
                    // equipment even if the user reselected the same one.
                    mUserHasSetEquipment = true;
                }
            }
        }
    }

    /**
     * Mirror of onDurationChanged for equipment hours, with the same meaning for
     * shouldAttachMetaProperties.
     */
    @Override
    public void onEquipmentHoursChanged(long equipmentHoursSeconds, boolean shouldAttachMetaProperties) {
        if (mRecord != null) {
            RecordUtils.SetDuration(mSIUnits, mRecord, TemplateElementDefinition.KeyWord.equipment_hours, equipmentHoursSeconds, shouldAttachMetaProperties);
            mEquipmentHoursLocked = !shouldAttachMetaProperties;
            mView.setEquipmentHoursLocked(mEquipmentHoursLocked, hasValidStartAndEnd());
            mView.setEquipmentHours(equipmentHoursSeconds);
        }
    }

    /**
     * Always passes false for the start and end validity, so the view shows the field as not
     * derivable until recalculated.
     */
    @Override
    public void onDurationRemoved() {
        if(mRecord != null){
            WorkFact duration = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.duration);
            if(duration != null){
                mRecord.deleteRecordElement(duration);
            }
            mOperatorHoursLocked = true;
            mView.setDurationLocked(true, false);
            mView.setDuration(null, false);
        }
    }

    @Override
    public void onEquipmentHoursRemoved() {
        if(mRecord != null){
            WorkFact duration = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.equipment_hours);
            if(duration != null){
                mRecord.deleteRecordElement(duration);
            }
            mEquipmentHoursLocked = true;
            mView.setEquipmentHoursLocked(true, false);
            mView.setEquipmentHours(null);
        }
    }

    /**
     * The date arguments are not read; start and end come from the record through getStartEndDiff,
     * so callers may pass null.
     */
    @Override
    public void onRecordTimeChanged(Date startDate, Date endDate) {
        if (mRecord != null) {
            WorkFact durationWorkFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.duration);

            // When no operator is set this branch is taken even if locked, so the duration is
            // never derived without an operator; an existing value is rewritten as user-entered.
            if ((!mOperatorHoursLocked && durationWorkFact != null) || RecordUtils.GetOperator(mRecord) == null) {
                // The duration is unlocked and set by the user, or no operator is set - keep the value and update the meta data
                if (durationWorkFact != null) {
                    mRecord.updateRecordElement(TemplateElementDefinition.KeyWord.duration, durationWorkFact.getValue(), WorkFact.Policy.UserEntered);
                    mView.setDurationLocked(false, hasValidStartAndEnd());
                }
            } else {
                // the duration is locked - calculate it from the start/end dates
                Long diffSeconds = getStartEndDiff();
                // Example: an end earlier than the start gives a null span, so a locked duration
                // is deleted instead of updated.
                if (diffSeconds != null) {
                    // Good, not removing the duration and we can set it based off of the start/end date change.
                    onDurationChanged(diffSeconds, false);
                } else {
                    // we wanted to change the duration but ended up removing it instead!
                    onDurationRemoved();
                }
            }

            WorkFact equipmentHoursWorkFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.equipment_hours);
            // Same rule as for duration: with no equipment set, equipment hours are kept and never
            // derived from the times.
            if ((!mEquipmentHoursLocked && equipmentHoursWorkFact != null) || RecordUtils.GetEquipment(mRecord) == null) {
                // The equipment hours are unlocked and set by the user, or no equipment is set - keep the value and update the meta data
                if (equipmentHoursWorkFact != null) {
                    mRecord.updateRecordElement(TemplateElementDefinition.KeyWord.equipment_hours, equipmentHoursWorkFact.getValue(), WorkFact.Policy.UserEntered);
                    mView.setEquipmentHoursLocked(false, hasValidStartAndEnd());
                }
            } else {
                // the equipment hours are locked - calculate them from the start/end dates
                Long diffSeconds = getStartEndDiff();
                if (diffSeconds != null) {
                    // Good, not removing the duration and we can set it based off of the start/end date change.
                    onEquipmentHoursChanged(diffSeconds, false);
                } else {
                    // we wanted to change the duration but ended up removing it instead!
                    onEquipmentHoursRemoved();
                }
            }
        }
    }

    /**
     * The toggle only works when a valid start and end exist; re-running the time logic then
     * either derives the value (now locked) or keeps the current one marked as user-entered (now
     * unlocked).
     */
    @Override
    public void onDurationIconClick() {
        if (mRecord != null && hasValidStartAndEnd()) {
            mOperatorHoursLocked = !mOperatorHoursLocked;
            mView.setDurationLocked(mOperatorHoursLocked, true);
            onRecordTimeChanged(null, null); // Force the change time to do its thang
        }
    }

    /**
     * Same toggle for equipment hours; also called when the first equipment is chosen.
     */
    @Override
    public void onEquipmentHoursIconClick() {
        if (mRecord != null && hasValidStartAndEnd()) {
            mEquipmentHoursLocked = !mEquipmentHoursLocked;
            mView.setEquipmentHoursLocked(mEquipmentHoursLocked, true);
            onRecordTimeChanged(null, null); // Force the change time to do its thang
        }
    }

    /**
     * Returns null when the record is null, either date is missing or the end precedes the start;
     * equal dates give a zero span, which still counts as valid.
     */
    private Long getStartEndDiff() {
        if (mRecord != null) {
            Date start = RecordUtils.GetDateTime(mRecord, TemplateElementDefinition.KeyWord.start);
            Date end = RecordUtils.GetDateTime(mRecord, TemplateElementDefinition.KeyWord.end);
            if (start != null && end != null) {
                if (start.before(end) || start.equals(end)) { // allow for zero duration
                    return DateTimeUtils.Duration(start, end);
                }
            }
        }
        return null;
    }

    /**
     * Recomputes the span from the record each call, so it reflects the latest start and end.
     */
    private boolean hasValidStartAndEnd() {
        return getStartEndDiff() != null;
    }

    /**
     * Only the boundary shape loader is handled here. Default coverage is applied only when the
     * record's sync status equals 7 and it has no SQL id; otherwise the shape is just kept for
     * later equipment changes.
     */
    @Override
    public void dataLoaded(int loaderId, DBManageable object) {
        if (loaderId == R.string.boundary_shape_loader) {
            mBoundaryShape = (BoundaryShape) object;
            if(mRecord.getWorkFactSet().getSyncStatus().intValue() == 7 && mRecord.getWorkFactSet().getSQLId() == null){
                setCoverageFromBoundaryShape();
            }
        }
    }

    /**
     * Fills coverage only when equipment is set and no coverage exists. The shape's area is
     * converted from the fallback area unit to the organization's default area unit and stored as
     * not user-entered; any exception, including one from a shape not yet loaded, leaves coverage
     * unset.
     */
    private void setCoverageFromBoundaryShape(){
        if(mRecord != null && RecordUtils.GetEquipment(mRecord) != null){
            if(RecordUtils.GetCoverage(mRecord, mContext) == null){
                // the coverage is not set. Let's populate from the work orders boundary shape.
                SIUnits units = SIUnits.getInstance(mContext);
                try {
                    double nAreaInternal = units.convertOrThrow(mBoundaryShape.getArea(), units.getFallbackUnit(SIUnits.Type.AREA, false), units.getOrganizationDefaultAreaUnit());
                    RecordUtils.SetCoverage(mRecord, nAreaInternal, units.getOrganizationDefaultAreaUnit(), false);
                    mView.setCoverage(RecordUtils.GetCoverage(mRecord, mContext));
                } catch (Exception ex){
                    // no op.
                }
            }
        }
    }

    /**
     * Lists from the loader are not used by this presenter.
     */
    @Override
    public void dataLoaded(int loaderId, List<DBManageable> objects) {
        // no op.
    }
}
