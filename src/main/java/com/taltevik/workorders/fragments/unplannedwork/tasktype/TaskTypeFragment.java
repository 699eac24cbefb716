/*
 * Shows a list picker of task definitions for the unplanned-work flow and turns the chosen
 * definition into the next workflow step. The picker base calls onSelectionResult or onCancel. The
 * chosen definition is stored in the shared repository, and the WorkflowManager is then told which
 * branch to take or to go back. Both callbacks dereference the manager, so setWorkflowManager must
 * run before any result or cancel arrives.
 */
package com.taltevik.workorders.fragments.unplannedwork.tasktype;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.ListPickerFragment;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.workflow.UnplannedWorkflow;
import com.taltevik.workorders.workflow.WorkflowManager;

import javax.inject.Inject;

@MainThread
public class TaskTypeFragment extends ListPickerFragment implements WorkflowManager.FragmentCallback {

	/**
	 * Set by TaskTypeFragment_MembersInjector. It keeps the chosen TaskDefinition where later
	 * workflow steps can read it.
	 */
	@Inject Repository mRepository;

	private WorkflowManager mWorkflowManager;

	/**
	 * Puts Picker.TaskDefinition under the "type" argument key. No workflow manager is set here,
	 * so the caller must supply one through setWorkflowManager.
	 */
	public static TaskTypeFragment New() {
		TaskTypeFragment fragment = new TaskTypeFragment();
		Bundle args = new Bundle();

		args.putParcelable("type", Picker.TaskDefinition);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onViewCreated(@NonNull View view,
													 @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Records the screen view under the same screen name that getMixpanelTracker returns.
		Config.Mixpanel.ViewScreen(getActivity(), getMixpanelTracker());
	}

	@NonNull
	@Override
	public String getMixpanelTracker() {
		return getResources().getString(R.string.screen_task_type_picker);
	}

	@Override
	public void inject(FragmentComponent component) {
		component.inject(this);
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.task_type);
	}

	@NonNull
	@Override
	public String getInfo() {
		return getResources().getString(R.string.info_banner_task_type);
	}

	@Override
	public void setWorkflowManager(WorkflowManager workflowManager) {
		mWorkflowManager = workflowManager;
	}

	@Override
	public void onSelectionResult(Bundle result) {
		// A missing or null parcelable under "result" falls through to the else branch and is
		// treated like going back.
		TaskDefinition taskDefinition = result.getParcelable("result");
		if(taskDefinition != null) {
			// The definition is stored before the workflow advances, so the step chosen below can
			// already read it from the repository.
			mRepository.putUnique(TaskDefinition.class, taskDefinition);
			// Maps the definition name to a workflow branch. A name that matches no case, such as
			// "spraying", is still stored and tracked, but the workflow does not move.
			switch (taskDefinition.getName()) {
				case "input":
					mWorkflowManager.next(UnplannedWorkflow.Choice.InputApplication);
					break;
				case "harvesting":
					mWorkflowManager.next(UnplannedWorkflow.Choice.Harvest);
					break;
				case "irrigation":
					mWorkflowManager.next(UnplannedWorkflow.Choice.Irrigation);
					break;
				case "tilling":
					mWorkflowManager.next(UnplannedWorkflow.Choice.Tillage);
					break;
				case "scouting":
					mWorkflowManager.next(UnplannedWorkflow.Choice.Scouting);
					break;
				case "planting":
					mWorkflowManager.next(UnplannedWorkflow.Choice.Planting);
					break;
				case "soil_sampling":
					mWorkflowManager.next(UnplannedWorkflow.Choice.SoilSampling);
					break;
				case "other":
					mWorkflowManager.next(UnplannedWorkflow.Choice.Other);
					break;
			}
			// Tracks the tap using the option if it has one, otherwise the name. For example, a
			// null option with the name "tilling" logs "tilling".
			Config.Mixpanel.TapButton(getActivity(), taskDefinition.getOption() != null ? taskDefinition.getOption() : taskDefinition.getName(), getResources().getString(R.string.screen_task_type_picker));
		} else {
			mWorkflowManager.previous();
		}
	}

	@Override
	public void onCancel() {
		// Cancelling returns to the previous workflow step, just as a null result does.
		mWorkflowManager.previous();
	}
}
