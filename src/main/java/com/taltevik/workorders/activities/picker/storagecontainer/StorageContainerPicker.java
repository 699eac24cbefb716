/*
 * Single-choice picker for storage containers that lists them under sticky headers grouped by
 * location type, with an optional "none" row and an empty-search row.
 * StorageContainerPickerViewModel supplies the containers, location type names and none text, and
 * shouldExclude rejects inactive containers and disallowed location types on top of the base rule.
 * onPostProcess rebuilds mItems as FlexibleAdapter items (a NoneView first, then
 * StorageContainerItemView rows each tied to a LocationTypeView header) and pushes them with
 * updateDataSet. A click on a row or on the none row calls setResult with that container or with
 * null. The inner divider decoration reads the adapter and the search state each time it draws.
 */
package com.taltevik.workorders.activities.picker.storagecontainer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.adapters.SingleChoicePicker;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.Location;
import com.taltevik.workorders.networking.model.StorageContainer;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.ExpandableViewHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageContainerPicker extends SingleChoicePicker<StorageContainer> {
    /**
     * The same list instance backs the adapter and is cleared and refilled by onPostProcess.
     */
    private final ArrayList<IFlexible> mItems = new ArrayList<>();
    /**
     * A null listeners argument registers no listeners; true turns on stable ids.
     */
    private final FlexibleAdapter<IFlexible> mAdapter = new FlexibleAdapter<>(mItems, null, true);

    public StorageContainerPicker(LifecycleOwner lifecycleOwner, ViewModelFactory viewModelFactory) {
        super(lifecycleOwner, viewModelFactory);
        // Makes expandable items open when they are first shown.
        mAdapter.expandItemsAtStartUp();
    }

    @Override
    protected Class<? extends PickerViewModel<StorageContainer>> getViewModelClass() {
        return StorageContainerPickerViewModel.class;
    }

    /**
     * Only the three location type codes below pass; a null location, or a null or empty type, is
     * rejected before the switch, which would throw on a null string.
     */
    private static boolean IsAllowed(Location location) {
        if (location == null || TextUtils.isEmpty(location.getLocationType())) {
            return false;
        }

        switch (location.getLocationType()) {
            case "third_party_storage":
            case "customer_locations":
            case "self_storage":
                return true;
        }

        return false;
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView view) {
        // Uses the inner DividerItemDecoration, which can read this picker's adapter and search
        // state.
        view.addItemDecoration(new DividerItemDecoration(view.getContext()));

        ViewGroup header = null;
        // A sticky header container is created only when the list sits in a FrameLayout, which
        // lets the header overlay the top of the list; otherwise null is passed to
        // setStickyHeaders.
        if (view.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) view.getParent();
            LayoutInflater inflater = LayoutInflater.from(view.getContext());
            header = (ViewGroup) inflater.inflate(R.layout.layout_custom_sticky_header, parent, false);
            parent.addView(header);
        }
        // Headers are shown from the start and stick to the top while their section scrolls.
        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true, header);
    }

    @Override
    public void onPostProcess(List<IPicker<StorageContainer>.ItemInfo> items) {
        // The list is rebuilt from scratch on each call, so no row from an earlier result set
        // survives.
        mItems.clear();

        // An empty result during a search shows only the empty-search row; an empty result without
        // a search still gets the none row when a none option is set.
        if (items.isEmpty() && isSearching()) {
            mItems.add(new StorageContainerPicker.EmptyView());
        } else {
            if (!TextUtils.isEmpty(getNoneOption())) {
                mItems.add(new StorageContainerPicker.NoneView(this));
            }
            // Maps each location type code to a header holding its display text, so all containers
            // of one type share one header object.
            Map<String, LocationTypeView> categories = new HashMap<>();
            for (Map.Entry<String, String> type : ((StorageContainerPickerViewModel) getViewModel()).getLocationTypes().entrySet()) {
                categories.put(type.getKey(), new LocationTypeView(type.getValue()));
            }
            for (IPicker<StorageContainer>.ItemInfo info : items) {
                // Containers with no location or no location type are left out, since they can't
                // be grouped.
                if (info.item != null && info.item.getLocation() != null && info.item.getLocation().getLocationType() != null) {
                    // category is null when the type code has no entry in getLocationTypes, and
                    // the row is then built with a null header.
                    LocationTypeView category = categories.get(info.item.getLocation().getLocationType());
                    mItems.add(getStorageContainerItemView(category, info, this));
                }
            }
        }
        // Hands the refilled list to the adapter, which redraws from it.
        mAdapter.updateDataSet(mItems);
    }

    /**
     * Protected so that a subclass can supply its own row type for a container.
     */
    protected StorageContainerPicker.StorageContainerItemView getStorageContainerItemView(LocationTypeView category,
                                                                                          IPicker<StorageContainer>.ItemInfo itemInfo,
                                                                                          StorageContainerPicker picker) {
        return new StorageContainerPicker.StorageContainerItemView(category, itemInfo, picker);
    }

    @Override
    public boolean shouldExclude(StorageContainer storageContainer) {
        // Inactive containers and those outside the allowed location types are excluded before the
        // base rule is consulted.
        return !storageContainer.getActive()
                || !IsAllowed(storageContainer.getLocation())
                || super.shouldExclude(storageContainer);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public IPicker.Searchable<StorageContainer> getSearchableDescription() {
        // Search text is the same display name the rows show.
        return storageContainer -> StorageContainerPickerViewModel.GetDisplayName(storageContainer);
    }

    private String getNoneOption() {
        return ((StorageContainerPickerViewModel) getViewModel()).getNoneOption();
    }

    /**
     * Ordinals serve as RecyclerView view types; three item classes share one layout, so distinct
     * types keep their different holder classes from being recycled into one another.
     */
    private enum ViewType {
        Type,
        StorageContainer,
        Empty,
        None
    }

    /**
     * Row that clears the choice; it is bold when the picker has no current id.
     */
    private static class NoneView extends AbstractFlexibleItem<StorageContainerPicker.NoneView.ViewHolder> {
        private StorageContainerPicker mStorageContainerPicker;

        NoneView(StorageContainerPicker picker) {
            super();
            mStorageContainerPicker = picker;
        }

        @Override
        public StorageContainerPicker.NoneView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            ViewUtils.setLayoutParams(view);
            return new StorageContainerPicker.NoneView.ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, StorageContainerPicker.NoneView.ViewHolder holder, int position, List payloads) {
            // The text is read from the view model's none option at bind time, not when the row is
            // built.
            holder.bindView(mStorageContainerPicker.getNoneOption(),
                    TextUtils.isEmpty(mStorageContainerPicker.getCurrentId()));
        }

        @Override
        public int getItemViewType() {
            return ViewType.None.ordinal();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.vtl_picker_item_view;
        }

        @Override
        public boolean equals(Object o) {
            // All NoneView instances are equal, and hashCode returns a constant to match, so the
            // single none row compares equal across rebuilds.
            return o instanceof StorageContainerPicker.NoneView;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        class ViewHolder extends FlexibleViewHolder {

            public ViewHolder(View view, FlexibleAdapter adapter) {
                super(view, adapter);
            }

            public void bindView(String text, boolean selected) {
                TextView textView = (TextView) itemView;
                textView.setText(text);
                TypefaceUtils.setTypeface(selected ? "Whitney-Bold.otf" : "Whitney-Medium.otf", textView);
                textView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Lets FlexibleViewHolder run its own click handling first, then sets null as the
                // result to clear the choice.
                super.onClick(view);
                mStorageContainerPicker.setResult(null);
            }
        }
    }

    public static class LocationTypeView extends AbstractHeaderItem<LocationTypeView.ViewHolder> {
        private String mLocationType;

        LocationTypeView(String text) {
            super();
            mLocationType = text;
            // Headers are always visible and can't be selected, so tapping one never counts as a
            // choice.
            setHidden(false);
            setSelectable(false);
        }

        @Override
        public LocationTypeView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            ViewUtils.setLayoutParams(view);
            return new LocationTypeView.ViewHolder(view, adapter, true);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter,
                                   LocationTypeView.ViewHolder holder,
                                   int position,
                                   List payloads) {
            holder.bindView(mLocationType);
        }


        @Override
        public int getItemViewType() {
            return ViewType.Type.ordinal();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.vtl_picker_category_view;
        }

        @Override
        public boolean equals(Object o) {
            // Headers match by their display text, so a header rebuilt on the next onPostProcess
            // equals the one shown before.
            if (o instanceof LocationTypeView) {
                LocationTypeView that = (LocationTypeView) o;
                return TextUtils.equals(this.mLocationType, that.mLocationType);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the same text equals compares, keeping equal headers in the same hash bucket.
            return mLocationType.hashCode();
        }

        class ViewHolder extends ExpandableViewHolder {

            private TextView mTextView;

            public ViewHolder(View view, FlexibleAdapter adapter, boolean expand) {
                super(view, adapter, expand);
                mTextView = (TextView) view;
            }

            public void bindView(String type) {
                mTextView.setText(type);
            }
        }
    }

    /**
     * Row for one container, placed as a section item under its location type header; it records
     * whether it was the current choice when it was built.
     */
    public static class StorageContainerItemView extends AbstractSectionableItem<FlexibleViewHolder, LocationTypeView> {
        protected boolean mSelected;
        protected com.taltevik.workorders.networking.model.StorageContainer mItem;
        protected StorageContainerPicker mStorageContainerPicker;

        protected StorageContainerItemView(LocationTypeView header, IPicker<StorageContainer>.ItemInfo info, StorageContainerPicker picker) {
            super(header);
            mSelected = info.current;
            mItem = info.item;
            mStorageContainerPicker = picker;
        }

        @Override
        public FlexibleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter,
                                   FlexibleViewHolder holder,
                                   int position,
                                   List payloads) {
            ((ViewHolder) holder).bindView(mItem, mSelected);
        }


        @Override
        public int getItemViewType() {
            return ViewType.StorageContainer.ordinal();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.vtl_picker_item_view;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof StorageContainerItemView) {
                StorageContainerItemView that = (StorageContainerItemView) o;
                // Containers with an id compare by id alone; without one, only the same row object
                // is equal, and hashCode follows the same split so equal rows hash alike.
                return TextUtils.isEmpty(mItem.getId()) ? this == that : TextUtils.equals(mItem.getId(), that.mItem.getId());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return TextUtils.isEmpty(mItem.getId()) ? super.hashCode() : mItem.getId().hashCode();
        }

        class ViewHolder extends FlexibleViewHolder {
            private TextView mItemView;
            private com.taltevik.workorders.networking.model.StorageContainer mItem;

            public ViewHolder(View itemView, FlexibleAdapter adapter) {
                super(itemView, adapter);
                mItemView = (TextView) itemView;
            }

            public void bindView(com.taltevik.workorders.networking.model.StorageContainer item, boolean selected) {
                // Keeps the container for the click handler.
                mItem = item;
                // The current choice is wrapped in the current_selection string and set bold;
                // other rows show the plain display name.
                mItemView.setText(selected ?
                        mItemView.getContext().getString(R.string.current_selection, StorageContainerPickerViewModel.GetDisplayName(item)) :
                        StorageContainerPickerViewModel.GetDisplayName(item));
                // Active containers are drawn in gray1, inactive ones in gray4.
                mItemView.setTextColor(ContextCompat.getColor(mItemView.getContext(),
                        item.getActive() ? R.color.gray1 : R.color.gray4));
                TypefaceUtils.setTypeface(selected ? "Whitney-Bold.otf" : "Whitney-Medium.otf", mItemView);
                mItemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Reports this row's container as the single result.
                mStorageContainerPicker.setResult(mItem);
            }
        }
    }

    /**
     * Placeholder row for a search with no matches; its text view is disabled.
     */
    private static class EmptyView extends AbstractFlexibleItem<StorageContainerPicker.EmptyView.ViewHolder> {
        EmptyView() {
            super();
        }

        @Override
        public StorageContainerPicker.EmptyView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            ViewUtils.setLayoutParams(view);
            return new StorageContainerPicker.EmptyView.ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, StorageContainerPicker.EmptyView.ViewHolder holder, int position, List payloads) {
            holder.bindView();
        }

        @Override
        public int getItemViewType() {
            return ViewType.Empty.ordinal();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.vtl_picker_item_view;
        }

        @Override
        public boolean equals(Object o) {
            // All EmptyView instances are equal with a constant hash, matching the single
            // empty-search row a list can hold.
            return o instanceof StorageContainerPicker.EmptyView;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        class ViewHolder extends FlexibleViewHolder {

            public ViewHolder(View view, FlexibleAdapter adapter) {
                super(view, adapter);
            }

            public void bindView() {
                TextView textView = (TextView) itemView;
                textView.setText(R.string.empty_search);
                textView.setEnabled(false);
            }
        }
    }

    /**
     * Inner rather than static, so it can read mAdapter and isSearching from the enclosing picker.
     */
    private class DividerItemDecoration extends RecyclerView.ItemDecoration {

        Drawable mDivider;

        DividerItemDecoration(Context context) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.divider_woda);
        }

        /**
         * Draws one divider under each attached child, spanning the list width inside its
         * horizontal padding.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            if (mAdapter.getItemCount() == 1 && isSearching()) {
                // Only the empty-search item is shown, so no dividers are drawn
                return;
            }

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // For example, a child ending at 120 px with no bottom margin and a 2 px divider
                // gets the band from 120 to 122.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // A view with no adapter position, such as one being removed, keeps only the base
            // offsets.
            if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
                return;
            }

            outRect.bottom = mDivider.getIntrinsicHeight();
        }
    }
}
