/*
 * A list item that keeps a data map and hands it to the bound holder's presenter on each bind. It
 * registers on the bus when created. On a release-resources event it stops the presenter of the
 * most recently bound holder and unregisters from the bus. Equality and hash code depend only on
 * the data map.
 */
package com.taltevik.workorders.activities.mvp.sectionableitem;

import android.view.View;

import com.taltevik.workorders.events.ReleaseResourcesEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;

import java.util.List;
import java.util.Map;

public abstract class GenericSectionableItem extends AbstractSectionableItem<AbstractSectionableItemView, AbstractHeaderItem> {
    protected Bus mBus;
    /**
     * Only the last holder bound is kept, so holders bound earlier are not stopped by this item.
     */
    private AbstractSectionableItemView mBoundViewHolder;
    private Map<String, Object> mData;

    public GenericSectionableItem(Bus bus, AbstractHeaderItem item, Map<String, Object> data) {
        super(item);
        mData = data;
        mBus = bus;

        try {
            mBus.register(this);
        } catch (Exception ignore) {
        }
    }

    @Override
    public abstract AbstractSectionableItemView createViewHolder(View view, FlexibleAdapter adapter);

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, AbstractSectionableItemView holder, int position, List payloads) {
        mBoundViewHolder = holder;
        holder.getPresenter().bindData(mData);
    }

    @Override
    public boolean equals(Object o) {
        // An item whose data is null equals nothing, not even itself, and its hashCode returns 0.
        if (o != null && o instanceof GenericSectionableItem) {
            Map<String, Object> oData = ((GenericSectionableItem) o).mData;
            if (mData != null && oData != null) {
                return mData.equals(oData);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mData != null ? mData.hashCode() : 0;
    }

    @Subscribe
    public void onReleaseResourcesEvent(ReleaseResourcesEvent event) {
        // If the item was never bound there is no holder to stop.
        if (mBoundViewHolder != null) {
            mBoundViewHolder.getPresenter().stop();
        }

        try {
            // Exceptions from unregister are ignored, for example when the register call in the
            // constructor had failed.
            mBus.unregister(this);
        } catch (Exception ignore) {

        }
    }
}
