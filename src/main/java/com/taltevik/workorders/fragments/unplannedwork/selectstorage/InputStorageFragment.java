/*
 * Lets the user choose an input storage location in unplanned work and mirrors the choice into the
 * shared repository and the current task. The fragment is built with only the picker kind as its
 * argument. mRepository arrives by injection and the workflow manager through setWorkflowManager,
 * which must happen before a result or cancel. A named selection replaces any stored storage and
 * becomes the task's default; anything else clears the stored storage, and both paths advance the
 * workflow.
 */
package com.taltevik.workorders.fragments.unplannedwork.selectstorage;

import android.os.Bundle;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.ListPickerFragment;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.networking.model.InputStorage;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.workflow.WorkflowManager;

import javax.inject.Inject;

public class InputStorageFragment extends ListPickerFragment implements WorkflowManager.FragmentCallback {
    @Inject
    Repository mRepository;

    private WorkflowManager mWorkflowManager;

    public static InputStorageFragment NewInstance() {
        InputStorageFragment fragment = new InputStorageFragment();
        Bundle args = new Bundle();
        args.putParcelable("type", Picker.InputStoragePicker);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.input_storage);
    }

    @Override
    public String getInfo() {
        return getResources().getString(R.string.info_banner_input_storage);
    }

    @Override
    public String getMixpanelTracker() {
        return getResources().getString(R.string.screen_input_storage_picker_unplanned_work);
    }

    @Override
    public void inject(FragmentComponent component) {
        component.inject(this);
    }

    @Override
    public void setWorkflowManager(WorkflowManager workflowManager) {
        this.mWorkflowManager = workflowManager;
    }

    @Override
    public void onSelectionResult(Bundle result) {
        InputStorage inputStorage = result.getParcelable("result");
        // A selection without a name is treated the same as no selection.
        if (inputStorage != null && inputStorage.getName() != null) {
            // putUnique keeps a single InputStorage entry, so picking again replaces the earlier
            // choice.
            mRepository.putUnique(InputStorage.class, inputStorage);
            Task task = mRepository.get(Task.class);

            if(task != null) {
                task.setDefaultInputStorageId(inputStorage.getId());
            }
        } else {
            // Clearing here means choosing nothing leaves no storage from an earlier pass in the
            // repository; the task's default id is not reset.
            mRepository.remove(InputStorage.class);
        }

        mWorkflowManager.next();
    }

    @Override
    public void onCancel() {
        mWorkflowManager.previous();
    }
}
