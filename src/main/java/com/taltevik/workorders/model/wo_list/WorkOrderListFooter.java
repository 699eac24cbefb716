/*
 * Builds the footer row of the work order list, with a button that calls the
 * OnMyWorkOrdersClickListener given to the constructor. Equality requires equal non-null
 * listeners, and the hash is a fixed constant.
 */
package com.taltevik.workorders.model.wo_list;

import android.view.View;

import com.taltevik.workorders.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class WorkOrderListFooter extends AbstractFlexibleItem<WorkOrderListFooter.ViewHolder> {
    public interface OnMyWorkOrdersClickListener {
        void onMyWorkOrdersClick();
    }

    private OnMyWorkOrdersClickListener mListener;

    public WorkOrderListFooter(OnMyWorkOrdersClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_view_work_order_footer;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter, false, mListener);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {

    }

    @Override
    public boolean equals(Object o) {
        // A null listener on either side makes the comparison false.
        return o instanceof WorkOrderListFooter && mListener != null
                && ((WorkOrderListFooter) o).mListener != null
                && mListener.equals(((WorkOrderListFooter) o).mListener);
    }

    class ViewHolder extends FlexibleViewHolder {
        public ViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader, OnMyWorkOrdersClickListener listener) {
            super(view, adapter, stickyHeader);

            View myWorkOrderButton = view.findViewById(R.id.my_work_orders_btn);
            // The listener is null-checked on each click, so a footer built without one ignores
            // taps.
            myWorkOrderButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMyWorkOrdersClick();
                }
            });
        }
    }

    @Override
    public int hashCode() {
        return -1268861541;
    }
}
