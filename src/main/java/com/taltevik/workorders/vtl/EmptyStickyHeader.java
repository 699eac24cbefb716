/*
 * Provides a content-less sticky header item whose identity is an id chosen by the caller. The id
 * is set on the created view and drives equals and hashCode, so two headers with the same id are
 * equal.
 */
package com.taltevik.workorders.vtl;

import android.view.View;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.ViewUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.List;

public class EmptyStickyHeader extends AbstractHeaderItem<EmptyStickyHeader.ViewHolder> {

    private int mId;

    public EmptyStickyHeader(int id) {
        mId = id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.vtl_empty_header;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // Gives the inflated view the header's id, and the holder is created with sticky-header
        // behavior turned on.
        view.setId(mId);
        ViewUtils.setLayoutParams(view);
        return new ViewHolder(view, adapter, true);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // Nothing to do
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof EmptyStickyHeader) {
            EmptyStickyHeader inItem = (EmptyStickyHeader) o;
            // Compares only the ids, which matches hashCode returning the id itself: two headers
            // with id 7 are equal and both hash to 7.
            return this.mId == inItem.mId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mId;
    }

    class ViewHolder extends ExpandableViewHolder {

        public ViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
            super(view, adapter, stickyHeader);
        }
    }
}
