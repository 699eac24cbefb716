/*
 * MVP contract between the transfer-details fragment and its presenter. The presenter takes the
 * launch arguments and handles confirm, note and activity-result events. The view exposes lot and
 * Bol values and hints, the note, and the list of quality-metric views, and reports completion
 * through onFinish.
 */
package com.taltevik.workorders.activities.editharvestload.editdetails;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.views.QualityMetricView;

import java.util.List;

public interface EditHarvestDetailsContract {

    interface Presenter extends BasePresenter {
        /**
         * The fragment calls this before start(), so the arguments are in place when loading
         * begins.
         */
        void loadArguments(@NonNull Bundle args);

        String getLoadId();

        void onConfirmClicked();

        void onNoteClicked();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface View extends BaseView<Presenter> {
        void updateViews(@NonNull TransferType type);

        void setLotHint(String value);

        void setLotValue(String value);

        String getLotValue();

        void setBolHint(String value);

        void setBolValue(String value);

        String getBolValue();

        void setMessage(String note);

        void startActivityForResult(Intent intent, int resultCode);

        /**
         * Returns the metric views currently shown, so the presenter reads the user's input from
         * them.
         */
        List<QualityMetricView> getViewModel();

        void setViewModel(List<QualityMetricView> viewModel);

        /**
         * In the fragment, true sets RESULT_OK and finishes the activity, while false only pops
         * the fragment back stack.
         */
        void onFinish(boolean finishActivity, Intent data);
    }

    /**
     * In the fragment, TO_EQUIPMENT hides the quality-metric container and shows the empty
     * message, while TO_LOCATION changes nothing.
     */
    enum TransferType {
        TO_LOCATION,
        TO_EQUIPMENT,
    }
}
