/*
 * Unplanned-work variant of the record-editor edit-actuals presenter. start reads the Task,
 * WorkOrder and Plan from the shared Repository and copies the task's seeds, products and mixtures
 * into the inherited planned lists. It then marks prescriptions as loaded and the screen as
 * editable, loads data, and tells the view it is editable. If the task or the plan is missing, it
 * only posts a dialog whose OK button finishes the hosting activity. mRepository is field-injected
 * after construction, so start must not run before injection.
 */
package com.taltevik.workorders.fragments.unplannedwork.recordeditor;

import android.app.Activity;
import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editactuals.EditActualsContract;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerRecord;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.records.RawRecord;
import com.squareup.otto.Bus;

import javax.inject.Inject;

@PerRecord
public class EditActualsPresenter extends com.taltevik.workorders.activities.recordeditor.editactuals.EditActualsPresenter {
    @Inject
    Repository mRepository;

    @Inject
    public EditActualsPresenter(EditActualsContract.View view, @FromFragment LoaderManager loaderManager, Bus bus,
                                @FromActivity Context context, @FromFragment DependencyLoaderManager dependencyLoaderManager,
                                RawRecord record) {
        super(view, loaderManager, bus, context, dependencyLoaderManager, record);
    }

    @Override
    public void start() {
        Task task = mRepository.get(Task.class);
        // The work order may be null; here it only affects the sticky preference id.
        mWorkOrder = mRepository.get(WorkOrder.class);
        Plan plan = mRepository.get(Plan.class);

        // Only the task and the plan are required, so a missing work order does not stop loading.
        if ((task == null) || (plan == null)) {
            // The dialog's OK handler casts mContext to Activity, so this presenter needs an
            // activity context.
            mBus.post(new DialogEvent(null, mContext.getResources().getString(R.string.error_message_cannot_save),
                    mContext.getResources().getString(R.string.dialog_ok), null,
                    (dialog, which) -> ((Activity) mContext).finish(), null));
            return;
        }

        // A null list leaves the previous contents in place, while an empty list clears them.
        if (task.getTaskSeeds() != null) {
            mPlannedSeeds.clear();
            mPlannedSeeds.addAll(task.getTaskSeeds());
        }

        if (task.getTaskProducts() != null) {
            mPlannedProducts.clear();
            mPlannedProducts.addAll(task.getTaskProducts());
        }

        if (task.getTaskMixtures() != null) {
            mPlannedMixtures.clear();
            mPlannedMixtures.addAll(task.getTaskMixtures());
        }

        updatePrescriptionArea();

        mPrescriptionsLoaded = true;
        // Editing is always enabled on this path, and the view learns this only after loadData has
        // been called.
        mIsEditable = true;
        loadData();

        mView.setIsEditable(mIsEditable);
    }

    @Override
    protected String getStickyPreferenceId() {
        // Without a work order the empty string is used as the preference id.
        return (mWorkOrder != null) ? mWorkOrder.getId() : "";
    }
}
