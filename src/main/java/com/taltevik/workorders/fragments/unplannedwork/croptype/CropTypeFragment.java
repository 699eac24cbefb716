/*
 * Shows a crop-type picker as one step of the unplanned-work workflow and saves the chosen crop
 * type. NewInstance builds the picker arguments, and preselects the plan's crop type unless the
 * cover-crop choice was made. The workflow manager must be handed in through setWorkflowManager
 * before a pick arrives. onSelectionResult then stores the pick on the repository's Task and as
 * the repository's single CropType, and moves the workflow on.
 */
package com.taltevik.workorders.fragments.unplannedwork.croptype;

import android.os.Bundle;
import android.text.TextUtils;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.ListPickerFragment;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.workflow.UnplannedWorkflow;
import com.taltevik.workorders.workflow.Workflow;
import com.taltevik.workorders.workflow.WorkflowManager;

import java.util.Set;

import javax.inject.Inject;

import timber.log.Timber;

public class CropTypeFragment extends ListPickerFragment implements WorkflowManager.FragmentCallback {

  @Inject Repository mRepository;
  /**
   * Set by setWorkflowManager; onSelectionResult calls next on it with no null check, so it must
   * be set before any selection result is delivered.
   */
  private WorkflowManager mWorkflowManager;

  /**
   * The picker is fixed to planting crop types at subspecies rank; only the optional
   * "crop_type_id" argument depends on the repository and the workflow choices.
   */
  public static CropTypeFragment NewInstance(Repository repository,
                                             Set<Workflow.Choice> unplannedWorkflowChoices) {
    CropTypeFragment fragment = new CropTypeFragment();

    Bundle bundle = new Bundle();
    bundle.putParcelable("type", Picker.PlantingCropType);
    bundle.putSerializable("taxonomic_rank", CropType.TaxonomicRank.Subspecies);

    Plan plan = repository.get(Plan.class);
    // The crop type id is passed only when all three tests pass. For example, a plan with crop
    // type id "abc" and choices {Irrigation} gets "abc" preselected, but adding TypeCoverCrop to
    // the choices drops it. Because of short-circuiting, the choices set is read only when the
    // plan has a non-empty crop type id.
    if (plan != null &&
        !TextUtils.isEmpty(plan.getCropTypeId()) &&
        !unplannedWorkflowChoices.contains(UnplannedWorkflow.Choice.TypeCoverCrop)) {
      bundle.putString("crop_type_id", plan.getCropTypeId());
    }

    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  public void inject(FragmentComponent fragmentComponent) {
    fragmentComponent.inject(this);
  }

  @Override
  public String getTitle() {
    return getResources().getString(R.string.crop_type);
  }

  @Override
  public String getInfo() {
    return getResources().getString(R.string.info_banner_crop_type);
  }

  @Override
  public String getMixpanelTracker() {
    return getResources().getString(R.string.screen_crop_type_unplanned_work);
  }

  @Override
  public void setWorkflowManager(WorkflowManager workflowManager) {
    mWorkflowManager = workflowManager;
  }

  @Override
  public void onSelectionResult(Bundle bundle) {
    CropType cropType = bundle.getParcelable("result");
    // A result that is missing or has no id is ignored, and the workflow stays on this step.
    if (cropType != null && cropType.getId() != null) {
      Task task = mRepository.get(Task.class);
      if (task != null) task.setCropType(cropType);
      else Timber.e("Trying to set a CropType on a null task");

      // The crop type is stored even when no Task exists, so later steps can still read it.
      mRepository.putUnique(CropType.class, cropType);

      mWorkflowManager.next();
    }
  }
}
