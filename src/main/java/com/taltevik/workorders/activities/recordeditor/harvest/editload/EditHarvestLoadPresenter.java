/*
 * Edits a harvest load for the record editor, taking its starting data from an injected
 * EditHarvestLoadNavigateEvent. getLoadingScheme first runs setData, which copies task, crop
 * product and base shrinkage from the event. In EDIT_LOAD mode setData then builds a new
 * TransferGroup with new Transfer and TransferGroupMember objects from the event's group. In
 * ADD_LOAD mode it links the transfers already held to the task and crop product. When editing is
 * done, finish posts the presenter's TransferGroup on the bus inside a navigate event aimed back
 * at the record editor. The four save and remove overrides have empty bodies.
 */
package com.taltevik.workorders.activities.recordeditor.harvest.editload;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.activities.editharvestload.BaseEditHarvestLoadPresenter;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadContract;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerRecord;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.events.BackPressedEvent;
import com.taltevik.workorders.events.EditHarvestLoadNavigateEvent;
import com.taltevik.workorders.events.NavigateEvent;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.CropShrinkage;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferGroup;
import com.taltevik.workorders.networking.model.TransferGroupMember;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Presenter for editing a harvest load from the record editor.
 */
@PerRecord
public class EditHarvestLoadPresenter extends BaseEditHarvestLoadPresenter {

    /**
     * Holds the "record_id" argument, or null when GetArguments left that key out because the id
     * was empty.
     */
    private String mRecordId;
    private EditHarvestLoadNavigateEvent mNavigateEvent;

    /**
     * Adds "record_id" to the base arguments only for a non-empty id. For example, recordId "" or
     * null leaves the key absent, so loadFragmentData later reads null into mRecordId.
     */
    @NonNull
    public static Bundle GetArguments(EditHarvestLoadContract.Mode mode, EditHarvestLoadContract.ConfigurationType configuration, String harvestWorkOrderId, WorkOrder workOrder, String recordId, Equipment equipment, String secondaryProductId, String secondaryMixIngredientId) {
        Bundle arguments = BaseEditHarvestLoadPresenter.GetArguments(mode, configuration, harvestWorkOrderId, workOrder, equipment, secondaryProductId, secondaryMixIngredientId);

        if (!TextUtils.isEmpty(recordId)) {
            arguments.putString("record_id", recordId);
        }

        return arguments;
    }

    /**
     * Constructor used by Dagger to inject the dependencies.
     */
    @Inject
    public EditHarvestLoadPresenter(EditHarvestLoadContract.View view, Context context, Bus bus, @FromFragment DependencyLoaderManager loaderManager, EditHarvestLoadNavigateEvent navigateEvent, @FromFragment LoaderManager fragmentLoaderManager) {
        super(view, context, bus, loaderManager, fragmentLoaderManager);
        this.mNavigateEvent = navigateEvent;
    }

    /**
     * Stored before delegating, so that mRecordId is already set while the base class processes
     * the same Bundle.
     */
    @Override
    public void loadFragmentData(Bundle arguments) {
        this.mRecordId = arguments.getString("record_id");
        super.loadFragmentData(arguments);
    }

    @Override
    @Subscribe
    public void onBackPressedEvent(BackPressedEvent event) {
        super.onBackPressedEvent(event);
    }

    /**
     * setData runs on every call, before the scheme is chosen. The scheme is built only when the
     * event supplied a crop product. For example, an event whose getCropProduct() is null yields a
     * null scheme, though setData has still run.
     */
    @Override
    @Nullable
    protected DependencyLoaderManager.Scheme getLoadingScheme() {
        setData(this.mNavigateEvent);
        if (this.mCropProduct != null) {
            return DependencyLoaderManager.Scheme.EditHarvestLoadRecordEditor(this.mCropProduct.getId(), this.mPreferredDestinationId);
        }
        else {
            return null;
        }
    }

