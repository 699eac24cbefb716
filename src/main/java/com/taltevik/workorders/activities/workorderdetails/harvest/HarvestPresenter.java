/*
 * Drives the harvest section of a work order's details screen: it loads the work order's
 * dependencies, keeps the work order's harvest records with the current one at index 0, and pushes
 * equipment, operator, duration, equipment totals and grouped loads to the view. Loader callbacks
 * fill the work order, crop product, teams and records, and each one returns early unless start()
 * has run and stop() has not. Equipment totals add sums from earlier records on the same
 * equipment, and quantities are converted to the crop product's transfer unit through
 * ConversionManager, whose finished loads call back into the same refresh path. Picker and edit
 * activities report back through onActivityResult, where the remembered target record receives the
 * edits. Status-change bus events start, end or close records, save the work order and a new
 * status row through the content resolver, and may finish the activity.
 */
package com.taltevik.workorders.activities.workorderdetails.harvest;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadActivity;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadContract;
import com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsActivity;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.activities.picker.ListPickerActivity;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerWorkOrder;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.events.ActivityFinishEvent;
import com.taltevik.workorders.events.ConversionEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.events.WorkOrderReassignedEvent;
import com.taltevik.workorders.events.WorkOrderStatusChangeEvent;
import com.taltevik.workorders.model.EquipmentTotal;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.BoundaryShape;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.EquipmentType;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.Team;
import com.taltevik.workorders.networking.model.TeamMember;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferGroupSummary;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderStatus;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;
import com.taltevik.workorders.networking.vtl.model.ValueUnit;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.HarvestRecord;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.records.RecordManager;
import com.taltevik.workorders.records.RecordUtils;
import com.taltevik.workorders.records.exceptions.InvalidOperation;
import com.taltevik.workorders.records.exceptions.MissingEquipment;
import com.taltevik.workorders.records.exceptions.RecordAlreadyStarted;
import com.taltevik.workorders.records.exceptions.RecordNotStarted;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.WorkOrderStickyPreferences;
import com.taltevik.workorders.utils.WorkOrderUtils;
import com.taltevik.workorders.vtl.fragments.CompleteWorkOrderDialogFragment;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Scoped to one work order; the injected view, work order and ConversionManager are kept for the
 * presenter's whole life, and the presenter registers itself as the manager's listener.
 */
