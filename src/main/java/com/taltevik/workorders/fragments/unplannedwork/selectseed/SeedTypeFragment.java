/*
 * Lets the user choose a seed during unplanned work and records the choice in the shared
 * repository before moving the workflow on. NewInstance packs the picker kind and, when it is
 * known, the current crop type id into the arguments; the injector fills mRepository; the workflow
 * must call setWorkflowManager before a result or cancel arrives, since both go straight to the
 * manager. A chosen seed becomes the task's planned seed and is stored, while a null result stores
 * nothing but still advances.
 */
package com.taltevik.workorders.fragments.unplannedwork.selectseed;

import android.os.Bundle;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.ListPickerFragment;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.Seed;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.workflow.WorkflowManager;

import javax.inject.Inject;

import timber.log.Timber;

public class SeedTypeFragment extends ListPickerFragment implements WorkflowManager.FragmentCallback {

    @Inject
    Repository mRepository;

    private WorkflowManager mWorkflowManager;

    public static SeedTypeFragment NewInstance(Repository repository) {
        SeedTypeFragment fragment = new SeedTypeFragment();
        Bundle args = new Bundle();
        args.putParcelable("type", Picker.Seed);

        // The crop type comes from the repository passed in, because this static method runs
        // before the new fragment has been injected.
        CropType cropType = repository.get(CropType.class);
        // The key is added only when both the crop type and its id exist, so whatever reads
        // crop_type_id must handle its absence.
        if (cropType != null && cropType.getId() != null) {
            args.putString("crop_type_id", cropType.getId());
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void inject(FragmentComponent component) {
        component.inject(this);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.seed_type);
    }

    @Override
    public String getInfo() {
        return getResources().getString(R.string.info_banner_seed_type);
    }

    @Override
    public String getMixpanelTracker() {
        return getResources().getString(R.string.screen_seed_type_picker_unplanned_work);
    }

    @Override
    public void setWorkflowManager(WorkflowManager workflowManager) {
        this.mWorkflowManager = workflowManager;
    }

    @Override
    public void onSelectionResult(Bundle result) {
        Seed seed = result.getParcelable("result");
        if (seed != null) {
            Task task = mRepository.get(Task.class);

            // The seed is still stored when no task exists; only the link to the task is lost, and
            // the error log records that.
            if (task != null) {
                task.setPlannedSeedId(seed.getId());
            } else {
                Timber.e("Trying to set a seed id on a null task");
            }
            mRepository.put(seed);
        }

        // Advances whether or not anything was picked.
        mWorkflowManager.next();
    }

    @Override
    public void onCancel() {
        mWorkflowManager.previous();
    }
}
