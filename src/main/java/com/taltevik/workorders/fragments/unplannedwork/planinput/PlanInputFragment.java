/*
 * Fragment for the plan input screen that gets its presenter through Dagger, hands it a workflow
 * manager, and picks its analytics screen name, title and info banner from the presenter's mode.
 * The workflow manager must be set through setWorkflowManager before inject runs, because inject
 * copies the field to the presenter only once. Any mode other than Seed, or a missing presenter,
 * falls back to the plan-input strings.
 */
package com.taltevik.workorders.fragments.unplannedwork.planinput;

import android.os.Bundle;
import android.view.View;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.fragments.baseplaninput.BasePlanInputContract;
import com.taltevik.workorders.fragments.baseplaninput.BasePlanInputFragment;
import com.taltevik.workorders.workflow.WorkflowManager;

import javax.inject.Inject;

public class PlanInputFragment extends BasePlanInputFragment implements PlanInputContract.View,
        WorkflowManager.FragmentCallback {

    @Inject
    PlanInputPresenter mPresenter;
    private WorkflowManager mWorkflowManager;

    /**
     * Builds the fragment with arguments from the presenter's argument helper, passing two fixed
     * true flags along with the caller's mode and editability.
     */
    public static PlanInputFragment New(BasePlanInputContract.Mode mode, boolean isEditable) {
        PlanInputFragment instance = new PlanInputFragment();
        instance.setArguments(PlanInputPresenter.GetArguments(mode, true, true, isEditable));
        return instance;
    }

    @Override
    public void inject() {
        // Injection happens only when the host is a BaseActivity; otherwise mPresenter stays null
        // and the title, info and tracker getters return their non-seed strings.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).getActivityComponent()
                    .fragmentComponent()
                    .fragmentModule(new FragmentModule(this))
                    .build()
                    .inject(this);
        }

        // Copies whatever manager is held now; a later setWorkflowManager call updates only this
        // fragment's field, not the presenter.
        if (mPresenter != null) {
            mPresenter.setWorkflowManager(mWorkflowManager);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tracked screen name comes from getMixpanelTracker, so it is the seed name only when
        // a presenter exists and is in Seed mode.
        Config.Mixpanel.ViewScreen(getActivity(), getMixpanelTracker());
    }

    @Override
    public String getMixpanelTracker() {
        if (mPresenter != null && mPresenter.getMode() == BasePlanInputContract.Mode.Seed) {
            return getResources().getString(R.string.screen_plan_seed);
        }
        return getResources().getString(R.string.screen_planned_rates);
    }

    @Override
    public String getTitle() {
        if (mPresenter != null && mPresenter.getMode() == BasePlanInputContract.Mode.Seed) {
            return getResources().getString(R.string.seed_plan);
        }
        return getResources().getString(R.string.plan_input);
    }

    @Override
    public String getInfo() {
        if (mPresenter != null && mPresenter.getMode() == BasePlanInputContract.Mode.Seed) {
            return getResources().getString(R.string.info_banner_seed_plan);
        }
        return getResources().getString(R.string.info_banner_plan_input);
    }

    @Override
    public BasePlanInputContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void setWorkflowManager(WorkflowManager workflowManager) {
        mWorkflowManager = workflowManager;
    }
}
