/*
 * Reuses the activity harvest-load screen as a step inside the unplanned-work workflow, hiding its
 * own app bar and supplying title, info banner and analytics screen name. The WorkflowManager may
 * arrive before or after the presenter exists: setWorkflowManager stores it and forwards it if a
 * presenter is present, and inject() forwards the stored value after super.inject(), so the
 * presenter receives it in either order.
 */
package com.taltevik.workorders.fragments.unplannedwork.editharvestload;

import android.os.Bundle;
import android.view.View;

import com.taltevik.workorders.R;
import com.taltevik.workorders.workflow.WorkflowManager;

public class EditHarvestLoadFragment extends com.taltevik.workorders.activities.editharvestload
        .EditHarvestLoadFragment
        implements
        EditHarvestLoadContract.View,
        WorkflowManager.FragmentCallback {
    private WorkflowManager mWorkflowManager;

    public static EditHarvestLoadFragment New() {
        EditHarvestLoadFragment fragment = new EditHarvestLoadFragment();
        // Default arguments put the screen in add-load mode for unplanned work, stamped with the
        // current time.
        Bundle arguments = EditHarvestLoadPresenter.GetDefaultArguments();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both the app bar and its spacer must exist in the inherited layout, since the lookup
        // results are used without a null check.
        View appBarLayout = view.findViewById(R.id.app_bar_layout);
        appBarLayout.setVisibility(View.GONE);

        View appBarSpace = view.findViewById(R.id.app_bar_layout_space);
        appBarSpace.setVisibility(View.GONE);
    }

    @Override
    public String getMixpanelTracker() {
        return getResources().getString(R.string.screen_add_harvest_load);
    }

    @Override
    public String getTitle() {
        return getActivity().getResources().getString(R.string.add_load);
    }

    @Override
    public String getInfo() {
        return getActivity().getResources().getString(R.string.info_banner_add_load);
    }

    @Override
    public void setWorkflowManager(WorkflowManager manager) {
        mWorkflowManager = manager;
        if (mPresenter != null) {
            ((EditHarvestLoadContract.Presenter) mPresenter).setWorkflowManager(manager);
        }
    }

    @Override
    protected void inject() {
        super.inject();
        // Forwards a manager that was set before injection; if none has been set yet this passes
        // null, which a later setWorkflowManager call replaces.
        if (mPresenter != null) {
            ((EditHarvestLoadContract.Presenter) mPresenter).setWorkflowManager(mWorkflowManager);
        }
    }
}