    /**
     * Expects a non-null event and mMode already set. In EDIT_LOAD mode the event must also carry
     * a transfer group, since its sync status and transfers are read without a null check.
     */
    private void setData(EditHarvestLoadNavigateEvent navigateEvent) {
        this.mTask = navigateEvent.getTask();
        this.mCropProduct = navigateEvent.getCropProduct();
        this.mBaseCropShrinkage = navigateEvent.getBaseCropShrinkage();

        // Moisture input is offered only when the event carried a base crop shrinkage.
        this.mView.setMoistureAvailable(this.mBaseCropShrinkage != null);
        // Registers a conversion context built from the crop product before any transfer units are
        // updated below, so updateTransferUnits can use it.
        this.mConversionManager.add(true, new ConversionContext[]{ConversionContext.FromCropProduct(this.mCropProduct)});

        // Set up the Transfer collection given the operation.
        switch (this.mMode) {
            case ADD_LOAD:
                // For new loads, the transfers should already be set up, we just need to wire them together
                if (!this.mTransfers.isEmpty() && this.mTask != null && this.mCropProduct != null) {
                    setTransferLinksForNewLoad(this.mTransfers, this.mTask, this.mCropProduct, this.mBaseCropShrinkage);
                }
                break;
            case EDIT_LOAD:
                TransferGroup oldTransferGroup = navigateEvent.getTransferGroup();
                // The new group starts from the old one with its member list cleared, then gets
                // one member per copied transfer in the loop below. The sync status is copied
                // explicitly after construction.
                this.mTransferGroup = new TransferGroup(oldTransferGroup);
                this.mTransferGroup.setTransferGroupMembers(null);
                this.mTransferGroup.setSyncStatus(oldTransferGroup.getSyncStatus());


                // Get all the transfers associated with the transfer group, clone them, and store them in our collection
                for (Transfer transfer : oldTransferGroup.getTransfers()) {
                    Transfer newTransfer = new Transfer(transfer);
                    // The member is rebuilt from the old transfer's member, then pointed at the
                    // new transfer and the new group. This way both links lead to the newly built
                    // objects.
                    newTransfer.setTransferGroupMember(new TransferGroupMember(transfer.getTransferGroupMember()));

                    newTransfer.getTransferGroupMember().setTransfer(newTransfer);
                    newTransfer.getTransferGroupMember().setTransferGroup(this.mTransferGroup);

                    this.mTransferGroup.addTransferGroupMember(newTransfer.getTransferGroupMember());

                    this.mTransfers.add(newTransfer);

                    // Sync statuses of the transfer and its member are copied from the old objects
                    // after all relinking is done.
                    newTransfer.setSyncStatus(transfer.getSyncStatus());
                    newTransfer.getTransferGroupMember().setSyncStatus(transfer.getTransferGroupMember().getSyncStatus());
                }

                // Unit updates run after every transfer has been added, using the conversion
                // context registered above.
                this.updateLoadUnitsFromCropProduct(this.mTransfers);

                this.mView.setTransferGroup(this.mTransferGroup);

                break;
            default:
                break;
        }
    }

    /**
     * Used when adding a new load, this function wires the Transfers created
     * for the new transfer group together: each Transfer gets the task/boundary it originates from,
     * the crop product, and storage containers without a crop shrinkage get the base one.
     */
    private void setTransferLinksForNewLoad(@NonNull List<Transfer> transfers, @NonNull Task task, @NonNull CropProduct cropProduct, @Nullable CropShrinkage baseCropShrinkage) {
        for (Transfer transfer : transfers) {
            // TextUtils.equals treats two nulls as equal. A transfer with a null origin-task id
            // therefore matches a task whose id is also null.
            if (TextUtils.equals(transfer.getOfTaskId(), task.getId())) {
                transfer.setOriginTask(task);
                transfer.setOriginBoundary(task.getBoundary());
            }

            // Assign the base crop shrinkage to storage containers that don't have one yet
            if (transfer.getTo().getStorageContainer() != null && !transfer.getTo().getStorageContainer().hasCropShrinkage() && transfer.getTo().getStorageContainer().getCropShrinkage() == null) {
                transfer.getTo().getStorageContainer().setCropShrinkage(baseCropShrinkage);
            }

            // The crop product is set on every transfer, whether or not it matched the task above.
            transfer.setCropProduct(cropProduct);
        }

        // Let the units conversion fall in line with any crop product changes
        updateLoadUnitsFromCropProduct(transfers);
    }

    /**
     * Update the conversion units for the source and destination of each of the incoming transfers.
     */
    private void updateLoadUnitsFromCropProduct(@NonNull List<Transfer> transfers) {
        for (Transfer transfer : transfers) {
            // Either side may be null. A transfer with only a destination updates just that end.
            if (transfer.getFrom() != null) {
                updateTransferUnits(transfer.getFrom());
            }

            if (transfer.getTo() != null) {
                updateTransferUnits(transfer.getTo());
            }
        }
    }

    /**
     * The sticky preference key is the record id, which is null when no "record_id" argument was
     * given.
     */
    @Override
    protected String getStickyPreferenceId() {
        return this.mRecordId;
    }

    /**
     * The error lists are not read here. The navigate event carries only mTransferGroup, which in
     * ADD_LOAD mode is whatever the base class holds. The view's onFinish receives null.
     */
    @Override
    protected void finish(ArrayList<String> moistureErrors, ArrayList<String> amountErrors, ArrayList<String> weightErrors, ArrayList<String> containerErrors) {
        EditHarvestLoadNavigateEvent navigateEvent = new EditHarvestLoadNavigateEvent(NavigateEvent.NavigationType.EditHarvestLoadToRecordEditor);
        navigateEvent.setTransferGroup(this.mTransferGroup);
        this.mBus.post(navigateEvent);
        this.mView.onFinish(null);
    }

    @Override
    protected void saveTransferGroup(TransferGroup transferGroup, boolean commitTransaction) {

    }

    @Override
    protected void saveTransfer(Transfer transfer, boolean commitTransaction) {

    }

    @Override
    protected void saveTransferGroupMember(TransferGroupMember transferGroupMember, boolean commitTransaction) {

    }

    @Override
    protected void removeTransfer(Transfer transfer, boolean commitTransaction) {

    }
}
