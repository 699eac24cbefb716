/*
 * Presenter for the unplanned-work record editor, which keeps its work state in the shared
 * Repository. loadActivityData takes the WorkOrder from the repository or, when a task and a plan
 * boundary exist, creates one and stores it. It then sets the work-order id, type and subtype and
 * a new WorkFactSet anchored on the task, and shows the boundary name in the view. setRecord
 * pre-fills duration and equipment from the stored Actual.Hours and Equipment. onConfirmClicked
 * saves the record and advances the workflow once validation passes. setWorkflowManager must run
 * before loadActivityData creates a work order and before any confirm.
 */
package com.taltevik.workorders.fragments.unplannedwork.recordeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editactuals.EditActualsContract;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.NavigateEvent;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.networking.model.WorkFactSet;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.records.BaseRawRecord;
import com.taltevik.workorders.records.RawRecord;
import com.taltevik.workorders.records.RecordUtils;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.WorkOrderUtils;
import com.taltevik.workorders.workflow.UnplannedWorkflow;
import com.taltevik.workorders.workflow.WorkflowManager;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

@PerFragment
public class RecordEditorPresenter extends com.taltevik.workorders.activities.recordeditor.RecordEditorPresenter
        implements RecordEditorContract.Presenter {
    @Inject
    Repository mRepository;

    /**
     * Set by the fragment through setWorkflowManager and used both to read the workflow's choices
     * and to advance it.
     */
    private WorkflowManager mWorkflowManager;

    @Inject
    public RecordEditorPresenter() {
    }

    @Override
    public void loadActivityData(Intent intent, Bundle extras) {
        mWorkOrder = mRepository.get(WorkOrder.class);
        Task task = mRepository.get(Task.class);
        Plan plan = mRepository.get(Plan.class);

        // A new work order is created only when none is stored and a task plus a plan with a
        // boundary both exist.
        if ((mWorkOrder == null) && (task != null) && (plan != null) && (plan.getBoundary() != null)) {
            // Whether AssignWork is among the workflow's choices is passed as the first argument
            // to NewWorkOrder.
            mWorkOrder = WorkOrderUtils.NewWorkOrder(
                    mWorkflowManager.getWorkflow().getAllChoices().contains(UnplannedWorkflow.Choice.AssignWork), task,
                    plan.getBoundary().getDisplayName(),
                    AccountUtils.getPreference(mContext, "organization_user_id"));
            // Stored so that EditActualsPresenter.start and onConfirmClicked can find the work
            // order through the repository.
            mRepository.putUnique(WorkOrder.class, mWorkOrder);
        }

        // Reached when no work order was stored and none could be built, and the dialog's OK
        // finishes the activity.
        if (mWorkOrder == null) {
            mBus.post(new DialogEvent(null, mContext.getResources().getString(R.string.error_message_cannot_save),
                    mContext.getResources().getString(R.string.dialog_ok), null,
                    (dialog, which) -> ((Activity) mContext).finish(), null));
            return;
        }

        mWorkOrderId = mWorkOrder.getId();
        mWorkOrderType = WorkOrderUtils.getWorkOrderType(mWorkOrder);
        mSubtype = WorkOrderUtils.getWorkOrderSubtype(mWorkOrder);
        mWorkFactSet = new WorkFactSet();
        // Each load starts a fresh fact set anchored to the current task id.
        mWorkFactSet.setAnchorTaskId(task.getId());

        ((RecordEditorContract.View) mView).setField(plan.getBoundary().getDisplayName());
    }

    @Override
    public void setWorkflowManager(WorkflowManager workflowManager) {
        mWorkflowManager = workflowManager;
    }

    @Override
    public boolean onConfirmClicked() {
        // With no record, or when validate fails, nothing is saved and the workflow stays put, but
        // the button tap is still tracked.
        if ((mRecord != null) && validate()) {
            // The record is wrapped in a new BaseRawRecord before it is stored.
            mRepository.put(new BaseRawRecord(mRecord));

            // If the repository no longer holds a work order, the one from loadActivityData is put
            // back.
            if (mRepository.get(WorkOrder.class) == null) {
                mRepository.putUnique(WorkOrder.class, mWorkOrder);
            }

            mWorkflowManager.next();
        }

        Config.Mixpanel.TapButton(mContext, mContext.getResources().getString(R.string.button_complete),
                getMixpanelTracker());

        // Returns false whether or not the confirm succeeded.
        return false;
    }

    @Override
    protected void setRecord(RawRecord record) {
        super.setRecord(record);

        Actual.Hours actualHours = mRepository.get(Actual.Hours.class);
        // Duration is pre-filled only when the stored hours carry a value, and longValue drops any
        // fraction; for example, 2.7 becomes 2.
        if ((actualHours != null) && (actualHours.getActualTotal().getValue() != null)) {
            RecordUtils.SetDuration(SIUnits.getInstance(mContext), record, TemplateElementDefinition.KeyWord.duration,
                    actualHours.getActualTotal().getValue().longValue(), true);
        }

        Equipment equipment = mRepository.get(Equipment.class);
        if (equipment != null) {
            RecordUtils.SetEquipment(record, equipment, true);
            // Equipment hours reuse the same stored total as the duration, and are set only when
            // equipment is also stored.
            if ((actualHours != null) && (actualHours.getActualTotal().getValue() != null)) {
                RecordUtils.SetDuration(SIUnits.getInstance(mContext), record,
                        TemplateElementDefinition.KeyWord.equipment_hours,
                        actualHours.getActualTotal().getValue().longValue(), true);
            }
        }
    }

    @Override
    @Subscribe
    public void onNavigateEvent(NavigateEvent navigateEvent) {
        switch (navigateEvent.getNavigationType()) {
            case RecordEditorToEditActuals:
                // Stores the enum's ordinal in the arguments, so reordering
                // EditActualsContract.Type changes the value that gets passed.
                navigateEvent.getArguments().putInt("type",
                        EditActualsContract.Type.UnplannedWorkflowRecordEditor.ordinal());
                break;
            default:
                break;
        }

        // Every event, whether tagged here or not, goes on to the base handler.
        super.onNavigateEvent(navigateEvent);
    }
}
