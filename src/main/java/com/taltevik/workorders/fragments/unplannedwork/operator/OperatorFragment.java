/*
 * Offers a multi-select picker of organization users as the operator step of the unplanned-work
 * workflow. New preselects the users already stored in the Repository and adds a "none" option
 * only when the workflow did not start from a concrete task. A non-null selection replaces the
 * stored users; an empty or null selection either advances along the NoOperator branch or, for
 * concrete-task workflows, shows an error and stays on this step. setWorkflowManager must be
 * called before any callback uses mWorkflowManager.
 */
package com.taltevik.workorders.fragments.unplannedwork.operator;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.ListPickerFragment;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.workflow.UnplannedWorkflow;
import com.taltevik.workorders.workflow.Workflow;
import com.taltevik.workorders.workflow.WorkflowManager;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class OperatorFragment extends ListPickerFragment implements WorkflowManager.FragmentCallback {

    @Inject Bus mBus;
    @Inject Repository mRepository;

    private WorkflowManager mWorkflowManager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Config.Mixpanel.ViewScreen(getActivity(), getMixpanelTracker());
    }

    @Override
    public String getMixpanelTracker() {
        return getResources().getString(R.string.screen_operator_picker);
    }

    /**
     * The workflow choices are read once when the fragment is built, so they decide whether the
     * picker shows a "none" option.
     */
    public static OperatorFragment New(Context context, Repository repository, Set<Workflow.Choice> unplannedWorkflowChoices) {
        OperatorFragment fragment = new OperatorFragment();
        ArrayList<String> selectedOperators = new ArrayList<>();
        // The IDs of users already stored are passed as "ids" so that returning to this step shows
        // the earlier selection.
        for (OrganizationUser user : repository.getAll(OrganizationUser.class)) {
            selectedOperators.add(user.getId());
        }

        Bundle args = new Bundle();
        args.putParcelable("type", Picker.MultipleOperators);
        args.putStringArrayList("ids", selectedOperators);
        // Passes the signed-in user's organization user ID, read from preferences, along with the
        // preselected IDs.
        args.putString("organization_user_id", AccountUtils.getPreference(context, "organization_user_id"));
        args.putString("confirm", context.getResources().getString(R.string.next));

        //If we are coming from a task, we don't allow operators to be NONE
        if(!unplannedWorkflowChoices.contains(UnplannedWorkflow.Choice.FromConcreteTask)) {
            args.putString("none_option", context.getString(R.string.none));
        }
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.operators);
    }

    @Override
    public String getInfo() {
        return getResources().getString(R.string.info_banner_operators);
    }

    @Override
    public void setWorkflowManager(WorkflowManager workflowManager) {
        mWorkflowManager = workflowManager;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSelectionResult(Bundle result) {
        // The result list is typed by assignment alone, which is why the method suppresses
        // unchecked warnings.
        List<OrganizationUser> operators = result.getParcelableArrayList("result");
        if (operators != null) {
            // Stored operators are cleared before the empty check, so an empty selection also
            // removes any earlier operators; a null result leaves them in place.
            mRepository.remove(OrganizationUser.class);

            if(operators.isEmpty()) {
                navigateWithoutOperator();
            } else {

                for (OrganizationUser user : operators) {
                    mRepository.put(user);
                }
                mWorkflowManager.next();
            }
        } else {
            navigateWithoutOperator();
        }
    }

    /**
     * The concrete-task check uses the workflow's current choices here, not the set that New
     * received.
     */
    private void navigateWithoutOperator() {
        // user did not select any operators. We navigate to the next fragment or show a warning depending on workflow
        Set<Workflow.Choice> workflowChoices = mWorkflowManager.getWorkflow().getAllChoices();
        // When coming from a concrete task, at least one operator is required, so the fragment
        // stays on this step instead of advancing.
        if(workflowChoices.contains(UnplannedWorkflow.Choice.FromConcreteTask)){
            showNoSelectionError();
        } else {
            // we do not need to store any operator in the repository.
            mWorkflowManager.next(UnplannedWorkflow.Choice.NoOperator);
        }
    }

    private void showNoSelectionError(){
        DialogEvent dialogEvent = new DialogEvent(null, getResources().getString(R.string.select_operators),
                getResources().getString(R.string.dialog_ok), null,
                null, null);
        mBus.post(dialogEvent);
        // Queued on the current thread's Handler so that the visibility hint is set again after
        // the dialog has been posted and the current call has returned.
        new Handler().post(() -> OperatorFragment.this.setUserVisibleHint(true));
    }

    @Override
    public void onCancel() {
        mWorkflowManager.previous();
    }

    @Override
    public void inject(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }
}
