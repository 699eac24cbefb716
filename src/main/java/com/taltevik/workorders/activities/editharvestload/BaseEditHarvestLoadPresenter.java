/*
 * Drives the screen that creates or edits a harvest load: a transfer group whose transfers move
 * crop from the harvesting equipment given in the arguments to equipment or storage locations,
 * possibly split over several transfers. Loader callbacks fill mTransfers and the lookups around
 * them and count down mCountDownRefresh. When every loader and the unit-conversion load have
 * reported, setData pushes transfer type, aggregates and the list to the view. Picker results come
 * back through onActivityResult onto mAlteredTransfer, and a Bluetooth device can supply gross and
 * tare readings. Gross, tare, net and final quantity are kept as load-wide aggregates, and the
 * last transfer holds the remainder; confirming validates, derives missing nets and hands
 * everything to the subclass's save and finish hooks.
 */
package com.taltevik.workorders.activities.editharvestload;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editharvestload.editdetails.EditHarvestDetailsActivity;
import com.taltevik.workorders.activities.editharvestload.editdetails.EditHarvestDetailsContract;
import com.taltevik.workorders.activities.picker.ListPickerActivity;
import com.taltevik.workorders.bluetooth.BluetoothManager;
import com.taltevik.workorders.bluetooth.devicelist.BluetoothDeviceListActivity;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.events.BackPressedEvent;
import com.taltevik.workorders.events.ConversionEvent;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.model.BaseString;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.DoubleUtils;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.Contract;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.CropShrinkage;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.EquipmentType;
import com.taltevik.workorders.networking.model.Location;
import com.taltevik.workorders.networking.model.NearbyTaskInfo;
import com.taltevik.workorders.networking.model.QualityMetric;
import com.taltevik.workorders.networking.model.StorageContainer;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferBase;
import com.taltevik.workorders.networking.model.TransferGroup;
import com.taltevik.workorders.networking.model.TransferGroupMember;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.UnitConversionRate;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.WorkOrderStickyPreferences;
import com.taltevik.workorders.views.QualityMetricView;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

import timber.log.Timber;

