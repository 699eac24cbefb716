/*
 * Extends NavigateEvent with the task, crop product, transfer group and base crop shrinkage that
 * the harvest-load route carries. The constructor sets only the navigation type, so each of the
 * four objects stays null until its setter is called.
 */
package com.taltevik.workorders.events;

import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.CropShrinkage;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TransferGroup;

public class EditHarvestLoadNavigateEvent extends NavigateEvent {
    private Task mTask;
    private CropProduct mCropProduct;
    private TransferGroup mTransferGroup;
    private CropShrinkage mBaseCropShrinkage;

    /**
     * The fully qualified name refers to the same NavigationType enum that the superclass stores,
     * and receivers read it through getNavigationType.
     */
    public EditHarvestLoadNavigateEvent(com.taltevik.workorders.events.NavigateEvent.NavigationType navigationType) {
        super(navigationType);
    }

    public Task getTask() {
        return mTask;
    }

    /**
     * The setters store the references as given, so later changes to these objects show through
     * the getters.
     */
    public void setTask(Task task) {
        this.mTask = task;
    }

    public CropProduct getCropProduct() {
        return mCropProduct;
    }

    public void setCropProduct(CropProduct cropProduct ) {
        this.mCropProduct = cropProduct;
    }

    public TransferGroup getTransferGroup() {
        return mTransferGroup;
    }

    public void setTransferGroup(TransferGroup transferGroup) {
        this.mTransferGroup = transferGroup;
    }

    public CropShrinkage getBaseCropShrinkage() {
        return mBaseCropShrinkage;
    }

    public void setBaseCropShrinkage(CropShrinkage baseCropShrinkage) {
        this.mBaseCropShrinkage = baseCropShrinkage;
    }
}
