/*
 * Supplies a deprecation banner row for a FlexibleAdapter list. The row carries no data, so
 * binding does nothing, and equality rests only on a constant hash code.
 */
package com.taltevik.workorders.model.wo_list;

import android.view.View;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.DeprecationBannerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class WorkOrderListDeprecation extends AbstractFlexibleItem<WorkOrderListDeprecation.ViewHolder> {
    public WorkOrderListDeprecation() {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.vtl_deprecation_banner_view;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The banner view is built in code; the view inflated from getLayoutRes is not used.
        return new ViewHolder(new DeprecationBannerView(view.getContext()), adapter, false);
    }

    /**
     * The banner has no per-item data, so there is nothing to bind.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {

    }

    public class ViewHolder extends FlexibleViewHolder {
        public ViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
            super(view, adapter, stickyHeader);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Because hashCode returns one constant, any two instances of this class compare equal,
        // and the adapter sees them as the same item.
        return o != null && o instanceof WorkOrderListDeprecation && (o.hashCode() == this.hashCode());
    }

    @Override
    public int hashCode() {
        return -1632344653;
    }
}
