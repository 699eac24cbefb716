/*
 * Drives the task-details screen for unplanned work, taking its task, plan and definition from the
 * shared repository instead of from an intent. start picks one of two modes from the workflow. In
 * create-task-only mode it attaches the staged seeds, products and mixtures to the task and lets
 * the view add work orders; otherwise it waits for downloaded data and hides that action.
 * onConfirmClicked writes the task and its inputs back to the repository and advances the
 * workflow, taking a separate branch when a full unplanned flow has no inputs. setWorkflowManager
 * must be called before start, getConfirmTextResId or onConfirmClicked.
 */
package com.taltevik.workorders.fragments.unplannedwork.taskdetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.networking.DoubleUtils;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.records.BaseRawRecord;
import com.taltevik.workorders.records.RecordUtils;
import com.taltevik.workorders.workflow.UnplannedWorkflow;
import com.taltevik.workorders.workflow.WorkflowManager;

import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

@PerFragment
public class TaskDetailsPresenter extends com.taltevik.workorders.activities.taskdetails.TaskDetailsPresenter
        implements TaskDetailsContract.Presenter{

    @Inject
    Repository mRepository;

    private WorkflowManager mWorkflowManager;
    private Plan mPlan;

    @Inject
    TaskDetailsPresenter() { }

    @Override
    public void start() {
        // Stays false when the repository, task or plan is missing, which leads to the error
        // dialog below.
        boolean success = false;

        if(mRepository != null){
            mTask = mRepository.get(Task.class);
            mPlan = mRepository.get(Plan.class);
            mTaskDefinition = mRepository.get(TaskDefinition.class);
            if (mTask != null && mPlan != null){
                success = true;
                initUI();

                // The workflow is cast without a check, so the manager must hold an
                // UnplannedWorkflow.
                UnplannedWorkflow workflow = (UnplannedWorkflow)mWorkflowManager.getWorkflow();
                if (workflow.createTaskOnly()) {
                    mTask.setTaskSeeds(mRepository.getAll(TaskSeed.class));
                    mTask.setTaskProducts(mRepository.getAll(TaskProduct.class));
                    mTask.setTaskMixtures(mRepository.getAll(TaskMixture.class));
                    ((TaskDetailsContract.View) mView).allowAddingWorkOrders(true);
                    // Staged inputs are already local, so loading is marked finished directly
                    // instead of starting the download receiver.
                    onLoadFinished();
                } else {
                    super.initDownloadReceiver();
                    ((TaskDetailsContract.View) mView).allowAddingWorkOrders(false);
                }
            }
            // Registered whenever a repository exists, even if the task or plan was missing.
            mPermissions.addOnPermissionsChangedListener(this);
        }

        if (!success){
            showUnexpectedErrorMessage();
        }
    }

    @Override
    protected Double getDistanceToBoundary() {
        // Null when no plan is loaded.
        return this.mPlan != null ? this.mPlan.getDistance() : null;
    }

    @Override
    protected void setBoundaryDetails() {
        String areaDisplay = null;
        String boundaryThumbnailUrl = null;

        if (this.mPlan != null && this.mPlan.getBoundaryShape() != null) {
            // The area line needs both a boundary and a valid area; otherwise areaDisplay stays
            // null while the thumbnail may still be set.
            if (this.mPlan.getBoundary() != null && DoubleUtils.isValid(this.mPlan.getBoundaryShape().getArea())) {
                double areaDisplayValue = this.mSIUnits.convertToOrganizationDefaultAreaUnit(this.mPlan.getBoundaryShape().getArea());

                StringBuilder sbAreaDisplay = new StringBuilder();
                // Example: a boundary with an empty display name gives the unknown string, a
                // newline, the formatted area in the organisation's default unit, a space and that
                // unit's symbol.
                sbAreaDisplay.append(TextUtils.isEmpty(this.mPlan.getBoundary().getDisplayName()) ?
                        this.mContext.getResources().getString(R.string.unknown) : this.mPlan.getBoundary().getDisplayName())
                        .append("\n")
                        .append(Config.FORMAT_VALUES.format(areaDisplayValue))
                        .append(" ")
                        .append(this.mSIUnits.getOrganizationDefaultAreaUnitSymbol());

                areaDisplay = sbAreaDisplay.toString();
            }

            boundaryThumbnailUrl = this.mPlan.getBoundaryShape().getThumbnail();

            // A value without an http prefix is expanded into the field image URL template with
            // width and height 200; Locale.US keeps the formatted digits ASCII.
            if (boundaryThumbnailUrl != null && !boundaryThumbnailUrl.startsWith("http")) {
                boundaryThumbnailUrl = String.format(Locale.US, Config.Url.getInstance(mContext).FIELD_IMAGE, boundaryThumbnailUrl, 200, 200);
            }
        }

        // Called in every case, with nulls for whatever could not be built.
        this.mView.setBoundaryDetails(this.mContext.getString(R.string.location), areaDisplay, boundaryThumbnailUrl);
    }

    @Override
    protected DependencyLoaderManager.Scheme getLoadingScheme() {
        return DependencyLoaderManager.Scheme.UnplannedWorkTaskDetails(this.mTask);
    }

    @Override
    protected int getConfirmTextResId() {
        // In create-task-only mode the button reads confirm; otherwise it reads next.
        UnplannedWorkflow workflow = (UnplannedWorkflow)mWorkflowManager.getWorkflow();
        if (workflow.createTaskOnly()) {
            return R.string.confirm;
        } else {
            return R.string.next;
        }
    }

    @Override
    public void loadActivityData(Intent activityIntent, Bundle savedInstanceState) {
    }

    @Override
    public void setWorkflowManager(WorkflowManager workflowManager) {
        this.mWorkflowManager = workflowManager;
    }

    @Override
    public void onAddWorkOrderClicked() {
        ((TaskDetailsContract.View) this.mView).startAddWorkOrder();
    }

    @Override
    public void onAddWorkOrderResult() {
        // Cleared first so repeated calls rebuild the list instead of appending duplicates.
        mWorkOrders.clear();
        for (BaseRawRecord productRecord : mRepository.getAll(BaseRawRecord.class)) {
            WorkOrder workOrder = RecordUtils.GetWorkOrder(productRecord.getRawRecord());
            if (workOrder != null) {
                mWorkOrders.add(workOrder);
            } else {
                // Records without a work order are skipped, and the log names the record by its
                // work fact set id.
                Timber.e("Unplanned Work: Work Order unavailable for WorkFactSet with id = " + productRecord.getRawRecord().getWorkFactSet().getId());
            }
        }
        setWorkOrders();
    }

    @Override
    public void dataLoaded(int id, DBManageable data) {
        super.dataLoaded(id, data);
        // Crop products from this loader are also kept in the repository as its single CropProduct
        // entry.
        if (id == R.string.crop_product_loader && data != null) {
            CropProduct cropProduct = (CropProduct)data;
            mRepository.putUnique(CropProduct.class, cropProduct);
        }
    }

    @Override
    public void onConfirmClicked() {
        boolean success = true;

        if(mRepository != null && mWorkflowManager != null) {
            // putUnique replaces any earlier Task entry with this one.
            mRepository.putUnique(Task.class,mTask);

            // Becomes true when any of the three input lists has an entry. Example: zero seeds,
            // zero products and zero mixtures outside create-task-only mode sends the workflow
            // down the NoPlannedInputs branch.
            boolean hasInput = false;
            for(TaskSeed taskSeed : mTask.getTaskSeeds()){
                hasInput = true;
                mRepository.put(taskSeed);
            }

            for(TaskProduct taskProduct : mTask.getTaskProducts()){
                hasInput = true;
                mRepository.put(taskProduct);
            }

            for(TaskMixture taskMixture : mTask.getTaskMixtures()){
                hasInput = true;
                mRepository.put(taskMixture);
            }

            UnplannedWorkflow workflow =  (UnplannedWorkflow)mWorkflowManager.getWorkflow();

            if (!hasInput && !workflow.createTaskOnly()) {
                mWorkflowManager.next(UnplannedWorkflow.Choice.NoPlannedInputs);
            } else {
                mWorkflowManager.next();
            }

        } else {
            // A missing repository or workflow manager shows the error dialog instead of
            // advancing.
            success = false;
        }

        if(!success) {
            showUnexpectedErrorMessage();
        }
    }

    private void showUnexpectedErrorMessage() {
        // The dialog's OK button finishes the host activity, so mContext must be an Activity.
        mBus.post(new DialogEvent(
                null,
                this.mContext.getResources().getString(R.string.error_message_cannot_save),
                this.mContext.getResources().getString(R.string.dialog_ok),
                null,
                (dialog, which) -> ((Activity) mContext).finish(),
                null));
    }

    @Override
    protected boolean isStaging() {
        return true;
    }
}
