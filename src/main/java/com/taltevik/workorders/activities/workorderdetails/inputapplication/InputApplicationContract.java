/*
 * Defines the two halves of the input-application screen's model-view-presenter pair. Presenter
 * receives user events: clicks, removals, edits to times, duration and equipment hours, and
 * activity results. View receives display state and commands such as dialogs and activity
 * launches. A launch goes out through View.startActivityForResult, and its result comes back
 * through Presenter.onActivityResult, so the request code sent must match the one the presenter
 * checks.
 */
package com.taltevik.workorders.activities.workorderdetails.inputapplication;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;

import java.util.Date;
import java.util.List;

public interface InputApplicationContract {
    interface Presenter extends BasePresenter {
        void onDurationRemoved();

        void onImplementClick();

        void onAddPlanInputClicked();

        void onCoverageClick();

        void onDurationIconClick();

        void onEquipmentHoursRemoved();

        void onPlannedInputAddClick(InputType inputType);

        void onPlannedMixViewClick(TaskMixture taskMixture);

        void onPlannedProductViewClick();

        void onPlannedSeedViewClick();

        /**
         * The lock flag travels with the value, so the presenter learns both the new hours and
         * whether the user has pinned them.
         */
        void onEquipmentHoursChanged(long time, boolean isLocked);

        void onEquipmentHoursIconClick();

        void onRecordTimeChanged(Date startTime, Date endTime);

        void onActualInputClick();

        void onActualInputsAddClick();

        void onDurationChanged(long duration, boolean isLocked);

        void onOperatorClick();

        void onEquipmentClick();

        /**
         * The host has to forward its own activity results here, or results for launches started
         * through View.startActivityForResult never reach the presenter.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface View extends BaseView<Presenter> {
        /**
         * The boxed Long lets callers pass null, unlike the primitive long that the presenter
         * receives in onDurationChanged.
         */
        void setDuration(Long time, boolean isLocked);

        /**
         * canLock is separate from isLocked, so the view can show a lock state that the user
         * cannot toggle.
         */
        void setDurationLocked(boolean isLocked, boolean canLock);

        void setDurationEnabled(boolean isEnabled);

        void setIsEditable(boolean isEditable);

        Runnable getNotificationRunnable();

        /**
         * Varargs: a call with no arguments passes an empty array.
         */
        void setInputTypes(InputType... inputTypes);

        void setHasImplement(boolean isImplementVisible);

        void setImplement(String equipmentName, String equipmentId);

        void setPermissions(Permissions permissions);

        void setPlannedSection(Task task, List<TaskPrescription> prescriptions, boolean showViews);

        void showDialog(DialogFragment dialogFragment);

        void setCoverage(Actual coverage);

        void setEquipmentHours(Long time);

        void setEquipmentHoursEnabled(boolean isEnabled);

        void setEquipmentHoursLocked(boolean isRemoved, boolean canLock);

        void setActuals(List<InputBucket> inputBuckets);

        void setEquipment(Equipment equipment);

        void setOperator(OrganizationUser user);

        void startActivityForResult(Intent intent, int requestCode);
    }
}
