/*
 * Builds a sticky section header that shows one status text and groups the work order rows that
 * name it as their header. Equality and hashing both depend on that text only, so headers with the
 * same status count as one section.
 */
package com.taltevik.workorders.model.wo_list;

import android.text.TextUtils;
import android.view.View;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.List;

public class WorkOrderListHeader extends AbstractHeaderItem<WorkOrderListHeader.ViewHolder> {
    private String mStatusText;

    public WorkOrderListHeader(String statusText) {
        mStatusText = statusText;
        // Headers stay visible and cannot be selected, so they act purely as section labels.
        this.setHidden(false);
        this.setSelectable(false);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.work_order_list_status_header;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // Passing true makes the holder sticky.
        return new ViewHolder(view, adapter, true);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // The status text is pushed on every bind, because holders are reused across headers.
        holder.bindView(mStatusText);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof WorkOrderListHeader) {
            WorkOrderListHeader inItem = (WorkOrderListHeader) o;
            // TextUtils.equals treats two null texts as equal, but null and "" as different; both
            // still hash to zero.
            return TextUtils.equals(this.mStatusText, inItem.mStatusText);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Null or empty text hashes to zero.
        if (!TextUtils.isEmpty(mStatusText)) {
            return this.mStatusText.hashCode();
        } else {
            return 0;
        }
    }

    class ViewHolder extends ExpandableViewHolder {
        private GranularTextView mStatusView;
        public ViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
            super(view, adapter, stickyHeader);
            mStatusView = (GranularTextView) view.findViewById(R.id.status);
        }

        public void bindView(String statusText) {
            mStatusView.setText(statusText);
        }
    }

    public String getStatusText() {
        return mStatusText;
    }
}
