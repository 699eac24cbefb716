/*
 * Keeps the header fields of one hauling transfer in step while the user edits them: production
 * cycle, crop, origin, destination, operator, equipment, contract and transfer date. Each
 * start…SelectionActivity method first checks the prerequisites and stores the transfer in
 * mAlteredTransfer. It then launches a ListPickerActivity with one of the CODE_ request codes, and
 * the hosting activity must forward its result to onActivityResult. That method writes the picked
 * value into the same transfer, and resetTransferFields clears the fields that depend on it,
 * notifies every listener and drops the pending reference. setHeaderViewData and
 * loadHeaderViewData save and restore the header ids through a Bundle, and validate checks the
 * required fields before a transfer is accepted.
 */
package com.taltevik.workorders.views.hauling;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.ListPickerActivity;
import com.taltevik.workorders.adapters.EditHaulingLoadAdapter;
import com.taltevik.workorders.model.KeyValue;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Contract;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.ProductionCycle;
import com.taltevik.workorders.networking.model.SpecialNode;
import com.taltevik.workorders.networking.model.StorageContainer;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferBase;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.views.DateTimePickerDialog;
import com.taltevik.workorders.vtl.fragments.GranularDialogFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Process-wide singleton, so its pending edit, listeners and flags outlive any single screen until
 * release() discards the instance.
 */
public class CropHaulingHeaderManager {

    /**
     * Callbacks run on whatever thread calls the manager's methods; the listener list is copied
     * first, so a callback may add or remove listeners.
     */
    public interface CropHaulingHeaderListener {
        /**
         * type is the request code of the picker whose result changed the transfer, or -1 when
         * only the date changed.
         */
        void onTransferChanged(Transfer transfer, int type);

        void onReusePreviousLoadInformationStateChanged();
    }

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult and
     * resetTransferFields; another request from the host activity that used one of these values
     * would be handled here as a header pick.
     */
    public static final int CODE_SELECT_PRODUCTION_CYCLE = 1;
    public static final int CODE_SELECT_CROP = 2;
    public static final int CODE_SELECT_ORIGIN = 3;
    public static final int CODE_SELECT_DESTINATION = 4;
    public static final int CODE_SELECT_OPERATOR = 5;
    public static final int CODE_SELECT_EQUIPMENT = 6;
    public static final int CODE_SELECT_CONTRACT = 7;

    /**
     * Shared instance; null until the first getInstance call and again after release().
     */
    private static CropHaulingHeaderManager sInstance;

    /**
     * Transfer being edited by the open picker or date dialog. It is set just before the launch
     * and cleared once a result is applied, and results that arrive while it is null are ignored.
     */
    private Transfer mAlteredTransfer;
    /**
     * Operator written back into the transfer whenever a new production cycle or crop resets the
     * header.
     */
    private OrganizationUser mCurrentOperator;
    /**
     * Only stored and returned here; callers decide what counts as the last modified transfer.
     */
    private Transfer mLastModifiedTransfer;
    /**
     * Starts true and is set true again after every applied picker result.
     */
    private boolean mEnableReusePreviousLoadInfo = true;
    /**
     * Static, so it survives release(). When known, it stands in for an origin or destination left
     * unspecified.
     */
    private static SpecialNode mNothingNode;

    private final List<CropHaulingHeaderListener> mCropHaulingHeaderListeners = new ArrayList<>();

    private CropHaulingHeaderManager() {
    }

    /**
     * Created lazily; synchronizing on the class makes concurrent first calls share one instance.
     */
    public synchronized static CropHaulingHeaderManager getInstance() {
        if (sInstance == null) {
            sInstance = new CropHaulingHeaderManager();
        }
        return sInstance;
    }

    /**
     * The next getInstance returns a fresh manager with default state, but mNothingNode is static
     * and keeps its value.
     */
    public synchronized static void release() {
        sInstance = null;
    }

    /**
     * contains uses equals, so the same listener registered twice still gets one callback per
     * event.
     */
    public void addListener(CropHaulingHeaderListener listener) {
        synchronized (mCropHaulingHeaderListeners) {
            if (!mCropHaulingHeaderListeners.contains(listener)) {
                mCropHaulingHeaderListeners.add(listener);
            }
        }
    }

    public void removeListener(CropHaulingHeaderListener listener) {
        synchronized (mCropHaulingHeaderListeners) {
            mCropHaulingHeaderListeners.remove(listener);
        }
    }

    void setCurrentOperator(OrganizationUser operator) {
        mCurrentOperator = operator;
    }

