/*
 * Builds and drives the equipment-picking step of an unplanned-work workflow. The static New
 * factory reads the stored task definition and packs the picker arguments, including which
 * equipment types are allowed, into a Bundle. The inherited list picker shows the list and then
 * calls onSelectionResult or onCancel. A picked equipment is written to the repository and the
 * workflow advances with a choice that depends on the harvest branch and the equipment category,
 * while no pick clears the stored equipment. setWorkflowManager must run before either callback,
 * because both callbacks dereference mWorkflowManager.
 */
package com.taltevik.workorders.fragments.unplannedwork.equipment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.ListPickerFragment;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.EquipmentType;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.workflow.UnplannedWorkflow;
import com.taltevik.workorders.workflow.Workflow;
import com.taltevik.workorders.workflow.WorkflowManager;

import java.util.ArrayList;
import java.util.Set;

import javax.inject.Inject;

public class EquipmentFragment extends ListPickerFragment implements WorkflowManager.FragmentCallback {

    @FromActivity
    @Inject
    Context mContext;

    @Inject
    Repository mRepository;

    private WorkflowManager mWorkflowManager;

    /**
     * Returns null when the repository holds no TaskDefinition, so callers must cope with getting
     * no fragment. The choices set is copied into an ArrayList so it can be stored as a
     * Serializable argument, which getInfo later reads back.
     */
    public static EquipmentFragment New(Context context, Repository repository, Set<Workflow.Choice> choices) {
        TaskDefinition taskDefinition = repository.get(TaskDefinition.class);
        if(taskDefinition != null) {

            EquipmentFragment fragment = new EquipmentFragment();
            Bundle args = new Bundle();

            args.putParcelable("type", Picker.Equipment);
            args.putString("none_option",context.getResources().getString(R.string.unspecified));
            args.putString("id", "id");
            args.putStringArrayList("excluded_ids", new ArrayList<>());

            // Task names other than the five listed leave allowed_equipment_types unset. For
            // example, "harvesting" limits the list to the Harvesting category's types, while
            // "planting", "tilling", "other" and "input" all share the InputApplication types.
            switch (taskDefinition.getName()) {
                case "planting":
                case "tilling":
                case "other":
                case "input":
                    args.putStringArrayList("allowed_equipment_types",Equipment.Category.InputApplication.getEquipmentTypes());
                    break;
                case "harvesting":
                    args.putStringArrayList("allowed_equipment_types",Equipment.Category.Harvesting.getEquipmentTypes());
                    break;
            }

            args.putSerializable("choices", new ArrayList<>(choices));
            fragment.setArguments(args);

            return fragment;
        }

        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Config.Mixpanel.ViewScreen(getActivity(), getMixpanelTracker());
    }

    @Override
    public String getMixpanelTracker() {
        return getResources().getString(R.string.screen_equipment_picker);
    }

    @Override
    public void inject(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public String getTitle() {
        return mContext.getResources().getString(R.string.equipment);
    }

    @Override
    public String getInfo() {
        @SuppressWarnings("unchecked")
        ArrayList<Workflow.Choice> choices = (ArrayList<Workflow.Choice>)getArguments().getSerializable("choices");
        if(choices != null && choices.contains(UnplannedWorkflow.Choice.AssignWork)) {
            return mContext.getResources().getString(R.string.info_banner_assign_work_equipment);
        }

        return mContext.getResources().getString(R.string.info_banner_record_work_equipment);
    }

    @Override
    public void setWorkflowManager(WorkflowManager manager) {
        mWorkflowManager = manager;
    }

    @Override
    public void onSelectionResult(Bundle result) {
        Equipment equipment = result.getParcelable("result");
        // A missing result and an equipment with no type are handled alike, as the "unspecified"
        // none option: the stored equipment is removed and the workflow takes the NoEquipment
        // branch.
        if(equipment != null && equipment.getEquipmentType() != null) {
            // The equipment is stored before advancing so that later steps can read it from the
            // repository; EquipmentTotalsFragment.New, for example, takes its name from there.
            mRepository.putUnique(Equipment.class, equipment);
            // On a harvest workflow, the branch follows the category derived from the type name. A
            // Harvester category goes to the Harvester choice, and every other result of Get goes
            // to TruckOrTractor.
            if (mWorkflowManager.getWorkflow().getAllChoices().contains(UnplannedWorkflow.Choice.Harvest)) {
                if (EquipmentType.Category.Get(equipment.getEquipmentType().getName()) == EquipmentType.Category.Harvester) {
                    mWorkflowManager.next(UnplannedWorkflow.Choice.Harvester);
                } else {
                    mWorkflowManager.next(UnplannedWorkflow.Choice.TruckOrTractor);
                }
            } else {
                // Non-harvest workflows advance with no choice attached.
                mWorkflowManager.next();
            }
        } else {
            mRepository.remove(Equipment.class);
            mWorkflowManager.next(UnplannedWorkflow.Choice.NoEquipment);
            Config.Mixpanel.TapButton(
                mContext,
                mContext.getResources().getString(R.string.button_unspecified_equipment),
                mContext.getResources().getString(R.string.screen_equipment_picker)
            );
        }
    }

    @Override
    public void onCancel() {
        // Cancelling the picker steps the workflow back instead of closing the screen.
        mWorkflowManager.previous();
    }

}
