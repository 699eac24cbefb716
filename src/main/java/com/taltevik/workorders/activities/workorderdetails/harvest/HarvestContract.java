/*
 * Defines the view and presenter pair for the harvest section of work order details. The presenter
 * pushes state into the view through its setters: editability, permissions, duration, equipment
 * hours, equipment, operator, totals and loads. It can also use the view to start activities, show
 * dialogs and get a notification runnable. The view reports edits, icon clicks, removals, record
 * time changes and add, edit or delete actions back to the presenter. Activity results come back
 * through onActivityResult.
 */
package com.taltevik.workorders.activities.workorderdetails.harvest;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.model.EquipmentTotal;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.TransferGroupSummary;
import com.taltevik.workorders.networking.vtl.model.ValueUnit;

import java.util.Date;
import java.util.List;

public interface HarvestContract {
    interface View extends BaseView<Presenter> {
        void setIsEditable(boolean isEditable);
        void setPermissions(Permissions permissions);
        void setUseFieldPartials(boolean useFieldPartials);
        void setDuration(Long milliseconds, boolean updateActualTimes);
        void setDurationEnabled(boolean isEnabled);
        /**
         * Locked state is set separately from enabled state, and requestFocus tells the view
         * whether to move focus to the field.
         */
        void setDurationLocked(boolean locked, boolean requestFocus);
        void setEquipmentHours(Long millihours);
        void setEquipmentHoursEnabled(boolean isEnabled);
        void setEquipmentHoursLocked(boolean locked, boolean requestFocus);
        void setEquipment(Equipment equipment);
        void setOperator(OrganizationUser operator);
        void setEquipmentTotals(Equipment equipment, EquipmentTotal acreTotal, EquipmentTotal loadTotal, EquipmentTotal hourTotal);
        void setLoads(List<TransferGroupSummary> loads, ValueUnit unit);
        /**
         * Pairs with Presenter.onActivityResult, which receives the request code passed here.
         */
        void startActivityForResult(Intent intent, int requestCode);
        void showDialog(DialogFragment dialog);
        Runnable getNotificationRunnable();
    }

    interface Presenter extends BasePresenter {
        /**
         * Takes a primitive long while the view's setDuration accepts a nullable Long, so clearing
         * a duration is reported through onDurationRemoved instead.
         */
        void onDurationChanged(long newDuration, boolean updateActualTimes);
        void onDurationIconClick();
        void onDurationRemoved();
        /**
         * Like onDurationChanged, the primitive value means removal of equipment hours arrives
         * separately through onEquipmentHoursRemoved.
         */
        void onEquipmentHoursChanged(long newHours, boolean updateEquipment);
        void onEquipmentHoursIconClick();
        void onEquipmentHoursRemoved();
        void onRecordTimeChanged(Date newStartTime, Date newEndTime);
        void onEditEquipmentTotals();
        void onAddEquipmentTotals();
        void onOperatorClick();
        void onEquipmentClick();
        void onEditLoad(TransferGroupSummary load);
        void onAddLoad();
        void onDeleteLoad(TransferGroupSummary load);
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
