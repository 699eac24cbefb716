/*
 * Shows the seeds of one crop type as a single-choice list in a RecyclerView driven by
 * FlexibleAdapter. The picker base class supplies the view model and the item list. onPostProcess
 * wraps each entry in a SeedItemView under one shared CropTypeItemView header, or adds a single
 * EmptyView row when the list is empty, then hands the rows to the adapter. onRecyclerViewAttached
 * adds a divider decoration and, when the list sits in a FrameLayout, a container for the sticky
 * crop-type header. Tapping a seed row passes that seed to setResult, and the ViewType ordinals
 * link the row classes to the divider rules.
 */
package com.taltevik.workorders.activities.picker.seed;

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
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.Seed;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.vtl.CropTypeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.ExpandableViewHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SeedPicker extends SingleChoicePicker<Seed> {
    /**
     * Created once in the constructor; each onPostProcess call replaces its whole data set.
     */
    private FlexibleAdapter<IFlexible> mAdapter;

    /**
     * Each constant's ordinal is used as an item view type, returned from getItemViewType.
     * DividerItemDecoration compares against Empty's ordinal to skip the empty row.
     */
    private enum ViewType {
        CropType,
        Seed,
        Empty;
    }

    public SeedPicker(LifecycleOwner owner, ViewModelFactory factory) {
        super(owner, factory);
        // Starts with an empty list; the true flag turns on stable ids, which is why each row
        // class defines hashCode from an id.
        mAdapter = new FlexibleAdapter<>(new ArrayList<>(), null, true);
        // Set before any data arrives, so expandable items added later open immediately.
        mAdapter.expandItemsAtStartUp();
    }

    @Override
    protected Class<? extends PickerViewModel<Seed>> getViewModelClass() {
        return SeedPickerViewModel.class;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        // The decoration resolves its divider drawable from this context when it is built.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext()));

        // Stays null when the parent is not a FrameLayout, and null is then what setStickyHeaders
        // receives as the container.
        ViewGroup stickyContainer = null;
        if (recyclerView.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) recyclerView.getParent();
            // The FrameLayout is passed only for layout params (attachToRoot false); the view is
            // added explicitly on the next line, on top of the list because it is the later child.
            stickyContainer = (ViewGroup) LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.sticky_header_layout, parent, false);
            parent.addView(stickyContainer);
        }

        // Shows header items from the start and makes them sticky, using the container built above
        // when there is one.
        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true, stickyContainer);
    }

    /**
     * Relies on the view model being the SeedPickerViewModel that getViewModelClass names; the
     * result is null until the crop-type loader has delivered its data.
     */
    private CropType getCropType() {
        return ((SeedPickerViewModel)getViewModel()).getCropType();
    }

    /**
     * Rebuilds every row on each call. When the crop type is known, all rows share one header
     * instance and so form one section; while it is still null, rows get a null header. For
     * example, three seeds give three SeedItemView rows under one header, and zero seeds give a
     * single EmptyView whose text depends on isSearching at this moment.
     */
    @Override
    public void onPostProcess(List<IPicker<Seed>.ItemInfo> data) {
        CropType cropType = getCropType();
        CropTypeItemView cropTypeItemView = null;
        if (cropType != null) {
            cropTypeItemView = new CropTypeItemView(cropType);
        }
        ArrayList<IFlexible> items = new ArrayList<>();
        if (!data.isEmpty()) {
            for (IPicker<Seed>.ItemInfo info : data) {
                items.add(new SeedItemView(cropTypeItemView, info, this));
            }
        } else {
            items.add(new EmptyView(cropTypeItemView, isSearching()));
        }
        mAdapter.updateDataSet(items);
    }

    /**
     * Search matches against each seed's display name.
     */
    @Override
    public IPicker.Searchable<Seed> getSearchableDescription() {
        return seed -> seed.getDisplayName();
    }

    /**
     * Sticky section header that shows the crop type's translated name and, once set, its crop
     * preference; it is kept visible and made unselectable so taps do not select it.
     */
    public static class CropTypeItemView extends AbstractHeaderItem<CropTypeItemView.ViewHolder> {
        private CropType mCropType;

        public CropTypeItemView(CropType cropType) {
            mCropType = cropType;
            this.setHidden(false);
            this.setSelectable(false);
        }

        @Override
        public ViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
            // The row is built in code and the inflated layout is ignored; the true argument marks
            // the holder as a sticky header.
            CropTypeView view = new CropTypeView(inflated.getContext());
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view, adapter, true);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
            holder.bindView(mCropType);
        }

        @Override
        public int getItemViewType() {
            // Returns a view-type ordinal; the view is built in code in createViewHolder.
            return ViewType.CropType.ordinal();
        }

        @Override
        public int getLayoutRes() {
            // The adapter inflates this before createViewHolder; the row is built in code, so an
            // empty layout is inflated and dropped.
            return R.layout.vtl_empty_header;
        }

        /**
         * Headers match on crop type id, so a header rebuilt for the same crop type counts as the
         * same item when the adapter compares old and new lists.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof CropTypeItemView) {
                CropTypeItemView other = (CropTypeItemView) o;
                return TextUtils.equals(mCropType.getId(), other.mCropType.getId());
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Uses the id's hash when the crop type has a non-empty id, otherwise the object's
            // identity hash.
            return TextUtils.isEmpty(mCropType.getId()) ? super.hashCode() : mCropType.getId().hashCode();
        }

        class ViewHolder extends ExpandableViewHolder {
            private CropTypeView mCropTypeView;

            public ViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
                super(view, adapter, stickyHeader);
                mCropTypeView = (CropTypeView) view;
            }

            /**
             * Does nothing for a null crop type, and leaves the preference view as it is while the
             * crop type has no preference, such as before the preference loader has run.
             */
            public void bindView(CropType cropType) {
                if (cropType != null) {
                    mCropTypeView.setCropTypeName(cropType.getTranslatedName());
                    if (cropType.getCropPreference() != null) {
                        mCropTypeView.setCropPreference(cropType.getCropPreference());
                    }
                }
            }
        }
    }

    /**
     * One seed row in the crop-type section; it copies the seed and its current-choice flag out of
     * the ItemInfo and keeps the picker so a tap can report the seed.
     */
    private static class SeedItemView extends AbstractSectionableItem<SeedItemView.ViewHolder, CropTypeItemView> {
        private Seed mItem;
        private boolean mSelected;
        private SeedPicker mSeedPicker;

        SeedItemView(CropTypeItemView header, IPicker<Seed>.ItemInfo item, SeedPicker seedPicker) {
            super(header);
            mItem = item.item;
            mSelected = item.current;
            mSeedPicker = seedPicker;
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
            holder.bindView(mItem, mSelected);
        }

        @Override
        public int getItemViewType() {
            return ViewType.Seed.ordinal();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.vtl_picker_item_view;
        }

        /**
         * Rows match on seed id only, so the current-selection flag is not part of equality.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof SeedItemView) {
                SeedItemView other = (SeedItemView) o;
                return TextUtils.equals(mItem.getId(), other.mItem.getId());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return TextUtils.isEmpty(mItem.getId()) ? super.hashCode() : mItem.getId().hashCode();
        }

        /**
         * Remembers the bound seed, so onClick reports the seed this recycled view currently
         * shows.
         */
        class ViewHolder extends FlexibleViewHolder implements View.OnClickListener {
            private TextView mItemView;
            private Seed mItem;

            public ViewHolder(View view, FlexibleAdapter adapter) {
                super(view, adapter);
                mItemView = (TextView) view;
            }

            public void bindView(Seed seed, boolean selected) {
                mItem = seed;
                // The current choice is shown through the current_selection format string around
                // the display name; any other seed shows just its name.
                mItemView.setText(selected ? mItemView.getContext().getString(R.string.current_selection, seed.getDisplayName()) : seed.getDisplayName());
                // Bold face for the current choice, medium face for the others.
                TypefaceUtils.setTypeface(selected ? "Whitney-Bold.otf" : "Whitney-Medium.otf", mItemView);
                // Set again on every bind; onClick runs FlexibleViewHolder's own click handling
                // before reporting the seed.
                mItemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                mSeedPicker.setResult(mItem);
            }
        }
    }

    /**
     * Placeholder row for an empty list, showing empty_search text while searching and
     * seed_picker_empty_list text otherwise, based on the flag captured when the rows were built.
     */
    private static class EmptyView extends AbstractSectionableItem<EmptyView.ViewHolder, CropTypeItemView> {
        private Boolean mIsSearching = false;

        EmptyView(CropTypeItemView header, Boolean isSearching) {
            super(header);
            mIsSearching = isSearching;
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
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
            // The holder reads the flag in bindView, so it has to be copied over first.
            holder.mIsSearching = mIsSearching;
            holder.bindView();
        }

        @Override
        public boolean equals(Object o) {
            // Equal only to itself, so each new EmptyView counts as a new item; a single constant
            // hash for every instance agrees with this identity equality.
            return this == o;
        }

        @Override
        public int hashCode() {
            return 96634189;
        }

        class ViewHolder extends FlexibleViewHolder {
            private Boolean mIsSearching = false;

            public ViewHolder(View view, FlexibleAdapter adapter) {
                super(view, adapter);
            }

            public void bindView() {
                if (mIsSearching) {
                    ((TextView) itemView).setText(R.string.empty_search);
                } else {
                    ((TextView) itemView).setText(R.string.seed_picker_empty_list);
                }
            }
        }
    }

    /**
     * Draws a divider under each row from adapter position 1 on, skipping the placeholder row, and
     * getItemOffsets reserves the same height below those rows. For example, with rows [header,
     * seedA, seedB] dividers fall under seedA and seedB; with no header, [seedA, seedB] gets one
     * under seedB only.
     */
    private class DividerItemDecoration extends RecyclerView.ItemDecoration {
        Drawable mDivider;

        DividerItemDecoration(Context context) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.divider_woda);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Dividers span the list width inside its horizontal padding.
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                // This is -1 for a view with no adapter position, which fails the position >= 1
                // test and gets no divider.
                int position = parent.getChildAdapterPosition(child);
                // Don't show divider for zero'th item
                // Don't show divider for empty item
                if (position >= 1 && parent.getAdapter().getItemViewType(position) != ViewType.Empty.ordinal()) {
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    // Starts just under the child's bottom margin, inside the gap reserved by
                    // getItemOffsets.
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + mDivider.getIntrinsicHeight();

                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            if (position == -1) {
                // The view is invalid so we shouldn't draw it
                return;
            }
            // This condition must match the one in onDraw, or dividers would be drawn without a
            // reserved gap, or gaps would be left empty.
            if (position >= 1 && parent.getAdapter().getItemViewType(position) != ViewType.Empty.ordinal()) {
                outRect.bottom = mDivider.getIntrinsicHeight();
            }
        }
    }
}
