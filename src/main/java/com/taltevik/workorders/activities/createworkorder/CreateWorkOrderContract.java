/*
 * Defines the two halves of the create-work-order screen: the Presenter receives user actions and
 * lifecycle calls, and the View renders what the presenter gives it. The View is bound to this
 * Presenter type through BaseView. It also exposes startActivityForResult and finishWithResult, so
 * the presenter starts other screens and ends this one through the view, with results coming back
 * through Presenter.onActivityResult.
 */
package com.taltevik.workorders.activities.createworkorder;

import android.content.Intent;
import android.util.Pair;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.fragments.unplannedwork.taskdetails.TaskDetailsContract;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.vtl.model.INotePhoto;

import java.util.Date;
import java.util.List;

public interface CreateWorkOrderContract {

    interface Presenter extends BasePresenter {

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onStatusDetailsClick();
        void onPlannedDateClicked();
        /**
         * Carries a String tag, matching the Tag that showDateTimePicker receives, alongside the
         * chosen date.
         */
        void onNewPlannedDateSelected(Date date, String tag);
        void onOperatorsClicked();
        void onPhotoAddClicked();
        void onNotePhotoContentClicked(INotePhoto item);
        void onNotePhotoEdit(INotePhoto item);
        void onNotePhotoRemoved(INotePhoto item);
        void onNoteAddClicked();
        void onConfirmClicked();
        void onResume();
    }

    /**
     * The view binds to the Presenter declared above.
     */
    interface View extends BaseView<Presenter> {

        void setStatusDetails(StatusType statusType, Pair<String, String> dialogText);

        void setWorkOrderName(String workOrderName);
        void setDistanceToBoundary(String distanceToBoundary);
        void setTimingDetails(Date plannedDate, Date dueDate);

        void showDateTimePicker(String Tag, Date date);

        void setOperators(List<OrganizationUser> operators);

        /**
         * Photos and notes share the INotePhoto type. The wildcard lets a List of any INotePhoto
         * subtype be passed to either method.
         */
        void setPhotos(List<? extends INotePhoto> notePhotos);
        void setNotes(List<? extends INotePhoto> notePhotos);
        void setConfirmText(int text);

        void startActivityForResult(Intent intent, int requestCode);
        /**
         * The result code and Intent go back to whichever screen started this one for a result.
         */
        void finishWithResult(int resultCode, Intent data);
    }
}