@PerWorkOrder
public class HarvestPresenter implements
        HarvestContract.Presenter,
        DependencyLoaderManager.OnDataLoadedListener,
        ConversionManager.OnLoadFinishedListener,
        Permissions.Listener {

    /**
     * Field injection runs after the constructor, so this is still null inside the constructor;
     * that is why the constructor reads the preference through its own context parameter.
     */
    @FromActivity @Inject Context mContext;

    @FromFragment @Inject DependencyLoaderManager mDependencyLoaderManager;
    @Inject Bus mBus;

    /**
     * Both request codes are handed out by assignActivityRequestCodes; onActivityResult compares
     * against them to route results from the load editor and the totals editor.
     */
    protected int ACTION_EDIT_LOAD;
    private int ACTION_EDIT_EQUIPMENT_TOTALS;
    @Inject Permissions mPermissions;
    private WorkOrder mWorkOrder;
    private CropProduct mCropProduct;

    private List<Team> mTeams;

    /**
     * Index 0 is always treated as the current record; any other entries are earlier records, used
     * for historical totals, operator hours and finding which record owns a load.
     */
    private List<HarvestRecord> mRecords;
    /**
     * Action to run once after the equipment picker returns RESULT_OK, set by onAddLoad so adding
     * a load resumes after equipment is picked; a cancelled picker clears it.
     */
    private Runnable mOnEquipmentSelected = null;
    private ConversionManager mConversionManager;
    /**
     * Only grows. Units seen on loads are added here and sent to the conversion manager as one
     * context; refreshLoads renders nothing while a unit is missing from this set.
     */
    private Set<Unit> mRequiredUnits = new HashSet<Unit>();

    /**
     * Set when a reassignment opened the totals screen, so the activity finishes only once that
     * screen returns a result.
     */
    private boolean mShouldFinishOnActivityResult = false;

    private HarvestContract.View mView;
    /**
     * Gates every loader and conversion callback, so data arriving after stop() is ignored.
     */
    private boolean mStarted;
    /**
     * Decides whether the view is editable and whether sticky equipment may be applied to the
     * current record.
     */
    private boolean mIsMyWorkOrder;

    /**
     * Set when the work order moves to COMPLETE; the shown code never resets it, so from then on
     * every activity result ends with a finish event.
     */
    private boolean mWorkOrderJustCompleted = false;
    /**
     * Boundary outline from the boundary shape loader; its area prefills the coverage total when a
     * completed record has none.
     */
    private BoundaryShape mBoundaryShape;

    /**
     * The user counts as the owner when the stored organization_user_id preference equals the
     * assignee id; TextUtils.equals also returns true when both are null.
     */
    @Inject
    public HarvestPresenter(HarvestContract.View view, WorkOrder workOrder, Context context, ConversionManager conversionManager) {
        mWorkOrder = workOrder;
        mView = view;
        mRecords = new ArrayList<>();
        mConversionManager = conversionManager;
        mConversionManager.setListener(this);
        mIsMyWorkOrder = TextUtils.equals(AccountUtils.getPreference(context, "organization_user_id"), mWorkOrder.getAssigneeOrganizationUserId());
    }

    /**
     * The two next() calls hand out distinct codes in this order, equipment totals first and then
     * loads.
     */
    @Inject void assignActivityRequestCodes(ActivityModule.ActivityRequestCode activityRequestCode) {
        ACTION_EDIT_EQUIPMENT_TOTALS = activityRequestCode.next();
        ACTION_EDIT_LOAD = activityRequestCode.next();
    }

    /**
     * Null both before records load and when the loaded list was empty.
     */
    private HarvestRecord getCurrentRecord() {
        if (mRecords == null || mRecords.size() <= 0) return null;
        return mRecords.get(0);
    }

    /**
     * Does nothing when there is no current record, so the view keeps whatever it showed before.
     * The duration includes the live session of a running record, and the second argument tells
     * the view whether the work order is in progress.
     */
    private void refreshRecordData() {
        HarvestRecord record = getCurrentRecord();

        if (record != null) {
            Equipment equipment = record.getEquipment();
            mView.setEquipment(equipment);
            mView.setOperator(record.getOperator());
            mView.setDuration(computeHoursForOperator(record.getOperator(), true), WorkOrderUtils.IsInProgress(mWorkOrder));
            refreshEquipmentTotals(record, equipment);
            refreshLoads();
        }
    }

    /**
     * Only harvester equipment shows totals. With the partial_field_total preference on, just the
     * current record's values are shown; otherwise the sums of earlier records on the same
     * equipment are added, so coverage 12 now plus 30 earlier shows 42, and with partials on it
     * shows 12.
     */
    private void refreshEquipmentTotals(HarvestRecord record, Equipment equipment) {
        final boolean hasEquipment = equipment != null && equipment.getEquipmentType() != null;
        final EquipmentType.Category category = hasEquipment ? EquipmentType.Category.Get(equipment.getEquipmentType().getName()) : null;
        final boolean isHarvestable = category == EquipmentType.Category.Harvester;

        if (isHarvestable) {
            EquipmentTotal coverage = record.getCoverage();
            EquipmentTotal harvestedQuantity = record.getHarvestedQuantity();
            EquipmentTotal averageMoisture = record.getAverageMoisture();

            // Defaults to false, so a fresh install shows full-field totals.
            boolean showFieldPartials = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("partial_field_total", false);
            mView.setUseFieldPartials(showFieldPartials);

            if (showFieldPartials) {
                mView.setEquipmentTotals(equipment, getTotal(coverage, null), getTotal(harvestedQuantity, null), averageMoisture);
            } else {
                mView.setEquipmentTotals(equipment, getTotal(coverage, mHistoricalCoverage), getTotal(harvestedQuantity, mHistoricalHarvestedQuantity), averageMoisture);
            }
        }
    }

    /**
     * Works in two passes. It first groups every transfer by its transfer group id and collects
     * the account and transfer units it uses. When a unit is new, it only registers a conversion
     * context and returns; onLoadFinished later calls refreshRecordData, which calls this method
     * again and renders the loads now that the units are known. It returns without touching the
     * view until the crop product has loaded.
     */
    private void refreshLoads() {
        if (mRecords == null || mCropProduct == null) return;

        Set<Unit> requiredUnits = new HashSet<Unit>();
        Map<String, Set<Transfer>> loads = new HashMap<>();
        for (HarvestRecord record : mRecords) {
            Set<Transfer> transfers = record.getAllTransfers();
            if (transfers != null && transfers.size() > 0) {
                for (Transfer transfer : transfers) {
                    if (transfer.getTo() != null && transfer.getTo().getMetrics() != null) {
                        // Transfers without a group member are not shown as loads, but their units
                        // are still collected below.
                        if (transfer.getTransferGroupMember() != null) {
                            String transferGroupId = transfer.getTransferGroupMember().getTransferGroupId();
                            if (!loads.containsKey(transferGroupId)) {
                                loads.put(transferGroupId, new HashSet<Transfer>());
                            }
                            loads.get(transferGroupId).add(transfer);
                        }
                        requiredUnits.add(new Unit(transfer.getTo().getMetrics().getAccountQuantityUnitId()));
                        requiredUnits.add(new Unit(transfer.getTo().getMetrics().getTransferQuantityUnitId()));
                    } else {
                        // A transfer with no To side or no metrics is left out of both the loads
                        // and the units, and is logged as JSON along with the assignee and work
                        // order ids.
                        String message = "Missing Transfer.To data for OrganizationUser.id = " + mWorkOrder.getAssigneeOrganizationUserId() + ", working on WorkOrder.id = " + mWorkOrder.getId();
                        Gson gson = Config.GsonFactory.Get();
                        JSONObject transferJson = null;
                        try {
                            transferJson = new JSONObject(gson.toJson(transfer));
                        } catch (JSONException e) {
                            Timber.e(e);
                        } finally {
                            // Runs in finally so the log line is written even when the JSON build
                            // failed, with "null" in place of the transfer.
                            Timber.e(message + ": " + transferJson);
                        }
                    }
                }
            }
        }

        // An empty unit set is contained in any set, so with no valid transfers this goes straight
        // to rendering and shows an empty list.
        if (!mRequiredUnits.containsAll(requiredUnits)) {
            mRequiredUnits.addAll(requiredUnits);
            ConversionContext conversionContext = ConversionContext.FromCropProduct(mCropProduct);
            // The context carries every unit gathered so far, not only the new ones.
            conversionContext.getRequiredUnits().addAll(mRequiredUnits);
            mConversionManager.add(true, conversionContext);
        } else {
            if (loads.size() > 0) {
                List<TransferGroupSummary> transferGroupSummaries = new ArrayList<>();
                // The total uses the crop product's transfer unit; NO_UNIT is used when the
                // product has none.
                Unit toTransferUnit = Unit.NO_UNIT;
                if (!TextUtils.isEmpty(mCropProduct.getTransferUnitId())) {
                    toTransferUnit = new Unit(mCropProduct.getTransferUnitId());
                }
                double totalQuantity = 0;
                for (String transferGroupId : loads.keySet()) {
                    Set<Transfer> transfers = loads.get(transferGroupId);
                    // The group's unit is taken from the first transfer the set yields, and every
                    // To quantity in the group is summed as it stands.
                    Unit fromTransferUnit = Unit.NO_UNIT;
                    // Stays null when no date in the group parses, so such groups take the null
                    // branches in the sort.
                    String earliestDate = null;
                    Date earliest = null;
                    double quantity = 0;
                    for (Transfer transfer : transfers) {
                        Date transferDate = DateTimeUtils.ConvertToDate(transfer.getTransferDate());
                        // Keeps the earliest date that parses and its raw string; transfers whose
                        // date does not parse cannot become the earliest.
                        if (transferDate != null && (earliest == null || transferDate.before(earliest))) {
                            earliest = transferDate;
                            earliestDate = transfer.getTransferDate();
                        }

                        quantity += transfer.getTo().getQuantity();
                        if (fromTransferUnit.equals(Unit.NO_UNIT)) {
                            fromTransferUnit = new Unit(transfer.getTo().getQuantityUnitId());
                        }
                    }

                    ConversionEvent conversionEvent = new ConversionEvent(mCropProduct.getConversionContextId(), fromTransferUnit.getId(), toTransferUnit.getId());
                    // The manager fills the event's result in place; the result stays null when no
                    // conversion is available.
                    mConversionManager.onConversionEvent(conversionEvent);
                    if (conversionEvent.result != null) {
                        // Adds quantity × denominator / numerator to the total; a result with
                        // numerator 2 and denominator 1 turns a group of 100 into 50. A group
                        // whose conversion has no result adds nothing to the total.
                        totalQuantity += (conversionEvent.result.getDenominator() * quantity) / conversionEvent.result.getNumerator();
                        // The total's unit becomes the result's denominator unit, and the group
                        // keeps its own unconverted quantity, labelled with the numerator unit.
                        toTransferUnit = conversionEvent.result.getDenominatorUnit();
                        fromTransferUnit = conversionEvent.result.getNumeratorUnit();
                    }

                    TransferGroupSummary transferGroupSummary = new TransferGroupSummary();
                    transferGroupSummary.setLoadId(transferGroupId);
                    // Both the load id and the transfer group id are the group's id, which is what
                    // onEditLoad and onDeleteLoad match on.
                    transferGroupSummary.setTransferGroupId(transferGroupId);
                    transferGroupSummary.setTransferDate(earliestDate);
                    transferGroupSummary.setTransferQuantity(quantity);
                    transferGroupSummary.setTransferQuantityUnit(fromTransferUnit);
                    transferGroupSummaries.add(transferGroupSummary);
                }

                // Groups without a parsed date come first; the rest are ordered newest first by
                // string comparison of their raw earliest date.
                Collections.sort(transferGroupSummaries, (lhs, rhs) -> {
                    if (lhs.getTransferDate() == null && rhs.getTransferDate() == null) return 0;
                    else if (lhs.getTransferDate() == null) return -1;
                    else if (rhs.getTransferDate() == null) return 1;
                    return -(lhs.getTransferDate().compareTo(rhs.getTransferDate()));
                });

                // The list shows each group in its own unit, and the summary value is the
                // converted total.
                mView.setLoads(transferGroupSummaries, new ValueUnit(totalQuantity, toTransferUnit));
            } else {
                // No grouped loads clears the list and passes no total.
                mView.setLoads(new ArrayList<TransferGroupSummary>(), null);
            }
        }
    }

    /**
     * Loading starts only for a work order with an id; results come back through dataLoaded and
     * recordsLoaded, which are ignored until mStarted is set above.
     */
    @Override public void start() {
        mStarted = true;
        mView.setIsEditable(mIsMyWorkOrder);

        if (mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getId())) {
            mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.HarvestWorkOrderDetails(mWorkOrder.getId()), this);
        }

        // Any exception from listener or bus registration is swallowed so start() always
        // completes.
        try {
            mPermissions.addOnPermissionsChangedListener(this);
            mView.setPermissions(mPermissions);
            mBus.register(this);
        } catch (Exception ignore) {
        }
    }

    /**
     * The record observer is dropped here so the next recordsLoaded after a restart registers a
     * new one.
     */
    @Override public void stop() {
        mStarted = false;
        if (mRecordObserver != null) {
            RecordManager.UnregisterObserver(mContext, mRecordObserver);
            mRecordObserver = null;
        }
        try {
            mPermissions.removeOnPermissionsChangedListener(this);
            mBus.unregister(this);
        } catch (Exception ignore) {
        }
        // The conversion manager is destroyed on every stop; the same instance stays in the field
        // afterwards.
        if (mConversionManager != null) {
            mConversionManager.destroy();
        }
    }

    @Override public void loadActivityData(Intent intent, Bundle data) {
    }

    /**
     * The picker receives the current operator so it can mark it as selected; its result comes
     * back to onActivityResult under the operator picker's request code.
     */
    @Override public void onOperatorClick() {
        if (getCurrentRecord() != null) {
            Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_selecting_operator), mContext.getString(R.string.screen_work_order_details));

            OrganizationUser operator = getCurrentRecord().getOperator();
            Picker picker = Picker.Operator;
            Intent intent = ListPickerActivity.GetStartOperatorIntent(mContext, operator);
            mView.startActivityForResult(intent, picker.getPickerRequestCode());
        }
    }

    /**
     * Only harvesting equipment is offered, with the current record's equipment marked as
     * selected.
     */
    @Override public void onEquipmentClick() {
        if (getCurrentRecord() != null) {
            Config.Mixpanel.TapButton(mContext, mContext.getString(R.string.button_selecting_equipment), mContext.getString(R.string.screen_work_order_details));

            Equipment selected = null;
            if (getCurrentRecord() != null) {
                selected = getCurrentRecord().getEquipment();
            }

            Picker picker = Picker.Equipment;
            Intent intent = ListPickerActivity.GetStartEquipmentIntentForWorkOrder(mContext, Equipment.Category.Harvesting, selected, null);
            mView.startActivityForResult(intent, picker.getPickerRequestCode());
        }
    }

    /**
     * Ignored while the work order is in progress, because the running session supplies the
     * duration. The value is the operator's total across all records. If it is larger than the sum
     * stored on the operator's other records, only the difference goes to the current record: 2 h
     * stored elsewhere and 5 h entered gives the current record 3 h. Otherwise every record of
     * that operator is cleared and the current record takes the whole amount: 2 h elsewhere and 1
     * h entered leaves 1 h on the current record and none elsewhere.
     */
    @Override public void onDurationChanged(long milliseconds, boolean saveLongSessionDoesNotExistsErrorMessage) {
        if (WorkOrderUtils.IsInProgress(mWorkOrder)) return;

        Record record = getCurrentRecord();
        if (record != null) {
            OrganizationUser assignee = record.getOperator();

            // Passing false leaves out the current record and any live session, so only earlier
            // records are counted.
            long oldDuration = computeHoursForOperator(assignee, false);
            if (oldDuration < milliseconds) {
                record.duration(milliseconds - oldDuration, saveLongSessionDoesNotExistsErrorMessage);
            } else {
                // Without an operator id no other record is cleared; oldDuration was then 0, so
                // only a zero entry reaches this branch.
                if (assignee != null && !TextUtils.isEmpty(assignee.getId())) {
                    for (HarvestRecord r : mRecords) {
                        OrganizationUser operator = r.getOperator();
                        if (operator != null) {
                            if (TextUtils.equals(assignee.getId(), operator.getId())) {
                                r.duration(null, saveLongSessionDoesNotExistsErrorMessage);
                            }
                        }
                    }
                }
                record.duration(milliseconds, saveLongSessionDoesNotExistsErrorMessage);
            }

            mView.setDuration(milliseconds, false);
        }
    }

    @Override public void onRecordTimeChanged(Date startDateTime, Date endDateTime) {
        //Not implemented yet
    }

    @Override public void onDurationIconClick() {
        //Not implemented yet
    }

    @Override public void onDurationRemoved() {
        //Not implemented yet
    }

    @Override public void onEquipmentHoursChanged(long milliseconds, boolean saveLongSessionDoesNotExistsErrorMessage) {
        //Not implemented yet
    }

    @Override public void onEquipmentHoursIconClick() {
        //Not implemented yet
    }

    @Override public void onEquipmentHoursRemoved() {
        //Not implemented yet
    }

    /**
     * Adding and editing open the same screen, and neither asks for the coverage to be prefilled
     * from the boundary.
     */
    @Override public void onAddEquipmentTotals() {
        if (getCurrentRecord() != null) {
            startEquipmentTotalActivity(getCurrentRecord(), getCurrentRecord().getEquipment(), false);
        }
    }

    @Override public void onEditEquipmentTotals() {
        if (getCurrentRecord() != null) {
            startEquipmentTotalActivity(getCurrentRecord(), getCurrentRecord().getEquipment(), false);
        }
    }

    /**
     * Remembers the record in mAlteredRecord so the result is written to it, which may be an
     * earlier record rather than the current one. Each total is passed only when present;
     * harvested quantity is first converted to the crop's transfer unit, and getConvertedTotal
     * writes that conversion into the object it is given.
     */
    private void startEquipmentTotalActivity(HarvestRecord harvestRecord, Equipment equipment, boolean loadBoundaryAreaIfMissingData) {
        mAlteredRecord = harvestRecord;

        ArrayList<Parcelable> totals = new ArrayList<>();

        EquipmentTotal coverage = harvestRecord.getCoverage();
        if (coverage != null) {
            totals.add(coverage);
        } else if (loadBoundaryAreaIfMissingData && mBoundaryShape != null) {
            SIUnits si = SIUnits.getInstance(mContext);
            totals.add(new EquipmentTotal(
                    Double.valueOf(si.convertToOrganizationDefaultAreaUnit(mBoundaryShape.getArea().doubleValue())),
                    si.getOrganizationDefaultAreaUnit(),
                    EquipmentTotal.Type.COVERAGE));
        }

        EquipmentTotal harvestedQuantity = harvestRecord.getHarvestedQuantity();
        if (harvestedQuantity != null) {
            totals.add(getConvertedTotal(harvestedQuantity));
        }

        EquipmentTotal averageMoisture = harvestRecord.getAverageMoisture();
        if (averageMoisture != null) {
            totals.add(averageMoisture);
        }

        Intent intent = new Intent(mContext, EquipmentTotalsActivity.class);
        intent.putParcelableArrayListExtra("data", totals);
        if (equipment != null) {
            intent.putExtra("name", equipment.getName());
        }

        if (mCropProduct != null) {
            intent.putExtra("mass_unit_id", mCropProduct.getTransferUnitId());
            intent.putExtra("has_crop_shrinkage", mCropProduct.getHasActiveShrinkage());
            intent.putExtra("conversion_context_id", mCropProduct.getConversionContextId());
        }

        // The historical sums are passed so the screen has the totals of earlier records on this
        // equipment; 0.0 is sent when there are none.
        intent.putExtra("coverage_delta", mHistoricalCoverage != null ? mHistoricalCoverage.getValue().doubleValue() : 0.0);
        intent.putExtra("harvested_quantity_delta", mHistoricalHarvestedQuantity != null ? mHistoricalHarvestedQuantity.getValue().doubleValue() : 0.0);

        // Flags edits aimed at an earlier record rather than the current one.
        if (harvestRecord != getCurrentRecord()) {
            intent.putExtra("previous_data", true);
        }

        mView.startActivityForResult(intent, ACTION_EDIT_EQUIPMENT_TOTALS);
    }

    /**
     * Without equipment, a snackbar offers the equipment picker and queues this method to run
     * again once the picker returns RESULT_OK.
     */
    @Override public void onAddLoad() {
        if (getCurrentRecord() != null) {
            if (getCurrentRecord().getEquipment() != null) {
                startEditLoadActivity(getCurrentRecord(), getCurrentRecord().getEquipment(), null);
            } else {
                showMessageWithAction(R.string.please_select_equipment, R.string.select, view -> {
                    onEquipmentClick();
                    mOnEquipmentSelected = this::onAddLoad;
                });
            }
        }
    }

    /**
     * The summary's group id is used both to find the owning record and to tell the load editor
     * which group to edit.
     */
    @Override public void onEditLoad(TransferGroupSummary transferGroupSummary) {
        HarvestRecord recordForLoad = getRecordForLoad(transferGroupSummary);
        if (recordForLoad != null) {
            startEditLoadActivity(recordForLoad, recordForLoad.getEquipment(), transferGroupSummary.getTransferGroupId());
        }
    }

    /**
     * Every transfer in the group is marked REMOVED and handed back to its record, then the loads
     * are rebuilt from the records.
     */
    @Override public void onDeleteLoad(TransferGroupSummary transferGroupSummary) {
        HarvestRecord recordForLoad = getRecordForLoad(transferGroupSummary);
        if (recordForLoad != null) {
            for (Transfer transfer : recordForLoad.getAllTransfers()) {
                if (transfer.getTransferGroupMember() != null
                        && TextUtils.equals(transferGroupSummary.getTransferGroupId(), transfer.getTransferGroupMember().getTransferGroupId())) {
                    transfer.setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
                    recordForLoad.transfer(transfer);
                }
            }
            refreshLoads();
        }
    }

    /**
     * Nothing opens without a work order, a task and equipment. An empty group id opens the editor
     * in add mode, any other id in edit mode.
     */
    private void startEditLoadActivity(HarvestRecord record, Equipment selectedEquipment, String transferGroupId) {
        if (mWorkOrder != null && mWorkOrder.getTask() != null && selectedEquipment != null) {
            mAlteredRecord = record;

            EditHarvestLoadContract.Mode mode = TextUtils.isEmpty(transferGroupId) ? EditHarvestLoadContract.Mode.ADD_LOAD : EditHarvestLoadContract.Mode.EDIT_LOAD;
            Intent intent = EditHarvestLoadActivity.GetStartIntent(mContext, mode, EditHarvestLoadContract.ConfigurationType.HARVEST, mWorkOrder.getTask(), mWorkOrder, transferGroupId, selectedEquipment);
            mView.startActivityForResult(intent, ACTION_EDIT_LOAD);
        }
    }

    /**
     * Routes results by request code. Operator and equipment picks apply only when the returned id
     * differs from the previous one and a current record exists; totals and load results apply to
     * mAlteredRecord. The finish check at the end runs after every result, whatever its code.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Picker.Operator.getPickerRequestCode()) {
                OrganizationUser result = data.getParcelableExtra("result");
                String oldValue = data.getStringExtra("id");

                // The id extra holds the previously selected value, so choosing the same operator
                // again changes nothing.
                if (result != null && !TextUtils.equals(oldValue, result.getId()) && getCurrentRecord() != null) {
                    try {
                        getCurrentRecord().operator(result);
                        refreshRecordData();
                    } catch (InvalidOperation invalidOperation) {
                        // When the record refuses a new operator, it is closed and a new current
                        // record starts with the chosen operator.
                        closeRecord(result);
                    }
                }
            } else if (requestCode == Picker.Equipment.getPickerRequestCode()) {
                Equipment result = data.getParcelableExtra("result");
                String oldValue = data.getStringExtra("id");

                if (result != null && !TextUtils.equals(oldValue, result.getId()) && getCurrentRecord() != null) {
                    onEquipmentSet(result);
                    if (mWorkOrder.getTask() != null) {
                        WorkOrderStickyPreferences.SetTaskSelectedEquipment(mContext, mWorkOrder.getTask(), result);
                    }
                    // A change of equipment also clears the stored harvest transfer location for
                    // this work order.
                    WorkOrderStickyPreferences.SetHarvestTransferToLocation(mContext, mWorkOrder.getId(), null);
                    // History is recomputed because historical totals are summed only over records
                    // with the new equipment.
                    computeEquipmentTotalHistoricalValues();
                    refreshRecordData();
                }

                // Runs after any RESULT_OK from the picker, even when the same equipment was
                // chosen again.
                if (mOnEquipmentSelected != null) {
                    mOnEquipmentSelected.run();
                    mOnEquipmentSelected = null;
                }
            } else if (requestCode == ACTION_EDIT_EQUIPMENT_TOTALS) {
                if (mAlteredRecord != null) {
                    List<EquipmentTotal> totals = data.getParcelableArrayListExtra("modified");
                    List<EquipmentTotal> deleted = data.getParcelableArrayListExtra("deleted");

                    boolean equipmentTotalsSaved = false;
                    try {
                        // Modified totals are applied first, then deleted ones, each deletion as a
                        // null value. A MissingEquipment stops both loops, so any totals after it
                        // are not applied; if some were applied before it, both the error and the
                        // saved message are posted.
                        for (EquipmentTotal total : totals) {
                            updateEquipmentTotal(mAlteredRecord, total);
                            equipmentTotalsSaved = true;
                        }
                        for (EquipmentTotal total : deleted) {
                            total.setValue(null);
                            updateEquipmentTotal(mAlteredRecord, total);
                            equipmentTotalsSaved = true;
                        }
                    } catch (MissingEquipment missingEquipment) {
                        showMessage(R.string.select_equipment_message);
                    }
                    if (equipmentTotalsSaved) {
                        boolean showFieldPartials = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("partial_field_total", false);
                        showMessage(showFieldPartials ? R.string.field_partials_saved : R.string.field_totals_saved);
                    }

                    // Recomputed before refreshing because the edited record may be an earlier one
                    // whose values feed the historical sums.
                    computeEquipmentTotalHistoricalValues();
                    refreshRecordData();
                    mAlteredRecord = null;
                }
            } else if (requestCode == ACTION_EDIT_LOAD) {
                updateTransfers(
                        data.getStringArrayListExtra("transfers"),
                        data.getStringArrayListExtra("origin_ids"),
                        data.getStringArrayListExtra("removed_transfers"),
                        data.getStringArrayListExtra("removed_transfers_origin")
                );

                mAlteredRecord = null;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled totals screen still refreshes, since the status change that opened it
            // has already altered the records.
            if (requestCode == ACTION_EDIT_EQUIPMENT_TOTALS) {
                computeEquipmentTotalHistoricalValues();
                refreshRecordData();
                mAlteredRecord = null;
            } else if (requestCode == Picker.Equipment.getPickerRequestCode()) {
                mOnEquipmentSelected = null;
                mAlteredRecord = null;
            }
        }

        // Covers finishing that was deferred until the totals screen returned, after reassignment
        // or completion; the completion snackbar is posted half a second after the finish event.
        if (mShouldFinishOnActivityResult || mWorkOrderJustCompleted) {
            mBus.post(new ActivityFinishEvent());

            if (mWorkOrderJustCompleted) {
                new Handler().postDelayed(() -> mBus.post(new SnackbarEvent(R.string.work_order_completed)), 500);
            }
        }
    }

    /**
     * If the current record refuses the new equipment, the current record is kept aside, a new
     * current record is started with the new equipment, and the totals screen opens for the old
     * record so its totals can be entered.
     */
    private void onEquipmentSet(Equipment equipment) {
        try {
            if (getCurrentRecord() != null) {
                getCurrentRecord().equipment(equipment, true);
                mView.setEquipment(equipment);
            }
        } catch (InvalidOperation invalidOperation) {
            HarvestRecord recordForInvalidDataEntry = getCurrentRecord();
            closeRecord(equipment, true);
            displayEquipmentTotalsScreenForRecord(recordForInvalidDataEntry, true, false);
        }
    }

    /**
     * Returns whether the totals screen was opened, which callers use to defer finishing. Only
     * harvester equipment qualifies. When recordWouldHaveOverlapped is true, the record must also
     * have actuals or be started; when it is false, any harvester record qualifies.
     */
    private boolean displayEquipmentTotalsScreenForRecord(HarvestRecord recordForInvalidDataEntry, boolean recordWouldHaveOverlapped, boolean loadBoundaryAreaIfMissingData) {
        if (recordForInvalidDataEntry != null) {
            final Equipment equipment = recordForInvalidDataEntry.getEquipment();
            final boolean hasEquipment = equipment != null && equipment.getEquipmentType() != null;
            final EquipmentType.Category category = hasEquipment ? EquipmentType.Category.Get(equipment.getEquipmentType().getName()) : null;
            final boolean isHarvestable = category == EquipmentType.Category.Harvester;

            if (isHarvestable && (!recordWouldHaveOverlapped || recordForInvalidDataEntry.hasActuals() || recordForInvalidDataEntry.isStarted())) {
                startEquipmentTotalActivity(recordForInvalidDataEntry, equipment, loadBoundaryAreaIfMissingData);
                return true;
            }
        }

        return false;
    }

    /**
     * Called once the conversion manager has loaded; rerunning the refresh lets refreshLoads
     * render loads whose units were missing before.
     */
    @Override public void onLoadFinished() {
        if (!mStarted) return;

        computeEquipmentTotalHistoricalValues();
        refreshRecordData();
    }

    /**
     * A null or empty list keeps the previous records. Sticky equipment is applied before the
     * historical sums, because those sums are keyed on the current record's equipment.
     */
    @Override public void recordsLoaded(int _ID, List<Record> records) {
        if (!mStarted) return;

        if (records != null && records.size() > 0) {
            mRecords = new ArrayList<>();
            for (Record record : records) {
                mRecords.add((HarvestRecord) record);
            }
        }

        setEquipmentIfNeeded();
        computeEquipmentTotalHistoricalValues();
        refreshRecordData();
        if (mView.getNotificationRunnable() != null) {
            mView.getNotificationRunnable().run();
        }
        // Runs on every load; after the first it only adds new record ids to the existing
        // observer.
        registerRecordManager();
    }

    /**
     * Task, assignee, boundary and crop preference are attached to the work order and task already
     * held, and are dropped if those have not arrived yet. A crop product registers its conversion
     * context, which later leads to onLoadFinished.
     */
    @Override public void dataLoaded(int _ID, DBManageable dbManageable) {
        if (!mStarted) return;

        switch (_ID) {
            case R.string.work_order_loader: {
                mWorkOrder = (WorkOrder) dbManageable;
            } break;
            case R.string.task_loader: {
                if (mWorkOrder != null) {
                    mWorkOrder.setTask((Task) dbManageable);
                }
            } break;
            case R.string.organization_user_loader: {
                if (mWorkOrder != null) {
                    mWorkOrder.setAssigneeUser((OrganizationUser) dbManageable);
                }
            } break;
            case R.string.crop_product_loader: {
                mCropProduct = (CropProduct) dbManageable;
                if (mCropProduct != null) {
                    mConversionManager.add(ConversionContext.FromCropProduct(mCropProduct));
                }
            } break;
            case R.string.boundary_loader: {
                if (mWorkOrder != null && mWorkOrder.getTask() != null) {
                    mWorkOrder.getTask().setBoundary((Boundary) dbManageable);
                }
            } break;
            case R.string.boundary_shape_loader: {
                mBoundaryShape = (BoundaryShape) dbManageable;
            } break;
            case R.string.crop_preference_loader: {
                if (mWorkOrder != null && mWorkOrder.getTask() != null) {
                    mWorkOrder.getTask().getCropType().setCropPreference((CropPreference) dbManageable);
                }
            } break;
        }
    }

    /**
     * Team members and organization users are attached to teams that must have been loaded before
     * them.
     */
    @Override public void dataLoaded(int _ID, List<DBManageable> dbManageables) {
        if (!mStarted) return;

        switch (_ID) {
            case R.string.teams_loader: {
                mTeams = new ArrayList<>();
                for (DBManageable dbManageable : dbManageables) {
                    mTeams.add((Team) dbManageable);
                }
            } break;
            case R.string.team_members_loader: {
                // Each member goes to the first team whose id matches; members matching no team
                // are dropped.
                for (DBManageable dbManageable : dbManageables) {
                    TeamMember teamMember = (TeamMember) dbManageable;

                    for (Team team : mTeams) {
                        if (TextUtils.equals(team.getId(), teamMember.getTeamId())) {
                            team.getTeamMembers().add(teamMember);
                            break;
                        }
                    }
                }
            } break;
            case R.string.organization_users_loader: {
                for (DBManageable dbManageable : dbManageables) {
                    OrganizationUser organizationUser = (OrganizationUser) dbManageable;

                    // No break here: a user is attached to every matching member in every team.
                    for (Team team : mTeams) {
                        for (TeamMember teamMember : team.getTeamMembers()) {
                            if (organizationUser.getId().equals(teamMember.getOrganizationUserId())) {
                                teamMember.setOrganizationUser(organizationUser);
                            }
                        }
                    }
                }
            } break;
        }
    }

    @Override public void onPermissionsChanged() {
        mView.setPermissions(mPermissions);
    }

    /**
     * Observes the ids of all records. A change reloads the record loader, whose result comes back
     * through recordsLoaded and calls this method again, adding any new ids to the same observer.
     */
    private void registerRecordManager() {
        if (mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getId())) {
            Set<String> recordIds = new HashSet<>();
            for (Record record : mRecords) {
                recordIds.addAll(record.getObservableIds());
            }

            if (mRecordObserver == null) {
                mRecordObserver = new RecordManager.RecordObserver(recordIds) {
                    @Override public void onRecordChanged() {
                        mDependencyLoaderManager.reload(R.string.record_loader, null);
                    }

                    @Override public void onWorkOrderDeleted() {

                    }
                };
                RecordManager.RegisterObserver(mContext, mRecordObserver);
            } else {
                mRecordObserver.addAllNotifyIds(recordIds);
            }
        }
    }

    /**
     * Sticky equipment is applied only to the current user's own work order, and only when the
     * task is known.
     */
    private void setEquipmentIfNeeded() {
        if (getCurrentRecord() != null) {
            if (mWorkOrder != null && mWorkOrder.getTask() != null && mIsMyWorkOrder) {
                RecordUtils.SetStickyEquipmentIfNeeded(mContext, getCurrentRecord(), mWorkOrder.getTask());
            }
        }
    }

    /**
     * The handled flag stops a second pass over the same event. With no records or no work order,
     * the status view reverts to the old status. Most branches act on the record at index 0, then
     * save the work order's new status, insert a new status row and trigger an upload when the
     * insert succeeded. COMPLETE_PENDING only shows the completion dialog and returns before any
     * of that.
     */
    @Subscribe
    public void onWorkOrderStatusChanged(WorkOrderStatusChangeEvent event) {
        if (event.handled) return;

        if (mRecords.size() == 0 || mWorkOrder == null) {
            event.statusView.setStatus(event.oldStatus, false);
            return;
        }

        HarvestRecord record = mRecords.get(0);
        String datetime = DateTimeUtils.DatetimeISONow();
        boolean shouldFinish = false;

        WorkOrderStatus workOrderStatus = new WorkOrderStatus();

        switch (event.newStatus) {
            case IN_PROGRESS: {
                try {
                    // Resuming a paused or completed record that already has actuals closes it
                    // instead, and the event is handled again with the new current record.
                    if ((event.oldStatus == StatusType.COMPLETE || event.oldStatus == StatusType.PAUSED) && record.hasActuals()) {
                        throw new RecordAlreadyStarted();
                    }
                    record.start();
                    // The start time is stamped only on the first start, from ASSIGNED, not when
                    // resuming.
                    if (event.oldStatus == StatusType.ASSIGNED) {
                        mWorkOrder.setStartedDateTime(datetime);
                    }
                } catch (RecordAlreadyStarted ignore) {
                    closeRecord(null, false);
                    onWorkOrderStatusChanged(event);
                    return;
                }

                if (getCurrentRecord() != null && getCurrentRecord().getEquipment() == null && event.oldStatus == StatusType.ASSIGNED) {
                    showMessageWithAction(R.string.equipment_suggestion, R.string.select, view -> onEquipmentClick());
                }
            } break;
            // If ending fails, the record is closed without starting a new one. The paused time
            // and the totals screen follow in finally whichever path ran.
            case PAUSED: {
                try {
                    record.end();
                } catch (RecordNotStarted | InvalidOperation ignore) {
                    try {
                        closeRecord();
                    } catch (MissingEquipment ignore2) {
                    }
                } finally {
                    mWorkOrder.setPausedDateTime(datetime);
                    displayEquipmentTotalsScreenForRecord(record, false, false);
                }
            } break;
            case COMPLETE: {
                try {
                    record.end();
                } catch (RecordNotStarted | InvalidOperation ignore) {
                    try {
                        closeRecord();
                    } catch (MissingEquipment ignore2) {
                    }
                } finally {
                    mWorkOrder.setCompletionDateTime(datetime);
                    mWorkOrderJustCompleted = true;
                    // shouldFinish is true when the totals screen opened; finishing then waits for
                    // its result through mWorkOrderJustCompleted in onActivityResult.
                    shouldFinish = displayEquipmentTotalsScreenForRecord(record, false, true);
                }
            } break;
            case COMPLETE_PENDING: {
                // The dialog's callbacks set the status view to COMPLETE or task-complete. This
                // branch returns without setting handled and without saving anything.
                CompleteWorkOrderDialogFragment dialogFragment = CompleteWorkOrderDialogFragment.NewInstance(mWorkOrder, mTeams, new CompleteWorkOrderDialogFragment.Callbacks() {
                    @Override public void onWorkOrderComplete() {
                        event.statusView.setStatus(StatusType.COMPLETE);
                    }

                    @Override public void onTaskComplete() {
                        event.statusView.setStatus(StatusType.TaskComplete());
                    }
                });
                if (dialogFragment != null) {
                    mView.showDialog(dialogFragment);
                }
                return;
            }
            case ASSIGNED: {
                try {
                    // When the record was not started, the cancel attribute is skipped but the
                    // ASSIGNED status is still saved below.
                    record.cancelStart();

                    JSONObject action = new JSONObject();
                    action.put("action", "start_cancelled");
                    JSONObject attribute = new JSONObject();
                    attribute.put("ui_context", action);
                    WorkOrderStatus.StatusAttribute statusAttribute = new WorkOrderStatus.StatusAttribute(attribute.toString());
                    workOrderStatus.setStatusAttribute(statusAttribute);
                } catch (JSONException jsonException) {
                    Timber.d(jsonException);
                } catch (RecordNotStarted ignore) {
                }
            } break;
        }

        event.handled = true;

        // An empty Task stands in for a missing one so the call below always has task fields to
        // read.
        Task task = (mWorkOrder.getTask() != null) ? mWorkOrder.getTask() : new Task();

        Config.Mixpanel.UpdateWorkOrderStatus(mContext, mWorkOrder.getId(),
                mWorkOrder.getName(), mWorkOrder.getWorkOrderType(),
                task.getId(), task.getName(), task.getTaskType(),
                event.newStatus.toString());

        mWorkOrder.setCurrentStatus(event.newStatus.toString());
        // The work order row is addressed as CONTENT_URI/id/<work order id>.
        Uri workOrderUri = GranularDatabase.WorkOrder.CONTENT_URI.buildUpon()
                .appendPath("id")
                .appendPath(mWorkOrder.getId()).build();

        mContext.getContentResolver().update(workOrderUri, mWorkOrder.save(ModelLoader.INSTANCE), null, null);

        WorkOrderStatusType workOrderStatusType = event.newStatus.getWorkOrderStatusType();
        Uri newWorkOrderStatusUri = null;
        if (workOrderStatusType != null) {
            workOrderStatus.setWorkOrderId(mWorkOrder.getId());
            workOrderStatus.setType(workOrderStatusType.getName());
            workOrderStatus.setTypeId(workOrderStatusType.getId());
            workOrderStatus.setStatusDate(datetime);
            workOrderStatus.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
            // Each status change gets a new random id and is marked ADDED; the status date and the
            // modify date share the same timestamp.
            workOrderStatus.setId(UUID.randomUUID().toString());
            workOrderStatus.setModifyDate(datetime);

            // A flag of 1 on a COMPLETE event marks the task itself as complete.
            if (event.newStatus == StatusType.COMPLETE && event.flag == 1) {
                workOrderStatus.setTaskComplete(true);
            }

            newWorkOrderStatusUri = mContext.getContentResolver().insert(GranularDatabase.WorkOrderStatus.CONTENT_URI, workOrderStatus.save(ModelLoader.INSTANCE));
        } else {
            Timber.e("Could not extract the Work Order Status Type form the event: " + event.newStatus.toString());
            // A delay of 0 still defers the snackbar to a later turn of this thread's looper.
            new Handler().postDelayed(() -> mBus.post(new SnackbarEvent(R.string.error_updating_status)), 0);
        }

        // Upload is triggered only when the insert returned a row id above 0.
        if (newWorkOrderStatusUri != null && ContentUris.parseId(newWorkOrderStatusUri) > 0)
            SyncUtils.TriggerUpload(mContext, true);

        refreshRecordData();

        // If the totals screen did not open, the activity finishes at once; otherwise
        // onActivityResult finishes it.
        if (mWorkOrderJustCompleted && !shouldFinish) {
            mBus.post(new ActivityFinishEvent());
            new Handler().postDelayed(() -> mBus.post(new SnackbarEvent(R.string.work_order_completed)), 500);
        }
    }

    /**
     * For a harvest record the totals screen may open first, and then finishing waits for its
     * result; otherwise the activity finishes straight away. An event without a harvest record
     * leaves the flag as it was.
     */
    @Subscribe
    public void onWorkOrderReassignedEvent(WorkOrderReassignedEvent event) {
        if (event.getRecord() != null && event.getRecord() instanceof HarvestRecord) {
            mShouldFinishOnActivityResult = displayEquipmentTotalsScreenForRecord((HarvestRecord) event.getRecord(), false, false);
        }
        if (!mShouldFinishOnActivityResult) {
            mBus.post(new ActivityFinishEvent());
        }
    }

    /**
     * Only posts from the main thread; calls from other threads drop the message. Each message
     * appears half a second after the call.
     */
    private void showMessage(@StringRes int message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Handler().postDelayed(() -> mBus.post(new SnackbarEvent(message)), 500);
        }
    }

    /**
     * Sums the stored durations of every record whose operator id matches, leaving out the current
     * record when the flag is false. With the flag set and the work order in progress, the current
     * record's running elapsed time is added as well, even when operator is null. Example: an
     * earlier record of 1 h and a current one of 0.5 h plus 20 min running give 1 h 50 min with
     * the flag and 1 h without it.
     */
    private long computeHoursForOperator(OrganizationUser operator, boolean includeCurrentRecordElapsedSession) {
        long total = 0;

        if (operator != null && !TextUtils.isEmpty(operator.getId())) {
            for (HarvestRecord record : mRecords) {
                OrganizationUser possibleOperator = record.getOperator();
                if (possibleOperator != null) {
                    if (TextUtils.equals(operator.getId(), possibleOperator.getId())) {
                        if (includeCurrentRecordElapsedSession || record != getCurrentRecord()) {
                            Long duration = record.getDuration();
                            if (duration != null) total += duration;
                        }
                    }
                }
            }
        }

        if (includeCurrentRecordElapsedSession && WorkOrderUtils.IsInProgress(mWorkOrder)) {
            Record currentRecord = getCurrentRecord();

            if (currentRecord != null && currentRecord.isStarted()) {
                try {
                    total += currentRecord.getElapsed();
                } catch (RecordNotStarted ignore) {
                }
            }
        }

        return total;
    }

    /**
     * Closes the current record without adding a new one and without refreshing.
     */
    private void closeRecord() {
        if (mRecords.size() > 0) {
            mRecords.get(0).close(false);
        }
    }

    /**
     * The record returned by close() becomes the new current record at index 0. It takes the old
     * current record's equipment and the given operator, and it starts at once when the work order
     * is in progress.
     */
    private void closeRecord(OrganizationUser oldValue) {
        if (mRecords.size() > 0) {
            HarvestRecord closedRecord = (HarvestRecord) mRecords.get(0).close();
            if (closedRecord != null) {
                copyEquipment(closedRecord, getCurrentRecord());
                closedRecord.operator(oldValue);
                mRecords.add(0, closedRecord);
                showMessage(R.string.new_record);

                if (WorkOrderUtils.IsInProgress(mWorkOrder)) {
                    try {
                        closedRecord.start();
                    } catch (RecordAlreadyStarted ignore) {
                    }
                }
            }
        }

        refreshRecordData();
    }

    /**
     * The record returned by close() becomes current with the old record's operator and with
     * either the given equipment or, when that is null, the old record's equipment. It is started
     * only when the caller asks and the work order is in progress.
     */
    private void closeRecord(Equipment equipment, boolean makeSureRecordIsRunningSinceWorkOrderIsInProgress) {
        if (mRecords.size() > 0) {
            HarvestRecord closedRecord = (HarvestRecord) mRecords.get(0).close();
            if (closedRecord != null) {
                copyOperator(closedRecord, getCurrentRecord());

                if (equipment != null) {
                    copyEquipment(closedRecord, equipment);
                } else {
                    copyEquipment(closedRecord, getCurrentRecord());
                }

                mRecords.add(0, closedRecord);
                showMessage(R.string.new_record);

                if (makeSureRecordIsRunningSinceWorkOrderIsInProgress && WorkOrderUtils.IsInProgress(mWorkOrder)) {
                    try {
                        closedRecord.start();
                    } catch (RecordAlreadyStarted ignore) {
                    }
                }
            }
        }

        refreshRecordData();
    }

    /**
     * Each of these copy helpers does nothing when either side is null, so a missing operator or
     * equipment is simply not carried over.
     */
    private void copyOperator(HarvestRecord dest, HarvestRecord source) {
        if (dest != null && source != null) {
            copyOperator(dest, source.getOperator());
        }
    }

    private void copyOperator(HarvestRecord dest, OrganizationUser source) {
        if (dest != null && source != null) {
            dest.operator(source);
        }
    }

    private void copyEquipment(HarvestRecord dest, HarvestRecord source) {
        if (dest != null && source != null) {
            copyEquipment(dest, source.getEquipment());
        }
    }

    private void copyEquipment(HarvestRecord dest, Equipment source) {
        if (dest != null && source != null) {
            dest.equipment(source, true);
        }
    }

    /**
     * The record an open totals or load editor applies to; it is set before launch and cleared
     * once the result is handled.
     */
    protected HarvestRecord mAlteredRecord;
    /**
     * A null value clears that total. The record may throw MissingEquipment, which ends the
     * caller's whole batch of updates.
     */
    private void updateEquipmentTotal(HarvestRecord record, EquipmentTotal equipmentTotal) throws MissingEquipment {
        switch (equipmentTotal.getType()) {
            case COVERAGE: {
                record.coverage(equipmentTotal);
            } break;
            case HARVESTED_QUANTITY: {
                record.harvestedQuantity(equipmentTotal);
            } break;
            case AVERAGE_MOISTURE: {
                record.averageMoisture(equipmentTotal);
            } break;
        }
    }

    /**
     * Conversion is applied to a new EquipmentTotal built from the record's one, and the
     * historical value is then added as it is, without unit checks: 8 converted to 4 plus a
     * historical 10 gives 14.
     */
    private EquipmentTotal getTotal(EquipmentTotal currentEquipmentTotal, EquipmentTotal historicalEquipmentTotal) {
        if (currentEquipmentTotal == null) return null;

        EquipmentTotal total = getConvertedTotal(new EquipmentTotal(currentEquipmentTotal));

        if (historicalEquipmentTotal != null) {
            total.setValue(total.getValue() + historicalEquipmentTotal.getValue());
        }

        return total;
    }

    /**
     * Only harvested quantity is converted, using value × denominator / numerator, and the unit
     * becomes the result's denominator unit. Other types, a missing crop product or a missing
     * conversion leave the total unchanged. The given object is changed and returned.
     */
    private EquipmentTotal getConvertedTotal(EquipmentTotal equipmentTotal) {
        if (mCropProduct != null && equipmentTotal.getType() == EquipmentTotal.Type.HARVESTED_QUANTITY) {
            ConversionEvent conversionEvent = new ConversionEvent(mCropProduct.getConversionContextId(), equipmentTotal.getUnit().getId(), mCropProduct.getTransferUnitId());
            mConversionManager.onConversionEvent(conversionEvent);
            if (conversionEvent.result != null) {
                equipmentTotal.setValue(equipmentTotal.getValue() * conversionEvent.result.getDenominator()/ conversionEvent.result.getNumerator());
                equipmentTotal.setUnit(conversionEvent.result.getDenominatorUnit());
            }
        }

        return equipmentTotal;
    }

    private EquipmentTotal mHistoricalCoverage;
    private EquipmentTotal mHistoricalHarvestedQuantity;
    /**
     * Both sums are reset first, so they are null whenever the crop product, the current record or
     * its equipment is missing. Index 0 is skipped because it is the current record. Only records
     * whose equipment equals the current equipment count.
     */
    private void computeEquipmentTotalHistoricalValues() {
        mHistoricalCoverage = null;
        mHistoricalHarvestedQuantity = null;

        if (mCropProduct == null || getCurrentRecord() == null || getCurrentRecord().getEquipment() == null) return;

        Equipment equipment = getCurrentRecord().getEquipment();

        for (int i = 1; i < mRecords.size(); i++) {
            HarvestRecord harvestRecord = mRecords.get(i);

            if (!equipment.equals(harvestRecord.getEquipment())) continue;

            if (harvestRecord.getEquipment() != null) {
                if (harvestRecord.getCoverage() != null) {
                    if (mHistoricalCoverage == null) {
                        // The coverage sum takes the unit of the first matching record, and later
                        // coverages are added without conversion.
                        mHistoricalCoverage = new EquipmentTotal(
                                (double) 0,
                                harvestRecord.getCoverage().getUnit(),
                                EquipmentTotal.Type.COVERAGE
                        );
                    }
                    mHistoricalCoverage.setValue(mHistoricalCoverage.getValue() + harvestRecord.getCoverage().getValue());
                }
                if (harvestRecord.getHarvestedQuantity() != null) {
                    if (mHistoricalHarvestedQuantity == null) {
                        mHistoricalHarvestedQuantity = new EquipmentTotal(
                                (double) 0,
                                Unit.NO_UNIT,
                                EquipmentTotal.Type.HARVESTED_QUANTITY
                        );
                    }
                    EquipmentTotal value = harvestRecord.getHarvestedQuantity();
                    ConversionEvent conversionEvent = new ConversionEvent(mCropProduct.getConversionContextId(), value.getUnit().getId(), mCropProduct.getTransferUnitId());
                    mConversionManager.onConversionEvent(conversionEvent);
                    // A record whose quantity cannot be converted adds nothing; if none convert,
                    // the sum stays 0 with NO_UNIT. For example, 200 with numerator 2 and
                    // denominator 1 adds 100 in the transfer unit.
                    if (conversionEvent.result != null) {
                        mHistoricalHarvestedQuantity.setValue(mHistoricalHarvestedQuantity.getValue() +
                                ((value.getValue() * conversionEvent.result.getDenominator()) / conversionEvent.result.getNumerator()));
                        mHistoricalHarvestedQuantity.setUnit(conversionEvent.result.getDenominatorUnit());
                    }
                }
            }
        }
    }

    private RecordManager.RecordObserver mRecordObserver;

    /**
     * Searches in list order, so the current record wins if several hold the group; returns null
     * when no transfer matches.
     */
    private HarvestRecord getRecordForLoad(TransferGroupSummary transferGroupSummary) {
        for (HarvestRecord record : mRecords) {
            for (Transfer transfer : record.getAllTransfers()) {
                if (transfer.getTransferGroupMember() != null) {
                    if (TextUtils.equals(transferGroupSummary.getTransferGroupId(), transfer.getTransferGroupMember().getTransferGroupId())) {
                        return record;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The ids and origin-task lists are paired by index, so each origin list must be at least as
     * long as its id list. Each entry is sent as a Transfer carrying only its id, origin task and
     * sync status. The view is updated by reloading the records, not locally.
     */
    private void updateTransfers(List<String> modifiedIds, List<String> originTaskIds, List<String> deletedIds, List<String> originTaskForDeletedIds) {
        if (mAlteredRecord != null) {
            boolean shouldReload = false;

            if (modifiedIds != null) {
                for (int i = 0; i < modifiedIds.size(); i++) {
                    Transfer transfer = new Transfer();
                    transfer.setId(modifiedIds.get(i));
                    transfer.setOfTaskId(originTaskIds.get(i));
                    transfer.setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);
                    mAlteredRecord.transfer(transfer);
                    shouldReload = true;
                }
            }

            if (deletedIds != null) {
                for (int i = 0; i < deletedIds.size(); i++) {
                    Transfer transfer = new Transfer();
                    transfer.setId(deletedIds.get(i));
                    transfer.setOfTaskId(originTaskForDeletedIds.get(i));
                    transfer.setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
                    mAlteredRecord.transfer(transfer);
                    shouldReload = true;
                }
            }

            if (shouldReload) {
                mDependencyLoaderManager.reload(R.string.record_loader, null);
                showMessage(R.string.load_saved_successfully);
            }

            mAlteredRecord = null;
        }
    }

    /**
     * Posted at once, on whatever thread calls it, unlike showMessage.
     */
    private void showMessageWithAction(@StringRes int message, @StringRes int label, View.OnClickListener onClickListener) {
        mBus.post(new SnackbarEvent(message, label, onClickListener));
    }
}
