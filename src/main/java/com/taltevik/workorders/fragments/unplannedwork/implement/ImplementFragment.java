/*
 * Presents the implement options of the stored TaskDefinition as a single-choice list picker
 * inside the unplanned-work workflow. The static New method reads the TaskDefinition and any
 * earlier TaskAttributeOption from the Repository and packs them into the fragment arguments. When
 * the user picks an option, onSelectionResult saves it as a TaskAttributeOption and reapplies
 * every stored option to the stored Task. In every case it then advances the WorkflowManager,
 * while cancelling moves it back. setWorkflowManager must be called before either callback,
 * because both use mWorkflowManager without a null check.
 */
package com.taltevik.workorders.fragments.unplannedwork.implement;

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
import com.taltevik.workorders.utils.TaskUtils;
import com.taltevik.workorders.workflow.WorkflowManager;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class ImplementFragment extends ListPickerFragment implements WorkflowManager.FragmentCallback {

    @Inject @FromActivity Context mContext;
    @Inject Bus mBus;
    @Inject Repository mRepository;

    private WorkflowManager mWorkflowManager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Config.Mixpanel.ViewScreen(getActivity(), getMixpanelTracker());

        // A missing TaskDefinition only shows a dialog and logs an error; the view stays in place
        // until the user dismisses the dialog.
        TaskDefinition definition = mRepository.get(TaskDefinition.class);
        if (definition == null) {
            showUnexpectedErrorMessage();
            Timber.e("Implement Fragment does not have the Task Definition in the repository");
        }
    }

    @Override
    public String getMixpanelTracker() {
        return getResources().getString(R.string.screen_implement_picker);
    }

    /**
     * Builds the fragment from repository state; if there is no TaskDefinition, setArguments is
     * never called and the fragment has no arguments at all.
     */
    public static ImplementFragment New(Repository repository) {
        TaskDefinition definition = repository.get(TaskDefinition.class);

        ImplementFragment fragment = new ImplementFragment();
        Bundle args = new Bundle();
        args.putParcelable("type", Picker.StringList);
        if (definition != null) {
            // The "data" list is added only when both the implement attribute and its options are
            // present; otherwise the picker gets a type but no entries.
            if(definition.getTaskAttributes().getImplement() != null && definition.getTaskAttributes().getImplement().getOptions() != null) {
                List<BaseString> childrenList = new ArrayList<>();
                // Options and translated options are paired by index, so the translated list needs
                // at least as many entries as the options list; for example, options [a, b] with
                // translations [A, B] give BaseString(a, A) and BaseString(b, B).
                for (int i = 0; i< definition.getTaskAttributes().getImplement().getOptions().size(); i++) {
                    //We pass in the id and translated values for the task def attribute
                    childrenList.add(new BaseString(definition.getTaskAttributes().getImplement().getOptions().get(i),definition.getTaskAttributes().getImplement().getTranslatedOptions().get(i)));
                }
                // This cast succeeds because childrenList was created as an ArrayList.
                args.putParcelableArrayList("data", (ArrayList<BaseString>)childrenList);
            }
            // The earlier choice is looked up under the enum constant's name, "Implement", and
            // passed as "id" so that the picker can preselect it.
            TaskAttributeOption taskAttributeOption = repository.get(TaskAttributeOption.Type.Implement.name());
            if (taskAttributeOption != null) {
                args.putString("id", taskAttributeOption.getString());
            }
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.implement);
    }

    @Override
    public String getInfo() {
        return getResources().getString(R.string.info_banner_implement);
    }

    @Override
    public void setWorkflowManager(WorkflowManager workflowManager) {
        mWorkflowManager = workflowManager;
    }

    @Override
    public void onSelectionResult(Bundle result) {
        // A null result means no implement was chosen; the repository is then left unchanged.
        BaseString string = result.getParcelable("result");
        if (string != null) {
            // Putting the new option is expected to replace any earlier implement choice, which is
            // the same entry that New reads back under the enum name.
            TaskAttributeOption taskAttribute = new TaskAttributeOption(TaskAttributeOption.Type.Implement, string.getId());

            // Save the updated taskAttribute to the repository
            mRepository.put(taskAttribute);

            //Get the task and Task Definition and update the Task's values
            Task task = mRepository.get(Task.class);
            TaskDefinition taskDefinition = mRepository.get(TaskDefinition.class);
            // The Task is updated only when both the Task and the TaskDefinition are stored; all
            // stored attribute options are passed in, not just the implement.
            if (task != null && taskDefinition != null) {
                List<TaskAttributeOption> taskAttributeOptionList = mRepository.getAll(TaskAttributeOption.class);
                TaskUtils.updateTaskAttributes(task, taskDefinition, taskAttributeOptionList);
            }
        }
        // if null, user did NOT select an implement. User can still go on to next step. Changes to repository not required.
        // Proceed to next step.
        mWorkflowManager.next();
    }

    @Override
    public void onCancel() {
        mWorkflowManager.previous();
    }

    /**
     * Posts a dialog on the bus whose OK button finishes the hosting activity, which ends the flow
     * because the data cannot be saved.
     */
    private void showUnexpectedErrorMessage(){
        DialogEvent dialogEvent = new DialogEvent(null, mContext.getResources().getString(R.string.error_message_cannot_save),
                mContext.getResources().getString(R.string.dialog_ok), null,
                (dialog, which) -> ((Activity)mContext).finish(), null);
        mBus.post(dialogEvent);
    }

    @Override
    public void inject(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }
}
