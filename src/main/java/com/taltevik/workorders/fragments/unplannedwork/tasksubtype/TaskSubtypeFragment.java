/*
 * A list picker step in the unplanned-work workflow that lets the user choose a subtype for one of
 * five task categories. New builds the arguments: picker type, the category, subtype options from
 * the stored TaskDefinition, and the subtype id chosen before. onViewCreated reads the category
 * and definition back, and shows a dialog that ends the activity if the definition is missing. A
 * selection is written to the repository and the current Task, and then the WorkflowManager moves
 * forward. For Other with a "custom" type it moves to CustomSubtype instead. setWorkflowManager
 * must be called before any selection or cancel.
 */
package com.taltevik.workorders.fragments.unplannedwork.tasksubtype;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.ListPickerFragment;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.model.BaseString;
import com.taltevik.workorders.model.unplannedwork.TaskAttributeOption;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.TaskUtils;
import com.taltevik.workorders.workflow.UnplannedWorkflow;
import com.taltevik.workorders.workflow.UnplannedWorkflow.Choice;
import com.taltevik.workorders.workflow.Workflow;
import com.taltevik.workorders.workflow.WorkflowManager;
import com.squareup.otto.Bus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import timber.log.Timber;

public class TaskSubtypeFragment extends ListPickerFragment implements WorkflowManager.FragmentCallback {
    /**
     * These three fields are null until inject(component) has run.
     */
    @Inject            Repository              mRepository;
    @FromActivity @Inject           Context              mContext;
    @Inject            Bus                  mBus;

    /**
     * Set in onViewCreated; getInfo and getMixpanelTracker both switch on it, so they must not run
     * before then.
     */
    private Choice mTaskChoice;
    private TaskDefinition mTaskDefinition;
    /**
     * Only setWorkflowManager assigns this; onSelectionResult and onCancel rely on it.
     */
    private WorkflowManager mWorkflowManager;
    public TaskSubtypeFragment(){}

    public static TaskSubtypeFragment New(Context context, Repository repository, Set<Workflow.Choice> filteredChoices){
        TaskDefinition taskDefinition = repository.get(TaskDefinition.class);
        Bundle arguments = new Bundle();
        TaskSubtypeFragment taskTypeFragment = new TaskSubtypeFragment();

        // The five categories that have a subtype step; any other choice in filteredChoices is
        // dropped.
        Set<Choice> allowedTasks = new HashSet<>();
        allowedTasks.add(UnplannedWorkflow.Choice.Tillage);
        allowedTasks.add(UnplannedWorkflow.Choice.Other);
        allowedTasks.add(UnplannedWorkflow.Choice.Irrigation);
        allowedTasks.add(UnplannedWorkflow.Choice.Scouting);
        allowedTasks.add(UnplannedWorkflow.Choice.SoilSampling);

        // Copied before retainAll so the caller's set is left unchanged. For example, a set
        // holding Scouting and one choice outside the five becomes just Scouting.
        Set<Workflow.Choice> filteredAllowedChoices = new HashSet<>(filteredChoices);
        filteredAllowedChoices.retainAll(allowedTasks);

        arguments.putParcelable("type", Picker.StringList);
        // At least one of the five categories must remain, or next() throws
        // NoSuchElementException. If several remain, HashSet order decides which is taken.
        arguments.putSerializable("task", (Serializable) filteredAllowedChoices.iterator().next());

        // Without a definition, neither "data" nor "id" is set; onViewCreated then reports the
        // error.
        if (taskDefinition != null) {
            // Serialize necessary task type information and send to bundle

            if(taskDefinition.getTaskAttributes().getType() != null ) {
                if (taskDefinition.getTaskAttributes().getType().getOptions() != null) {
                    ArrayList<BaseString> items = new ArrayList<>();
                    // Pairs the raw option and the translated option at the same index, so the
                    // translated list must be at least as long as the options list.
                    for (int i = 0; i < taskDefinition.getTaskAttributes().getType().getOptions().size(); i++) {
                        items.add(new BaseString(taskDefinition.getTaskAttributes().getType().getOptions().get(i), taskDefinition.getTaskAttributes().getType().getTranslatedOptions().get(i)));
                    }
                    arguments.putParcelableArrayList("data", items);
                }
            }

            // Holds the subtype that onSelectionResult stored earlier; its string is passed on
            // under "id".
            TaskAttributeOption taskAttributeOption = repository.get(TaskAttributeOption.Type.TaskSubtype.name());
            if(taskAttributeOption!=null) {
                arguments.putString("id", taskAttributeOption.getString());
            }
        }
        taskTypeFragment.setArguments(arguments);

        return taskTypeFragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads back the category that New stored under "task".
        mTaskChoice = ( Choice ) getArguments( ).getSerializable( "task" );
        mTaskDefinition = mRepository.get(TaskDefinition.class);
        // Runs after both fields are set, because getMixpanelTracker reads them.
        Config.Mixpanel.ViewScreen(getActivity(), getMixpanelTracker());

        if (mTaskDefinition == null) {
            showUnexpectedErrorMessage();
            Timber.e("Task Subtype Fragment does not have the Task Definition in the repository");
        }
    }

