/*
 * View model for the reassign picker. initialize reads the signed-in organization user id, the
 * work order id and the is-my-work-order flag from the bundle, and hands the two ids to its
 * ReassignPickerDAO. A missing id becomes an empty string, and a missing flag reads as false. The
 * picker reads the signed-in id and the work order back through this class. The work order is
 * whatever the DAO has loaded so far, possibly null.
 */
package com.taltevik.workorders.activities.picker.reassign;

import android.os.Bundle;

import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.WorkOrder;

import javax.inject.Inject;

public class ReassignPickerViewModel extends PickerViewModel<OrganizationUser> {

    private boolean mIsMyWorkOrder;

    @Inject
    ReassignPickerViewModel(ReassignPickerDAO dao) {
        super(dao);
    }

    @Override
    public synchronized void initialize(Bundle bundle) {
        super.initialize(bundle);
        ((ReassignPickerDAO) getDAO()).setSignedInId(bundle.getString("organization_user_id", ""));
        ((ReassignPickerDAO) getDAO()).setWorkOrderId((bundle.getString("work_order_id", "")));
        setMyWorkOrder(bundle.getBoolean("is_my_work_order"));
    }

    String getSignedInId() {
        return ((ReassignPickerDAO) getDAO()).getSignedInId();
    }

    boolean isMyWorkOrder() {
        return mIsMyWorkOrder;
    }

    private void setMyWorkOrder(boolean isMyWorkOrder) {
        mIsMyWorkOrder = isMyWorkOrder;
    }

    WorkOrder getWorkOrder() {
        return ((ReassignPickerDAO) getDAO()).getWorkOrder();
    }
}
