/*
 * Shows task details inside the unplanned-work flow, reusing the general task-details screen and
 * adding a way to attach work orders. The presenter decides through allowAddingWorkOrders whether
 * the add action is active. When it is, a tap goes to the presenter, which asks this view to open
 * a WorkOrderPreviewFragment over the content area, and a back-stack listener tells the presenter
 * once that overlay is gone. The workflow manager must be set before setPresenter runs, because it
 * is passed on to the presenter there.
 */
package com.taltevik.workorders.fragments.unplannedwork.taskdetails;

import android.os.Handler;

import androidx.fragment.app.FragmentManager;

import com.taltevik.workorders.R;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.fragments.unplannedwork.workorderpreview.WorkOrderPreviewFragment;
import com.taltevik.workorders.workflow.UnplannedWorkflow;
import com.taltevik.workorders.workflow.WorkflowManager;

public class TaskDetailsFragment extends com.taltevik.workorders.activities.taskdetails.TaskDetailsFragment
        implements TaskDetailsContract.View {
    private WorkflowManager mWorkflowManager;
    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener;

    @Override
    public void allowAddingWorkOrders(boolean adding) {
        if (adding) {
            mWorkOrdersDetails.setAddClickListener(v -> ((TaskDetailsContract.Presenter) mPresenter).onAddWorkOrderClicked());
            setupBackStackChangedListener();
        } else {
            mWorkOrdersDetails.setAddClickListener(null);
            removeBackStackChangedListener();
        }
    }

    private void setupBackStackChangedListener() {
        // Runs on every back-stack change. It reports a result only once no fragment tagged
        // "fragment" remains, which is the state after the preview added by startAddWorkOrder has
        // been popped.
        mOnBackStackChangedListener = () -> {
            FragmentManager fragmentManager = getFragmentManager();
            if ((fragmentManager != null) && (fragmentManager.findFragmentByTag("fragment") == null) && (mPresenter != null)) {
                ((TaskDetailsContract.Presenter) mPresenter).onAddWorkOrderResult();
            }
        };
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.addOnBackStackChangedListener(mOnBackStackChangedListener);
        }
    }

    private void removeBackStackChangedListener() {
        FragmentManager fragmentManager = getFragmentManager();
        if (mOnBackStackChangedListener != null && fragmentManager != null) {
            fragmentManager.removeOnBackStackChangedListener(mOnBackStackChangedListener);
        }
    }

    /**
     * Unregisters when the view is torn down so the listener does not outlive the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeBackStackChangedListener();
    }

    @Override
    protected void setPresenter(FragmentComponent component) {
        // The component's presenter is cast to the unplanned contract, so it must implement that
        // interface.
        mPresenter = component.provideUnplannedWorkTaskDetailsPresenter();
        if(mPresenter != null) {
            ((TaskDetailsContract.Presenter)mPresenter).setWorkflowManager(mWorkflowManager);
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.details);
    }

    @Override
    public String getInfo() {
        // With no manager set, the general details banner is shown.
        UnplannedWorkflow workflow = mWorkflowManager != null ? (UnplannedWorkflow)mWorkflowManager.getWorkflow() : null;
        if(workflow!=null && workflow.createTaskOnly()) {
            return getResources().getString(R.string.info_banner_task_details_create_task);
        } else {
            return getResources().getString(R.string.info_banner_task_details);
        }
    }

    @Override
    public void setWorkflowManager(WorkflowManager workflowManager) {
        this.mWorkflowManager = workflowManager;
    }

    @Override
    public void startAddWorkOrder() {
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            final WorkOrderPreviewFragment fragment = WorkOrderPreviewFragment.New(mWorkflowManager);
            // The Handler is bound to the calling thread's looper, so the transaction runs on a
            // later pass of that loop rather than inside the click handling.
            final Handler handler = new Handler();
            // The tag "fragment" is what the back-stack listener looks for. addToBackStack lets
            // back pop the preview, and commitAllowingStateLoss avoids an exception if state was
            // already saved.
            final Runnable r = () -> fragmentManager.beginTransaction()
                    .add(android.R.id.content, fragment, "fragment")
                    .addToBackStack(null)
                    .commitAllowingStateLoss();

            handler.post(r);
        }
    }
}