public abstract class BaseEditHarvestLoadPresenter
        implements EditHarvestLoadContract.Presenter, DependencyLoaderManager.OnDataLoadedListener, ConversionManager.OnLoadFinishedListener {

    protected Bus mBus;
    protected Context mContext;
    protected EditHarvestLoadContract.View mView;

    /**
     * Runs the scheme from getLoadingScheme and reports each result back through the two
     * dataLoaded overloads.
     */
    protected DependencyLoaderManager mDependencyLoaderManager;
    /**
     * Sized in start to the scheme's loader count plus one. Each dataLoaded call takes one off,
     * and the conversion manager's onLoadFinished takes the extra one (or the crop product case
     * takes it when there is no crop product). setData runs when it reaches zero. It stays null
     * when getLoadingScheme returns null.
     */
    protected CountDownLatch mCountDownRefresh;

    /**
     * Create date read from the "create_date" argument and stamped on the group and the first
     * transfer that createTransferGroup builds.
     */
    protected String mTimestamp;
    /**
     * Container whose id equals mPreferredDestinationId, found by the storage containers loader or
     * taken from the intended-destination picker; it prefills the destination when equipment is
     * picked.
     */
    protected StorageContainer mPreferredDestination;
    protected String mTaskId;
    protected WorkOrder mWorkOrder;
    protected TransferGroup mTransferGroup;
    /**
     * Order matters: the first transfer's transfer and account units drive every unit conversion,
     * and when there are several transfers the last one always receives the balance of net and
     * final quantity.
     */
    protected List<Transfer> mTransfers;
    protected Task mTask;
    protected CropProduct mCropProduct;
    protected CropShrinkage mBaseCropShrinkage;
    protected Equipment mFromEquipment;
    /**
     * Read from the "mode" argument; ADD_LOAD makes start build a fresh group in memory.
     */
    protected EditHarvestLoadContract.Mode mMode;
    /**
     * Set once a split adds a transfer; while it is set and the view is visible, a back press asks
     * for confirmation before leaving.
     */
    protected boolean mSplitLoadClicked;
    /**
     * Transfers the user deleted that carried a sync status; saveAndFinish passes each to
     * removeTransfer and then empties the list.
     */
    private List<Transfer> mRemovedTransfers;
    /**
     * The transfer a picker or the details screen was opened for. onActivityResult applies the
     * result to it and then clears it in most branches, so only one such request is tracked at a
     * time.
     */
    private Transfer mAlteredTransfer;
    /**
     * Load-wide values shown in the aggregate section. Start gross and end tare come from the
     * first transfer holding a value; net and final quantity are sums over transfers or direct
     * user entries. null means nothing entered.
     */
    private Double mAggregateStartGross;
    private Double mAggregateEndTare;
    private Double mAggregateNet;
    private Double mAggregateFinalQuantity;
    /**
     * Taken from the "preferred_destination_id" argument or, when a sticky id exists, from the
     * sticky lookup that receives that argument; the intended-destination picker updates it.
     */
    protected String mPreferredDestinationId;
    /**
     * Only metrics whose validation marks them required; checkValidLoad checks location-bound
     * transfers against them on confirm.
     */
    private List<QualityMetric> mRequiredQualityMetrics;
    /**
     * Every container from the storage containers loader, used to resolve transfer endpoints by id
     * and to receive bin-specific shrinkage and locations.
     */
    private List<StorageContainer> mStorageContainers;

    // about Bluetooth
    private BluetoothManager mBluetoothManager;
    /**
     * Which field, gross or tare, the next numeric reply to "Gs02" feeds.
     */
    private BTRequest mBTRequest;
    /**
     * Last command reported through onSendMessage; it selects how onReceiveMessage parses a reply.
     * It starts empty, so replies before any send match neither branch and are dropped.
     */
    private String mLastSentMessage = "";

    /**
     * The request codes are plain int fields, all 0 until assignActivityRequestCodes runs, so
     * onActivityResult can only tell them apart after injection.
     */
    private int REQUEST_ENABLE_BT;
    private int REQUEST_CONNECT_DEVICE;
    private int CODE_SELECT_ORIGIN;
    private int CODE_SELECT_TRANSFER_TO;
    private int CODE_SELECT_DESTINATION;
    private int CODE_SELECT_INTENDED_DESTINATION;
    private int CODE_SELECT_EQUIPMENT;
    private int CODE_SELECT_TRANSFER_TO_EQUIPMENT;
    private int CODE_SELECT_CONTRACT;
    private int CODE_EDIT_DETAILS;

    /**
     * Loads unit conversion data for the crop product's conversion context; completion arrives in
     * onLoadFinished.
     */
    protected ConversionManager mConversionManager;


    /**
     * Only wires collaborators and empty lists; the presenter itself listens for Bluetooth events
     * and for the conversion load. Nothing is read from arguments here, so loadFragmentData must
     * run before start.
     */
    public BaseEditHarvestLoadPresenter(EditHarvestLoadContract.View view,
                                        Context context, Bus bus, DependencyLoaderManager dependencyLoaderManager,
                                        LoaderManager loaderManager) {

        mView = view;
        mContext = context;
        mBus = bus;
        mDependencyLoaderManager = dependencyLoaderManager;

        mBluetoothManager = new BluetoothManager(mContext, mBus);
        mBluetoothManager.setBluetoothEventListener(this);

        // Starts with no conversion contexts; the crop product loader adds one later.
        mConversionManager = new ConversionManager(context, loaderManager, new ArrayList<>(), mBus, SIUnits.getInstance(mContext));
        mConversionManager.setListener(this);

        // The lists start empty so loader callbacks and aggregate loops never meet a null list.
        mTransfers = new ArrayList<>();
        mRemovedTransfers = new ArrayList<>();
        mRequiredQualityMetrics = new ArrayList<>();
        mStorageContainers = new ArrayList<>();
    }

    /**
     * Packs exactly the keys loadFragmentData reads back. Empty strings and null objects are left
     * out rather than stored, so the reader gets null for them. The work order travels as the
     * ContentValues produced by save, and only its "id" entry is read on the other side.
     */
    public static Bundle GetArguments(EditHarvestLoadContract.Mode mode,
                                      EditHarvestLoadContract.ConfigurationType configurationType,
                                      String taskId,
                                      WorkOrder workOrder,
                                      Equipment fromEquipment,
                                      String preferredDestinationId,
                                      String timestamp) {
        Bundle arguments = new Bundle();

        // Mode and configuration type are always stored, even when null.
        arguments.putSerializable("mode", mode);
        arguments.putSerializable("type", configurationType);

        if (!TextUtils.isEmpty(taskId)) {
            arguments.putString("task_id", taskId);
        }
        if (workOrder != null && !TextUtils.isEmpty(workOrder.getId())) {
            arguments.putParcelable("work_order", workOrder.save(ModelLoader.INSTANCE));
        }
        if (fromEquipment != null) {
            arguments.putParcelable("equipment", fromEquipment);
        }
        if (!TextUtils.isEmpty(preferredDestinationId)) {
            arguments.putString("preferred_destination_id", preferredDestinationId);
        }
        if (!TextUtils.isEmpty(timestamp)) {
            arguments.putString("create_date", timestamp);
        }

        return arguments;
    }

    /**
     * Persistence hooks driven by saveAndFinish: the group is saved once, then for each transfer
     * saveTransfer followed by saveTransferGroupMember, then removeTransfer for each deleted
     * transfer. The boolean tells the subclass whether the row is treated as already existing.
     */
    abstract protected void saveTransferGroup(TransferGroup transferGroup, boolean update);

    abstract protected void saveTransfer(Transfer transfer, boolean update);

    abstract protected void removeTransfer(Transfer transfer, boolean update);

    abstract protected void saveTransferGroupMember(TransferGroupMember transferGroupMember, boolean update);

    /**
     * Receives each saved transfer's id and task id in list order, plus the ids and task ids of
     * deleted transfers.
     */
    abstract protected void finish(ArrayList<String> transferGroupIds, ArrayList<String> taskIds, ArrayList<String> removedTransferGroupIds, ArrayList<String> removedTaskIds);

    /**
     * A null or empty result turns off every sticky preference read and write keyed by this id.
     */
    abstract protected String getStickyPreferenceId();

    /**
     * Returning null skips loading entirely and leaves mCountDownRefresh null.
     */
    abstract protected DependencyLoaderManager.Scheme getLoadingScheme();

    /**
     * Method-injected; draws ten codes from the shared ActivityRequestCode in a fixed order.
     * Pickers are started with these codes and onActivityResult dispatches on them.
     */
    @Inject
    void assignActivityRequestCodes(ActivityModule.ActivityRequestCode activityRequestCode) {
        REQUEST_ENABLE_BT = activityRequestCode.next();
        REQUEST_CONNECT_DEVICE = activityRequestCode.next();
        CODE_SELECT_ORIGIN = activityRequestCode.next();
        CODE_SELECT_TRANSFER_TO = activityRequestCode.next();
        CODE_SELECT_DESTINATION = activityRequestCode.next();
        CODE_SELECT_INTENDED_DESTINATION = activityRequestCode.next();
        CODE_SELECT_EQUIPMENT = activityRequestCode.next();
        CODE_SELECT_TRANSFER_TO_EQUIPMENT = activityRequestCode.next();
        CODE_SELECT_CONTRACT = activityRequestCode.next();
        CODE_EDIT_DETAILS = activityRequestCode.next();
    }

    /**
     * ADD_LOAD builds the group before loading starts, so loader callbacks find its single
     * transfer in mTransfers and attach task, crop product and shrinkage to it. The latch gets one
     * slot more than the loaders for the conversion load.
     */
    @Override
    public void start() {
        if (mMode == EditHarvestLoadContract.Mode.ADD_LOAD) {
            createTransferGroup();
        }

        DependencyLoaderManager.Scheme scheme = getLoadingScheme();
        if (scheme != null) {
            int loadersCount = scheme.getLoadersCount();
            mCountDownRefresh = new CountDownLatch(loadersCount + 1);
            mDependencyLoaderManager.load(scheme, this);
        }
        // Anything the bus throws while registering is swallowed, so a repeated start does not
        // propagate an error; stop does the same when unregistering.
        try {
            mBus.register(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void stop() {
        // The conversion manager is destroyed on every stop, but start does not recreate it.
        if (mConversionManager != null) {
            mConversionManager.destroy();
        }
        try {
            mBus.unregister(this);
        } catch (Exception ignored) {
        }
    }

    /**
     * When the view is visible and a split was made, the event is marked managed and a
     * confirmation dialog is posted; confirming calls onFinish(null) without saving.
     */
    public void onBackPressedEvent(BackPressedEvent event) {
        if (mView.isVisible() && mSplitLoadClicked) {
            event.setManaged(true);
            mBus.post(new DialogEvent(null, mContext.getString(R.string.unsaved_split_load_warning),
                    mContext.getString(R.string.confirm),
                    mContext.getString(R.string.cancel),
                    (dialog, which) -> mView.onFinish(null), null));
        }
    }

    /**
     * Builds an unsaved group with one transfer from mFromEquipment and a member linking them,
     * only when no group exists. It reads mFromEquipment, mWorkOrder, mTaskId and mTimestamp, so
     * loadFragmentData must have run. The member takes whatever id the new transfer has;
     * saveAndFinish assigns any id still missing.
     */
    protected synchronized void createTransferGroup() {
        if (mTransferGroup == null) {
            mTransferGroup = new TransferGroup();
            mTransferGroup.setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
            mTransferGroup.setCreateDate(mTimestamp);
            Transfer transfer = new Transfer();
            transfer.setCreateDate(mTimestamp);
            transfer.setTransferDate(DateTimeUtils.DatetimeISONow());
            transfer.setNotes("");
            transfer.setOfTaskId(mTaskId);

            // The FromTo read from getTo() is filled in as the origin and set with setFrom below,
            // and the one read from getFrom() becomes the destination through setTo. Both get
            // default units from mCropProduct first, if it is loaded.
            TransferBase.FromTo toTransfer = updateTransferUnits(transfer.getTo());

            TransferBase.FromTo fromTransfer = updateTransferUnits(transfer.getFrom());

            // The origin is the harvesting equipment, identified by business object class
            // "equipment", its id and node id.
            toTransfer.setBusinessObjectClass("equipment");
            toTransfer.setBusinessObjectId(mFromEquipment.getId());
            toTransfer.setNodeId(mFromEquipment.getNodeId());
            toTransfer.setEquipment(mFromEquipment);

            transfer.setFrom(toTransfer);

            // Asks for a default destination equipment type for the harvesting equipment's type;
            // the branch below picks the destination from it.
            EquipmentType smartDefaultTo = com.taltevik.workorders.EquipmentType.getSmartDefault(mContext, mFromEquipment.getEquipmentType());

            // With no default type, the destination is the container remembered for this work
            // order, or an empty StorageContainer. That placeholder has no id, so
            // onSelectTransferTo opens the destination picker directly and checkValidLoad rejects
            // the load until one is chosen.
            if (smartDefaultTo == null) {
                StorageContainer container = WorkOrderStickyPreferences.GetHarvestTransferToLocation(mContext, mWorkOrder.getId());
                fromTransfer.setStorageContainer(container != null ? container : new StorageContainer());
            } else {
                // When the default maps to the UNKNOWN user type, the equipment type remembered
                // under getStickyPreferenceId replaces it, reloaded by name; with nothing
                // remembered the default becomes null and the destination stays empty.
                if (TextUtils.equals(com.taltevik.workorders.EquipmentType.UNKNOWN.toString(),
                        com.taltevik.workorders.EquipmentType.ToUserType(smartDefaultTo.getName()))) {
                    if (!TextUtils.isEmpty(getStickyPreferenceId())) {
                        EquipmentType defaultEquipmentType = WorkOrderStickyPreferences.GetHarvestTransferToEquipment(mContext, getStickyPreferenceId());
                        smartDefaultTo = defaultEquipmentType != null ? new ContentLoader(mContext).getEquipmentType(defaultEquipmentType.getName()) : null;
                    }
                }
                // The destination becomes an equipment with a type but no id, so checkValidLoad
                // reports select_equipment_message until real equipment is picked. The preferred
                // destination is preset as the intended destination.
                if (smartDefaultTo != null) {
                    fromTransfer.setEquipment(new Equipment());
                    fromTransfer.getEquipment().setEquipmentType(smartDefaultTo);
                    fromTransfer.getEquipment().setEquipmentTypeId(smartDefaultTo.getId());
                    transfer.setIntendedDestinationId(mPreferredDestinationId);
                }
            }
            transfer.setTo(fromTransfer);

            // Links are set in both directions: group to member, member to transfer and group,
            // transfer to member.
            TransferGroupMember transferGroupMember = new TransferGroupMember();
            transferGroupMember.setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
            transferGroupMember.setTransferId(transfer.getId());
            transferGroupMember.setTransferGroupId(mTransferGroup.getId());
            transferGroupMember.setTransfer(transfer);
            transferGroupMember.setTransferGroup(mTransferGroup);
            mTransferGroup.addTransferGroupMember(transferGroupMember);
            transfer.setTransferGroupMember(transferGroupMember);

            // mTransfers is reset to hold only this new transfer.
            mTransfers.clear();
            mTransfers.add(transfer);
        }
    }

    /**
     * Fills blank unit ids, with their units, on one side of a transfer from mCropProduct:
     * quantity and transfer-quantity use the transfer unit, account quantity uses the inventory
     * unit, and gross and tare copy whatever transfer unit the metrics now hold. Values already
     * set are kept, missing Metrics and GroupMetrics are created, and a still-missing unit is only
     * logged. A null argument gets a fresh FromTo, so callers passing null must use the return
     * value.
     */
    protected TransferBase.FromTo updateTransferUnits(TransferBase.FromTo transferTo) {
        if (transferTo == null) {
            transferTo = new TransferBase.FromTo();
        }
        if (mCropProduct != null) {
            if (TextUtils.isEmpty(transferTo.getQuantityUnitId())) {
                transferTo.setQuantityUnitId(mCropProduct.getTransferUnitId());
                transferTo.setQuantityUnit(mCropProduct.getTransferUnit());
            }

            if (transferTo.getQuantityUnit() == null || transferTo.getQuantityUnit() == Unit.NO_UNIT) {
                Timber.w("Error: no available unit for Transfer Quantity");
            }
        }

        // Metrics come from provideMetrics when absent and are stored back on the FromTo, so later
        // calls find them.
        TransferBase.FromTo.Metrics transferToMetrics = transferTo.getMetrics();
        if (transferToMetrics == null) {
            transferToMetrics = transferTo.provideMetrics();
            transferTo.setMetrics(transferToMetrics);
        }

        if (mCropProduct != null) {
            if (TextUtils.isEmpty(transferToMetrics.getTransferQuantityUnitId())) {
                transferToMetrics.setTransferQuantityUnitId(mCropProduct.getTransferUnitId());
                transferToMetrics.setTransferQuantityUnit(mCropProduct.getTransferUnit());
            }
            if (TextUtils.isEmpty(transferToMetrics.getAccountQuantityUnitId())) {
                transferToMetrics.setAccountQuantityUnitId(mCropProduct.getInventoryUnitId());
                transferToMetrics.setAccountQuantityUnit(mCropProduct.getInventoryUnit());
            }
            if (transferToMetrics.getTransferQuantityUnit() == null || transferToMetrics.getTransferQuantityUnit() == Unit.NO_UNIT) {
                Timber.w("Error: no available unit for Transfer Quantity in Transfer's Metrics");
            }
            if (transferToMetrics.getAccountQuantityUnit() == null || transferToMetrics.getAccountQuantityUnit() == Unit.NO_UNIT) {
                Timber.w("Error: no available unit for Account Quantity in Transfer's Metrics");
            }
        }

        TransferBase.FromTo.GroupMetrics transferToGroupMetrics = transferTo.getGroupMetrics();
        if (transferToGroupMetrics == null) {
            transferToGroupMetrics = new TransferBase.FromTo.GroupMetrics();
            transferTo.setGroupMetrics(transferToGroupMetrics);
        }

        // Gross and tare defaults are copied even without a crop product, so they can stay empty
        // when the metrics transfer unit is empty too.
        if (TextUtils.isEmpty(transferToGroupMetrics.getGrossQuantityUnitId())) {
            transferToGroupMetrics.setGrossQuantityUnitId(transferToMetrics.getTransferQuantityUnitId());
            transferToGroupMetrics.setGrossQuantityUnit(transferToMetrics.getTransferQuantityUnit());
        }
        if (TextUtils.isEmpty(transferToGroupMetrics.getTareQuantityUnitId())) {
            transferToGroupMetrics.setTareQuantityUnitId(transferToMetrics.getTransferQuantityUnitId());
            transferToGroupMetrics.setTareQuantityUnit(transferToMetrics.getTransferQuantityUnit());
        }
        if (mCropProduct != null) {
            if (transferToGroupMetrics.getGrossQuantityUnit() == null || transferToGroupMetrics.getGrossQuantityUnit() == Unit.NO_UNIT) {
                Timber.w("Error: no available unit for Gross Quantity in Transfer's Group Metrics");
            }
            if (transferToGroupMetrics.getTareQuantityUnit() == null || transferToGroupMetrics.getTareQuantityUnit() == Unit.NO_UNIT) {
                Timber.w("Error: no available unit for Tare Quantity in Transfer's Group Metrics");
            }
        }

        return transferTo;
    }

    /**
     * Reads the bundle written by GetArguments. The work order is rebuilt with only its id. The
     * preferred destination argument is passed through the sticky lookup when a sticky id exists
     * and is used as-is otherwise. View setup comes last because setBluetoothEnabled depends on
     * mFromEquipment.
     */
    @Override
    public void loadFragmentData(Bundle arguments) {
        mMode = (EditHarvestLoadContract.Mode) arguments.getSerializable("mode");
        mTaskId = arguments.getString("task_id");
        mWorkOrder = new WorkOrder();
        ContentValues values = arguments.getParcelable("work_order");
        if (values != null && values.containsKey("id")) {
            mWorkOrder.setId((String) values.get("id"));
        }
        mFromEquipment = arguments.getParcelable("equipment");
        mTimestamp = arguments.getString("create_date");

        if (!TextUtils.isEmpty(getStickyPreferenceId())) {
            mPreferredDestinationId = WorkOrderStickyPreferences.GetHarvestIntendedDestination(mContext, getStickyPreferenceId(), arguments.getString("preferred_destination_id"));
        } else {
            mPreferredDestinationId = arguments.getString("preferred_destination_id");
        }

        mView.setMode(mMode);
        mView.setUpToolbar();
        mView.setBluetoothEnabled(shouldUseBluetooth());
        mView.setActionListener(this);
    }

    @Override
    public void loadActivityData(Intent intent, Bundle arguments) {

    }

    /**
     * Single-object results. Each case stores its result and attaches it to transfers already in
     * mTransfers. Every call, whatever the loader id, counts down the latch, and the call that
     * brings it to zero runs setData; since CountDownLatch never goes below zero, any later call
     * runs setData again.
     */
    @Override
    public void dataLoaded(int loaderId, DBManageable data) {
        switch (loaderId) {
            // Base shrinkage goes only to destination containers that do not carry their own
            // shrinkage and have none set yet.
            case R.string.hauling_base_crop_shrinkage_loader:
                mBaseCropShrinkage = (CropShrinkage) data;
                if (mBaseCropShrinkage != null) {
                    for (Transfer transfer : mTransfers) {
                        if (transfer.getTo().getStorageContainer() != null && !transfer.getTo().getStorageContainer().hasCropShrinkage()) {
                            if (transfer.getTo().getStorageContainer().getCropShrinkage() == null) {
                                transfer.getTo().getStorageContainer().setCropShrinkage(mBaseCropShrinkage);
                            }
                        }
                    }
                }
                // Moisture input is offered only when base shrinkage loaded.
                mView.setMoistureAvailable(mBaseCropShrinkage != null);
                break;
            case R.string.task_loader:
                mTask = (Task) data;
                if (mTask != null) {
                    for (Transfer transfer : mTransfers) {
                        // The task is attached only to transfers whose ofTaskId equals its id.
                        if (TextUtils.equals(transfer.getOfTaskId(), mTask.getId())) {
                            transfer.setOriginTask(mTask);
                        }
                    }
                }
                break;
            case R.string.transfer_group_loader:
                mTransferGroup = (TransferGroup) data;
                mView.setTransferGroup(mTransferGroup);
                break;
            case R.string.crop_product_loader:
                mCropProduct = (CropProduct) data;
                if (mCropProduct != null) {
                    for (Transfer transfer : mTransfers) {
                        transfer.setCropProduct(mCropProduct);
                        if (transfer.getFrom() != null) {
                            updateTransferUnits(transfer.getFrom());
                        }
                        if (transfer.getTo() != null) {
                            updateTransferUnits(transfer.getTo());
                        }
                    }
                }
                // With a crop product, its conversion context is loaded and onLoadFinished later
                // supplies the extra latch slot. Without one, that slot is spent here, so this
                // call takes two off the count.
                if (mCropProduct != null) {
                    mConversionManager.add(true, new ConversionContext[]{ConversionContext.FromCropProduct(mCropProduct)});
                } else {
                    mCountDownRefresh.countDown();
                }
                break;
            case R.string.boundary_loader:
                Boundary boundary = (Boundary) data;
                // The boundary is kept only if the task loaded earlier; otherwise it is dropped.
                if (mTask != null && boundary != null) {
                    mTask.setBoundary(boundary);
                    for (Transfer transfer : mTransfers) {
                        if (TextUtils.equals(transfer.getOfTaskId(), mTask.getId())) {
                            transfer.setOriginBoundary(boundary);
                        }
                    }
                }
                break;
        }
        mCountDownRefresh.countDown();
        if (mCountDownRefresh.getCount() == 0) {
            setData();
        }
    }

    /**
     * List results, handled like the single-object overload: each case resolves references on
     * mTransfers or mStorageContainers, then the latch counts down and setData runs at zero. Cases
     * touch only transfers already loaded, so their order relative to the transfers loader
     * matters.
     */
    @Override
    public void dataLoaded(int loaderId, List<DBManageable> data) {
        switch (loaderId) {
            // Members join the group here; the transfers case matches transfers to them by
            // transfer id, so members must arrive first to be linked.
            case R.string.transfer_group_members_loader:
                if (mTransferGroup != null) {
                    for (DBManageable d : data) {
                        TransferGroupMember transferGroupMember = (TransferGroupMember) d;
                        mTransferGroup.addTransferGroupMember(transferGroupMember);
                        transferGroupMember.setTransferGroup(mTransferGroup);
                    }
                }
                break;
            case R.string.transfers_loader:
                // Rebuilds mTransfers from scratch, dropping a transfer made by
                // createTransferGroup; nothing is added when no group was loaded. Each transfer
                // gets default units, its member, task, base shrinkage, boundary, crop product and
                // matching containers from whatever loaded before.
                mTransfers.clear();
                if (mTransferGroup != null) {
                    for (DBManageable d : data) {
                        Transfer transfer = (Transfer) d;
                        updateTransferUnits(transfer.getFrom());
                        updateTransferUnits(transfer.getTo());
                        if (mTransferGroup.getTransferGroupMembers() != null) {
                            for (TransferGroupMember transferGroupMember : mTransferGroup.getTransferGroupMembers()) {
                                if (TextUtils.equals(transfer.getId(), transferGroupMember.getTransferId())) {
                                    transfer.setTransferGroupMember(transferGroupMember);
                                    transferGroupMember.setTransfer(transfer);
                                }
                            }
                        }
                        if (mTask != null) {
                            if (TextUtils.equals(transfer.getOfTaskId(), mTask.getId())) {
                                transfer.setOriginTask(mTask);
                            }
                        }
                        if (mBaseCropShrinkage != null && transfer.getTo().getStorageContainer() != null && !transfer.getTo().getStorageContainer().hasCropShrinkage()) {
                            if (transfer.getTo().getStorageContainer().getCropShrinkage() == null) {
                                transfer.getTo().getStorageContainer().setCropShrinkage(mBaseCropShrinkage);
                            }
                        }
                        if (mTask != null && mTask.getBoundary() != null && TextUtils.equals(transfer.getOfTaskId(), mTask.getId())) {
                            transfer.setOriginBoundary(mTask.getBoundary());
                        }
                        if (mCropProduct != null) {
                            transfer.setCropProduct(mCropProduct);
                        }
                        // A container is matched as origin or destination by business object id,
                        // and also as the destination when it is the intended destination; later
                        // matches in the list replace earlier ones.
                        for (StorageContainer storageContainer : mStorageContainers) {
                            if (TextUtils.equals(transfer.getFrom().getBusinessObjectClass(), "storage_container")
                                    && TextUtils.equals(transfer.getFrom().getBusinessObjectId(), storageContainer.getId())) {
                                transfer.getFrom().setStorageContainer(storageContainer);
                            }
                            if (TextUtils.equals(transfer.getTo().getBusinessObjectClass(), "storage_container")
                                    && TextUtils.equals(transfer.getTo().getBusinessObjectId(), storageContainer.getId())) {
                                transfer.getTo().setStorageContainer(storageContainer);
                            }
                            if (TextUtils.equals(transfer.getIntendedDestinationId(), storageContainer.getId())) {
                                transfer.getTo().setStorageContainer(storageContainer);
                            }
                        }
                        mTransfers.add(transfer);
                    }
                }
                break;
            // A contract is attached to every loaded transfer whose contractId equals its id.
            case R.string.contracts_loader:
                for (DBManageable d : data) {
                    Contract contract = (Contract) d;
                    for (Transfer transfer : mTransfers) {
                        if (TextUtils.equals(transfer.getContractId(), contract.getId())) {
                            transfer.setContract(contract);
                        }
                    }
                }
                break;
            // Equipment is matched to either endpoint only where that endpoint's business object
            // class is "equipment".
            case R.string.equipment_loader:
                for (DBManageable d : data) {
                    Equipment equipment = (Equipment) d;
                    for (Transfer transfer : mTransfers) {
                        if (TextUtils.equals(transfer.getFrom().getBusinessObjectClass(), "equipment")
                                && TextUtils.equals(transfer.getFrom().getBusinessObjectId(), equipment.getId())) {
                            transfer.getFrom().setEquipment(equipment);
                        }
                        if (TextUtils.equals(transfer.getTo().getBusinessObjectClass(), "equipment")
                                && TextUtils.equals(transfer.getTo().getBusinessObjectId(), equipment.getId())) {
                            transfer.getTo().setEquipment(equipment);
                        }
                    }
                }
                break;
            // Types can only reach equipment already attached by the equipment case.
            case R.string.equipment_types_loader:
                for (DBManageable d : data) {
                    EquipmentType equipmentType = (EquipmentType) d;
                    for (Transfer transfer : mTransfers) {
                        if (transfer.getFrom().getEquipment() != null
                                && TextUtils.equals(transfer.getFrom().getEquipment().getEquipmentTypeId(), equipmentType.getId())) {
                            transfer.getFrom().getEquipment().setEquipmentType(equipmentType);
                        }
                        if (transfer.getTo().getEquipment() != null
                                && TextUtils.equals(transfer.getTo().getEquipment().getEquipmentTypeId(), equipmentType.getId())) {
                            transfer.getTo().getEquipment().setEquipmentType(equipmentType);
                        }
                    }
                }
                break;
            // The container list is rebuilt, the preferred destination is resolved by id, and
            // transfer endpoints are matched as in the transfers case.
            case R.string.storage_containers_loader:
                mStorageContainers.clear();
                for (DBManageable d : data) {
                    StorageContainer storageContainer = (StorageContainer) d;
                    mStorageContainers.add(storageContainer);
                    if (TextUtils.equals(storageContainer.getId(), mPreferredDestinationId)) {
                        mPreferredDestination = storageContainer;
                    }
                    for (Transfer transfer : mTransfers) {
                        if (TextUtils.equals(transfer.getFrom().getBusinessObjectClass(), "storage_container")
                                && TextUtils.equals(transfer.getFrom().getBusinessObjectId(), storageContainer.getId())) {
                            transfer.getFrom().setStorageContainer(storageContainer);
                        }
                        if (TextUtils.equals(transfer.getTo().getBusinessObjectClass(), "storage_container")
                                && TextUtils.equals(transfer.getTo().getBusinessObjectId(), storageContainer.getId())) {
                            transfer.getTo().setStorageContainer(storageContainer);
                        }
                        if (TextUtils.equals(transfer.getIntendedDestinationId(), storageContainer.getId())) {
                            transfer.getTo().setStorageContainer(storageContainer);
                        }
                    }
                }
                break;
            // Bin-specific shrinkage is assigned only to containers flagged as having their own.
            // Destinations without that flag then get base shrinkage, which is null if the base
            // loader has not reported yet.
            case R.string.hauling_bin_specific_shrinks_loader:
                for (DBManageable d : data) {
                    CropShrinkage cropShrinkage = (CropShrinkage) d;
                    for (StorageContainer storageContainer : mStorageContainers) {
                        if (storageContainer.hasCropShrinkage() && TextUtils.equals(storageContainer.getId(), cropShrinkage.getStorageContainerId())) {
                            storageContainer.setCropShrinkage(cropShrinkage);
                        }
                    }
                }
                for (Transfer transfer : mTransfers) {
                    if (transfer.getTo().getStorageContainer() != null && !transfer.getTo().getStorageContainer().hasCropShrinkage()) {
                        if (transfer.getTo().getStorageContainer().getCropShrinkage() == null) {
                            transfer.getTo().getStorageContainer().setCropShrinkage(mBaseCropShrinkage);
                        }
                    }
                }
                break;
            // Locations are set on containers whose locationId matches.
            case R.string.locations_loader:
                for (DBManageable d : data) {
                    Location location = (Location) d;
                    for (StorageContainer storageContainer : mStorageContainers) {
                        if (TextUtils.equals(storageContainer.getLocationId(), location.getId())) {
                            storageContainer.setLocation(location);
                        }
                    }
                }
                break;
            // Matching nearby tasks set origin task and boundary. Any transfer with an ofTaskId
            // still lacking an origin gets a placeholder Task named unknown_task, which also
            // satisfies the split-load origin check in checkValidLoad.
            case R.string.nearby_task_infos_loader:
                for (DBManageable d : data) {
                    NearbyTaskInfo nearbyTaskInfo = (NearbyTaskInfo) d;
                    for (Transfer transfer : mTransfers) {
                        if (TextUtils.equals(transfer.getOfTaskId(), nearbyTaskInfo.getId())) {
                            transfer.setOriginTask(nearbyTaskInfo);
                            transfer.setOriginBoundary(nearbyTaskInfo.getBoundary());
                        }
                    }
                }
                for (Transfer transfer : mTransfers) {
                    if (!TextUtils.isEmpty(transfer.getOfTaskId()) && transfer.getOriginTask() == null) {
                        Task task = new Task();
                        task.setId(transfer.getOfTaskId());
                        task.setName(mContext.getResources().getString(R.string.unknown_task));
                        transfer.setOriginTask(task);
                    }
                }
                break;
            // Only metrics with validation required set to true are kept.
            case R.string.quality_metrics_loader:
                mRequiredQualityMetrics.clear();
                for (DBManageable d : data) {
                    QualityMetric qualityMetric = (QualityMetric) d;
                    if (qualityMetric.getValidation().getRequired() != null && qualityMetric.getValidation().getRequired()) {
                        mRequiredQualityMetrics.add(qualityMetric);
                    }
                }
                break;
        }
        mCountDownRefresh.countDown();
        if (mCountDownRefresh.getCount() == 0) {
            setData();
        }
    }

    @Override
    public void recordsLoaded(int loaderId, List<Record> data) {

    }

    /**
     * Called by ConversionManager when its contexts finish loading; supplies the latch slot
     * reserved for the conversion load.
     */
    @Override
    public void onLoadFinished() {
        mCountDownRefresh.countDown();
        if (mCountDownRefresh.getCount() == 0) {
            setData();
        }
    }

    /**
     * Order matters: transfer type and aggregates are derived from mTransfers first, then the
     * silent validity check enables splitting, and the list is shown last.
     */
    private void setData() {
        updateTransferType();
        updateAggregateValues();
        mView.setShouldSplit(checkValidLoad(false));
        mView.setTransferList(mTransfers);
    }

    @Override
    public void initBluetoothConnection() {
        mBluetoothManager.start();
    }

    @Override
    public void resumeBluetoothConnection() {
        mBluetoothManager.resume();
    }

    @Override
    public void pauseBluetoothConnection() {
        mBluetoothManager.pause();
    }

    @Override
    public void destroyBluetoothConnection() {
        mBluetoothManager.destroy();
    }

    /**
     * Works through the Bluetooth states in order: no support shows a snackbar, disabled asks to
     * enable, idle asks for a device, connecting or connected offers to disconnect.
     */
    @Override
    public void onBluetoothStatusClick() {
        if(!mBluetoothManager.hasBluetoothSupport()) {
            mBus.post(new SnackbarEvent(R.string.bluetooth_not_supported));
        } else if (!mBluetoothManager.isBluetoothEnabled()) {
            mBluetoothManager.startEnableBluetoothRequest();
        } else if (!mBluetoothManager.isBluetoothConnectingOrConnected()) {
            mBluetoothManager.startSelectBluetoothDevice();
        } else {
            showBluetoothDisconnectedDialog(mBluetoothManager.getConnectedDeviceName());
        }
    }

    /**
     * On confirm, the device is dropped, a new device selection starts, and onDisconnect(null)
     * updates the view.
     */
    private void showBluetoothDisconnectedDialog(String deviceName) {
        String message = deviceName != null
                ? mContext.getString(R.string.disconnect_from_confirmation, deviceName)
                : mContext.getString(R.string.generic_disconnect_confirmation);
        mBus.post(new DialogEvent(
                null, message,
                mContext.getString(android.R.string.ok),
                mContext.getString(android.R.string.cancel),
                (dialog, which) -> {
                    mBluetoothManager.disconnectBluetoothDevice(false);
                    mBluetoothManager.startSelectBluetoothDevice();
                    onDisconnect(null);
                }, null));
    }

    /**
     * Only equipment whose type name maps to the GRAIN_CART_OPERATOR user type uses Bluetooth.
     * mFromEquipment must be set, and a missing type or empty name gives false.
     */
    @Override
    public boolean shouldUseBluetooth() {
        return mFromEquipment.getEquipmentType() != null && !TextUtils.isEmpty(mFromEquipment.getEquipmentType().getName())
                && com.taltevik.workorders.EquipmentType.GRAIN_CART_OPERATOR.toString()
                .equals(com.taltevik.workorders.EquipmentType.ToUserType(mFromEquipment.getEquipmentType().getName()));
    }

    @Override
    public void onConnecting(String deviceName, String deviceAddress) {
        mView.onBluetoothConnecting(deviceName);
    }

    /**
     * The amount section is refreshed and "GW" is sent; once onSendMessage records it, the next
     * reply goes to the "GW" branch of onReceiveMessage.
     */
    @Override
    public void onConnected(String deviceName, String deviceAddress) {
        mView.onBluetoothConnected(deviceName);
        mView.refresh(EditHarvestLoadContract.View.RefreshType.AmountSection);
        mBluetoothManager.sendMessage("GW");
    }

    @Override
    public void onDisconnect(String reason) {
        mView.onBluetoothDisconnected(reason);
        mView.refresh(EditHarvestLoadContract.View.RefreshType.AmountSection);
    }

    @Override
    public void onConnectionFailed(String reason) {
        mView.onBluetoothConnectionFailed(reason);
    }

    @Override
    public void onBluetoothError(String error) {
        mView.onBluetoothError(error);
    }

    /**
     * Interprets a reply by the last command recorded in onSendMessage. After "GW", a reply
     * starting with "EZ" that sorts before "EZ2 9B" under String.compareTo drops the connection
     * and appears in a snackbar; any other reply clears the last command. After "Gs02", a reply of
     * two or more characters is read as a number and routed by mBTRequest to gross or tare; a
     * one-character reply clears the last command.
     */
    @Override
    public void onReceiveMessage(String message) {
        if (TextUtils.isEmpty(message)) return;

        // A null last command is turned back into an empty one, so this reply is otherwise
        // ignored.
        if (mLastSentMessage == null) {
            mLastSentMessage = "";
        } else if (mLastSentMessage.contains("GW")) {
            if (message.length() > 1 && message.startsWith("EZ") && message.compareTo("EZ2 9B") < 0) {
                mBluetoothManager.disconnectBluetoothDevice(false);
                mBus.post(new SnackbarEvent(mContext.getString(R.string.message_digistar_version_not_supported, message)));
            } else {
                mLastSentMessage = "";
            }
        } else if (mLastSentMessage.contains("Gs02")) {
            if (message.length() > 1) {
                boolean isNegative = message.contains("-");
                // Only digits and the decimal point survive this step, and the sign is put back
                // from isNegative. A separator is dropped: "-1,234 lb" becomes -1234 and
                // "12.5" stays 12.5.
                message = message.replaceAll("[^0-9.]+","");
                if (isNegative) message = "-" + message;
                if (!TextUtils.isEmpty(message)) {
                    // A failed parse leaves value null, and null is still passed on, clearing the
                    // gross or tare it targets. The last command stays "Gs02", so later
                    // multi-character replies keep updating the same field.
                    Double value = null;
                    try {
                        value = Double.valueOf(message);
                    } catch (Exception ignored) { }
                    switch (mBTRequest) {
                        case GROSS:
                            setBluetoothStartGrossValue(value);
                            break;
                        case TARE:
                            setBluetoothEndTareValue(value);
                            break;
                    }
                }
            } else {
                mLastSentMessage = "";
            }
        }
    }

    /**
     * Records each command the manager sends; onReceiveMessage uses it to decide how to read the
     * answer.
     */
    @Override
    public void onSendMessage(String message) {
        mLastSentMessage = message;
    }

    @Override
    public void onRequestEnableBluetooth(String reason) {
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        mView.startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
    }

    @Override
    public void onRequestBluetoothDeviceSelection() {
        Intent serverIntent = new Intent(mContext, BluetoothDeviceListActivity.class);
        mView.startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
    }

    /**
     * Remembers that the reply feeds gross, then sends "Gs02"; onRetrieveBluetoothTare does the
     * same for tare.
     */
    @Override
    public void onRetrieveBluetoothGross() {
        mBTRequest = BTRequest.GROSS;
        mBluetoothManager.sendMessage("Gs02");
    }

    @Override
    public void onRetrieveBluetoothTare() {
        mBTRequest = BTRequest.TARE;
        mBluetoothManager.sendMessage("Gs02");
    }

    /**
     * Device readings take the same path as typed values, including the change check and net
     * recompute in onUpdateStartGross.
     */
    private void setBluetoothStartGrossValue(Double value) {
        onUpdateStartGross(value);
    }

    private void setBluetoothEndTareValue(Double value) {
        onUpdateEndTare(value);
    }

    /**
     * Bluetooth enable and device selection results are handled whatever the result code. Picker
     * results are applied only on RESULT_OK, to the transfer saved in mAlteredTransfer when the
     * picker was started. On RESULT_CANCELED, backing out of the destination or equipment picker
     * reopens the transfer-to type picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_ENABLE_BT) {
            // When the request to enable Bluetooth returns
            mBluetoothManager.updateBluetoothStatus(resultCode == Activity.RESULT_OK);

        } else if (requestCode == REQUEST_CONNECT_DEVICE) {

            // A cancelled selection or missing data passes a null address to setupDevice.
            String address = resultCode == Activity.RESULT_OK && data != null
                    ? data.getStringExtra(BluetoothManager.DeviceKeyName.DEVICE_ADDRESS.toString()) : null;
            mBluetoothManager.setupDevice(address);

        } else if (resultCode == Activity.RESULT_OK) {

            // The origin becomes the chosen nearby task with its boundary, and ofTaskId follows
            // it. A null result leaves mAlteredTransfer set.
            if (requestCode == CODE_SELECT_ORIGIN) {
                if (mAlteredTransfer != null) {
                    NearbyTaskInfo nearbyTaskInfo = data.getParcelableExtra("result");
                    if (nearbyTaskInfo != null) {
                        mAlteredTransfer.setOriginTask(nearbyTaskInfo);
                        mAlteredTransfer.setOriginBoundary(nearbyTaskInfo.getBoundary());
                        mAlteredTransfer.setOfTaskId(mAlteredTransfer.getOriginTask().getId());
                        mView.refreshTransfer(mAlteredTransfer);
                        refreshSplitLoad();
                        mAlteredTransfer = null;
                    }
                }
            } else if (requestCode == CODE_SELECT_TRANSFER_TO) {
                if (mAlteredTransfer != null) {
                    BaseString type = data.getParcelableExtra("result");
                    if (type != null && TextUtils.equals(type.getString(), mContext.getString(R.string.location))) {
                        startSelectDestinationActivity(mAlteredTransfer, CODE_SELECT_DESTINATION);
                    } else {
                        startSelectEquipmentActivity(mAlteredTransfer, CODE_SELECT_TRANSFER_TO_EQUIPMENT);
                    }
                }
            } else if (requestCode == CODE_SELECT_DESTINATION || requestCode == CODE_SELECT_INTENDED_DESTINATION) {
                if (mAlteredTransfer != null) {
                    StorageContainer destination = data.getParcelableExtra("result");
                    if (destination != null) {
                        mAlteredTransfer.getTo().setStorageContainer(destination);
                        if (requestCode == CODE_SELECT_DESTINATION) {
                            mAlteredTransfer.getTo().setEquipment(null);
                            mAlteredTransfer.getTo().setNodeId(destination.getNodeId());
                            mAlteredTransfer.setIntendedDestinationId(null);

                            WorkOrderStickyPreferences.SetHarvestTransferToLocation(mContext, mWorkOrder.getId(), destination);
                        } else {
                            mAlteredTransfer.setIntendedDestinationId(destination.getId());
                        }
                    } else if (requestCode == CODE_SELECT_INTENDED_DESTINATION) {
                        mAlteredTransfer.getTo().setStorageContainer(null);
                        mAlteredTransfer.setIntendedDestinationId(null);
                    }
                    // The intended destination is remembered under the sticky id and becomes the
                    // preferred destination used to prefill later equipment picks; a cleared
                    // choice clears both fields.
                    if (requestCode == CODE_SELECT_INTENDED_DESTINATION) {
                        String destinationId = destination != null ? destination.getId() : null;
                        if (!TextUtils.isEmpty(getStickyPreferenceId())) {
                            WorkOrderStickyPreferences.SetHarvestIntendedDestination(mContext, getStickyPreferenceId(), destinationId);
                        }
                        if (!TextUtils.isEmpty(destinationId)) {
                            mPreferredDestinationId = destinationId;
                            mPreferredDestination = mAlteredTransfer.getTo().getStorageContainer();
                        } else {
                            mPreferredDestinationId = null;
                            mPreferredDestination = null;
                        }
                    } else {
                        if (!TextUtils.isEmpty(getStickyPreferenceId())) {
                            WorkOrderStickyPreferences.SetHarvestTransferToEquipment(mContext, getStickyPreferenceId(), null);
                        }
                    }
                    // Destination changes can flip the transfer type and the split validity, so
                    // type, amounts, the transfer and the split button are all refreshed.
                    updateTransferType();
                    mView.refresh(EditHarvestLoadContract.View.RefreshType.AmountSection);
                    mView.refreshTransfer(mAlteredTransfer);
                    refreshSplitLoad();
                    mAlteredTransfer = null;
                }
            } else if (requestCode == CODE_SELECT_TRANSFER_TO_EQUIPMENT || requestCode == CODE_SELECT_EQUIPMENT) {
                if (mAlteredTransfer != null) {
                    Equipment equipment = data.getParcelableExtra("result");
                    String oldId = data.getStringExtra("id");
                    if (equipment != null) {
                        if (!TextUtils.equals(oldId, equipment.getId())) {
                            if (mAlteredTransfer.getTo().getEquipment() == null) {
                                mAlteredTransfer.getTo().setStorageContainer(null);
                                mAlteredTransfer.setContractId(null);
                                mAlteredTransfer.setContract(null);
                            }
                            mAlteredTransfer.getTo().setEquipment(equipment);
                            mAlteredTransfer.getTo().setNodeId(equipment.getNodeId());
                            if (mAlteredTransfer.getTo().getStorageContainer() == null && mPreferredDestination != null) {
                                mAlteredTransfer.getTo().setStorageContainer(mPreferredDestination);
                                mAlteredTransfer.setIntendedDestinationId(mPreferredDestinationId);
                            }
                            if (!TextUtils.isEmpty(getStickyPreferenceId())) {
                                WorkOrderStickyPreferences.SetHarvestTransferToEquipment(mContext, getStickyPreferenceId(), mAlteredTransfer.getTo().getEquipment().getEquipmentType());
                            }
                        }
                    } else {
                        mAlteredTransfer.getTo().setEquipment(null);
                        mAlteredTransfer.getTo().setStorageContainer(null);
                        mAlteredTransfer.setContractId(null);
                        mAlteredTransfer.setContract(null);
                        mAlteredTransfer.setIntendedDestinationId(null);
                        mAlteredTransfer.getTo().setNodeId(null);
                        if (!TextUtils.isEmpty(getStickyPreferenceId())) {
                            WorkOrderStickyPreferences.SetHarvestTransferToEquipment(mContext, getStickyPreferenceId(), null);
                        }
                    }
                    updateTransferType();
                    mView.refresh(EditHarvestLoadContract.View.RefreshType.AmountSection);
                    mView.refreshTransfer(mAlteredTransfer);
                    refreshSplitLoad();
                    mAlteredTransfer = null;
                }
            } else if (requestCode == CODE_SELECT_CONTRACT) {
                if (mAlteredTransfer != null) {
                    Contract contract = data.getParcelableExtra("result");
                    if (contract != null) {
                        mAlteredTransfer.setContract(contract);
                        mAlteredTransfer.setContractId(contract.getId());
                    } else {
                        mAlteredTransfer.setContract(null);
                        mAlteredTransfer.setContractId(null);
                    }
                    mView.refreshTransfer(mAlteredTransfer);
                    mAlteredTransfer = null;
                }

            } else if (requestCode == CODE_EDIT_DETAILS) {

                if (mAlteredTransfer != null) {
                    setTransferDetails(data.getExtras());
                    mAlteredTransfer = null;
                }
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {

            if (requestCode == CODE_SELECT_DESTINATION) {
                if (mAlteredTransfer != null && (data == null || data.getBooleanExtra("back_pressed", true))) {
                    startTransferToActivity(mAlteredTransfer);
                }
            } else if (requestCode == CODE_SELECT_TRANSFER_TO_EQUIPMENT) {
                if (mAlteredTransfer != null) {
                    startTransferToActivity(mAlteredTransfer);
                }
            }
        }
    }

    /**
     * Notes and quality metrics go only to mAlteredTransfer, but lot and BOL ids apply to every
     * transfer. Nothing happens unless the edited transfer has a destination with Metrics and
     * GroupMetrics.
     */
    private void setTransferDetails(Bundle bundle) {
        if (mAlteredTransfer.getTo() == null || mAlteredTransfer.getTo().getMetrics() == null || mAlteredTransfer.getTo().getGroupMetrics() == null)
            return;

        mAlteredTransfer.setNotes(bundle.getString("notes"));
        HashMap<String, Object> qualityMetrics = (HashMap<String, Object>) bundle.getSerializable("to_metrics");
        if (qualityMetrics == null) {
            qualityMetrics = new HashMap<>();
        }
        mAlteredTransfer.getTo().getMetrics().setQualityMetrics(qualityMetrics);
        String lotId = bundle.getString("lot_id");
        String bolId = bundle.getString("bol_id");
        String useLoadIdString = mContext.getString(R.string.use_load_id);
        for (Transfer transfer : mTransfers) {
            TransferBase.UiMessages uiMessages;
            if (transfer.getUiMessages() != null) {
                uiMessages = transfer.getUiMessages();
            } else {
                uiMessages = new TransferBase.UiMessages();
            }
            // An empty id clears the value and the use-load-id flag, the use_load_id label sets
            // the flag and clears the value, and any other text is stored literally. For example,
            // lot "L7" stores "L7", while the label leaves lot null with "lot_id" flagged.
            if (TextUtils.isEmpty(lotId)) {
                transfer.getTo().getGroupMetrics().setLotId(null);
                uiMessages.getUseLoadIdIn().remove("lot_id");
            } else if (lotId.equals(useLoadIdString)) {
                uiMessages.addUseLoadIdIn("lot_id");
                transfer.getTo().getGroupMetrics().setLotId(null);
            } else {
                uiMessages.getUseLoadIdIn().remove("lot_id");
                transfer.getTo().getGroupMetrics().setLotId(lotId);
            }
            if (TextUtils.isEmpty(bolId)) {
                transfer.getTo().getGroupMetrics().setBolId(null);
                uiMessages.getUseLoadIdIn().remove("bol_id");
            } else if (bolId.equals(useLoadIdString)) {
                uiMessages.addUseLoadIdIn("bol_id");
                transfer.getTo().getGroupMetrics().setBolId(null);
            } else {
                uiMessages.getUseLoadIdIn().remove("bol_id");
                transfer.getTo().getGroupMetrics().setBolId(bolId);
            }
            transfer.setUiMessages(uiMessages);
        }
    }

    /**
     * The load is TO_LOCATION as soon as one transfer has no destination equipment, and
     * TO_EQUIPMENT otherwise, including for an empty list.
     */
    private void updateTransferType() {
        EditHarvestLoadContract.TransferType type = EditHarvestLoadContract.TransferType.TO_EQUIPMENT;
        for (Transfer transfer : mTransfers) {
            if (transfer.getTo().getEquipment() == null) {
                type = EditHarvestLoadContract.TransferType.TO_LOCATION;
                break;
            }
        }
        mView.setTransferType(type);
    }

    @Override
    public void onSelectOrigin(Transfer transfer) {
        startSelectOriginActivity(transfer);
    }

    /**
     * A destination container without an id, such as the placeholder from createTransferGroup,
     * goes straight to the destination picker; anything else opens the type picker first.
     */
    @Override
    public void onSelectTransferTo(Transfer transfer) {
        if (transfer.getTo().getStorageContainer() != null && TextUtils.isEmpty(transfer.getTo().getStorageContainer().getId())) {
            startSelectDestinationActivity(transfer, CODE_SELECT_DESTINATION);
        } else {
            startTransferToActivity(transfer);
        }
    }

    @Override
    public void onSelectEquipment(Transfer transfer) {
        startSelectEquipmentActivity(transfer, CODE_SELECT_EQUIPMENT);
    }

    @Override
    public void onSelectContract(Transfer transfer) {
        startSelectContractActivity(transfer);
    }

    @Override
    public void onSelectIntendedDestination(Transfer transfer) {
        startSelectDestinationActivity(transfer, CODE_SELECT_INTENDED_DESTINATION);
    }

    /**
     * Needs the task; the current origin is preselected only when both its task and boundary are
     * known.
     */
    private void startSelectOriginActivity(Transfer transfer) {
        if (mTask != null) {
            mAlteredTransfer = transfer;
            NearbyTaskInfo nearbyTaskInfo = transfer.getOriginTask() != null && transfer.getOriginBoundary() != null
                    ? new NearbyTaskInfo(transfer.getOriginTask(), transfer.getOriginBoundary()) : null;
            mView.startActivityForResult(ListPickerActivity.GetStartHarvestOriginIntent(mContext, mTask, mTask.getBoundary(), nearbyTaskInfo), CODE_SELECT_ORIGIN);
        }
    }

    /**
     * The type picker preselects equipment when the destination has equipment, location when it
     * has only a container, and nothing otherwise.
     */
    private void startTransferToActivity(Transfer transfer) {
        mAlteredTransfer = transfer;
        String type = null;
        if (transfer.getTo().getEquipment() != null) {
            type = mContext.getString(R.string.equipment);
        } else if (transfer.getTo().getStorageContainer() != null) {
            type = mContext.getString(R.string.location);
        }
        mView.startActivityForResult(ListPickerActivity.GetStartHarvestTransferTo(mContext, type), CODE_SELECT_TRANSFER_TO);
    }

    /**
     * Needs the task. A container with an id is offered as last used only where it fits: to the
     * destination picker when the destination has no equipment, to the intended-destination picker
     * when it has equipment.
     */
    private void startSelectDestinationActivity(Transfer transfer, int requestCode) {
        if (mTask != null) {
            mAlteredTransfer = transfer;
            StorageContainer storageContainer = null;
            StorageContainer storageContainerToBeDisplayedAsLastUsed = null;
            if (transfer.getTo().getStorageContainer() != null && !TextUtils.isEmpty(transfer.getTo().getStorageContainer().getId())) {
                storageContainerToBeDisplayedAsLastUsed = transfer.getTo().getStorageContainer();
            }
            if (requestCode == CODE_SELECT_DESTINATION) {
                if (transfer.getTo().getEquipment() == null) {
                    storageContainer = storageContainerToBeDisplayedAsLastUsed;
                }
                mView.startActivityForResult(ListPickerActivity.GetStartDestinationIntent(mContext, mTask, storageContainer), requestCode);
            } else if (requestCode == CODE_SELECT_INTENDED_DESTINATION) {
                if (transfer.getTo().getEquipment() != null) {
                    storageContainer = storageContainerToBeDisplayedAsLastUsed;
                }
                mView.startActivityForResult(ListPickerActivity.GetStartIntendedDestinationIntent(mContext, mTask, storageContainer), requestCode);
            }
        }
    }

    /**
     * Passes the current destination equipment as last used, a one-element list holding the
     * harvesting equipment, and a flag true only for the transfer-to flow.
     */
    private void startSelectEquipmentActivity(Transfer transfer, int requestCode) {
        mAlteredTransfer = transfer;
        Equipment equipmentToBeDisplayedAsLastUsed = transfer.getTo().getEquipment();
        Intent intent = ListPickerActivity.GetStartEquipmentIntentForHarvestLoad(mContext, equipmentToBeDisplayedAsLastUsed,
                new ArrayList<Equipment>() {{
                    add(mFromEquipment);
                }}, requestCode == CODE_SELECT_TRANSFER_TO_EQUIPMENT);
        mView.startActivityForResult(intent, requestCode);
    }

    /**
     * Needs both task and crop product; the crop product id, the task's production cycle and the
     * current contract go to the picker.
     */
    private void startSelectContractActivity(Transfer transfer) {
        if (mTask != null && mCropProduct != null) {
            mAlteredTransfer = transfer;
            mView.startActivityForResult(ListPickerActivity.GetStartContractIntent(mContext, mCropProduct.getId(), mTask.getProductionCycleId(), transfer.getContract()), CODE_SELECT_CONTRACT);
        }
    }

    /**
     * With update set, the ticket id goes to every transfer and, if any changed and there are
     * several, the whole range is refreshed; otherwise only the given transfer changes and is
     * refreshed.
     */
    @Override
    public void onUpdateTicketId(Transfer transfer, String ticketId, boolean update) {
        if (update) {
            boolean refreshedTransfersInRange = false;
            for (Transfer transferInList : mTransfers) {
                // updateTicketId is evaluated before the flag so every transfer is updated; with
                // the operands swapped, short-circuiting would skip transfers after the first
                // change.
                if (updateTicketId(transferInList, ticketId) || refreshedTransfersInRange) {
                    refreshedTransfersInRange = true;
                }
            }
            if (mTransfers.size() > 1 && refreshedTransfersInRange) {
                mView.refreshTransfersInRange(mTransfers.get(0), mTransfers.get(mTransfers.size() - 1));
            }
        } else if (updateTicketId(transfer, ticketId)) {
            mView.refreshTransfer(transfer);
        }
    }

    /**
     * Writes the ticket id when the use-load-id flag is set or the value differs, clearing the
     * flag; returns whether anything changed.
     */
    private boolean updateTicketId(Transfer transfer, String ticketId) {
        if (shouldUseLoadIdFor(transfer, "ticket_id")
                || !TextUtils.equals(transfer.getTo().getGroupMetrics().getTicketId(), ticketId)) {
            transfer.getTo().getGroupMetrics().setTicketId(ticketId);
            useLoadIdFor(transfer, "ticket_id", false);
            return true;
        }
        return false;
    }

    /**
     * Generates from the load id for every transfer or just one; unlike onUpdateTicketId, a single
     * changed transfer is refreshed on its own.
     */
    @Override
    public void onGenerateTicketId(Transfer transfer, boolean update) {
        if (update) {
            boolean refreshedTransfersInRange = false;
            for (Transfer transferInList : mTransfers) {
                if (generateTicketId(transferInList) || refreshedTransfersInRange) {
                    refreshedTransfersInRange = true;
                }
            }
            if (refreshedTransfersInRange) {
                if (mTransfers.size() > 1) {
                    mView.refreshTransfersInRange(mTransfers.get(0), mTransfers.get(mTransfers.size() - 1));
                } else {
                    mView.refreshTransfer(transfer);
                }
            }
        } else if (generateTicketId(transfer)) {
            mView.refreshTransfer(transfer);
        }
    }

    /**
     * Skips transfers flagged to use the load id or whose ticket already equals the load id.
     * Otherwise ticket "A" with load "B" becomes "B" and unflagged, while an empty load id clears
     * the ticket and sets the flag. Returns whether anything changed.
     */
    private boolean generateTicketId(Transfer transfer) {
        String ticketId = transfer.getTo().getGroupMetrics().getTicketId();
        String loadId = transfer.getTo().getGroupMetrics().getLoadId();
        if (!shouldUseLoadIdFor(transfer, "ticket_id")
                && (TextUtils.isEmpty(ticketId) || !TextUtils.equals(ticketId, loadId))) {
            if (!TextUtils.isEmpty(transfer.getTo().getGroupMetrics().getLoadId())) {
                transfer.getTo().getGroupMetrics().setTicketId(transfer.getTo().getGroupMetrics().getLoadId());
                useLoadIdFor(transfer, "ticket_id", false);
            } else {
                transfer.getTo().getGroupMetrics().setTicketId(null);
                useLoadIdFor(transfer, "ticket_id", true);
            }
            return true;
        }
        return false;
    }

    /**
     * Creates and stores an empty UiMessages when the transfer has none, so checking also
     * initialises it.
     */
    private boolean shouldUseLoadIdFor(Transfer transfer, String field) {
        TransferBase.UiMessages uiMessages = transfer.getUiMessages();
        if (uiMessages == null) {
            uiMessages = new TransferBase.UiMessages();
            transfer.setUiMessages(uiMessages);
        }
        return uiMessages.containsUseLoadIdIn(field);
    }

    private void useLoadIdFor(Transfer transfer, String field, boolean use) {
        TransferBase.UiMessages uiMessages = transfer.getUiMessages();
        if (uiMessages == null) {
            uiMessages = new TransferBase.UiMessages();
            transfer.setUiMessages(uiMessages);
        }
        if (use) {
            uiMessages.addUseLoadIdIn(field);
        } else {
            uiMessages.removeUseLoadIdIn(field);
        }
    }

    /**
     * Changes under equalsLowPrecision are ignored. Gross is stored on location-bound transfers
     * and cleared on equipment-bound ones, and the aggregate net is recomputed from gross minus
     * tare.
     */
    @Override
    public void onUpdateStartGross(Double value) {
        if (!DoubleUtils.equalsLowPrecision(value, mAggregateStartGross)) {
            for (Transfer transfer : mTransfers) {
                if (transfer.getTo().getEquipment() == null) {
                    transfer.getTo().getGroupMetrics().setGrossQuantity(value);
                } else {
                    transfer.getTo().getGroupMetrics().setGrossQuantity(null);
                }
            }
            mAggregateStartGross = value;
            // updateNet returns true when it took the change and refreshed the view itself; on
            // false the unchanged net means gross still has to be shown here.
            if (!updateNet(null, recomputeAggregateNet())) {
                mView.setAggregatedValues(mAggregateStartGross, mAggregateEndTare, mAggregateNet, mAggregateFinalQuantity);
                mView.refresh(EditHarvestLoadContract.View.RefreshType.AmountSection);
            }
        }
    }

    /**
     * Mirrors onUpdateStartGross for tare.
     */
    @Override
    public void onUpdateEndTare(Double value) {
        if (!DoubleUtils.equalsLowPrecision(value, mAggregateEndTare)) {
            for (Transfer transfer : mTransfers) {
                if (transfer.getTo().getEquipment() == null) {
                    transfer.getTo().getGroupMetrics().setTareQuantity(value);
                } else {
                    transfer.getTo().getGroupMetrics().setTareQuantity(null);
                }
            }
            mAggregateEndTare = value;
            if (!updateNet(null, recomputeAggregateNet())) {
                mView.setAggregatedValues(mAggregateStartGross, mAggregateEndTare, mAggregateNet, mAggregateFinalQuantity);
                mView.refresh(EditHarvestLoadContract.View.RefreshType.AmountSection);
            }
        }
    }

    /**
     * A typed aggregate net goes straight to updateNet without a gross-and-tare recompute.
     */
    @Override
    public void onUpdateAggregateNet(Double quantity) {
        updateNet(null, quantity);
    }

    @Override
    public void onUpdateTransferNet(Transfer transfer, Double quantity) {
        updateNet(transfer, quantity);
    }

    /**
     * Resets the aggregate net to gross minus tare.
     */
    @Override
    public void onRecalculateAggregatedNet() {
        updateNet(null, recomputeAggregateNet());
    }

    /**
     * With a transfer, sets its net, rebalances the last transfer, and recomputes that transfer's
     * final quantity from its moisture and container shrinkage. Without one, sets the aggregate
     * net, copies it to a lone transfer, rebalances and recomputes the aggregate final quantity.
     * Views refresh here only when the final quantity did not change, since updateFinalQuantity
     * refreshes otherwise. Returns false when the value matched.
     */
    private boolean updateNet(Transfer transfer, Double quantity) {
        if (transfer != null && !DoubleUtils.equalsLowPrecision(quantity, transfer.getTo().getMetrics().getTransferQuantity())) {
            transfer.getTo().getMetrics().setTransferQuantity(quantity);
            updateNetBalance();
            Double moisture = transfer.getTo().getMetrics().getPercentMoisture();
            CropShrinkage cropShrinkage = transfer.getTo().getStorageContainer() != null
                    ? transfer.getTo().getStorageContainer().getCropShrinkage() : null;
            if (!updateFinalQuantity(transfer, computeFinalQuantity(quantity, moisture, transfer.getCropProduct(), cropShrinkage))) {
                mView.refreshTransfer(transfer);
                refreshBalance();
                refreshSplitLoad();
            }
            return true;
        } else if (transfer == null && !DoubleUtils.equalsLowPrecision(quantity, mAggregateNet)) {
            mAggregateNet = quantity;
            // A single transfer always mirrors the aggregate, since there is no balance transfer
            // to absorb it.
            if (mTransfers.size() == 1) {
                mTransfers.get(0).getTo().getMetrics().setTransferQuantity(quantity);
            }
            updateNetBalance();
            if (!updateFinalQuantity(null, recomputeAggregateFinalQuantity())) {
                mView.setAggregatedValues(mAggregateStartGross, mAggregateEndTare, mAggregateNet, mAggregateFinalQuantity);
                mView.refresh(EditHarvestLoadContract.View.RefreshType.AmountSection);
                refreshBalance();
                refreshSplitLoad();
            }
            return true;
        }
        return false;
    }

    /**
     * Inverse of computeFinalQuantity: converts a final quantity from the account unit back to the
     * transfer unit, then undoes the moisture adjustment. Example with the shrink path, shrink
     * factor 1.2, moisture 0.20 and target 0.15: 940 becomes 940 / (1 − 0.05 × 1.2) = 940 / 0.94 =
     * 1000. Returns null for an invalid input or a failed conversion.
     */
    private Double computeNet(Double finalQuantity, Double moisture, CropProduct cropProduct, CropShrinkage cropShrinkage) {
        if (!DoubleUtils.isValid(finalQuantity)) return null;

        Double correctMoisture = DoubleUtils.isValid(moisture) ? moisture : 0.0;
        // Units always come from the first transfer, whichever transfer is being computed.
        Double net = getConversion(finalQuantity, mTransfers.get(0).getAccountUnit(), mTransfers.get(0).getTransferUnit());
        if (!DoubleUtils.isValid(net)) {
            Timber.w("Error while computing Net: can not convert form " + mTransfers.get(0).getAccountUnit().getDisplayName() +
                    " (id = " + mTransfers.get(0).getTo().getMetrics().getAccountQuantityUnitId() + ") to " +
                    mTransfers.get(0).getTransferUnit().getDisplayName() +
                    " (id = " + mTransfers.get(0).getTo().getMetrics().getTransferQuantityUnitId() + ")");
            return null;
        }

        // The container's own shrinkage wins; otherwise base shrinkage applies, and with neither
        // the converted value is returned unchanged.
        CropShrinkage cropShrinks = cropShrinkage != null ? cropShrinkage : mBaseCropShrinkage;

        if (cropShrinks != null && DoubleUtils.isValid(cropShrinks.getTargetMoisture())
                && correctMoisture.compareTo(cropShrinks.getTargetMoisture()) > 0) {
            if (!DoubleUtils.isValid(moisture) && DoubleUtils.isValid(cropShrinks.getDefaultMoisture())) {
                correctMoisture = cropShrinks.getDefaultMoisture();
            }
            double currentMoisture = DoubleUtils.isValid(correctMoisture) ? correctMoisture : 0.0;

            // Products with moisture correction divide by (1 − moisture) / (1 − target); others
            // divide by 1 − (moisture − target) × shrink factor, with the factor defaulting to 1.
            if (cropProduct.getHasMoistureCorrection() != null && cropProduct.getHasMoistureCorrection()) {
                net = net / ((1 - currentMoisture) / (1 - cropShrinks.getTargetMoisture()));
            } else {
                double targetMoisture = cropShrinks.getTargetMoisture();
                double shrinkFactor = DoubleUtils.isValid(cropShrinks.getShrinkFactor()) ? cropShrinks.getShrinkFactor() : 1;

                double difference = currentMoisture - targetMoisture;

                if (difference > 0) {
                    net = net / (1 - difference * shrinkFactor);
                }
            }
        }
        return net;
    }

    /**
     * Example: gross 30000 and tare 12000 give 18000; gross 30000 alone gives 30000; tare 12000
     * alone gives −12000; neither gives null.
     */
    private Double recomputeAggregateNet() {
        Double gross = 0.0;
        Double tare = 0.0;
        boolean hasGross = false, hasTare = false;
        if (DoubleUtils.isValid(mAggregateStartGross)) {
            hasGross = true;
            gross = mAggregateStartGross;
        }
        if (DoubleUtils.isValid(mAggregateEndTare)) {
            hasTare = true;
            tare = mAggregateEndTare;
        }
        // a missing gross or tare counts as zero
        if (hasGross || hasTare) {
            return gross - tare;
        }
        return null;
    }

    /**
     * Sets the last transfer's net to the aggregate net minus the others'. Example: aggregate 1000
     * with 300 and 200 before it leaves 500 for the last; no aggregate with 300 before gives −300;
     * nothing entered before it leaves the aggregate itself.
     */
    private void updateNetBalance() {
        if (mTransfers.size() <= 1) return;

        boolean computedTransferNet = false;
        Double transferNet = 0.0;
        for (int i = 0; i < mTransfers.size() - 1; ++i) {
            Double quantity = mTransfers.get(i).getTo().getMetrics().getTransferQuantity();
            if (DoubleUtils.isValid(quantity)) {
                transferNet += quantity;
                if (DoubleUtils.equals(quantity, 0.0)) {
                    computedTransferNet = true;
                }
            }
        }
        // A sum of 0 counts as entered only if some transfer holds an explicit 0.0, such as those
        // added by newTransfer; otherwise it means nothing was entered.
        if (!computedTransferNet && DoubleUtils.equals(transferNet, 0.0)) {
            transferNet = null;
        }

        Double balance;
        if (!DoubleUtils.isValid(mAggregateNet)) {
            if (DoubleUtils.isValid(transferNet)) {
                balance = -transferNet;
            } else {
                balance = null;
            }
        } else if (DoubleUtils.isValid(transferNet)) {
            balance = mAggregateNet - transferNet;
        } else {
            balance = mAggregateNet;
        }

        Double quantity = null;
        if (DoubleUtils.isValid(balance)) {
            // Adding 0.0 turns a −0.0 balance into 0.0.
            quantity = balance + 0.0;
        }

        mTransfers.get(mTransfers.size() - 1).getTo().getMetrics().setTransferQuantity(quantity);
    }

    /**
     * Compared only against the first transfer's moisture. When it differs, every transfer's final
     * quantity is recomputed from its own net and container shrinkage, and the aggregate final
     * quantity is rebuilt from those results.
     */
    @Override
    public void onMoistureUpdate(Double moisture) {
        if (!DoubleUtils.equalsLowPrecision(moisture, mTransfers.get(0).getTo().getMetrics().getPercentMoisture())) {
            // Every transfer gets the same moisture. The aggregate final quantity restarts at 0.0
            // and adds every transfer's final quantity. Transfers without a net keep their old
            // final quantity.
            mAggregateFinalQuantity = 0.0;
            for (Transfer transfer : mTransfers) {
                transfer.getTo().getMetrics().setPercentMoisture(moisture);
                Double transferNet = transfer.getTo().getMetrics().getTransferQuantity();
                CropShrinkage cropShrinkage = transfer.getTo().getStorageContainer() != null ? transfer.getTo().getStorageContainer().getCropShrinkage() : null;
                if (DoubleUtils.isValid(transferNet)) {
                    Double quantity = computeFinalQuantity(transferNet, moisture, transfer.getCropProduct(), cropShrinkage);
                    transfer.getTo().getMetrics().setAccountQuantity(quantity);
                    mAggregateFinalQuantity += DoubleUtils.isValid(quantity) ? quantity : 0.0;
                } else if (DoubleUtils.isValid(transfer.getTo().getMetrics().getAccountQuantity())) {
                    mAggregateFinalQuantity += transfer.getTo().getMetrics().getAccountQuantity();
                }
            }
            mView.setAggregatedValues(mAggregateStartGross, mAggregateEndTare, mAggregateNet, mAggregateFinalQuantity);
            if (mTransfers.size() > 1) {
                mView.refreshTransfersInRange(mTransfers.get(0), mTransfers.get(mTransfers.size() - 1));
            } else {
                mView.refresh(EditHarvestLoadContract.View.RefreshType.AmountSection);
            }
            refreshSplitLoad();
        }
    }

    @Override
    public void onUpdateAggregateFinalQuantity(Double quantity) {
        updateFinalQuantity(null, quantity);
    }

    @Override
    public void onUpdateTransferFinalQuantity(Transfer transfer, Double quantity) {
        updateFinalQuantity(transfer, quantity);
    }

    /**
     * Same shape as updateNet for final quantity: set one transfer's value or the aggregate,
     * mirroring the aggregate onto a lone transfer. On a change the last transfer is rebalanced
     * and balance and split views refresh. Returns whether anything changed.
     */
    private boolean updateFinalQuantity(Transfer transfer, Double quantity) {
        boolean updated = false;
        if (transfer != null && !DoubleUtils.equalsLowPrecision(quantity, transfer.getTo().getMetrics().getAccountQuantity())) {
            transfer.getTo().getMetrics().setAccountQuantity(quantity);
            mView.refreshTransfer(transfer);
            updated = true;
        } else if (transfer == null && !DoubleUtils.equalsLowPrecision(quantity, mAggregateFinalQuantity)) {
            mAggregateFinalQuantity = quantity;
            if (mTransfers.size() == 1) {
                mTransfers.get(0).getTo().getMetrics().setAccountQuantity(quantity);
            }
            mView.setAggregatedValues(mAggregateStartGross, mAggregateEndTare, mAggregateNet, mAggregateFinalQuantity);
            mView.refresh(EditHarvestLoadContract.View.RefreshType.AmountSection);
            updated = true;
        }

        if (updated) {
            updateFinalQuantityBalance();
            refreshBalance();
            refreshSplitLoad();
        }

        return updated;
    }

    @Override
    public void onRecalculateAggregateFinalquantity() {
        recalculateFinalQuantity(null);
    }

    @Override
    public void onRecalculateFinalQuantity(Transfer transfer) {
        recalculateFinalQuantity(transfer);
    }

    /**
     * With a transfer, recomputes its final quantity from its current net, moisture and shrinkage;
     * without one, recomputes the aggregate.
     */
    private void recalculateFinalQuantity(Transfer transfer) {
        if (transfer != null) {
            Double net = transfer.getTo().getMetrics().getTransferQuantity();
            Double moisture = transfer.getTo().getMetrics().getPercentMoisture();
            CropShrinkage cropShrinkage = transfer.getTo().getStorageContainer() != null ? transfer.getTo().getStorageContainer().getCropShrinkage() : null;
            Double finalQuantity = computeFinalQuantity(net, moisture, transfer.getCropProduct(), cropShrinkage);
            updateFinalQuantity(transfer, finalQuantity);
        } else {
            updateFinalQuantity(null, recomputeAggregateFinalQuantity());
        }
    }

    /**
     * Converts a net from the first transfer's transfer unit to its account unit, then reduces it
     * when moisture exceeds the target. Example with conversion 1000, moisture 0.20, target 0.15:
     * with moisture correction 1000 × 0.80 / 0.85 ≈ 941.18; without it, shrink factor 1.2 gives
     * 1000 × (1 − 0.06) = 940. Moisture at or below target leaves 1000.
     */
    private Double computeFinalQuantity(Double net, Double moisture, CropProduct cropProduct, CropShrinkage cropShrinkage) {
        if (!DoubleUtils.isValid(net)) return null;

        Double correctMoisture = DoubleUtils.isValid(moisture) ? moisture : 0.0;
        Double quantity = getConversion(net, mTransfers.get(0).getTransferUnit(), mTransfers.get(0).getAccountUnit());
        if (!DoubleUtils.isValid(quantity)) {
            Timber.w("Error while computing Net: can not convert form " + mTransfers.get(0).getTransferUnit().getDisplayName() +
                    " (id = " + mTransfers.get(0).getTo().getMetrics().getTransferQuantityUnitId() + ") to " +
                    mTransfers.get(0).getAccountUnit().getDisplayName() +
                    " (id = " + mTransfers.get(0).getTo().getMetrics().getAccountQuantityUnitId() + ")");
            return null;
        }

        CropShrinkage cropShrinks = cropShrinkage != null ? cropShrinkage : mBaseCropShrinkage;
        if (cropShrinks != null && DoubleUtils.isValid(cropShrinks.getTargetMoisture())
                && correctMoisture.compareTo(cropShrinks.getTargetMoisture()) > 0) {
            if (!DoubleUtils.isValid(moisture) && DoubleUtils.isValid(cropShrinks.getDefaultMoisture())) {
                correctMoisture = cropShrinks.getDefaultMoisture();
            }
            double currentMoisture = DoubleUtils.isValid(correctMoisture) ? correctMoisture : 0.0;

            if (cropProduct.getHasMoistureCorrection() != null && cropProduct.getHasMoistureCorrection()) {
                quantity = quantity * ((1 - currentMoisture) / (1 - cropShrinks.getTargetMoisture()));
            } else {
                double targetMoisture = cropShrinks.getTargetMoisture();
                double shrinkFactor = DoubleUtils.isValid(cropShrinks.getShrinkFactor()) ? cropShrinks.getShrinkFactor() : 1;

                double difference = currentMoisture - targetMoisture;

                if (difference > 0) {
                    quantity = quantity * (1 - difference * shrinkFactor);
                }
            }
        }

        // A negative result is clamped to 0.0.
        return Double.compare(quantity, 0.0) >= 0 ? quantity : 0;
    }

    /**
     * One transfer is computed directly. Several are summed over valid results, and a zero sum
     * means null unless some transfer computed exactly 0.0.
     */
    private Double recomputeAggregateFinalQuantity() {
        Double sum = 0.0;
        if (mTransfers.size() == 1) {
            return computeFinalQuantity(mTransfers.get(0).getTo().getMetrics().getTransferQuantity(),
                    mTransfers.get(0).getTo().getMetrics().getPercentMoisture(),
                    mTransfers.get(0).getCropProduct(),
                    mTransfers.get(0).getTo().getStorageContainer() != null ? mTransfers.get(0).getTo().getStorageContainer().getCropShrinkage() : null);

        } else {
            boolean hasSum = false;
            for (Transfer transfer : mTransfers) {
                Double computedFinalQuantity = computeFinalQuantity(transfer.getTo().getMetrics().getTransferQuantity(),
                        transfer.getTo().getMetrics().getPercentMoisture(),
                        transfer.getCropProduct(),
                        transfer.getTo().getStorageContainer() != null ? transfer.getTo().getStorageContainer().getCropShrinkage() : null);
                if (DoubleUtils.isValid(computedFinalQuantity)) {
                    sum += computedFinalQuantity;
                    if (DoubleUtils.equals(computedFinalQuantity, 0.0)) {
                        hasSum = true;
                    }
                }
            }

            if (DoubleUtils.equals(sum, 0.0)) {
                return hasSum ? sum : null;
            }

            return sum;
        }
    }

    /**
     * Mirrors updateNetBalance for final quantity: the last transfer gets the aggregate minus the
     * others, with the same null rules.
     */
    private void updateFinalQuantityBalance() {
        if (mTransfers.size() <= 1) return;

        boolean computedTransferNet = false;
        Double transferFinalQuantity = 0.0;
        for (int i = 0; i < mTransfers.size() - 1; ++i) {
            Double quantity = mTransfers.get(i).getTo().getMetrics().getAccountQuantity();
            if (DoubleUtils.isValid(quantity)) {
                transferFinalQuantity += quantity;
                if (DoubleUtils.equals(quantity, 0.0)) {
                    computedTransferNet = true;
                }
            }
        }
        if (!computedTransferNet && DoubleUtils.equals(transferFinalQuantity, 0.0)) {
            transferFinalQuantity = null;
        }

        Double balance;
        if (!DoubleUtils.isValid(mAggregateFinalQuantity)) {
            if (DoubleUtils.isValid(transferFinalQuantity)) {
                balance = -transferFinalQuantity;
            } else {
                balance = null;
            }
        } else if (DoubleUtils.isValid(transferFinalQuantity)) {
            balance = mAggregateFinalQuantity - transferFinalQuantity;
        } else {
            balance = mAggregateFinalQuantity;
        }

        Double quantity = null;
        if (DoubleUtils.isValid(balance)) {
            quantity = balance;
        }

        mTransfers.get(mTransfers.size() - 1).getTo().getMetrics().setAccountQuantity(quantity);
    }

    /**
     * After confirmation, a transfer with a sync status is queued for removal on save, while one
     * without is just dropped from the group. The remaining transfers are rebalanced, and a lone
     * survivor takes the aggregate net and final quantity.
     */
    @Override
    public void onRemoveTransfer(Transfer transfer) {
        mBus.post(new DialogEvent(null, mContext.getString(R.string.delete_transfer_confirmation),
                mContext.getString(R.string.yes),
                mContext.getString(R.string.no),
                (d, w) -> {
                    if (transfer.getSyncStatus() != null) {
                        mRemovedTransfers.add(transfer);
                    } else {
                        mTransferGroup.removeTransferGroupMember(transfer.getTransferGroupMember());
                    }
                    mTransfers.remove(transfer);
                    updateNetBalance();
                    updateFinalQuantityBalance();
                    if (mTransfers.size() == 1) {
                        mTransfers.get(0).getTo().getMetrics().setTransferQuantity(mAggregateNet);
                        mTransfers.get(0).getTo().getMetrics().setAccountQuantity(mAggregateFinalQuantity);
                    }
                    mView.setAggregatedValues(mAggregateStartGross, mAggregateEndTare, mAggregateNet, mAggregateFinalQuantity);
                    updateTransferType();
                    mView.refresh(EditHarvestLoadContract.View.RefreshType.AmountSection);
                    mView.setShouldSplit(checkValidLoad(false));
                    mView.refresh(EditHarvestLoadContract.View.RefreshType.EntireScreen);
                }, null));
    }

    /**
     * Needs a crop product with an id and a destination with both metric sets. The details screen
     * gets the load id as ticket id; lot and BOL show the load id, or the use_load_id label when
     * there is none, if flagged, and explicit values override that. Quality metrics are passed
     * only for location-bound transfers.
     */
    @Override
    public void onEditDetails(Transfer transfer) {
        if (mCropProduct != null && !TextUtils.isEmpty(mCropProduct.getId()) && transfer.getTo() != null && transfer.getTo().getGroupMetrics() != null && transfer.getTo().getMetrics() != null) {
            String ticketId = transfer.getTo().getGroupMetrics().getLoadId();
            boolean useLoadId = transfer.getTo().getGroupMetrics().getLoadId() != null;
            String useLoadIdString = mContext.getString(R.string.use_load_id);
            String lotId = null;
            String bolId = null;
            if (transfer.getUiMessages() != null) {
                TransferBase.UiMessages uiMessages = transfer.getUiMessages();
                if (uiMessages.getUseLoadIdIn().contains("lot_id")) {
                    lotId = useLoadId ? transfer.getTo().getGroupMetrics().getLoadId() : useLoadIdString;
                }
                if (uiMessages.getUseLoadIdIn().contains("bol_id")) {
                    bolId = useLoadId ? transfer.getTo().getGroupMetrics().getLoadId() : useLoadIdString;
                }
            }
            if (transfer.getTo().getGroupMetrics().getLotId() != null) {
                lotId = transfer.getTo().getGroupMetrics().getLotId();
            }
            if (transfer.getTo().getGroupMetrics().getBolId() != null) {
                bolId = transfer.getTo().getGroupMetrics().getBolId();
            }
            EditHarvestDetailsContract.TransferType type = EditHarvestDetailsContract.TransferType.TO_LOCATION;
            if (transfer.getTo().getEquipment() != null) {
                type = EditHarvestDetailsContract.TransferType.TO_EQUIPMENT;
            }
            HashMap<String, Object> metrics = null;
            if (type == EditHarvestDetailsContract.TransferType.TO_LOCATION) {
                metrics = transfer.getTo().getMetrics().getQualityMetrics();
            }
            mAlteredTransfer = transfer;
            Intent intent = EditHarvestDetailsActivity.GetStartIntent(mContext, type, mCropProduct.getId(), transfer.getNotes(), ticketId, metrics, lotId, bolId);
            mView.startActivityForResult(intent, CODE_EDIT_DETAILS);
        }
    }

    /**
     * Appends a copy of the last transfer and marks the load as split, so a back press asks before
     * leaving.
     */
    @Override
    public void onSplitLoadClicked() {
        mSplitLoadClicked = true;
        mTransfers.add(newTransfer(mTransfers.get(mTransfers.size() - 1)));
        mView.setShouldSplit(checkValidLoad(false));
        mView.refresh(EditHarvestLoadContract.View.RefreshType.EntireScreen);
    }

    /**
     * Copies the previous transfer and clears id, dates, notes, quantities and origin, so
     * saveAndFinish will give it a new id and treat it as added. Its member is a copy of the
     * previous member without an id, added to the group.
     */
    private Transfer newTransfer(Transfer previousTransfer) {
        Transfer newTransfer = new Transfer(previousTransfer);
        newTransfer.setId(null);
        newTransfer.setCreateDate(DateTimeUtils.DatetimeISONow());
        newTransfer.setTransferDate(DateTimeUtils.DatetimeISONow());
        newTransfer.setNotes(null);
        newTransfer.getFrom().setQuantity(null);
        newTransfer.getTo().setQuantity(null);
        newTransfer.setOfTaskId(null);
        newTransfer.setOriginTask(null);
        newTransfer.setOriginBoundary(null);
        // If any existing transfer has a net or final quantity, the new one starts at 0.0 instead
        // of null, so the balance methods count it as entered.
        for (Transfer transfer : mTransfers) {
            if (transfer.getTo().getMetrics().getTransferQuantity() != null) {
                newTransfer.getFrom().getMetrics().setTransferQuantity(0.0);
                newTransfer.getTo().getMetrics().setTransferQuantity(0.0);
            }
            if (transfer.getTo().getMetrics().getAccountQuantity() != null) {
                newTransfer.getFrom().getMetrics().setAccountQuantity(0.0);
                newTransfer.getTo().getMetrics().setAccountQuantity(0.0);
            }
        }

        TransferGroupMember newTransferGroupMember = new TransferGroupMember(previousTransfer.getTransferGroupMember());
        newTransferGroupMember.setId(null);
        newTransferGroupMember.setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
        newTransferGroupMember.setTransfer(newTransfer);
        newTransferGroupMember.setTransferGroup(mTransferGroup);
        mTransferGroup.addTransferGroupMember(newTransferGroupMember);
        newTransfer.setTransferGroupMember(newTransferGroupMember);

        return newTransfer;
    }

    /**
     * The net derivation runs only after validation passes, and saving only after every missing
     * net could be derived.
     */
    @Override
    public void onConfirmClicked() {
        if (checkValidLoad(true) && computeNetUsingFinalQuantity()) {
            saveAndFinish();
        }
    }

    /**
     * Fills a missing net from the final quantity through computeNet. The first transfer whose net
     * cannot be derived or comes out negative stops the loop with a dialog, and nets already set
     * on earlier transfers stay.
     */
    private boolean computeNetUsingFinalQuantity() {
        for (Transfer transfer : mTransfers) {
            if (transfer.getTo().getMetrics().getTransferQuantity() == null) {
                CropShrinkage cropShrinkage = transfer.getTo().getStorageContainer() != null ? transfer.getTo().getStorageContainer().getCropShrinkage() : null;
                Double net = computeNet(transfer.getTo().getMetrics().getAccountQuantity(), transfer.getTo().getMetrics().getPercentMoisture(), transfer.getCropProduct(), cropShrinkage);
                String error = null;
                if (net == null) {
                    error = mContext.getResources().getString(R.string.final_quantity_not_selected);
                } else if (Double.compare(net, 0.0) < 0) {
                    error = mContext.getResources().getString(R.string.negative_net_error);
                }
                if (!TextUtils.isEmpty(error)) {
                    mBus.post(new DialogEvent(null, error, mContext.getString(R.string.ok), null, null, null));
                    return false;
                } else {
                    transfer.getTo().getMetrics().setTransferQuantity(net);
                }
            }
        }
        return true;
    }

    /**
     * Posts a ConversionEvent on the bus and reads event.result right after, relying on a
     * subscriber to fill it during the post. Needs mCropProduct for the conversion context id.
     * Returns null when no rate was found.
     */
    private Double getConversion(Double quantity, Unit fromUnit, Unit toUnit) {
        ConversionEvent event = new ConversionEvent(mCropProduct.getConversionContextId(), fromUnit.getId(), toUnit.getId());
        mBus.post(event);
        UnitConversionRate unitConversionRate = event.result;
        Double result = null;
        if (unitConversionRate != null) {
            // The rate is denominator over numerator: numerator 2 and denominator 1 turn 100 into
            // 50.
            double rateF = unitConversionRate.getDenominator() / unitConversionRate.getNumerator();
            result = rateF * quantity;
        }
        return result;
    }

    /**
     * The balance row exists only for split loads.
     */
    private void refreshBalance() {
        if(mTransfers.size() > 1) {
            mView.refresh(EditHarvestLoadContract.View.RefreshType.Balance);
        }
    }

    private void refreshSplitLoad() {
        mView.setShouldSplit(checkValidLoad(false));
        mView.refresh(EditHarvestLoadContract.View.RefreshType.SplitLoad);
    }

    /**
     * Called from setData: gross and tare from the first transfer holding one, net and final
     * quantity as sums over transfers.
     */
    private void updateAggregateValues() {
        updateStartGrosQuantity();
        updateEndTareQuantity();
        updateAggregatedNet();
        updateAggregatedFinalQuantity();
        mView.setAggregatedValues(mAggregateStartGross, mAggregateEndTare, mAggregateNet, mAggregateFinalQuantity);
    }

    private void updateStartGrosQuantity() {
        for (Transfer transfer : mTransfers) {
            if (transfer.getTo().getGroupMetrics().getGrossQuantity() != null) {
                mAggregateStartGross = transfer.getTo().getGroupMetrics().getGrossQuantity();
                break;
            }
        }
    }

    private void updateEndTareQuantity() {
        for (Transfer transfer : mTransfers) {
            if (transfer.getTo().getGroupMetrics().getTareQuantity() != null) {
                mAggregateEndTare = transfer.getTo().getGroupMetrics().getTareQuantity();
                break;
            }
        }
    }

    /**
     * null when no transfer has a net; transfers without one are skipped in the sum.
     */
    private void updateAggregatedNet() {
        Double sum = 0.0;
        boolean hasNet = false;
        for (Transfer transfer : mTransfers) {
            if (transfer.getTo().getMetrics().getTransferQuantity() != null) {
                sum += transfer.getTo().getMetrics().getTransferQuantity();
                hasNet = true;
            }
        }
        mAggregateNet = !hasNet ? null : sum;
    }

    private void updateAggregatedFinalQuantity() {
        Double sum = 0.0;
        boolean hasFinalQuantity = false;
        for (Transfer transfer : mTransfers) {
            if (transfer.getTo().getMetrics().getAccountQuantity() != null) {
                sum += transfer.getTo().getMetrics().getAccountQuantity();
                hasFinalQuantity = true;
            }
        }
        mAggregateFinalQuantity = !hasFinalQuantity ? null : sum;
    }

    /**
     * Checks each transfer in order and reports the first problem: no destination, equipment
     * without id, missing origin in a split load, missing final quantity, negative net or final
     * quantity, invalid units, and, only with computeError, required quality metrics on
     * location-bound transfers. With computeError the message is shown in a dialog; either way the
     * result is false.
     */
    private boolean checkValidLoad(boolean computeError) {
        try {
            for (int i = 0; i < mTransfers.size(); i++) {
                Transfer transfer = mTransfers.get(i);
                if ((transfer.getTo().getStorageContainer() == null || TextUtils.isEmpty(transfer.getTo().getStorageContainer().getId()))
                        && (transfer.getTo().getEquipment() == null || TextUtils.isEmpty(transfer.getTo().getEquipment().getId()))) {
                    throw new IllegalArgumentException(mContext.getString(R.string.transfer_to_not_selected));
                }
                if (transfer.getTo().getEquipment() != null && TextUtils.isEmpty(transfer.getTo().getEquipment().getId())) {
                    throw new IllegalArgumentException(mContext.getString(R.string.select_equipment_message));
                }
                // Origin is required only once the load is split.
                if (mTransfers.size() > 1 && transfer.getOriginTask() == null) {
                    throw new IllegalArgumentException(mContext.getString(R.string.select_origin_message));

                }
                if (transfer.getTo().getMetrics().getAccountQuantity() == null) {
                    throw new IllegalArgumentException(mContext.getString(R.string.final_quantity_not_selected));
                }
                if (transfer.getTo().getMetrics().getTransferQuantity() != null && transfer.getTo().getMetrics().getTransferQuantity() < 0) {
                    throw new IllegalArgumentException(mContext.getString(R.string.negative_net_error));
                }
                if (transfer.getTo().getMetrics().getAccountQuantity() != null && transfer.getTo().getMetrics().getAccountQuantity() < 0) {
                    throw new IllegalArgumentException(mContext.getString(R.string.negative_final_quantity_error));
                }
                if (!transfer.hasValidUnits()) {
                    throw new IllegalArgumentException(mContext.getString(R.string.invalid_load));
                }
                // The metric error names the transfer by its one-based position, so the first
                // transfer is 1.
                if (computeError) {
                    if (transfer.getTo().getEquipment() == null) {
                        HashMap<String, Object> metrics = transfer.getTo().getMetrics().getQualityMetrics();
                        if (metrics != null && mRequiredQualityMetrics != null) {
                            String error = QualityMetricView.validateQualityMetrics(metrics, mRequiredQualityMetrics);
                            if (!TextUtils.isEmpty(error)) {
                                throw new IllegalArgumentException(mContext.getString(R.string.quality_metric_missing_for_transfer, error, (i + 1)));
                            }
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            if (computeError) {
                mBus.post(new DialogEvent(null, e.getMessage(), mContext.getString(R.string.ok), null, null, null));
            }
            return false;
        }
        return true;
    }

    /**
     * Assigns missing ids, normalises each transfer's endpoints, quantities and group metrics,
     * sets sync status, then saves group, transfers and members through the subclass hooks.
     * Deleted transfers are marked REMOVED and removed, and finish gets the saved and removed ids.
     */
    private void saveAndFinish() {
        boolean existing;
        ArrayList<String> transferGroupIds = new ArrayList<>();
        ArrayList<String> tasksIds = new ArrayList<>();
        if (!TextUtils.isEmpty(mTransferGroup.getId())) {
            existing = true;
        } else {
            existing = false;
            mTransferGroup.setId(UUID.randomUUID().toString());
        }

        mTransferGroup.setType("load");
        mTransferGroup.setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);

        saveTransferGroup(mTransferGroup, existing);

        for (Transfer transfer : mTransfers) {
            EditHarvestLoadContract.TransferType transferType = EditHarvestLoadContract.TransferType.TO_EQUIPMENT;
            // A transfer without an id gets a new UUID and is saved as new.
            if (TextUtils.isEmpty(transfer.getId())) {
                existing = false;
                transfer.setId(UUID.randomUUID().toString());
            }
            // The origin's business object is filled from its equipment only when no id is set
            // yet.
            if (transfer.getFrom().getEquipment() != null && TextUtils.isEmpty(transfer.getFrom().getBusinessObjectId())) {
                transfer.getFrom().setBusinessObjectClass("equipment");
                transfer.getFrom().setBusinessObjectId(transfer.getFrom().getEquipment().getId());
                transfer.getFrom().setNodeId(transfer.getFrom().getEquipment().getNodeId());
            }
            // Equipment destinations store the container as the intended destination id; location
            // destinations use the container as the business object.
            if (transfer.getTo().getEquipment() != null) {
                transfer.getTo().setBusinessObjectClass("equipment");
                transfer.getTo().setBusinessObjectId(transfer.getTo().getEquipment().getId());
                transfer.getTo().setNodeId(transfer.getTo().getEquipment().getNodeId());
                if (transfer.getTo().getStorageContainer() != null) {
                    transfer.setIntendedDestinationId(transfer.getTo().getStorageContainer().getId());
                } else {
                    transfer.setIntendedDestinationId(null);
                }
            } else {
                transferType = EditHarvestLoadContract.TransferType.TO_LOCATION;
                if (transfer.getTo().getStorageContainer() != null) {
                    transfer.getTo().setBusinessObjectClass("storage_container");
                    transfer.getTo().setBusinessObjectId(transfer.getTo().getStorageContainer().getId());
                    transfer.getTo().setNodeId(transfer.getTo().getStorageContainer().getNodeId());
                }
            }
            if (transfer.getContract() != null) {
                transfer.setContractId(transfer.getContract().getId());
            }
            // The origin task wins; otherwise the task from the arguments is used.
            if (transfer.getOriginTask() != null) {
                transfer.setOfTaskId(transfer.getOriginTask().getId());
            } else {
                transfer.setOfTaskId(mTaskId);
            }
            // Units are cleared for quantities left null.
            if (transfer.getTo().getMetrics().getAccountQuantity() == null) {
                transfer.getTo().getMetrics().setAccountQuantityUnitId(null);
            }
            if (transfer.getTo().getMetrics().getTransferQuantity() == null) {
                transfer.getTo().getMetrics().setTransferQuantityUnitId(null);
            }

            // The destination's metrics are the source of truth; both sides' quantities and the
            // origin's metrics are copied from them.
            transfer.getTo().setQuantity(transfer.getTo().getMetrics().getTransferQuantity());
            transfer.getTo().setQuantityUnitId(transfer.getTo().getMetrics().getTransferQuantityUnitId());

            transfer.getFrom().setQuantity(transfer.getTo().getMetrics().getTransferQuantity());
            transfer.getFrom().setQuantityUnitId(transfer.getTo().getMetrics().getTransferQuantityUnitId());
            transfer.getFrom().getMetrics().setTransferQuantity(transfer.getTo().getMetrics().getTransferQuantity());
            transfer.getFrom().getMetrics().setTransferQuantityUnitId(transfer.getTo().getMetrics().getTransferQuantityUnitId());
            transfer.getFrom().getMetrics().setAccountQuantity(transfer.getTo().getMetrics().getAccountQuantity());
            transfer.getFrom().getMetrics().setAccountQuantityUnitId(transfer.getTo().getMetrics().getAccountQuantityUnitId());
            // Gross and tare are kept only on location-bound transfers, as the load-wide
            // aggregates.
            if (transferType == EditHarvestLoadContract.TransferType.TO_EQUIPMENT) {
                transfer.getTo().getGroupMetrics().setGrossQuantity(null);
                transfer.getTo().getGroupMetrics().setGrossQuantityUnitId(null);
                transfer.getTo().getGroupMetrics().setTareQuantity(null);
                transfer.getTo().getGroupMetrics().setTareQuantityUnitId(null);
            } else {
                transfer.getTo().getGroupMetrics().setGrossQuantity(mAggregateStartGross);
                if (transfer.getTo().getGroupMetrics().getGrossQuantity() == null) {
                    transfer.getTo().getGroupMetrics().setGrossQuantityUnitId(null);
                }
                transfer.getTo().getGroupMetrics().setTareQuantity(mAggregateEndTare);
                if (transfer.getTo().getGroupMetrics().getTareQuantity() == null) {
                    transfer.getTo().getGroupMetrics().setTareQuantityUnitId(null);
                }
            }
            // The origin gets its group metrics through equipmentClone of the destination's.
            transfer.getFrom().setGroupMetrics(transfer.getTo().getGroupMetrics().equipmentClone());
            transfer.setType("physical");
            transfer.setContext("crop_product.harvest.equipment");
            transfer.setWorkOrderId(mWorkOrder.getId());
            transfer.setModifyDate(DateTimeUtils.DatetimeISONow());

            // A saved transfer keeps ADDED until uploaded, otherwise becomes NEED_UPLOAD; a new
            // one is ADDED.
            if (existing) {
                if (transfer.getSyncStatus() != GranularDatabase.SyncStatus.ADDED) {
                    transfer.setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);
                }
            } else {
                transfer.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
            }

            saveTransfer(transfer, existing);
            TransferGroupMember transferGroupMember = transfer.getTransferGroupMember();
            // The member gets a new UUID when it has none and is relinked to the group and
            // transfer before saving.
            if (!TextUtils.isEmpty(transferGroupMember.getId())) {
                existing = true;
            } else {
                existing = false;
                transferGroupMember.setId(UUID.randomUUID().toString());
            }
            transferGroupMember.setTransferGroupId(mTransferGroup.getId());
            transferGroupMember.setTransferGroup(mTransferGroup);
            transferGroupMember.setTransferId(transfer.getId());
            transferGroupMember.setTransfer(transfer);
            transferGroupMember.setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);

            saveTransferGroupMember(transferGroupMember, existing);

            // Collects each saved transfer's id and task id in list order for finish.
            transferGroupIds.add(transfer.getId());
            tasksIds.add(transfer.getOfTaskId());
        }

        ArrayList<String> removedTransferIds = new ArrayList<>();
        ArrayList<String> removedTaskIds = new ArrayList<>();
        for (Transfer transfer : mRemovedTransfers) {
            removedTransferIds.add(transfer.getId());
            removedTaskIds.add(transfer.getOfTaskId());
            // A transfer still ADDED is passed with update false; any other is passed with update
            // true.
            boolean update = transfer.getSyncStatus() != GranularDatabase.SyncStatus.ADDED;
            transfer.setSyncStatus(GranularDatabase.SyncStatus.REMOVED);

            removeTransfer(transfer, update);
        }
        mRemovedTransfers.clear();
        finish(transferGroupIds, tasksIds, removedTransferIds, removedTaskIds);
    }

    /**
     * Target of the next numeric reply: GROSS feeds onUpdateStartGross, TARE feeds
     * onUpdateEndTare.
     */
    private enum BTRequest {GROSS, TARE}

}
