/*
 * Declares the view and presenter pair for the unplanned-work flow. The view exposes its
 * container, title, progress, banners, final-step toolbar and cancel warning, while the presenter
 * also serves as a workflow callback.
 */
package com.taltevik.workorders.activities.unplannedwork;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.workflow.WorkflowManager;

public interface UnplannedWorkContract {
    interface View extends BaseView<Presenter> {
        int getContainerResId();
        void setTitle(String contractorName);
        void setProgress(int position, int total);
        void setInfo(String text);
        void setError(String text, Intent intent );
        void setUpActionBarForFinalStep(String string);
        void showCancelWarning();
        /**
         * Matches Activity.startActivityForResult, so an activity implementing this view already
         * provides it.
         */
        void startActivityForResult(Intent workToolsIntent, int requestCode);
    }

    interface Presenter extends BasePresenter, WorkflowManager.Callback {
        void onCancelRequested();
        void onBackPressed();
        void onFragmentDialogClick(DialogFragment dialog, boolean isPositiveClick );

        /**
         * Activity results are handed to the presenter through this method.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
