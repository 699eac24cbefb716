/*
 * Hosts the depth-entry screen and passes every user action to an injected presenter, which calls
 * back through the View methods to fill the input. The chosen Unit travels as the tag of the depth
 * input: setDepthUnit stores it, and both button listeners read it back. Startup order matters:
 * the listeners are wired first, then the presenter is injected and given the workflow manager,
 * and then start() loads the saved values.
 */
package com.taltevik.workorders.fragments.unplannedwork.enterdepth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.vtl.ValueUnitEditText;
import com.taltevik.workorders.workflow.WorkflowManager;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class EnterDepthFragment extends Fragment implements EnterDepthContract.View,
                                                            WorkflowManager.FragmentCallback
{
    @Inject
    EnterDepthPresenter mPresenter;

    @Inject
    Bus mBus;

    private FragmentComponent mFragmentComponent;
    private WorkflowManager mWorkflowManager;
    /**
     * Combined value-and-unit input; its tag holds the Unit last passed to setDepthUnit, or null
     * before the first call.
     */
    private ValueUnitEditText mDepth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        Config.Mixpanel.ViewScreen(getActivity(), getMixpanelTracker());

        return inflater.inflate(R.layout.fragment_enter_depth, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mDepth = view.findViewById(R.id.depth);
        final View focusStealer = view.findViewById(R.id.focus_stealer);

        // The null check covers clicks when injection did not happen, for example when the host is
        // not a BaseActivity.
        mDepth.setOnUnitClickListener(view1 -> {
            if(mPresenter != null)
                mPresenter.onRequestUnitSelection((Unit)mDepth.getTag());
        });

        Button next = view.findViewById(R.id.next);
        next.setOnClickListener(view12 -> {
            if(mPresenter != null)
            {
                // Remove focus from the depth input
                focusStealer.requestFocus();

                mPresenter.onNextClicked(mDepth.getValue(), (Unit)mDepth.getTag());
            }
        });

        // Runs after the views are found because start() below immediately pushes values into
        // mDepth.
        inject();

        if(mPresenter != null)
        {
            // The presenter's loadActivityData does nothing here; start() is what reads the stored
            // depth and unit.
            mPresenter.loadActivityData(null, getArguments());
            mPresenter.start();
        }
    }

    @Override
    public void setDepth(String depth)
    {
        mDepth.setValue(depth);
    }

    @Override
    public void setDepthUnit(Unit unit)
    {
        // Shows only the unit's display name; the full Unit object is kept as the tag so the
        // presenter gets it back unchanged.
        mDepth.setUnit(unit.getDisplayName());
        mDepth.setTag(unit);
    }

    @Override
    public void showErrorDialog(String error)
    {
        // The dialog is not shown here; the message is posted on the event bus with only the
        // message and an OK label set, for whichever subscriber displays dialogs.
        mBus.post(new DialogEvent(null,
                                  error,
                                  getString(R.string.dialog_ok),
                                  null,
                                  null,
                                  null));
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.depth);
    }

    @Override
    public String getInfo()
    {
        return getString(R.string.info_banner_enter_depth);
    }

    @Override
    public String getMixpanelTracker() { return getString(R.string.screen_enter_depth); }

    @Override
    public void setWorkflowManager(WorkflowManager workflowManager)
    {
        mWorkflowManager = workflowManager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picker results are dropped, so the unit already shown stays.
        if(resultCode == Activity.RESULT_OK)
        {
            if(mPresenter != null)
                mPresenter.onActivityResult(data, requestCode);
        }
    }

    private void inject()
    {
        if(getActivity() instanceof BaseActivity)
        {
            // The component is built once and reused if inject() runs again for this fragment
            // instance.
            if(mFragmentComponent == null)
                mFragmentComponent = ((BaseActivity)getActivity()).getActivityComponent().fragmentComponent()
                                                                  .fragmentModule(new FragmentModule(this))
                                                                  .build();

            mFragmentComponent.inject(this);
        }

        // This is the only place the presenter gets the manager, so setWorkflowManager must be
        // called before onViewCreated; a later call only updates the fragment's field.
        if(mPresenter != null)
            mPresenter.setWorkflowManager(mWorkflowManager);
    }
}
