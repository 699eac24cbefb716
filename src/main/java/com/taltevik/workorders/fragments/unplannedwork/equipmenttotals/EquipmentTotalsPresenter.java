/*
 * Extends the shared equipment-totals presenter so that finishing saves totals to the repository
 * and advances the workflow. start checks that a crop product is stored; if none is, it posts an
 * error dialog whose OK button finishes the hosting activity. setWorkflowManager must be called
 * before finish, because finish calls next on the manager.
 */
package com.taltevik.workorders.fragments.unplannedwork.equipmenttotals;

import android.app.Activity;

import com.taltevik.workorders.R;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.model.EquipmentTotal;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.workflow.WorkflowManager;

import javax.inject.Inject;

import timber.log.Timber;

public class EquipmentTotalsPresenter
        extends com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsPresenter
        implements EquipmentTotalsContract.Presenter {

    @Inject
    Repository mRepository;

    private WorkflowManager mWorkflowManager;

    @Inject
    EquipmentTotalsPresenter() {}

    @Override
    public void setWorkflowManager(WorkflowManager manager) {
        mWorkflowManager = manager;
    }

    @Override
    public void start() {
        super.start();
        if(null == mRepository.get(CropProduct.class)) {
            Timber.e("Equipment Totals require a Crop Product");
            showUnexpectedErrorMessage();
        }
    }

    @Override
    public void finish() {
        // Stored totals are cleared first, so totals the user emptied do not linger. Entries of
        // mModified with a null value are then skipped, which leaves a cleared total absent rather
        // than saved as empty.
        mRepository.remove(EquipmentTotal.class);
        for (EquipmentTotal total : mModified) if(total.getValue() != null) mRepository.put(total);
        mWorkflowManager.next();
    }

    private void showUnexpectedErrorMessage() {
        // The OK handler casts mContext to Activity, so this path requires the injected context to
        // be an Activity.
        mBus.post(new DialogEvent(
                null,
                mContext.getResources().getString(R.string.error_message_cannot_save),
                mContext.getResources().getString(R.string.dialog_ok),
                null,
                (dialog, which) -> ((Activity) mContext).finish(),
                null
        ));
    }
}