    /**
     * Only an OK result with a non-null intent is applied; a cancelled pick changes nothing and
     * leaves mAlteredTransfer as it was. Each branch reads the picked Parcelable under "result"
     * and finishes with resetTransferFields, which notifies listeners and clears mAlteredTransfer.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case CODE_SELECT_PRODUCTION_CYCLE:
                    if (mAlteredTransfer != null) {
                        // A null cycle clears the object but leaves the earlier id;
                        // resetTransferFields then clears the crop and everything that follows
                        // from it.
                        final ProductionCycle productionCycle = data.getParcelableExtra("result");
                        mAlteredTransfer.setProductionCycle(productionCycle);
                        if (productionCycle != null) {
                            mAlteredTransfer.setProductionCycleId(productionCycle.getId());
                        }
                        resetTransferFields(requestCode);
                    }
                    break;
                case CODE_SELECT_CROP:
                    // The crop branch also requires the "result" extra to be present; without it
                    // the transfer is untouched and no listener is notified.
                    if (mAlteredTransfer != null && data.hasExtra("result")) {
                        final CropProduct cropProduct = data.getParcelableExtra("result");
                        if (cropProduct != null) {
                            mAlteredTransfer.setCropProductId(cropProduct.getId());
                        }
                        mAlteredTransfer.setCropProduct(cropProduct);
                        resetTransferFields(requestCode);
                    }
                    break;
                case CODE_SELECT_ORIGIN:
                    if (mAlteredTransfer != null) {
                        // The origin ends in one of three states. A container with a non-empty id
                        // is taken, unless both its name and its location name are empty, in which
                        // case the origin is cleared. With no id, the nothing node is used if
                        // known, and otherwise the origin is cleared.
                        StorageContainer storageContainer = null;
                        if (data.hasExtra("result")) {
                            storageContainer = data.getParcelableExtra("result");
                        }
                        if (storageContainer != null && !TextUtils.isEmpty(storageContainer.getId())) {
                            if (TextUtils.isEmpty(storageContainer.getName())
                                    && TextUtils.isEmpty(storageContainer.getLocation().getName())) {
                                mAlteredTransfer.getFrom().setStorageContainer(null);
                                mAlteredTransfer.getFrom().setBusinessObjectId(null);
                                mAlteredTransfer.getFrom().setBusinessObjectClass(null);
                                mAlteredTransfer.getFrom().setNodeId(null);
                            } else {
                                mAlteredTransfer.getFrom().setStorageContainer(storageContainer);
                                mAlteredTransfer.getFrom().setBusinessObjectId(storageContainer.getId());
                                mAlteredTransfer.getFrom().setBusinessObjectClass("storage_container");
                                mAlteredTransfer.getFrom().setNodeId(storageContainer.getNodeId());
                            }
                        } else if (mNothingNode != null) {
                            // Builds a synthetic container named with the "unspecified" string and
                            // without crop shrinkage, and points the origin at the nothing node's
                            // ids.
                            mAlteredTransfer.getFrom().setStorageContainer(new StorageContainer());
                            mAlteredTransfer.getFrom().getStorageContainer().setName(context.getString(R.string.unspecified));
                            mAlteredTransfer.getFrom().getStorageContainer().setNodeId(mNothingNode.getId());
                            mAlteredTransfer.getFrom().getStorageContainer().setHasCropShrinkage(false);
                            mAlteredTransfer.getFrom().setBusinessObjectId(mNothingNode.getBusinessObjectId());
                            mAlteredTransfer.getFrom().setBusinessObjectClass(mNothingNode.getBusinessObjectClass());
                            mAlteredTransfer.getFrom().setNodeId(mNothingNode.getId());
                        } else {
                            mAlteredTransfer.getFrom().setStorageContainer(null);
                            mAlteredTransfer.getFrom().setBusinessObjectId(null);
                            mAlteredTransfer.getFrom().setBusinessObjectClass(null);
                            mAlteredTransfer.getFrom().setNodeId(null);
                        }
                        resetTransferFields(requestCode);
                    }
                    break;
                case CODE_SELECT_DESTINATION:
                    if (mAlteredTransfer != null) {
                        // Unlike the origin, the destination accepts any non-null container
                        // without checking its id or names.
                        final StorageContainer storageContainer = data.getParcelableExtra("result");
                        if (storageContainer != null) {
                            mAlteredTransfer.getTo().setStorageContainer(storageContainer);
                            mAlteredTransfer.getTo().setBusinessObjectId(storageContainer.getId());
                            mAlteredTransfer.getTo().setBusinessObjectClass("storage_container");
                            mAlteredTransfer.getTo().setNodeId(storageContainer.getNodeId());
                            mAlteredTransfer.getTo().setBusinessObjectId(mAlteredTransfer.getTo().getStorageContainer().getId());
                            mAlteredTransfer.getTo().setBusinessObjectClass("storage_container");
                        } else if (mNothingNode != null) {
                            // Same nothing-node placeholder as for the origin, applied to the
                            // destination.
                            mAlteredTransfer.getTo().setStorageContainer(new StorageContainer());
                            mAlteredTransfer.getTo().getStorageContainer().setName(context.getString(R.string.unspecified));
                            mAlteredTransfer.getTo().getStorageContainer().setNodeId(mNothingNode.getId());
                            mAlteredTransfer.getTo().getStorageContainer().setHasCropShrinkage(false);
                            mAlteredTransfer.getTo().setBusinessObjectId(mNothingNode.getBusinessObjectId());
                            mAlteredTransfer.getTo().setBusinessObjectClass(mNothingNode.getBusinessObjectClass());
                            mAlteredTransfer.getTo().setNodeId(mNothingNode.getId());
                        } else {
                            mAlteredTransfer.getTo().setStorageContainer(null);
                            mAlteredTransfer.getTo().setBusinessObjectId(null);
                            mAlteredTransfer.getTo().setBusinessObjectClass(null);
                            mAlteredTransfer.getTo().setNodeId(null);
                        }
                        resetTransferFields(requestCode);
                    }
                    break;
                case CODE_SELECT_OPERATOR:
                    if (mAlteredTransfer != null) {
                        final OrganizationUser operator = data.getParcelableExtra("result");
                        // A null operator means the picker's "none" entry was chosen, so both the
                        // object and the id are cleared.
                        if (operator != null) {
                            mAlteredTransfer.setOperatorId(operator.getId());
                            mAlteredTransfer.setOperator(operator);
                        } else {
                            mAlteredTransfer.setOperator(null);
                            mAlteredTransfer.setOperatorId(null);
                        }
                        resetTransferFields(requestCode);
                    }
                    break;
                // Equipment and contract follow the same pattern: a non-null pick sets both object
                // and id, and null clears both.
                case CODE_SELECT_EQUIPMENT:
                    if (mAlteredTransfer != null) {
                        final Equipment equipment = data.getParcelableExtra("result");
                        if (equipment != null) {
                            mAlteredTransfer.setEquipment(equipment);
                            mAlteredTransfer.setEquipmentId(equipment.getId());
                        } else {
                            mAlteredTransfer.setEquipment(null);
                            mAlteredTransfer.setEquipmentId(null);
                        }
                        resetTransferFields(requestCode);
                    }
                    break;
                case CODE_SELECT_CONTRACT:
                    if (mAlteredTransfer != null) {
                        final Contract contract = data.getParcelableExtra("result");
                        if (contract != null) {
                            mAlteredTransfer.setContract(contract);
                            mAlteredTransfer.setContractId(contract.getId());
                        } else {
                            mAlteredTransfer.setContract(null);
                            mAlteredTransfer.setContractId(null);
                        }
                        resetTransferFields(requestCode);
                    }
                    break;
            }
        }
    }

    /**
     * Keeps the transfer so that onDialogPositiveClick can write the chosen date into it; the host
     * must forward the dialog's button callbacks here.
     */
    public void showDateTimePickerDialog(AppCompatActivity context, Transfer transfer) {
        mAlteredTransfer = transfer;
        DateTimePickerDialog.newInstance(transfer.getTransferDate())
                .show(context.getSupportFragmentManager(), "dialog");
    }

