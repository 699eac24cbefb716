/*
 * Presents the three planting choices as a list picker inside the unplanned-work workflow, and
 * turns the user's pick into task attributes and a workflow step. NewInstance packs the picker
 * type and the option list into the fragment arguments. Each option's id is an enum constant name,
 * so onSelectionResult can map the chosen BaseString back with valueOf. The selection is stored in
 * the shared Repository, the task's attribute type and cover-crop flag are set, and the
 * WorkflowManager moves along a branch matching the choice, while cancelling steps back.
 * setWorkflowManager must be called before any selection or cancel arrives, since both use
 * mWorkflowManager directly.
 */
package com.taltevik.workorders.fragments.unplannedwork.plantingtype;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.ListPickerFragment;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.model.BaseString;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.workflow.UnplannedWorkflow;
import com.taltevik.workorders.workflow.WorkflowManager;
import com.squareup.otto.Bus;

import java.util.ArrayList;

import javax.inject.Inject;

public class PlantingTypeFragment extends ListPickerFragment implements WorkflowManager.FragmentCallback {
    @Inject
    Bus mBus;
    @Inject
    Repository mRepository;

    /**
     * Supplied by the workflow host through setWorkflowManager rather than injected.
     */
    private WorkflowManager mWorkflowManager;

    public static PlantingTypeFragment NewInstance(Context context) {
        PlantingTypeFragment fragment = new PlantingTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", Picker.PlantingType);
        // Labels are resolved from the given context when the fragment is created and then travel
        // in the arguments.
        bundle.putParcelableArrayList("data", PlantingType.GetOptions(context));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports the screen view each time the view is created, under the name from
        // getMixpanelTracker.
        Config.Mixpanel.ViewScreen(getActivity(), getMixpanelTracker());
    }

    @Override
    public void inject(FragmentComponent component) {
        component.inject(this);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.planting_type);
    }

    @Override
    public String getInfo() {
        return getResources().getString(R.string.info_banner_plating_type);
    }

    @Override
    public String getMixpanelTracker() {
        return getResources().getString(R.string.screen_planting_type_picker_unplanned_work);
    }

    @Override
    public void setWorkflowManager(WorkflowManager workflowManager) {
        mWorkflowManager = workflowManager;
    }

    @Override
    public void onSelectionResult(Bundle result) {
        BaseString plantingType = result.getParcelable("result");
        // A null result or an option without an id is ignored, so the workflow stays on this step.
        if ((plantingType != null) && (plantingType.getId() != null)) {
            Task task = mRepository.get(Task.class);
            // Without a Task in the repository nothing is stored and the workflow does not move.
            if (task != null) {
                mRepository.put(plantingType);

                boolean isReplanting = false;
                boolean isCoverCrop = false;
                // The id is the constant name set in GetOptions, e.g. "CoverCrop" maps to
                // CoverCrop; Planting falls to default and leaves both flags false.
                switch (PlantingType.valueOf(plantingType.getId())) {
                    case RePlanting:
                        isReplanting = true;
                        break;
                    case CoverCrop:
                        isCoverCrop = true;
                        break;
                    default:
                        break;
                }

                // Reuses the task's existing attribute object so its other fields are kept; only
                // the type and the cover-crop flag are overwritten.
                Task.TaskAttribute taskAttribute = task.getTaskAttribute() != null ? task.getTaskAttribute()
                        : new Task.TaskAttribute();
                // Cover crop still records type "planting"; only replanting changes the type. For
                // example, CoverCrop gives type "planting" with coverCrop true.
                taskAttribute.setType(isReplanting ? "replanting" : "planting");
                taskAttribute.setCoverCrop(isCoverCrop);
                task.setTaskAttribute(taskAttribute);

                // Replanting and cover crop take named workflow branches, and plain planting takes
                // the default next step.
                if (isReplanting) {
                    mWorkflowManager.next(UnplannedWorkflow.Choice.TypeRePlanting);
                } else if (isCoverCrop) {
                    mWorkflowManager.next(UnplannedWorkflow.Choice.TypeCoverCrop);
                } else {
                    mWorkflowManager.next();
                }
            }
        }
    }

    @Override
    public void onCancel() {
        mWorkflowManager.previous();
    }

    /**
     * The picker shows the options in declaration order: Planting, RePlanting, CoverCrop.
     */
    private enum PlantingType {
        Planting(R.string.planting),
        RePlanting(R.string.re_planting),
        CoverCrop(R.string.cover_crop);

        private int mPlantingTypeResourceId;

        PlantingType(int plantingTypeResourceId) {
            mPlantingTypeResourceId = plantingTypeResourceId;
        }

        public static ArrayList<BaseString> GetOptions(Context context) {
            // Anonymous ArrayList subclass filled in its initializer, where each entry pairs the
            // constant name as id with its string-resource label.
            return new ArrayList<BaseString>() {{
                for (PlantingType plantingType : PlantingType.values()) {
                    add(new BaseString(plantingType.toString(),
                            context.getString(plantingType.mPlantingTypeResourceId)));
                }
            }};
        }
    }
}