    @Override
    public String getMixpanelTracker() {
        // For the five subtype choices, the screen name uses the task definition's name, or the
        // "unavailable" label when it is missing. Any other choice uses the "unavailable" label.
        switch (mTaskChoice) {
            case Other:
            case Scouting:
            case Tillage:
            case Irrigation:
            case SoilSampling:
                return getString(R.string.screen_task_subtype_picker, mTaskDefinition != null ? StringUtils.capitalize(mTaskDefinition.getName()) : getString(R.string.unavailable));
            default:
                return getString(R.string.screen_task_subtype_picker, getString(R.string.unavailable));
        }
    }

    @Override
    public void inject( FragmentComponent component ) {
        component.inject( this );
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.type);
    }

    /**
     * Fills the subtype banner with the label of the chosen category, or with "unknown" for any
     * other choice.
     */
    @Override
    public String getInfo() {
        String valuesInsertedInfo;

        switch (mTaskChoice) {
            case Other:
                valuesInsertedInfo = getString(R.string.info_banner_task_subtype,
                        getString(R.string.other));
                break;
            case Irrigation:
                valuesInsertedInfo = getString(R.string.info_banner_task_subtype,
                        getString(R.string.irrigation));
                break;
            case SoilSampling:
                valuesInsertedInfo = getString(R.string.info_banner_task_subtype,
                        getString(R.string.soil_sampling));
                break;
            case Scouting:
                valuesInsertedInfo = getString(R.string.info_banner_task_subtype,
                        getString(R.string.scouting));
                break;
            case Tillage:
                valuesInsertedInfo = getString(R.string.info_banner_task_subtype,
                        getString(R.string.tillage));
                break;
            default:
                valuesInsertedInfo = getString(R.string.info_banner_task_subtype,
                        getString(R.string.unknown));
        }
        return valuesInsertedInfo;
    }

    @Override
    public void setWorkflowManager(WorkflowManager workflowManager) {
        mWorkflowManager = workflowManager;
    }

    @Override
    public void onSelectionResult(Bundle result) {
        // A null result still advances the workflow below, leaving the stored subtype and the task
        // unchanged.
        BaseString baseString = result.getParcelable("result");
        Task task = mRepository.get(Task.class);
        if (baseString != null) {
            // Stored so that a later New call passes this id as "id".
            mRepository.put(new TaskAttributeOption(TaskAttributeOption.Type.TaskSubtype, baseString.getId()));
            if (task!=null) {
                task.getTaskAttribute().setType(baseString.getId());
                // The custom value is cleared because a listed subtype now replaces it.
                task.getTaskAttribute().setTypeCustomValue(null);
                // Must follow setType, since the name is built from the updated task.
                task.setName(TaskUtils.generateTaskName(mRepository.get(TaskDefinition.class), task));
            }
        }

        // The check runs on the task's current type, so it also sees a type set earlier. For
        // example, Other with type "Custom" goes to CustomSubtype, while Tillage with "custom"
        // goes to the next step.
        if (task != null && task.getTaskAttribute() != null && mTaskChoice == Choice.Other && "custom".equalsIgnoreCase(task.getTaskAttribute().getType())) {
            mWorkflowManager.next(Choice.CustomSubtype);
        } else {
            mWorkflowManager.next();
        }
    }

    @Override
    public void onCancel() {
        // Cancelling steps back in the workflow and stores nothing.
        mWorkflowManager.previous();
    }

    /**
     * Pressing OK finishes the host, so the injected Context must be an Activity or the cast
     * fails.
     */
    private void showUnexpectedErrorMessage(){
        mBus.post(new DialogEvent(null,
                mContext.getResources().getString(R.string.error_message_cannot_save),
                mContext.getResources().getString(R.string.dialog_ok),
                null, (dialog, which) -> ((Activity) mContext).finish(), null));
    }
}