    /**
     * Expects the dialog to be a DateTimePickerDialog. The date is stored as an ISO string and
     * listeners get -1. resetTransferFields is skipped, so no other field is cleared and the reuse
     * flag keeps its value.
     */
    public void onDialogPositiveClick(DialogFragment dialog) {
        if (mAlteredTransfer != null) {
            final Date date = ((DateTimePickerDialog) dialog).getDate();
            mAlteredTransfer.setTransferDate(DateTimeUtils.DatetimeISO(date));
            notifyTransferChanged(mAlteredTransfer, -1);
            mAlteredTransfer = null;
        }
    }

    /**
     * Dropping the pending transfer means a later positive click without a new
     * showDateTimePickerDialog does nothing.
     */
    public void onDialogNegativeClick(DialogFragment dialog) {
        mAlteredTransfer = null;
    }

    /**
     * Confirmation is always asked, because a new cycle wipes the crop and every field after it.
     * mAlteredTransfer is set only on confirm, so cancelling leaves nothing pending.
     */
    public void startProductionCycleSelectionActivity(AppCompatActivity context, Transfer transfer) {
        GranularDialogFragment.newInstance(null,
                context.getString(R.string.clear_data_confirmation_text, context.getString(R.string.production_cycle)),
                context.getString(R.string.confirm),
                context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAlteredTransfer = transfer;
                        context.startActivityForResult(ListPickerActivity.GetStartProductionCycleIntent(context, transfer.getProductionCycle()), CODE_SELECT_PRODUCTION_CYCLE);
                    }
                },
                null)
                .show(context.getSupportFragmentManager(), "dialog");
    }

    /**
     * Asks for confirmation only when a crop is already set; with no crop there is nothing to
     * lose, so the picker opens at once with the same intent.
     */
    public void startCropSelectionActivity(AppCompatActivity context, Transfer transfer) {
        Intent intent = ListPickerActivity.GetStartCropIntent(context, transfer.getCropProductId());
        if (transfer.getCropProduct() != null) {
            GranularDialogFragment.newInstance(null,
                    context.getString(R.string.clear_data_confirmation_text, context.getString(R.string.crop)),
                    context.getString(R.string.confirm),
                    context.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mAlteredTransfer = transfer;
                            context.startActivityForResult(intent, CODE_SELECT_CROP);
                        }
                    },
                    null)
                    .show(context.getSupportFragmentManager(), "dialog");
        } else {
            mAlteredTransfer = transfer;
            context.startActivityForResult(intent, CODE_SELECT_CROP);
        }
    }

    /**
     * Before the picker opens, a crop with both a crop type and a harvest product is required,
     * then a production cycle with an id; otherwise a message dialog is shown and nothing is
     * pending.
     */
    public void startOriginSelectionActivity(AppCompatActivity context, Transfer transfer) {
        if (transfer.getCropProduct() == null || TextUtils.isEmpty(transfer.getCropProduct().getCropTypeId()) || TextUtils.isEmpty(transfer.getCropProduct().getHarvestProductId())) {
            GranularDialogFragment.newInstance(null, context.getString(R.string.select_crop_for_hauling), context.getString(R.string.ok), null, null, null)
                    .show(context.getSupportFragmentManager(), "dialog");
        } else if (transfer.getProductionCycle() == null || TextUtils.isEmpty(transfer.getProductionCycle().getId())) {
            GranularDialogFragment.newInstance(null, context.getString(R.string.select_production_cycle_for_hauling), context.getString(R.string.ok), null, null, null)
                    .show(context.getSupportFragmentManager(), "dialog");
        } else {
            mAlteredTransfer = transfer;
            // Units offered to the picker, in order: origin transfer unit, origin account unit,
            // crop base, crop transfer and crop inventory unit. That makes up to five entries,
            // with duplicates kept.
            ArrayList<Unit> cropProductUnits = new ArrayList<>();
            if (transfer.getFrom() != null && transfer.getFrom().getMetrics() != null) {
                cropProductUnits.add(new Unit(transfer.getFrom().getMetrics().getTransferQuantityUnitId()));
                cropProductUnits.add(new Unit(transfer.getFrom().getMetrics().getAccountQuantityUnitId()));
            }
            if (transfer.getCropProduct() != null) {
                cropProductUnits.add(new Unit(transfer.getCropProduct().getBaseUnitId()));
                cropProductUnits.add(new Unit(transfer.getCropProduct().getTransferUnitId()));
                cropProductUnits.add(new Unit(transfer.getCropProduct().getInventoryUnitId()));
            }
            // Passes the current origin and destination business object ids, the cycle id, the
            // crop's conversion context and the origin's account unit, alongside the unit list.
            context.startActivityForResult(ListPickerActivity.GetStartHaulingOriginIntent(context, transfer.getCropProduct().getCropTypeId(), transfer.getCropProduct().getHarvestProductId(), transfer.getFrom().getBusinessObjectId(), transfer.getProductionCycle().getId(), transfer.getCropProduct().getConversionContextId(), transfer.getFrom().getMetrics().getAccountQuantityUnitId(),cropProductUnits,transfer.getTo().getBusinessObjectId()), CODE_SELECT_ORIGIN);
        }
    }

    public void startDestinationSelectionActivity(AppCompatActivity context, Transfer transfer) {
        if (transfer.getCropProduct() == null || TextUtils.isEmpty(transfer.getCropProduct().getCropTypeId()) || TextUtils.isEmpty(transfer.getCropProduct().getHarvestProductId())) {
            GranularDialogFragment.newInstance(null, context.getString(R.string.select_crop_for_hauling), context.getString(R.string.ok), null, null, null)
                    .show(context.getSupportFragmentManager(), "dialog");
        } else if (transfer.getProductionCycle() == null || TextUtils.isEmpty(transfer.getProductionCycle().getId())) {
            GranularDialogFragment.newInstance(null, context.getString(R.string.select_production_cycle_for_hauling), context.getString(R.string.ok), null, null, null)
                    .show(context.getSupportFragmentManager(), "dialog");
        } else {
            mAlteredTransfer = transfer;
            // When an origin container is set, its business object id is sent as the only excluded
            // destination; otherwise the exclusion list stays null.
            ArrayList<String> excludeDestinationList = null;
            if (transfer.getFrom().getStorageContainer() != null) {
                excludeDestinationList = new ArrayList<>();
                excludeDestinationList.add(transfer.getFrom().getBusinessObjectId());
            }
            // The boolean passed tells the picker whether the origin has a non-empty business
            // object id.
            context.startActivityForResult(ListPickerActivity.GetStartDestinationIntent(context, transfer.getCropProduct().getCropTypeId(), transfer.getCropProduct().getHarvestProductId(), transfer.getTo().getBusinessObjectId(), excludeDestinationList, !TextUtils.isEmpty(transfer.getFrom().getBusinessObjectId()), context.getString(R.string.destination)), CODE_SELECT_DESTINATION);
        }
    }

    /**
     * Same two prerequisites as the origin picker; the picker is given the current operator and a
     * "none" label.
     */
    public void startOperatorSelectionActivity(AppCompatActivity context, Transfer transfer) {
        if (transfer.getCropProduct() == null || TextUtils.isEmpty(transfer.getCropProduct().getCropTypeId()) || TextUtils.isEmpty(transfer.getCropProduct().getHarvestProductId())) {
            GranularDialogFragment.newInstance(null, context.getString(R.string.select_crop_for_hauling), context.getString(R.string.ok), null, null, null)
                    .show(context.getSupportFragmentManager(), "dialog");
        } else if (transfer.getProductionCycle() == null || TextUtils.isEmpty(transfer.getProductionCycle().getId())) {
            GranularDialogFragment.newInstance(null, context.getString(R.string.select_production_cycle_for_hauling), context.getString(R.string.ok), null, null, null)
                    .show(context.getSupportFragmentManager(), "dialog");
        } else {
            mAlteredTransfer = transfer;
            context.startActivityForResult(ListPickerActivity.GetStartOperatorIntent(context, transfer.getOperator(), context.getString(R.string.none)), CODE_SELECT_OPERATOR);
        }
    }

    public void startEquipmentSelectionActivity(AppCompatActivity context, Transfer transfer) {
        if (transfer.getCropProduct() == null || TextUtils.isEmpty(transfer.getCropProduct().getCropTypeId()) || TextUtils.isEmpty(transfer.getCropProduct().getHarvestProductId())) {
            GranularDialogFragment.newInstance(null, context.getString(R.string.select_crop_for_hauling), context.getString(R.string.ok), null, null, null)
                    .show(context.getSupportFragmentManager(), "dialog");
        } else if (transfer.getProductionCycle() == null || TextUtils.isEmpty(transfer.getProductionCycle().getId())) {
            GranularDialogFragment.newInstance(null, context.getString(R.string.select_production_cycle_for_hauling), context.getString(R.string.ok), null, null, null)
                    .show(context.getSupportFragmentManager(), "dialog");
        } else {
            mAlteredTransfer = transfer;
            // Only equipment in the hauling category is offered, and the current equipment is
            // passed to the picker.
            context.startActivityForResult(ListPickerActivity.GetStartEquipmentIntentForRecordEditor(context, Equipment.Category.Hauling, transfer.getEquipment(), null, context.getString(R.string.elipsis, context.getString(R.string.select))), CODE_SELECT_EQUIPMENT);
        }
    }

    /**
     * The crop check here is looser than for the other pickers: only the crop type id is required,
     * not the harvest product.
     */
    public void startContractSelectionActivity(AppCompatActivity context, Transfer transfer) {
        if (transfer.getCropProduct() == null || TextUtils.isEmpty(transfer.getCropProduct().getCropTypeId())) {
            GranularDialogFragment.newInstance(null, context.getString(R.string.select_crop_for_hauling), context.getString(R.string.ok), null, null, null)
                    .show(context.getSupportFragmentManager(), "dialog");
        } else if (transfer.getProductionCycle() == null || TextUtils.isEmpty(transfer.getProductionCycle().getId())) {
            GranularDialogFragment.newInstance(null, context.getString(R.string.select_production_cycle_for_hauling), context.getString(R.string.ok), null, null, null)
                    .show(context.getSupportFragmentManager(), "dialog");
        } else {
            mAlteredTransfer = transfer;
            // The picker receives a new Contract built from the current contract's id alone, or
            // null when there is none.
            Contract currentContract = transfer.getContract() != null ? new Contract(transfer.getContract().getId()) : null;
            context.startActivityForResult(ListPickerActivity.GetStartContractIntent(context, transfer.getCropProduct().getId(), transfer.getProductionCycle().getId(),currentContract), CODE_SELECT_CONTRACT);
        }
    }

    /**
     * Only the production-cycle and crop codes clear fields; every other code skips the switch and
     * just re-enables reuse, notifies and clears the pending transfer. For example,
     * CODE_SELECT_ORIGIN leaves all fields as they are, sets the reuse flag, calls
     * onTransferChanged with 3 and nulls mAlteredTransfer.
     */
    private void resetTransferFields(int requestCode) {
        if (mAlteredTransfer != null) {
            switch (requestCode) {
                case CODE_SELECT_PRODUCTION_CYCLE:
                    mAlteredTransfer.setCropProduct(null);
                    mAlteredTransfer.setCropProductId(null);
                    // falls through: a new production cycle also clears everything a new crop clears
                case CODE_SELECT_CROP:
                    // "id" is the marker for an unselected endpoint; validate rejects an origin or
                    // destination whose business object id equals it.
                    mAlteredTransfer.getFrom().setStorageContainer(null);
                    mAlteredTransfer.getFrom().setBusinessObjectId("id");
                    mAlteredTransfer.getFrom().setBusinessObjectClass(null);
                    mAlteredTransfer.getFrom().setNodeId(null);

                    mAlteredTransfer.getTo().setStorageContainer(null);
                    mAlteredTransfer.getTo().setBusinessObjectId("id");
                    mAlteredTransfer.getTo().setBusinessObjectClass(null);
                    mAlteredTransfer.getTo().setNodeId(null);

                    // The operator is reset to the current operator rather than cleared, so a new
                    // crop or cycle starts with the current operator filled in.
                    mAlteredTransfer.setOperator(mCurrentOperator);
                    mAlteredTransfer.setOperatorId(mCurrentOperator.getId());

                    mAlteredTransfer.setEquipment(null);
                    mAlteredTransfer.setEquipmentId(null);

                    mAlteredTransfer.setContract(null);
                    mAlteredTransfer.setContractId(null);

                    // Both endpoints lose their quantities, load ids and unit ids, so values
                    // entered for the old crop do not carry over.
                    resetTransfervalues(EditHaulingLoadAdapter.HaulingSelection.ORIGIN);
                    resetTransfervalues(EditHaulingLoadAdapter.HaulingSelection.DESTINATION);
                    mAlteredTransfer.setNotes(null);
                    break;
            }
            // Listeners hear about the reuse flag before they receive onTransferChanged.
            setReusePreviousLoadInformationEnabled(true);
            notifyTransferChanged(mAlteredTransfer, requestCode);
            mAlteredTransfer = null;
        }
    }

    /**
     * Clears one endpoint's quantities, moisture, quality metrics and ticket, lot and BOL ids,
     * together with every unit id. It also removes the UI messages that mark those three load ids
     * for that side. Metrics and group metrics must already exist on the endpoint.
     */
    private void resetTransfervalues(EditHaulingLoadAdapter.HaulingSelection selectionType) {
        TransferBase.FromTo fromTo = selectionType == EditHaulingLoadAdapter.HaulingSelection.ORIGIN ? mAlteredTransfer.getFrom() : mAlteredTransfer.getTo();
        fromTo.getMetrics().setTransferQuantity(null);
        fromTo.getMetrics().setAccountQuantity(null);
        fromTo.getMetrics().setPercentMoisture(null);
        fromTo.getMetrics().setQualityMetrics(null);
        fromTo.getGroupMetrics().setTicketId(null);
        fromTo.getGroupMetrics().setLotId(null);
        fromTo.getGroupMetrics().setBolId(null);
        fromTo.getGroupMetrics().setGrossQuantity(null);
        fromTo.getGroupMetrics().setTareQuantity(null);
        if (mAlteredTransfer.getUiMessages() != null) {
            mAlteredTransfer.getUiMessages().removeUseLoadIdIn("ticket_id", selectionType == EditHaulingLoadAdapter.HaulingSelection.ORIGIN ? TransferBase.UiMessages.SelectionType.ORIGIN : TransferBase.UiMessages.SelectionType.DESTINATION);
            mAlteredTransfer.getUiMessages().removeUseLoadIdIn("lot_id", selectionType == EditHaulingLoadAdapter.HaulingSelection.ORIGIN ? TransferBase.UiMessages.SelectionType.ORIGIN : TransferBase.UiMessages.SelectionType.DESTINATION);
            mAlteredTransfer.getUiMessages().removeUseLoadIdIn("bol_id", selectionType == EditHaulingLoadAdapter.HaulingSelection.ORIGIN ? TransferBase.UiMessages.SelectionType.ORIGIN : TransferBase.UiMessages.SelectionType.DESTINATION);
        }
        fromTo.setQuantityUnitId(null);
        fromTo.getMetrics().setAccountQuantityUnitId(null);
        fromTo.getMetrics().setTransferQuantityUnitId(null);
        fromTo.getGroupMetrics().setGrossQuantityUnitId(null);
        fromTo.getGroupMetrics().setTareQuantityUnitId(null);
    }

    public TransferBase.FromTo updateTransferUnitsId(CropProduct crop, TransferBase.FromTo fromTo) {
        if (fromTo == null) {
            fromTo = new TransferBase.FromTo();
        }
        if (crop != null) {
            String transferUnits = fromTo.getQuantityUnitId();
            if (TextUtils.isEmpty(transferUnits)) {
                transferUnits = crop.getTransferUnitId();
                fromTo.setQuantityUnitId(transferUnits);
            }
        } else {
            fromTo = new TransferBase.FromTo();// reset units ID
        }

        // Missing metrics or group metrics are created here, so the returned endpoint always has
        // both.
        TransferBase.FromTo.Metrics metrics = fromTo.getMetrics();
        if (metrics == null) {
            metrics = fromTo.provideMetrics();
            fromTo.setMetrics(metrics);
        }
        if (crop != null) {
            String transferMetricsUnits = metrics.getTransferQuantityUnitId();
            if (TextUtils.isEmpty(transferMetricsUnits)) {
                transferMetricsUnits = crop.getTransferUnitId();
                metrics.setTransferQuantityUnitId(transferMetricsUnits);
            }

            String accountMetricsUnits = metrics.getAccountQuantityUnitId();
            if (TextUtils.isEmpty(accountMetricsUnits)) {
                accountMetricsUnits = crop.getInventoryUnitId();
                metrics.setAccountQuantityUnitId(accountMetricsUnits);
            }
        }

        TransferBase.FromTo.GroupMetrics groupMetrics = fromTo.getGroupMetrics();
        if (groupMetrics == null) {
            groupMetrics = new TransferBase.FromTo.GroupMetrics();
            fromTo.setGroupMetrics(groupMetrics);
        }
        if (crop != null) {
            String grossMetricsUnits = groupMetrics.getGrossQuantityUnitId();
            if (TextUtils.isEmpty(grossMetricsUnits)) {
                grossMetricsUnits = crop.getTransferUnitId();
                groupMetrics.setGrossQuantityUnitId(grossMetricsUnits);
            }

            String tareMetricsUnits = groupMetrics.getTareQuantityUnitId();
            if (TextUtils.isEmpty(tareMetricsUnits)) {
                tareMetricsUnits = crop.getTransferUnitId();
                groupMetrics.setTareQuantityUnitId(tareMetricsUnits);
            }
        }

        // Also reached with a null crop: gross and tare then fall back to whatever the metrics
        // transfer unit holds.
        if (TextUtils.isEmpty(groupMetrics.getGrossQuantityUnitId())) {
            groupMetrics.setGrossQuantityUnitId(metrics.getTransferQuantityUnitId());
        }
        if (TextUtils.isEmpty(groupMetrics.getTareQuantityUnitId())) {
            groupMetrics.setTareQuantityUnitId(metrics.getTransferQuantityUnitId());
        }

        return fromTo;
    }

    /**
     * Copies the list under the lock and calls listeners outside it, so a callback that adds or
     * removes listeners neither blocks on the lock nor breaks the iteration.
     */
    private void notifyTransferChanged(Transfer transfer, int actionCode) {
        List<CropHaulingHeaderListener> listeners = new ArrayList<>();
        synchronized (mCropHaulingHeaderListeners) {
            listeners.addAll(mCropHaulingHeaderListeners);
        }
        for (CropHaulingHeaderListener listener : listeners) {
            listener.onTransferChanged(transfer, actionCode);
        }
    }

    public void setLastModifiedTransfer(Transfer transfer) {
        mLastModifiedTransfer = transfer;
    }

    public Transfer getLastModifiedTransfer() {
        return mLastModifiedTransfer;
    }

    /**
     * Saves ids only, not the full objects. Origin and destination are saved as KeyValue(business
     * object id, class, node id) only when that endpoint has a container object.
     */
    public Bundle setHeaderViewData(Transfer transfer) {
        final Bundle bundle = new Bundle();
        // putString stores the key even when the value is null, so these keys are always present
        // in a bundle built here.
        bundle.putString("production_cycle_id", transfer.getProductionCycleId());
        bundle.putString("crop_product_id", transfer.getCropProductId());
        if (transfer.getFrom() != null && transfer.getFrom().getStorageContainer() != null) {
            KeyValue origin = new KeyValue(transfer.getFrom().getBusinessObjectId(), transfer.getFrom().getBusinessObjectClass(), transfer.getFrom().getNodeId());
            bundle.putParcelable("origin", origin);
        }
        if (transfer.getTo() != null && transfer.getTo().getStorageContainer() != null) {
            KeyValue destination = new KeyValue(transfer.getTo().getBusinessObjectId(), transfer.getTo().getBusinessObjectClass(), transfer.getTo().getNodeId());
            bundle.putParcelable("destination", destination);
        }
        bundle.putString("operator", transfer.getOperatorId());
        bundle.putString("equipment_id", transfer.getEquipmentId());

        bundle.putString("contract", transfer.getContractId());
        return bundle;
    }

    /**
     * The opening reset works on mAlteredTransfer, not on the transfer passed in. It does nothing
     * when no pick is pending; otherwise it clears that transfer, notifies listeners and drops the
     * pending reference.
     */
    public void loadHeaderViewData(Transfer transfer, Bundle savedInstanceState) {
        resetTransferFields(CODE_SELECT_PRODUCTION_CYCLE);
        // Only ids are restored and the related objects keep whatever they held. A key missing
        // from the bundle clears both object and id, which for bundles from setHeaderViewData
        // happens only with origin and destination.
        if (savedInstanceState.containsKey("production_cycle_id")) {
            transfer.setProductionCycleId(savedInstanceState.getString("production_cycle_id"));
        } else {
            transfer.setProductionCycleId(null);
            transfer.setProductionCycle(null);
        }
        if (savedInstanceState.containsKey("crop_product_id")) {
            transfer.setCropProductId(savedInstanceState.getString("crop_product_id"));
        } else {
            transfer.setCropProduct(null);
            transfer.setCropProductId(null);
        }

        // The endpoint and its metrics objects are created when missing, so the writes below and
        // later resets have objects to work on.
        if (transfer.getFrom() == null) {
            transfer.setFrom(new TransferBase.FromTo());
        }
        if (transfer.getFrom().getGroupMetrics() == null) {
            transfer.getFrom().setGroupMetrics(new TransferBase.FromTo.GroupMetrics());
        }
        if (transfer.getFrom().getMetrics() == null) {
            transfer.getFrom().setMetrics(transfer.getFrom().provideMetrics());
        }
        // An origin missing from the bundle, meaning no container was set when it was saved, is
        // restored as the "id" unselected marker.
        if (savedInstanceState.containsKey("origin")) {
            KeyValue origin = savedInstanceState.getParcelable("origin");
            transfer.getFrom().setBusinessObjectId(origin.key);
            transfer.getFrom().setBusinessObjectClass(origin.value);
            transfer.getFrom().setNodeId(origin.extra);
        } else {
            transfer.getFrom().setBusinessObjectId("id");
            transfer.getFrom().setBusinessObjectClass(null);
            transfer.getFrom().setNodeId(null);
            transfer.getFrom().setStorageContainer(null);
        }

        if (transfer.getTo() == null) {
            transfer.setTo(new TransferBase.FromTo());
        }
        if (transfer.getTo().getGroupMetrics() == null) {
            transfer.getTo().setGroupMetrics(new TransferBase.FromTo.GroupMetrics());
        }
        if (transfer.getTo().getMetrics() == null) {
            transfer.getTo().setMetrics(transfer.getTo().provideMetrics());
        }
        // The destination follows the same restore rule as the origin.
        if (savedInstanceState.containsKey("destination")) {
            KeyValue destination = savedInstanceState.getParcelable("destination");
            transfer.getTo().setBusinessObjectId(destination.key);
            transfer.getTo().setBusinessObjectClass(destination.value);
            transfer.getTo().setNodeId(destination.extra);
        } else {
            transfer.getTo().setBusinessObjectId("id");
            transfer.getTo().setBusinessObjectClass(null);
            transfer.getTo().setNodeId(null);
            transfer.getTo().setStorageContainer(null);
        }

        if (savedInstanceState.containsKey("operator")) {
            transfer.setOperatorId(savedInstanceState.getString("operator"));
        } else {
            transfer.setOperator(null);
            transfer.setOperatorId(null);
        }

        if (savedInstanceState.containsKey("equipment_id")) {
            transfer.setEquipmentId(savedInstanceState.getString("equipment_id"));
        } else {
            transfer.setEquipment(null);
            transfer.setEquipmentId(null);
        }

        if (savedInstanceState.containsKey("contract")) {
            transfer.setContractId(savedInstanceState.getString("contract"));
        } else {
            transfer.setContract(null);
            transfer.setContractId(null);
        }
    }

    /**
     * Checks in a fixed order and throws at the first failure, with a localized message: cycle,
     * crop, origin, destination. The cycle and crop are checked as objects, so a transfer holding
     * only ids, as after loadHeaderViewData, fails unless the objects are filled in. An endpoint
     * fails when it has no container or when its id is the "id" marker.
     */
    public static void validate(Context context, Transfer transfer) throws IllegalArgumentException {
        if (transfer.getProductionCycle() == null) {
            throw new IllegalArgumentException(context.getString(R.string.error_select_production_cycle));
        }
        if (transfer.getCropProduct() == null) {
            throw new IllegalArgumentException(context.getString(R.string.error_select_crop));
        }
        if (transfer.getFrom() == null || transfer.getFrom().getStorageContainer() == null || TextUtils.equals(transfer.getFrom().getBusinessObjectId(), "id")) {
            throw new IllegalArgumentException(context.getString(R.string.select_origin_message));
        }
        if (transfer.getTo() == null || transfer.getTo().getStorageContainer() == null || TextUtils.equals(transfer.getTo().getBusinessObjectId(), "id")) {
            throw new IllegalArgumentException(context.getString(R.string.error_select_destination));
        }
    }

    /**
     * Stores the flag and notifies every non-null listener, even when the value did not change.
     */
    public void setReusePreviousLoadInformationEnabled(boolean reuse) {
        mEnableReusePreviousLoadInfo = reuse;
        List<CropHaulingHeaderListener> listeners = new ArrayList<>();
        synchronized (mCropHaulingHeaderListeners) {
            listeners.addAll(mCropHaulingHeaderListeners);
        }
        for (CropHaulingHeaderListener listener : listeners) {
            if (listener != null) {
                listener.onReusePreviousLoadInformationStateChanged();
            }
        }
    }

    public boolean getReusePreviousLoadInformation() {
        return mEnableReusePreviousLoadInfo;
    }

    /**
     * Writes the static field, so the node is shared by every instance and kept across release().
     */
    void setNothingNode(SpecialNode specialNode) {
        mNothingNode = specialNode;
    }

    SpecialNode getNothingNode() {
        return mNothingNode;
    }
}
