/*
 * Shows two lists of existing tasks for a field, a header with crop and boundary details, and a
 * button to create a new task. New stores the workflow choices in the arguments; onCreateView
 * injects the context and presenter through the host activity's component before inflating;
 * onViewCreated binds views, sets up both lists, passes the workflow manager to the presenter and
 * starts it. The contract's view methods then fill the lists, header and button, and onDestroyView
 * stops the presenter.
 */
package com.taltevik.workorders.fragments.unplannedwork.tasktemplates;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.vtl.CropPreferenceView;
import com.taltevik.workorders.workflow.UnplannedWorkflow;
import com.taltevik.workorders.workflow.Workflow;
import com.taltevik.workorders.workflow.WorkflowManager;

import java.util.ArrayList;
import java.util.Set;

import javax.inject.Inject;

/**
 * Shows rows of other tasks (use task template) for a selected field.
 */

public class TaskTemplatesFragment extends Fragment implements TaskTemplatesContract.View {

    private RecyclerView mTemplateList;
    /**
     * Comes from the activity scope; stays null when the host is not a BaseActivity, since inject
     * then does nothing.
     */
    @FromActivity
    @Inject
    Context mContext;
    @Inject
    TaskTemplatesPresenter mPresenter;
    private WorkflowManager mWorkflowManager;
    private Button mCreateTaskButton;
    private RecyclerView mConcreteList;
    private CropPreferenceView mCropPreference;
    private TextView mBoundaryText;
    private TextView mBoundaryArea;

    /**
     * Left empty; the presenter arrives through injection instead.
     */
    @Override
    public void setPresenter(TaskTemplatesContract.Presenter presenter) {

    }

    public static TaskTemplatesFragment New(Set<Workflow.Choice> choices) {

        TaskTemplatesFragment fragment = new TaskTemplatesFragment();

        Bundle args = new Bundle();
        // Copied into an ArrayList because getInfo reads the argument back with an ArrayList cast.
        args.putSerializable("choices", new ArrayList<>(choices));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Must run before onViewCreated, which uses mContext and mPresenter.
        inject();
        return inflater.inflate(R.layout.fragment_task_templates, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Config.Mixpanel.ViewScreen(getActivity(), getMixpanelTracker());
        mConcreteList = view.findViewById(R.id.concrete_task_list);
        mTemplateList = view.findViewById(R.id.template_task_list);
        // Both lists leave nested scrolling to the surrounding layout.
        ViewCompat.setNestedScrollingEnabled(mConcreteList, false);
        ViewCompat.setNestedScrollingEnabled(mTemplateList, false);
        mConcreteList.setLayoutManager(new LinearLayoutManager(mContext));
        mTemplateList.setLayoutManager(new LinearLayoutManager(mContext));

        // One decoration serves both lists: only the last item of each list gets a bottom gap,
        // e.g. with 4 items position 3 gets padding_task_templates below it and positions 0 to 2
        // get none.
        RecyclerView.ItemDecoration decor = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int bottomMargin =  getResources().getDimensionPixelOffset(R.dimen.padding_task_templates);
                int pos = parent.getChildAdapterPosition(view);
                int listLastPos = state.getItemCount() - 1;
                // Views without an adapter position keep their offsets unchanged.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (pos == listLastPos) {
                    outRect.set(0, 0, 0, bottomMargin);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        };
        mConcreteList.addItemDecoration(decor);
        mTemplateList.addItemDecoration(decor);

        mCreateTaskButton = view.findViewById(R.id.btn_create_task_outside);
        mCreateTaskButton.setOnClickListener(v -> {
            if (mPresenter != null)
                mPresenter.onCreateTaskButtonClicked();
        });

        mCropPreference = view.findViewById(R.id.crop_preference);
        mBoundaryText = view.findViewById(R.id.boundary);
        mBoundaryArea = view.findViewById(R.id.area);

        // Forwards the manager again because setWorkflowManager may have run before injection,
        // while mPresenter was still null.
        if(mPresenter != null) {
            mPresenter.setWorkflowManager(mWorkflowManager);
            mPresenter.start();
        }
    }

    @Override
    public String getMixpanelTracker() {
        return getResources().getString(R.string.screen_use_existing);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mPresenter != null)
            mPresenter.stop();
    }

    private void inject()
    {
        // Only a BaseActivity host supplies the component; otherwise the injected fields stay
        // null.
        if(getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).getActivityComponent().fragmentComponent()
                    .fragmentModule(new FragmentModule(this))
                    .build().inject(this);
        }
    }

    @Override
    public String getTitle() {
        return mContext.getResources().getString(R.string.use_existing);
    }

    @Override
    public String getInfo() {
        // Reads back the choices saved by New; AssignWork selects the assign-work banner, while
        // any other set, or none, gives the record-work banner.
        ArrayList<Workflow.Choice> choices = (ArrayList<Workflow.Choice>) getArguments().getSerializable("choices");
        if(choices != null && choices.contains(UnplannedWorkflow.Choice.AssignWork))
            return mContext.getResources().getString(R.string.info_banner_assign_work_use_existing);

        return mContext.getResources().getString(R.string.info_banner_record_work_use_existing);
    }

    @Override
    public void setWorkflowManager(WorkflowManager workflowManager) {
        mWorkflowManager = workflowManager;

        // When the presenter is not injected yet, onViewCreated forwards the manager later.
        if(mPresenter != null)
            mPresenter.setWorkflowManager(mWorkflowManager);
    }

    @Override
    public void setAdapters(TaskTemplateAdapter concreteWorkAdapter, TaskTemplateAdapter otherWorkAdapter) {
        mConcreteList.setAdapter(concreteWorkAdapter);
        mTemplateList.setAdapter(otherWorkAdapter);

        // Each listener turns the clicked row's layout position in its own list into that
        // adapter's task, so each adapter must stay paired with the list it was set on.
        concreteWorkAdapter.setOnClickListener(v -> mPresenter.onTaskClicked(concreteWorkAdapter.getItem(mConcreteList.getChildLayoutPosition(v))));
        otherWorkAdapter.setOnClickListener(v -> mPresenter.onTaskClicked(otherWorkAdapter.getItem(mTemplateList.getChildLayoutPosition(v))));
    }

    @Override
    public void setConcreteHeader(String crop, String variety, String boundaryText, String boundaryAreaValue) {
        // The crop preference is updated only when both values are present, while the boundary
        // texts are always set.
        if(crop != null && variety != null)
            mCropPreference.setAttributes(crop, variety);

        mBoundaryText.setText(boundaryText);
        mBoundaryArea.setText(boundaryAreaValue);
    }

    @Override
    public void setCreateNewButtonVisibile(boolean visible) {
        mCreateTaskButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
