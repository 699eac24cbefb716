/*
 * Presents the add-harvest-load step of the unplanned-work workflow on top of the shared
 * harvest-load presenter. start() reads the plan, task, source equipment, work order and any
 * transfer group from the shared Repository, creating a work order or transfer group when missing,
 * then configures the view and starts dependency loading. Confirming either finishes at once after
 * a dialog when the only transfer is empty, or defers to the base flow; finish() stores or clears
 * the group and work order in the repository before advancing the WorkflowManager. The transfer
 * save and remove hooks are empty, so this presenter writes only through the Repository in
 * finish().
 */
package com.taltevik.workorders.fragments.unplannedwork.editharvestload;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editharvestload.BaseEditHarvestLoadPresenter;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.events.BackPressedEvent;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferGroup;
import com.taltevik.workorders.networking.model.TransferGroupMember;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.WorkOrderUtils;
import com.taltevik.workorders.workflow.UnplannedWorkflow;
import com.taltevik.workorders.workflow.WorkflowManager;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

import timber.log.Timber;

@PerFragment
public class EditHarvestLoadPresenter extends BaseEditHarvestLoadPresenter implements
        EditHarvestLoadContract.Presenter {
    /**
     * Must be set before start(), which refuses to run without it; finish() and the back-press
     * dialog call it directly.
     */
    private WorkflowManager mWorkflowManager;

    @Inject
    Repository mRepository;

    /**
     * Writes the keys read by loadFragmentData: mode ADD_LOAD, configuration UNPLANNED_WORK, and
     * create_date as the ISO date-time at the moment the arguments are built.
     */
    static Bundle GetDefaultArguments() {
        Bundle arguments = new Bundle();
        arguments.putSerializable("mode",
                com.taltevik.workorders.activities.editharvestload.EditHarvestLoadContract.Mode.ADD_LOAD);
        arguments.putSerializable("type",
                com.taltevik.workorders.activities.editharvestload.EditHarvestLoadContract.ConfigurationType.UNPLANNED_WORK);
        arguments.putString("create_date",
                DateTimeUtils.FormatCurrentTime(DateTimeUtils.Format.DATETIME_ISO));
        return arguments;
    }

    @Inject
    public EditHarvestLoadPresenter(EditHarvestLoadContract.View view,
                                    @FromActivity Context context,
                                    Bus bus,
                                    @FromFragment DependencyLoaderManager dependencyLoaderManager,
                                    @FromFragment LoaderManager loaderManager) {
        super(view, context, bus, dependencyLoaderManager, loaderManager);
    }

    @Override
    protected DependencyLoaderManager.Scheme getLoadingScheme() {
        return DependencyLoaderManager.Scheme.UnplannedWorkAddHarvestLoad(mTask);
    }

    @Override
    public void loadFragmentData(Bundle savedInstanceState) {
        // Expects a bundle carrying the keys written by GetDefaultArguments; a missing mode key
        // yields a null mode, and a null bundle throws.
        mMode = (com.taltevik.workorders.activities.editharvestload.EditHarvestLoadContract.Mode)
                savedInstanceState.getSerializable("mode");
        mTimestamp = savedInstanceState.getString("create_date");
    }

    @Subscribe
    @Override
    public void onBackPressedEvent(BackPressedEvent event) {
        // Intercepts back only when this view is visible and a split load was started; it marks
        // the event managed and asks for confirmation, and confirming steps the workflow back.
        if (mView.isVisible() && mSplitLoadClicked) {
            event.setManaged(true);
            mBus.post(
                    new DialogEvent(null,
                            mContext.getString(R.string.unsaved_split_load_warning),
                            mContext.getString(R.string.confirm),
                            mContext.getString(R.string.cancel),
                            (dialog, which) -> mWorkflowManager.previous(),
                            null));
        }
    }

    @Override
    public void start() {
        // Missing injected dependencies return before the bus registration below, so this
        // presenter then receives no bus events; the message names the repository first when both
        // are missing.
        if (mRepository == null || mWorkflowManager == null) {
            showUnexpectedErrorMessage(mRepository == null ? "Repository" : "Workflow Manager");
            return;
        }
        Plan plan = mRepository.get(Plan.class);
        mTask = mRepository.get(Task.class);
        mFromEquipment = mRepository.get(Equipment.class);
        mWorkOrder = mRepository.get(WorkOrder.class);
        // The work order may be null here, since only plan, task and source equipment are
        // required. The message names the first missing one: for example, a plan present with a
        // null task reports Task.
        if (plan == null || mTask == null || mFromEquipment == null) {
            showUnexpectedErrorMessage(plan == null ? "Plan" : mTask == null ? "Task" :
                    "from Equipment");
        } else {
            // A work order is created only when none is stored and the plan has a boundary;
            // otherwise it stays null. Its first flag is true when the workflow offers the
            // AssignWork choice, and the boundary name and organization user id come from the plan
            // and the account preferences.
            if (mWorkOrder == null && plan.getBoundary() != null) {
                mWorkOrder = WorkOrderUtils.NewWorkOrder(
                        mWorkflowManager.getWorkflow().getAllChoices()
                                .contains(UnplannedWorkflow.Choice.AssignWork), mTask,
                        plan.getBoundary().getDisplayName(),
                        AccountUtils.getPreference(mContext, "organization_user_id"));
            }
            mTaskId = mTask.getId();
            // Clears any preferred destination left from an earlier start.
            mPreferredDestinationId = null;
            mPreferredDestination = null;
            mTransferGroup = mRepository.get(TransferGroup.class);
            // A stored group is reused with its transfers; otherwise createTransferGroup must
            // leave mTransfers non-null for the loop below, which gives only this task's transfers
            // the task and its boundary as origin.
            if (mTransferGroup != null) {
                mTransfers = mTransferGroup.getTransfers();
            } else {
                createTransferGroup();
                //Set origin task and boundary on the transfers of this task.
                for (Transfer transfer : mTransfers) {
                    if (TextUtils.equals(transfer.getOfTaskId(), mTask.getId())) {
                        transfer.setOriginTask(mTask);
                        transfer.setOriginBoundary(mTask.getBoundary());
                    }
                }
            }
            mView.setMode(mMode);
            mView.setBluetoothEnabled(shouldUseBluetooth());
            mView.setActionListener(this);
            mView.setTransferGroup(mTransferGroup);
            DependencyLoaderManager.Scheme harvestLoadAddScheme = getLoadingScheme();
            if (harvestLoadAddScheme != null) {
                // The latch counts one per loader in the scheme plus one extra; for example, a
                // scheme with 3 loaders gives a count of 4.
                mCountDownRefresh = new CountDownLatch(harvestLoadAddScheme.getLoadersCount() + 1);
                mDependencyLoaderManager.load(harvestLoadAddScheme, this);
            }
        }

        try {
            // Reached on both the success and the missing-data branches, so back presses are still
            // handled after an error dialog.
            mBus.register(this);
        } catch (Exception e) {
            // Registration failures are ignored.
        }
    }

    // A single transfer without destination, metrics, contract, notes or load id usages is empty.
    private boolean hasEmptyLoad() {
        // With zero transfers or more than one, the load is never treated as empty.
        if (mTransfers.size() != 1)
            return false;

        Transfer transfer = mTransfers.get(0);
        // A destination storage container or equipment with a non-empty id means a load was
        // recorded.
        if ((transfer.getTo().getStorageContainer() != null &&
                !TextUtils.isEmpty(transfer.getTo().getStorageContainer().getId())) ||
                (transfer.getTo().getEquipment() != null &&
                        !TextUtils.isEmpty(transfer.getTo().getEquipment().getId()))) {
            return false;
        }

        // Every metric, the contract, the notes and the load id usages must be absent; quality
        // metrics and load id usage lists count as absent when null or empty. getTo(),
        // getGroupMetrics() and getMetrics() are dereferenced directly, so they must be non-null.
        return transfer.getTo().getGroupMetrics().getGrossQuantity() == null
                && transfer.getTo().getGroupMetrics().getTareQuantity() == null
                && transfer.getTo().getGroupMetrics().getBolId() == null
                && transfer.getTo().getGroupMetrics().getLoadId() == null
                && transfer.getTo().getGroupMetrics().getLotId() == null
                && transfer.getTo().getGroupMetrics().getTicketId() == null
                && transfer.getTo().getMetrics().getAccountQuantity() == null
                && transfer.getTo().getMetrics().getPercentMoisture() == null
                && transfer.getTo().getMetrics().getTransferQuantity() == null
                && (transfer.getTo().getMetrics().getQualityMetrics() == null
                        || transfer.getTo().getMetrics().getQualityMetrics().size() <= 0)
                && transfer.getContract() == null
                && TextUtils.isEmpty(transfer.getNotes())
                && (transfer.getUiMessages() == null
                        || transfer.getUiMessages().getUseLoadIdIn() == null
                        || transfer.getUiMessages().getUseLoadIdIn().size() <= 0);
    }

    @Override
    public void setWorkflowManager(WorkflowManager manager) {
        mWorkflowManager = manager;
    }

    @Override
    protected void finish(ArrayList<String> toUpdated,
                          ArrayList<String> toDeleted,
                          ArrayList<String> toMembersUpdated,
                          ArrayList<String> toMembersDeleted) {
        // A null or empty list of updated transfers removes the stored group and work order;
        // otherwise both are stored under their classes for later workflow steps.
        if (toUpdated == null || toUpdated.size() == 0) {
            mRepository.remove(TransferGroup.class);
            mRepository.remove(WorkOrder.class);
        } else {
            mRepository.putUnique(TransferGroup.class, mTransferGroup);
            mRepository.putUnique(WorkOrder.class, mWorkOrder);
        }
        // Closes the Bluetooth connection before handing control to the next workflow step.
        destroyBluetoothConnection();
        mWorkflowManager.next();
    }

    @Override
    public void onConfirmClicked() {
        // When the single transfer is empty, confirming skips the base save flow and calls finish
        // with nulls, which takes the removal branch.
        if (hasEmptyLoad()) {
            mBus.post(
                    new DialogEvent(null,
                            mContext.getResources().getString(R.string.no_loads_recorded),
                            mContext.getResources().getString(R.string.ok),
                            mContext.getResources().getString(R.string.cancel),
                            (dialog, which) -> finish(null, null, null, null),
                            null));
        } else {
            super.onConfirmClicked();
        }
    }

    /**
     * Left empty, so no single transfer is persisted here; the group reaches the repository only
     * in finish.
     */
    @Override
    protected void saveTransfer(Transfer transfer, boolean forSyncing) {
    }

    @Override
    protected void saveTransferGroup(TransferGroup transferGroup, boolean forSyncing) {
    }

    @Override
    protected void removeTransfer(Transfer transfer, boolean forSyncing) {
    }

    @Override
    protected void saveTransferGroupMember(TransferGroupMember transferGroupMember,
                                           boolean forSyncing) {
    }

    /**
     * This screen supplies no sticky preference id.
     */
    @Override
    protected String getStickyPreferenceId() {
        return null;
    }

    /**
     * The dialog's OK casts mContext to Activity and finishes it, so the injected context must be
     * an Activity; the log line names the missing piece.
     */
    private void showUnexpectedErrorMessage(String parameterName) {
        mBus.post(new DialogEvent(
                null,
                mContext.getResources().getString(R.string.error_message_cannot_save),
                mContext.getResources().getString(R.string.dialog_ok),
                null,
                (dialog, which) -> ((Activity) mContext).finish(),
                null
        ));
        Timber.e("Unable to load data: no " + parameterName + " available");
    }
}
