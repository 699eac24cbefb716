/*
 * Drives the preview step by supplying CreateWorkOrderPresenter's hooks from the shared repository
 * rather than from activity data. start loads the task, plan, equipment and operators chosen in
 * earlier steps, checks them, then calls init and refresh. The hooks clear and write raw records,
 * work orders and operators back to the repository. finish either closes the view or advances the
 * workflow, depending on whether the workflow only creates a task. shouldValidateOperators and
 * finish read the manager without a null check, so it must be set first.
 */
package com.taltevik.workorders.fragments.unplannedwork.workorderpreview;

import android.content.Intent;
import android.os.Bundle;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.createworkorder.CreateWorkOrderPresenter;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.records.BaseRawRecord;
import com.taltevik.workorders.records.RawRecord;
import com.taltevik.workorders.workflow.UnplannedWorkflow;
import com.taltevik.workorders.workflow.WorkflowManager;

import java.util.List;

import javax.inject.Inject;

@PerFragment
public class WorkOrderPreviewPresenter extends CreateWorkOrderPresenter implements WorkOrderPreviewContract.Presenter {

	@Inject Repository mRepository;

	private WorkflowManager mWorkflowManager;

	private Plan mPlan;
	private Equipment mEquipment;

	@Inject
	WorkOrderPreviewPresenter() {}

	@Override
	public void start() {
		// Without a repository nothing can be loaded, so the error path is taken.
		if(mRepository != null) {
			mTask = mRepository.get(Task.class);
			mPlan = mRepository.get(Plan.class);
			mEquipment = mRepository.get(Equipment.class);
			mOperators = mRepository.getAll(OrganizationUser.class);

			boolean createTaskOnly = mWorkflowManager != null && ((UnplannedWorkflow) mWorkflowManager.getWorkflow()).createTaskOnly();
			// A task and a plan are always required, but operators only when a work order is
			// created. Zero operators passes when createTaskOnly is true and fails when it is
			// false. With no manager set, createTaskOnly is false, so operators are required.
			if (mTask == null || mPlan == null || (mOperators.size() == 0 && !createTaskOnly)) {
				showUnexpectedErrorMessage();
				return;
			}

			((WorkOrderPreviewContract.View) mView).setCustomActionBarVisible(createTaskOnly);

			init();
			refresh();
		} else {
			showUnexpectedErrorMessage();
		}
	}

	@Override
	public void setWorkflowManager(WorkflowManager workflowManager) {
		mWorkflowManager = workflowManager;
	}

	//region - Child Presenter Abstract Function Implementations

	@Override
	protected String getBoundaryName() {
		// Relies on start having passed its check with a non-null plan.
		return mPlan.getBoundary().getDisplayName();
	}

	@Override
	protected Double getDistanceToBoundary() {
		return mPlan.getDistance();
	}

	@Override
	protected void prepareAddingNewRecords() {
		// Replaces the stored operators with the loaded list, then clears earlier raw records and
		// work orders so the new ones start from empty.
		mRepository.remove(OrganizationUser.class);
		for (OrganizationUser operator : mOperators) {
			mRepository.put(operator);
		}
		mRepository.remove(BaseRawRecord.class);
		mRepository.remove(WorkOrder.class);
	}

	@Override
	protected void addNewWorkOrder(WorkOrder workOrder) {
		mRepository.put(workOrder);
	}

	@Override
	protected boolean isWorkOrderAvailable(String rawRecordId) {
		// The match uses WorkOrder equality against an instance built from the raw record id
		// alone.
		return mRepository.getAll(WorkOrder.class).contains(new WorkOrder(rawRecordId));
	}

	@Override
	protected WorkOrder getWorkOrder(String rawRecordId) {
		List<WorkOrder> workOrders = mRepository.getAll(WorkOrder.class);
		// indexOf returns -1 when nothing matches, and get(-1) throws, so this must only be called
		// when isWorkOrderAvailable is true for the same id.
		return workOrders.get(workOrders.indexOf(new WorkOrder(rawRecordId)));
	}

	@Override
	public Equipment getEquipment() {
		return mEquipment;
	}

	@Override
	protected void addNewRecord(RawRecord record, WorkOrder workOrder) {
		// Wraps each record in a BaseRawRecord, the class that prepareAddingNewRecords removes in
		// bulk.
		mRepository.put(new BaseRawRecord(record));
	}

	@Override
	protected boolean shouldValidateOperators() {
		// Operators are validated only when a full work order is created, matching the check in
		// start.
		return !((UnplannedWorkflow) mWorkflowManager.getWorkflow()).createTaskOnly();
	}

	@Override
	protected void finish() {
		boolean createTaskOnly = ((UnplannedWorkflow) mWorkflowManager.getWorkflow()).createTaskOnly();
		// A task-only flow closes the preview. Otherwise the workflow moves on to its next step.
		if (createTaskOnly) {
			((WorkOrderPreviewContract.View) mView).onFinish();
		} else {
			mWorkflowManager.next();
		}
	}

	@Override
	protected int getConfirmTextResId() {
		return R.string.confirm;
	}

	//endregion

	@Override
	public void loadActivityData(Intent intent, Bundle bundle) {}
}
