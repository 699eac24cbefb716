/*
 * Shows a multi-select picker of every GenericInput id in the repository. When the user confirms,
 * it clears the stored Product and Mixture entries, stores each chosen input, and moves the
 * workflow on. New packs the picker type, the ids and the workflow choices into the argument
 * bundle that the ListPickerFragment base reads, and getInfo reads the choices back to pick the
 * banner text. While attached, the fragment also listens on the Otto bus for CreateMixtureEvent,
 * opens the mix editor for a tank or dry mix, and posts a Completion event with the Mixture it
 * returns.
 */
package com.taltevik.workorders.fragments.unplannedwork.chooseinputs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editmix.EditMixActivity;
import com.taltevik.workorders.activities.editmix.EditMixContract;
import com.taltevik.workorders.activities.editmix.MixWrapper;
import com.taltevik.workorders.activities.picker.ListPickerFragment;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.events.CreateMixtureEvent;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.workflow.UnplannedWorkflow;
import com.taltevik.workorders.workflow.Workflow;
import com.taltevik.workorders.workflow.WorkflowManager;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class ChooseInputsFragment extends ListPickerFragment implements WorkflowManager.FragmentCallback {

  @Inject Bus mBus;
  @FromActivity @Inject Context mContext;
  @Inject Repository mRepository;
  /**
   * Set through setWorkflowManager, and dereferenced by onSelectionResult and onCancel, so it must
   * be set before the picker reports back.
   */
  private WorkflowManager mWorkflowManager;

  /**
   * Request code for the mix editor, filled in by assignActivityRequestCodes during injection; it
   * stays 0 until injection runs, and onActivityResult matches results against it.
   */
  private int
      ACTION_CREATE_NEW_MIXTURE;

  @Override
  public void onViewCreated(View view, Bundle state) {
    super.onViewCreated(view, state);

    Config.Mixpanel.ViewScreen(getActivity(), getMixpanelTracker());
  }

  public String getMixpanelTracker() {
    return getResources().getString(R.string.screen_choose_inputs);
  }

  /**
   * Ids follow the order of repository.getAll, and an empty repository gives an empty "ids" list.
   * The choices set is copied into an ArrayList because getInfo casts the stored value back to
   * ArrayList.
   */
  public static ChooseInputsFragment
  New(final Repository repository, Set<Workflow.Choice> choices){

    ChooseInputsFragment fragment = new ChooseInputsFragment();

    ArrayList<String> inputs = new ArrayList<>();
    for (GenericInput input : repository.getAll(GenericInput.class)) {
      inputs.add(input.getId());
    }

    Bundle args = new Bundle();
    args.putParcelable("type", Picker.MultipleInputs);
    args.putStringArrayList("ids", inputs);
    args.putSerializable("choices", new ArrayList<>(choices));
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void inject(FragmentComponent component) {
    component.inject(this);
  }

  @Override
  public String getTitle() {
    return mContext
        .getResources()
        .getString(R.string.inputs);
  }

  @Override
  public String getInfo(){
    // Null when the bundle has no "choices" entry, and then the record-work banner is used.
    ArrayList<Workflow.Choice> choices =
        (ArrayList<Workflow.Choice>) getArguments().getSerializable("choices");

    // For example, choices {AssignWork} give the assign-work banner, while any set without
    // AssignWork gives the record-work banner.
    if(choices != null && choices.contains(UnplannedWorkflow.Choice.AssignWork))
      return mContext
          .getResources()
          .getString(R.string.info_banner_assign_work_choose_inputs);
    else
      return mContext
          .getResources()
          .getString(R.string.info_banner_record_work_choose_inputs);
  }

  @Override
  public void setWorkflowManager(WorkflowManager workflowManager) {
    mWorkflowManager = workflowManager;
  }

  @Override
  public void onSelectionResult(Bundle data) {
    List<Parcelable> parcelables = data.getParcelableArrayList("result");

    // A missing "result" list skips the repository changes entirely, so Products and Mixtures
    // stored earlier stay, and the workflow still takes the NoInputs branch.
    if (parcelables != null){
      // Both types are cleared first, so a new selection replaces earlier picks instead of adding
      // to them, and an empty selection leaves none stored.
      mRepository.remove(Product.class);
      mRepository.remove(Mixture.class);

      if (parcelables.isEmpty()) {
        // no inputs
        mWorkflowManager.next(UnplannedWorkflow.Choice.NoInputs);
        // The no-inputs tap is tracked only for an explicit empty selection, not for the
        // missing-result path.
        Config.Mixpanel.TapButton(mContext, mContext.getResources().getString(R.string.button_no_inputs), getMixpanelTracker());

      } else {
        // some inputs
        Iterator<Parcelable> iter = parcelables.iterator();
        while (iter.hasNext()) {
          // Each element is cast to GenericInput, so a parcelable of any other type throws
          // ClassCastException partway through, after some inputs may already be stored.
          GenericInput input = (GenericInput) iter.next();
          mRepository.put(input);
        }
        // Called without a choice, unlike both no-inputs paths, which pass NoInputs to steer the
        // workflow.
        mWorkflowManager.next();
      }

    } else {
      mWorkflowManager.next(UnplannedWorkflow.Choice.NoInputs);
    }
  }

  @Override
  public void onCancel() {
    mWorkflowManager.previous();
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    try {
      // Both onAttach overloads register, so when both run, the second call meets an existing
      // registration; the catch keeps attach going either way.
      mBus.register(this);
    } catch (Exception e) {} // registration failures are ignored
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    try {
      mBus.register(this);
    } catch (Exception e) {} // registration failures are ignored
  }

  @Override
  public void onDetach() {
    super.onDetach();
    try {
      // Pairs with the registration in onAttach, so no CreateMixtureEvent reaches a detached
      // fragment.
      mBus.unregister(this);
    } catch (Exception e) {} // unregistration failures are ignored
  }

  @Subscribe @SuppressWarnings("unused")
  public void onEvent(final CreateMixtureEvent event) {
    // Tank selects a tank mix; any other type is treated as a dry mix, both for the editor flag
    // and for the tracked button label.
    boolean isTank = event.type == Mixture.Type.Tank;
    // Opens EditMixActivity in CREATE_MIX mode under ACTION_CREATE_NEW_MIXTURE, and the result
    // comes back through onActivityResult.
    startActivityForResult(
        EditMixActivity.GetStartIntent(
            getActivity(),
            (String) null,
            null,
            true,
            true,
            EditMixContract.Type.CREATE_MIX,
            isTank,
            null,
            null,
            null,
            null,
            true,
            false,
            null
        ), ACTION_CREATE_NEW_MIXTURE);

    Config.Mixpanel.TapButton(mContext, isTank ?
            mContext.getResources().getString(R.string.button_create_new_tank_mix) : mContext.getResources().getString(R.string.button_create_new_dry_mix), getMixpanelTracker());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Cancelled or failed results are dropped before the request code is checked.
    if(resultCode != Activity.RESULT_OK) return;

    if(requestCode == ACTION_CREATE_NEW_MIXTURE) {
      final Mixture mixture = data.getParcelableExtra("result");

      if(mixture != null) {
        // The cleanup on the mixture runs before the Completion post, so subscribers receive the
        // mixture after it.
        MixWrapper.deleteMixtureProductsMarkedAsRemoved(mixture);
        mBus.post(new CreateMixtureEvent.Completion(mixture));
      }
    }
  }

  @Inject
  public void assignActivityRequestCodes(ActivityModule.ActivityRequestCode activityRequestCode) {
    this.ACTION_CREATE_NEW_MIXTURE = activityRequestCode.next();
  }
}
