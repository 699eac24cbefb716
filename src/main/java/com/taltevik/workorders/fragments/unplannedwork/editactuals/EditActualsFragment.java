package com.taltevik.workorders.fragments.unplannedwork.editactuals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.workflow.UnplannedWorkflow;
import com.taltevik.workorders.workflow.Workflow;
import com.taltevik.workorders.workflow.WorkflowManager;

import java.util.Set;

/**
 * Reuses the shared edit-actuals screen as a workflow step without its own app bar, and forwards
 * the workflow manager to its presenter.
 */
public class EditActualsFragment extends
  com.taltevik.workorders.activities.editactuals.EditActualsFragment
  implements EditActualsContract.View {

  private WorkflowManager mWorkflowManager;

  public static EditActualsFragment NewInstance(
      Set<Workflow.Choice> unplannedWorkflowChoices) {
    Bundle bundle = new Bundle();
    // Irrigation work uses the CombinedNoEq mode; every other choice set uses Combined.
    if (unplannedWorkflowChoices.contains(UnplannedWorkflow.Choice.Irrigation))
      bundle.putInt("mode",
          com.taltevik.workorders.activities.editactuals.EditActualsContract.Mode.CombinedNoEq.ordinal());
    else
      bundle.putInt("mode",
          com.taltevik.workorders.activities.editactuals.EditActualsContract.Mode.Combined.ordinal());
    // Mode and type are stored as enum ordinals, so reordering those enum constants changes what
    // existing argument values mean.
    bundle.putInt("type",
        com.taltevik.workorders.activities.editactuals.EditActualsContract.Type.UnplannedWorkflow.ordinal());
    bundle.putBoolean("is_editable", true);

    EditActualsFragment fragment = new EditActualsFragment();
    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Config.Mixpanel.ViewScreen(getActivity(), getMixpanelTracker());

    // Both the app bar and its spacer are hidden, so the screen shows no app bar of its own.
    view.findViewById(R.id.app_bar_layout).setVisibility(View.GONE);
    view.findViewById(R.id.app_bar_layout_space).setVisibility(View.GONE);
  }

  @Override
  public String getMixpanelTracker() {
    return getResources().getString(R.string.screen_add_actuals); }

  @Override
  public String getTitle() {
    return getActivity().getResources().getString(R.string.add_actuals);
  }

  @Override
  public String getInfo() {
    return getActivity().getResources().getString(R.string.info_banner_add_actuals);
  }

  @Override
  public void setWorkflowManager(WorkflowManager workflowManager) {
    mWorkflowManager = workflowManager;
    // The manager is forwarded here and in inject, which covers both orders: if the presenter
    // already exists, it gets the manager now; otherwise inject passes it on once the presenter
    // has been created.
    if (mPresenter != null) ((EditActualsContract.Presenter) mPresenter)
      .setWorkflowManager(workflowManager);
  }

  @Override
  protected void inject() {
    super.inject();

    if (mPresenter != null) ((EditActualsContract.Presenter) mPresenter)
      .setWorkflowManager(mWorkflowManager);
  }

  /**
   * The intent is ignored; finishing advances the workflow through the presenter, which assumes
   * the presenter is injected by then.
   */
  @Override
  public void onFinish(Intent intent) {
    ((EditActualsContract.Presenter) mPresenter).onNextClicked();
  }
}
