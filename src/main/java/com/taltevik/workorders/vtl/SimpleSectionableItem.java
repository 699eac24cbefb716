package com.taltevik.workorders.vtl;

import android.view.View;

import com.taltevik.workorders.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class SimpleSectionableItem extends AbstractSectionableItem<SimpleSectionableItem.ViewHolder, AbstractHeaderItem> {

    private View mView;
    private View.OnClickListener mClickListener;

    public SimpleSectionableItem(AbstractHeaderItem header, View view) {
        super(header);
        mView = view;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The holder wraps the view given to the constructor, so each item brings its own view;
        // the view inflated from getLayoutRes is not used.
        return new ViewHolder(mView, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.bindView(mClickListener);
    }

    @Override
    public int getItemViewType() {
        // The view's id is the view type, so items are told apart by that id.
        return mView.getId();
    }

    @Override
    public int getLayoutRes() {
        // The adapter inflates this before createViewHolder; an empty layout is inflated and
        // dropped.
        return R.layout.vtl_empty_header;
    }

    @Override
    public boolean equals(Object o) {
        // Items are equal when their views share an id.
        return o instanceof SimpleSectionableItem && mView.getId() == ((SimpleSectionableItem) o).mView.getId();
    }

    @Override
    public int hashCode() {
        return mView.getId();
    }

    static class ViewHolder extends FlexibleViewHolder {

        private View.OnClickListener mClickListener;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The holder listens to its own item view; onClick passes the tap to the adapter
            // first, then to the item's listener.
            itemView.setOnClickListener(this);
        }

        void bindView(View.OnClickListener clickListener) {
            // Visibility is reset to visible on every bind.
            itemView.setVisibility(View.VISIBLE);
            mClickListener = clickListener;
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            if(mClickListener != null) {
                mClickListener.onClick(view);
            }
        }
    }

}
