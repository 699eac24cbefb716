/*
 * Wraps a WorkOrder for display, deriving the assignee's image URL and name, the order name and
 * the display status type from it.
 */
package com.taltevik.workorders.model;

import android.content.Context;
import android.text.TextUtils;

import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;
import com.taltevik.workorders.utils.AccountUtils;

public class WorkOrderSummary {

    private WorkOrder mWorkOrder;

    public WorkOrderSummary(final WorkOrder workOrder) {
        mWorkOrder = workOrder;
    }

    public boolean isSameUser(final Context context) {
        // TextUtils.equals also returns true when both the stored preference and the assignee id
        // are null.
        return TextUtils.equals(AccountUtils.getPreference(context, "organization_user_id"), mWorkOrder.getAssigneeOrganizationUserId());
    }

    public String getImageUrl() {
        String image = null;

        // Each link in the chain is null-checked, so a missing assignee or user yields a null URL.
        if (mWorkOrder != null
                && mWorkOrder.getAssigneeUser() != null
                && mWorkOrder.getAssigneeUser().getUser() != null) {
            image = mWorkOrder.getAssigneeUser().getUser().getImageUrl();
        }

        return image;
    }

    public CharSequence getUserName() {
        if (mWorkOrder.getAssigneeUser() != null) {
            return mWorkOrder.getAssigneeUser().getFullName();
        } else {
            // Fallback text shown when the order has no assignee.
            return "No user assigned";
        }
    }

    public CharSequence getWorkOrderName() {
        return mWorkOrder.getName();
    }

    public WorkOrderStatusType getStatusType() {
        // Maps the raw status string through StatusType.Value, then to its WorkOrderStatusType.
        final StatusType statusType = StatusType.Value(mWorkOrder.getCurrentStatus());
        return statusType.getWorkOrderStatusType();
    }
}
