/*
 * Depth picker step in the unplanned-work flow. It shows the depth options of the stored task
 * definition as a string list, records the picked depth in the repository and applies it to the
 * unplanned task, then advances or goes back through a WorkflowManager. New reads the definition
 * and any earlier choice from the repository into the fragment arguments, and onViewCreated checks
 * that the definition is still there. onSelectionResult and onCancel move the workflow, so
 * setWorkflowManager must be called before either of them runs.
 */
package com.taltevik.workorders.fragments.unplannedwork.selectdepth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

import javax.inject.Inject;

import timber.log.Timber;

public class SelectDepthFragment extends ListPickerFragment implements WorkflowManager.FragmentCallback {
    @Inject
    @FromActivity
    Context mContext;
    @Inject
    Repository mRepository;
    @Inject
    Bus mBus;
    private WorkflowManager mWorkflowManager;

    public SelectDepthFragment() {
        // Required empty public constructor
    }

    /**
     * Options and translated options are paired by index, so getTranslatedOptions must hold at
     * least as many entries as getOptions. For example, with two options, entries 0 and 1 of each
     * list form the two BaseString items.
     */
    public static SelectDepthFragment New(Context context, Repository repository) {
        TaskDefinition taskDefinition = repository.get(TaskDefinition.class);

        SelectDepthFragment myFragment = new SelectDepthFragment();
        Bundle args = new Bundle();
        args.putParcelable("type", Picker.StringList);
        if (taskDefinition != null) {
            if (taskDefinition.getTaskAttributes().getDepth() != null && taskDefinition.getTaskAttributes().getDepth().getOptions() != null) {
                ArrayList<BaseString> list = new ArrayList<>();
                for (int i = 0; i < taskDefinition.getTaskAttributes().getDepth().getOptions().size(); i++) {
                    String name = taskDefinition.getTaskAttributes().getDepth().getOptions().get(i);
                    String translatedName = taskDefinition.getTaskAttributes().getDepth().getTranslatedOptions().get(i);
                    list.add(new BaseString(name, translatedName));
                }
                args.putParcelableArrayList("data", list);
            }

            // Any depth chosen earlier, kept in the repository under the Depth type name, goes
            // into the arguments as id.
            TaskAttributeOption depth = repository.get(TaskAttributeOption.Type.Depth.name());
            if (depth != null) {
                args.putString("id", depth.getString());
            }
            // Arguments are attached only when a task definition exists. Without one, the fragment
            // is returned with no arguments and onViewCreated reports the error.
            myFragment.setArguments(args);
        }
        return myFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Config.Mixpanel.ViewScreen(getActivity(), getMixpanelTracker());

        // The definition is checked again here because it is read from the repository, not from
        // the arguments. When it is absent, the user gets a dialog whose OK button finishes the
        // host activity.
        if (mRepository.get(TaskDefinition.class) == null) {
            showUnexpectedErrorMessage();
            Timber.e("Implement Fragment does not have the Task Definition in the repository");
        }
    }

    @Override
    public void inject(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.depth);
    }

    @Override
    public String getInfo() {
        return getResources().getString(R.string.info_banner_select_depth);
    }

    @Nullable
    @Override
    public String getMixpanelTracker() {
        return getResources().getString(R.string.screen_depth_picker);
    }

    @Override
    public void setWorkflowManager(WorkflowManager workflowManager) {
        mWorkflowManager = workflowManager;
    }

    @Override
    public void onSelectionResult(Bundle resultBundle) {
        BaseString selection = resultBundle.getParcelable("result");
        if (selection != null) {
            // The picked id is stored before the task is updated, because updateTaskAttributes is
            // given every TaskAttributeOption in the repository, and this one must be among them.
            mRepository.put(new TaskAttributeOption(TaskAttributeOption.Type.Depth, selection.getId()));

            Task unplannedTask = mRepository.get(Task.class);
            TaskDefinition taskDefinition = mRepository.get(TaskDefinition.class);
            if (unplannedTask != null && taskDefinition != null) {
                TaskUtils.updateTaskAttributes(unplannedTask, taskDefinition,
                        mRepository.getAll(TaskAttributeOption.class));
            }
        }
        // The workflow advances even when the result bundle carries no selection.
        mWorkflowManager.next();
    }

    @Override
    public void onCancel() {
        mWorkflowManager.previous();
    }

    private void showUnexpectedErrorMessage() {
        // mContext is the activity-scoped context and is cast to Activity here, so it must be an
        // Activity instance for the OK button to close the screen.
        DialogInterface.OnClickListener messageDialogListener = (d, w) -> ((Activity) mContext).finish();
        DialogEvent dialogEvent = new DialogEvent(null,
                mContext.getResources().getString(R.string.error_message_cannot_save),
                mContext.getResources().getString(R.string.dialog_ok),
                null,
                messageDialogListener,
                null);

        mBus.post(dialogEvent);
    }

}
