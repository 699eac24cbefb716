/*
 * Drives a Workflow through a FragmentManager: each step forward asks the workflow for the next
 * screen, gets its fragment from the Callback, opens a repository transaction and swaps the
 * fragment into the target container on the back stack. Going back pops the back stack and, only
 * when a fragment was actually removed, reverts the repository and pops the workflow's history.
 */
package com.taltevik.workorders.workflow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltevik.workorders.R;
import com.taltevik.workorders.provider.Repository;

import timber.log.Timber;

public class WorkflowManager {

    private final Workflow mWorkflow;
    private final Callback mCallback;
    private final FragmentManager mFragmentManager;
    private final Repository mRepository;
    /**
     * Container view id for the fragments; it must be set through setTargetView before next or
     * previous, since both the replace and the lookup use it.
     */
    private int mTargetView;

    public WorkflowManager(Workflow workflow, Callback callback, FragmentManager fragmentManager, Repository repository) {
        mFragmentManager = fragmentManager;
        mWorkflow = workflow;
        mCallback = callback;
        mRepository = repository;
    }

    public void setTargetView(int target) {
        mTargetView = target;
    }

    /**
     * Moves on to the next screen for the given choices and shows its fragment,
     * unless the next screen is the final one.
     * <p>
     * If no next screen is found, the error is logged and the current screen is kept.
     */
    public void next(Workflow.Choice... choices) {
        // Remembered so that the first move out of the initial screen is shown without animations.
        Workflow.Screen startingStep =  mWorkflow.getCurrentScreen();
        try {
            mWorkflow.nextScreen(choices);
        } catch (Workflow.WorkflowException e) {
            // No fragment is shown when no arc matches.
            Timber.e(e, "Couldn't move to next screen");
            return;
        }
        FragmentCallback fragment = mCallback.getFragmentForScreen(mWorkflow.getCurrentScreen());
        if (fragment != null) {
            fragment.setWorkflowManager(this);
            // The transaction is begun even when the final screen is reached and no fragment is
            // swapped in.
            mRepository.beginTransaction();
            Workflow.Screen finalScreen = mWorkflow.getFinalScreen();
            if (mWorkflow.getCurrentScreen() != finalScreen) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                if (startingStep != mWorkflow.getInitialScreen()) {
                    transaction.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
                }
                // commitAllowingStateLoss lets the commit go through even after the host has saved
                // its state.
                transaction.replace(mTargetView, (Fragment) fragment).addToBackStack(null).commitAllowingStateLoss();
            }
        }
    }

    public boolean previous() {
        // The workflow is moved back tentatively first, since the pop may not remove a fragment.
        mWorkflow.startPreviousTransition();

        Fragment curFragment = (Fragment) getCurrentFragment();
        mFragmentManager.popBackStackImmediate();

        boolean returnValue = false;
        // A different fragment means the pop took effect, so repository changes are reverted and
        // the workflow step is popped, returning true only if it had no history to undo; otherwise
        // the tentative move is undone.
        if (curFragment != getCurrentFragment()) {
            mRepository.revert();
            returnValue = !mWorkflow.previous();
        } else {
            mWorkflow.revertPreviousTransition();
        }
        return returnValue;
    }

    public Workflow getWorkflow() {
        return mWorkflow;
    }

    public FragmentCallback getCurrentFragment() {
        return (FragmentCallback) mFragmentManager.findFragmentById(mTargetView);
    }

    public interface FragmentCallback {

        void setWorkflowManager(WorkflowManager wfObject);

        String getMixpanelTracker();

        String getInfo();

        String getTitle();
    }

    public interface Callback {
        FragmentCallback getFragmentForScreen(Workflow.Screen screen);
    }
}
