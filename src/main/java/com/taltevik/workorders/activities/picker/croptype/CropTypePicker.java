/*
 * Shows crop types in a single-choice list backed by a FlexibleAdapter. The base picker hands
 * processed items to onPostProcess, which turns them into rows. When the view model's rank is
 * Subspecies, those rows are grouped under species headers, and a search that finds nothing shows
 * one placeholder row instead. onRecyclerViewAttached adds the divider decoration and sticky
 * header setup. Clicking a row passes its crop type back through setResult, and the divider
 * decoration reads the same adapter and search state as the picker.
 */
package com.taltevik.workorders.activities.picker.croptype;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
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
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.views.CropProductItemView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.ExpandableViewHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CropTypePicker extends SingleChoicePicker<CropType> {

    /**
     * Starts empty and is refilled by onPostProcess; the true argument turns on stable ids, so row
     * identity rests on the equals and hashCode overrides of the item classes below.
     */
    private final FlexibleAdapter<IFlexible> mAdapter = new FlexibleAdapter<>(new ArrayList<>(), null, true);

    /**
     * Ordinals returned from getItemViewType are the view-type keys, so items that share a layout
     * still get their own holders. Reordering the constants changes those keys.
     */
    private enum ViewType {
        Category,
        CropType,
        Empty
    }


    public CropTypePicker(LifecycleOwner owner, ViewModelFactory factory) {
        super(owner, factory);
        mAdapter.expandItemsAtStartUp();
    }

    @Override
    protected Class<? extends PickerViewModel<CropType>> getViewModelClass() {
        return CropTypePickerViewModel.class;
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext()));

        ViewGroup stickyContainer = null;
        // Sticky headers need a container laid over the list; one is inflated only when the
        // RecyclerView sits in a FrameLayout, otherwise null is passed on.
        if (recyclerView.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) recyclerView.getParent();
            stickyContainer = (ViewGroup) LayoutInflater.from(recyclerView.getContext())
                    .inflate(R.layout.layout_custom_sticky_header, parent, false);
            parent.addView(stickyContainer);
        }

        // Headers must be displayed for the species sections to appear above their subspecies
        // rows.
        mAdapter.setDisplayHeadersAtStartUp(true)
                .setStickyHeaders(true, stickyContainer);
    }

    @Override
    public void onPostProcess(List<IPicker<CropType>.ItemInfo> processed) {
        ArrayList<IFlexible> items = new ArrayList<>();

        // Only an empty result during a search gets the placeholder row; an empty result outside a
        // search goes through the else branch and clears the list.
        if (processed.isEmpty() && isSearching()) {
            items.add(new EmptyView());
        } else {
            /* Build CropTypeItemView objects */
            List<CropType> cropTypeSpecies = new ArrayList<>();

            // Headers are built only for the Subspecies rank; for other ranks the map below stays
            // empty and every row gets a null header, so rows have no section.
            if (((CropTypePickerViewModel) getViewModel()).getTaxonomicRank() == CropType.TaxonomicRank.Subspecies) {
                cropTypeSpecies.addAll(((CropTypePickerViewModel) getViewModel()).getData(CropType.TaxonomicRank.Species));
            }

            // Keyed by species id, with one header object per species so all of its subspecies
            // rows share the same section.
            LinkedHashMap<String, CategoryTypeItemView> categoryTypeItemViewHeaders =
                    new LinkedHashMap<String, CategoryTypeItemView>() {
                        {
                            for (CropType cropTypeItem : cropTypeSpecies) {
                                put(cropTypeItem.getId(), new CategoryTypeItemView(cropTypeItem.getTranslatedDisplayName()));
                            }
                        }
                    };

            for (IPicker<CropType>.ItemInfo info : processed) {
                // A row whose parent id has no entry, for example a subspecies whose parent is
                // absent from getData(Species), gets a null header.
                items.add(new CropTypeItemView(categoryTypeItemViewHeaders.get(info.item.getParentCropTypeId()), info, this));
            }

        }
        // The whole list is replaced each time, whether with rows, the single placeholder or
        // nothing.
        mAdapter.updateDataSet(items);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public IPicker.Searchable<CropType> getSearchableDescription() {
        // Supplies the translated display name as each crop type's searchable text.
        return cropType -> cropType.getTranslatedDisplayName();
    }

    /**
     * Row for one crop type; it copies the selection flag and item out of the processed ItemInfo
     * and keeps the picker so a click can report the choice.
     */
    private static class CropTypeItemView extends AbstractSectionableItem<CropTypeItemView.ViewHolder, CategoryTypeItemView> {

        private boolean mSelected;
        private CropType mItem;
        private CropTypePicker mCropTypePicker;

        CropTypeItemView(CategoryTypeItemView header, IPicker<CropType>.ItemInfo info, CropTypePicker picker) {
            super(header);
            mSelected = info.current;
            mItem = info.item;
            mCropTypePicker = picker;
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            CropProductItemView itemView = new CropProductItemView(view.getContext());
            ViewUtils.setLayoutParams(itemView);
            return new ViewHolder(itemView, adapter);

        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
            // Binding reads values captured at construction, so a changed selection needs a new
            // item from onPostProcess.
            holder.bindView(mItem, mSelected);
        }

        @Override
        public int getItemViewType() {
            return ViewType.CropType.ordinal();
        }

        @Override
        public int getLayoutRes() {
            // The adapter inflates this before createViewHolder; the row is built in code, so an
            // empty layout is inflated and dropped.
            return R.layout.vtl_empty_header;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CropTypeItemView) {
                CropTypeItemView inItem = (CropTypeItemView) o;
                // Rows are equal when their crop type ids match, whatever their selection or
                // header.
                return TextUtils.equals(this.mItem.getId(), inItem.mItem.getId());
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Empty or null ids fall back to the object's own hash; otherwise the id's hash keeps
            // rows with real ids consistent with equals.
            return TextUtils.isEmpty(mItem.getId()) ? super.hashCode() :
                    mItem.getId().hashCode();
        }

        /**
         * Holder reused across rows; bindView stores the bound crop type so onClick reports the
         * row currently shown.
         */
        class ViewHolder extends FlexibleViewHolder {
            private CropType mItem;
            private CropProductItemView mItemView;

            public ViewHolder(View view, FlexibleAdapter adapter) {
                super(view, adapter);
                mItemView = (CropProductItemView) view;
            }

            public void bindView(CropType cropType, boolean selected) {
                mItem = cropType;
                // Without a crop preference the row is drawn in white with no abbreviation.
                if (cropType.getCropPreference() != null) {
                    mItemView.setAttributes(cropType.getTranslatedDisplayName(), cropType.getCropPreference().getColor(), cropType.getCropPreference().getAbbreviation());
                } else {
                    mItemView.setAttributes(cropType.getTranslatedDisplayName(), "white", "");
                }
                mItemView.setSelected(selected);
                mItemView.setTypeface(selected ? Typeface.BOLD : Typeface.NORMAL);
                mItemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The base click handling runs first, then the picker receives the crop type as
                // its result.
                super.onClick(view);
                mCropTypePicker.setResult(mItem);
            }
        }

    }

    /**
     * Section header showing one species' translated name; it is visible, not selectable, and its
     * holder is created in sticky mode.
     */
    private static class CategoryTypeItemView extends AbstractHeaderItem<CategoryTypeItemView.ViewHolder> {

        private String mCategoryHeader;

        CategoryTypeItemView(String categoryHeader) {
            mCategoryHeader = categoryHeader;
            this.setHidden(false);
            this.setSelectable(false);
        }

        @Override
        public ViewHolder createViewHolder(View itemView, FlexibleAdapter adapter) {
            ViewUtils.setLayoutParams(itemView);
            return new ViewHolder(itemView, adapter, true);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
            holder.bindView(mCategoryHeader);
        }

        @Override
        public int getItemViewType() {
            return ViewType.Category.ordinal();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.vtl_picker_category_view;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CategoryTypeItemView) {
                CategoryTypeItemView inItem = (CategoryTypeItemView) o;
                // Headers compare by text alone, so two species with the same translated name
                // count as the same header.
                return TextUtils.equals(mCategoryHeader, inItem.mCategoryHeader);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return mCategoryHeader.hashCode();
        }

        public class ViewHolder extends ExpandableViewHolder {
            private TextView mTextView;

            public ViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
                super(view, adapter, stickyHeader);
                mTextView = (TextView) view;
            }

            public void bindView(String text) {
                mTextView.setText(text);
            }
        }
    }

    /**
     * Draws a divider under every visible child, headers included, and reserves matching space
     * below each one; it is non-static so it can read mAdapter and isSearching.
     */
    private class DividerItemDecoration extends RecyclerView.ItemDecoration {

        Drawable mDivider;

        DividerItemDecoration(Context context) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.divider_woda);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            // One item during a search is the state onPostProcess leaves when nothing matched, and
            // then no lines are drawn.
            if (mAdapter.getItemCount() == 1 && isSearching()) {
                /* Don't draw lines on empty search view */
                return;
            }

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Each divider starts just below the child's bottom margin, is as tall as the
                // drawable and spans the list width between its paddings.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
                // We can't get holder at this position, do nothing
                return;
            }
            // Matches the height onDraw paints, so the divider sits in reserved space instead of
            // over the next row.
            outRect.bottom = mDivider.getIntrinsicHeight();
        }

    }

    /**
     * Placeholder row shown when a search finds nothing; its text view is disabled so it is not
     * offered as a choice.
     */
    private static class EmptyView extends AbstractFlexibleItem<EmptyView.ViewHolder> {

        @Override
        public ViewHolder createViewHolder(View itemView, FlexibleAdapter adapter) {
            ViewUtils.setLayoutParams(itemView);
            return new ViewHolder(itemView, adapter);

        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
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
            // All placeholders are equal and share hash code 0, so the adapter treats any two as
            // the same row.
            return o instanceof EmptyView;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        public class ViewHolder extends FlexibleViewHolder {

            public ViewHolder(View view, FlexibleAdapter adapter) {
                super(view, adapter);
            }

            public void bindView() {
                TextView itemView = (TextView) this.itemView;
                itemView.setText(R.string.empty_search);
                itemView.setEnabled(false);
            }
        }

    }
}
