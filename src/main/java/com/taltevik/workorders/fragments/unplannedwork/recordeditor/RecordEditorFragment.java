/*
 * Record editor screen embedded in the unplanned-work workflow. It reuses the general record
 * editor but hides its app bar and toolbar spacer, relabels the confirm button as Complete, shows
 * the field view, and leaves toolbar setup and finish handling empty. The workflow manager can
 * arrive before or after the presenter exists, so both setWorkflowManager and setPresenter pass it
 * on whenever a presenter is present. The title comes from the "activity_title" argument set in
 * New.
 */
package com.taltevik.workorders.fragments.unplannedwork.recordeditor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.taltevik.workorders.R;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.records.RecordUtils;
import com.taltevik.workorders.vtl.ActualView;
import com.taltevik.workorders.workflow.WorkflowManager;

public class RecordEditorFragment extends com.taltevik.workorders.activities.recordeditor.RecordEditorFragment
        implements RecordEditorContract.View {
    private ActualView mField;

    private WorkflowManager mWorkflowManager;

    /**
     * The title is computed once at creation and kept in the arguments, which the framework keeps
     * when it recreates the fragment.
     */
    public static RecordEditorFragment New(Context context, Repository repository) {
        Bundle args = new Bundle();
        args.putString("activity_title", RecordUtils.GetRecordScreenTitle(context));

        RecordEditorFragment fragment = new RecordEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getMixpanelTracker() {
        // Falls back to the generic record-editor screen name until a presenter is set.
        return (mPresenter != null) ? mPresenter.getMixpanelTracker()
                : getResources().getString(R.string.screen_record_editor);
    }

    @Override
    protected void setupToolbar() {
        // do nothing
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        Button confirm = rootView.findViewById(R.id.confirm);
        confirm.setText(R.string.complete);

        mAppBarLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.toolbar_spacer).setVisibility(View.GONE);

        // setField relies on this lookup having run first.
        mField = rootView.findViewById(R.id.field);
        mField.setVisibility(View.VISIBLE);
    }

    /**
     * Overridden as empty; on confirm, the presenter moves the workflow forward by calling next
     * instead.
     */
    @Override
    protected void onFinish() {
        // do nothing
    }

    @Override
    protected void setPresenter(FragmentComponent component) {
        mPresenter = component.provideUnplannedWorkflowRecordEditorPresenter();
        // The manager may still be null at this point, and it is passed again once
        // setWorkflowManager runs.
        if (mPresenter != null) {
            ((RecordEditorContract.Presenter) mPresenter).setWorkflowManager(mWorkflowManager);
        }
    }

    @Override
    public String getTitle() {
        // Returns null when the argument is absent.
        return getArguments().containsKey("activity_title") ? getArguments().getString("activity_title") : null;
    }

    @Override
    public String getInfo() {
        return getResources().getString(R.string.info_banner_record_editor);
    }

    @Override
    public void setWorkflowManager(WorkflowManager workflowManager) {
        mWorkflowManager = workflowManager;
        if (mPresenter != null) {
            ((RecordEditorContract.Presenter) mPresenter).setWorkflowManager(mWorkflowManager);
        }
    }

    @Override
    public void setField(String field) {
        mField.setValue(field);
    }
}
