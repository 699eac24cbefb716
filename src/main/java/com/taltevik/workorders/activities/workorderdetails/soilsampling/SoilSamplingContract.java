/*
 * Defines the two sides of the soil-sampling screen's view/presenter pair. The fragment implements
 * View and forwards user actions to Presenter: operator and duration clicks, picker results,
 * record time changes and activity results. The presenter answers through View setters for
 * permissions, editability, planned task, operator and duration.
 */
package com.taltevik.workorders.activities.workorderdetails.soilsampling;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Task;

import java.util.Date;

public interface SoilSamplingContract
{
    interface View extends BaseView<Presenter>
    {
        void showDialog(final DialogFragment dialogFragment);

        void setDurationEnabled(final boolean enabled);

        /**
         * The fragment turns locked and canStartActiveRecord into the duration icon tint.
         */
        void setDurationLocked(boolean locked, boolean canStartActiveRecord);

        Runnable getNotificationRunnable();

        void setIsEditable(boolean isEditable);

        void setPermissions(Permissions permissions);

        void setPlannedSection(Task task);

        void setOperator(OrganizationUser operator);

        /**
         * A null durationSeconds shows no duration; updateEquipment turns on progress on the
         * interactive duration row.
         */
        void setDuration(Long durationSeconds, boolean updateEquipment);

        void startActivityForResult(Intent intent, int requestCode);
    }

    interface Presenter extends BasePresenter
    {
        void onRecordTimeChanged(Date startTime, Date endTime);

        /**
         * Both duration pickers in the fragment call this with updateEquipment true.
         */
        void onDurationChanged(long durationSeconds, boolean updateEquipment);

        void onOperatorClick();

        void onDurationIconClick();

        /**
         * Called when the record-editor duration picker is dismissed with its clear button.
         */
        void onDurationRemoved();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
