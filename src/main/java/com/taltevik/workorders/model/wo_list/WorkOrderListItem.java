/*
 * Shows one work order as a row in a sectioned list under a WorkOrderListHeader. The display task
 * type is worked out once at construction from the order's task, and the row view is a
 * WorkOrderSummaryView built in code. Row identity comes from the work order id.
 */
package com.taltevik.workorders.model.wo_list;

import android.text.TextUtils;
import android.view.View;

import com.taltevik.workorders.R;
import com.taltevik.workorders.interfaces.TaskType;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.views.workorder.WorkOrderSummaryView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class WorkOrderListItem extends AbstractSectionableItem<WorkOrderListItem.ViewHolder, WorkOrderListHeader> {
    private WorkOrder mWorkOrder;
    private TaskType mTaskType;

    /**
     * workOrder must not be null, because getTask is called on it right away; orders without a
     * task leave mTaskType null.
     */
    public WorkOrderListItem(WorkOrderListHeader header, WorkOrder workOrder) {
        super(header);
        mWorkOrder = workOrder;
        if (mWorkOrder.getTask() != null) {
            // for display
            mTaskType = TaskType.value(StringUtils.capitalize(mWorkOrder.getTask().getTaskType(), ' ', '_'),
                    mWorkOrder.getTask().getTaskAttribute().getType());
        }
    }

    @Override
    public int getItemViewType() {
        return 0; // WorkOrderListFragment.WORK_ORDER_VIEW_TYPE
    }

    @Override
    public int getLayoutRes() {
        // The adapter inflates this before createViewHolder; the row is built in code, so an empty
        // layout is inflated and dropped.
        return R.layout.vtl_empty_header;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // A new summary view is created for each holder, and the inflated view is used only for
        // its context.
        return new ViewHolder(new WorkOrderSummaryView(view.getContext()), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.bindView(mWorkOrder, mTaskType);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof WorkOrderListItem) {
            WorkOrderListItem inItem = (WorkOrderListItem) o;
            if (mWorkOrder != null && inItem.mWorkOrder != null) {
                // Two rows match when both hold orders whose ids are equal by TextUtils.equals, so
                // two null ids also match.
                return TextUtils.equals(this.mWorkOrder.getId(), inItem.mWorkOrder.getId());
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (mWorkOrder != null && !TextUtils.isEmpty(mWorkOrder.getId())) {
            return this.mWorkOrder.getId().hashCode();
        } else {
            // Rows whose order is null or has an empty id fall back to the superclass hash.
            return super.hashCode();
        }
    }

    public class ViewHolder extends FlexibleViewHolder {
        private WorkOrderSummaryView mWorkOrderSummaryView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The cast holds because createViewHolder always passes a WorkOrderSummaryView.
            mWorkOrderSummaryView = (WorkOrderSummaryView) view;
        }

        public void bindView(WorkOrder workOrder, TaskType taskType) {
            // taskType is passed through as is, and it may be null.
            mWorkOrderSummaryView.setData(workOrder, taskType);
        }
    }

    public WorkOrder getWorkOrder() {
        return mWorkOrder;
    }
}
