/*
 * Shows equipment as a single-choice list, with an optional "none" row and an empty-search
 * message. When more than one type is allowed, rows are grouped under sticky equipment-type
 * headers. onPostProcess turns the filtered ItemInfo list from the SingleChoicePicker base into
 * FlexibleAdapter items, reading the type headers, none text and allowed types from
 * EquipmentPickerViewModel. Clicking an equipment row passes its Equipment to setResult, and
 * clicking the none row passes null. A nested decoration draws a divider under each visible row.
 */
package com.taltevik.workorders.activities.picker.equipment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.adapters.SingleChoicePicker;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.EquipmentType;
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
import java.util.LinkedHashMap;
import java.util.List;

public class EquipmentPicker extends SingleChoicePicker<Equipment> {

    /**
     * The ordinals returned from getItemViewType act as FlexibleAdapter view-type ids, not layout
     * resources. Each item class must return a different constant.
     */
    private enum ViewType {
        Type, Equipment, Empty, None
    }

    /**
     * Built with no listeners and stable ids enabled; onPostProcess swaps its contents through
     * updateDataSet on every filter pass.
     */
    private final FlexibleAdapter<IFlexible> mAdapter;

    public EquipmentPicker(LifecycleOwner lco, ViewModelFactory factory) {
        super(lco, factory);
        mAdapter = new FlexibleAdapter<>(new ArrayList<>(),
                null, true);
        mAdapter.expandItemsAtStartUp();
    }

    @Override
    protected Class<? extends PickerViewModel<Equipment>> getViewModelClass() {
        return EquipmentPickerViewModel.class;
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        recyclerView.addItemDecoration(new EquipmentPicker.DividerItemDecoration(context));

        // Sticky headers need a container. One is inflated into the RecyclerView's parent only
        // when that parent is a FrameLayout; otherwise null is passed to setStickyHeaders.
        ViewGroup stickyContainer = null;
        if (recyclerView.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) recyclerView.getParent();
            stickyContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_custom_sticky_header, parent, false);
            parent.addView(stickyContainer);
        }

        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true, stickyContainer);
    }

    @Override
    public void onPostProcess(List<IPicker<Equipment>.ItemInfo> items) {
        List<IFlexible> data = new ArrayList<>();

        // Insertion order follows getFilteredEquipmentTypes. Each header is keyed by type id so
        // that equipment rows can find their section.
        LinkedHashMap<String, EquipmentTypeItemView> cropItemViews = new LinkedHashMap<>();
        for (EquipmentType equipmentType : ((EquipmentPickerViewModel) getViewModel()).getFilteredEquipmentTypes()) {
            cropItemViews.put(equipmentType.getId(), new EquipmentTypeItemView(equipmentType));
        }

        // An empty result while searching yields a single EmptyView and nothing else, not even the
        // none row.
        if (items.isEmpty() && isSearching()) {
            data.add(new EmptyView());
        } else {
            String noneOption = getNoneOption();
            if (!TextUtils.isEmpty(noneOption)) {
                data.add(new NoneView(this));
            }
            // Headers are attached only when more than one type is allowed. With zero or one
            // allowed type, every row gets a null header and the list is flat.
            if (getAllowedEquipmentTypes().size() > 1) {
                // Example: with a none row at index 0, the first orphan goes to index 1 and the
                // next to index 2, ahead of all grouped rows.
                int orphanIndex = TextUtils.isEmpty(noneOption) ? 0 : 1;
                for (IPicker<Equipment>.ItemInfo item : items) {
                    EquipmentTypeItemView itemView = cropItemViews.get(item.item.getEquipmentTypeId());

                    if (itemView != null) {
                        data.add(new EquipmentItemView(itemView, item, this));
                    } else {
                        // Equipment whose type has no header is inserted at the top, just after
                        // the "none" row if present. Such items keep their incoming order:
                        // orphans A then B appear as A, B.
                        data.add(orphanIndex++, new EquipmentItemView(null, item, this));
                    }
                }
            } else {
                for (IPicker<Equipment>.ItemInfo item : items) {
                    data.add(new EquipmentItemView(null, item, this));
                }
            }
        }
        // Replaces the whole adapter list with the rows built above.
        mAdapter.updateDataSet(data);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public IPicker.Searchable<Equipment> getSearchableDescription() {
        // Search matches on the raw equipment name, with no capitalizing.
        return Equipment::getName;
    }

    @Override
    public boolean shouldExclude(Equipment equipment){
        //don't show inactive equipment in the picker
        return !equipment.getActive() || super.shouldExclude(equipment);
    }

    /**
     * Section header for one equipment type. It is built visible and not selectable, and its
     * ViewHolder is created as a sticky header.
     */
    private static class EquipmentTypeItemView extends AbstractHeaderItem<EquipmentTypeItemView.ViewHolder> {
        private EquipmentType mEquipmentType;

        class ViewHolder extends ExpandableViewHolder {
            private TextView mTextView;

            public ViewHolder(View view, FlexibleAdapter<IFlexible> adapter, boolean stickyHeader) {
                super(view, adapter, stickyHeader);
                mTextView = (TextView) view;
            }

            public void bindView(EquipmentType equipmentType) {
                mTextView.setText(equipmentType.getTranslatedName());
            }
        }

        EquipmentTypeItemView(EquipmentType equipmentType) {
            super();
            mEquipmentType = equipmentType;

            setHidden(false);
            setSelectable(false);
        }

        @Override
        public EquipmentTypeItemView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            ViewUtils.setLayoutParams(view);
            return new EquipmentTypeItemView.ViewHolder(view, adapter, true);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, EquipmentTypeItemView.ViewHolder holder, int position, List payloads) {
            holder.bindView(mEquipmentType);
        }

        @Override
        public int getItemViewType() {
            return ViewType.Type.ordinal();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.vtl_picker_category_view;
        }

        /**
         * Two headers are equal when their type ids match, so a rebuilt header for the same type
         * counts as the same item. hashCode uses the same id and falls back to identity hashing
         * when the id is empty.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof EquipmentTypeItemView) {
                EquipmentTypeItemView inst = (EquipmentTypeItemView) o;
                return TextUtils.equals(mEquipmentType.getId(), inst.mEquipmentType.getId());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return TextUtils.isEmpty(mEquipmentType.getId()) ? super.hashCode() : mEquipmentType.getId().hashCode();
        }
    }

    /**
     * One equipment row, linked to its type header, or to null when ungrouped. It copies the item
     * and its current flag at construction, so changing either needs a new list.
     */
    private static class EquipmentItemView extends AbstractSectionableItem<EquipmentItemView.ViewHolder, EquipmentTypeItemView> {
        class ViewHolder extends FlexibleViewHolder {
            private Equipment mItem;
            private TextView mItemView;

            public ViewHolder(@NonNull View itemView, FlexibleAdapter<IFlexible> adapter) {
                super(itemView, adapter);
                mItemView = (TextView) itemView;
            }

            /**
             * A selected row shows its name through the current_selection string and uses bold
             * type. Active equipment is coloured gray1 and inactive equipment gray4.
             */
            void bindView(Equipment item, boolean selected) {
                mItem = item;

                mItemView.setText(selected ? mItemView.getContext().getString(R.string.current_selection, item.getName()) : item.getName());
                mItemView.setTextColor(ContextCompat.getColor(mItemView.getContext(), item.getActive() ? R.color.gray1 : R.color.gray4));
                TypefaceUtils.setTypeface(
                        selected ? "Whitney-Bold.otf" : "Whitney-Medium.otf", mItemView);
                // The holder itself is the listener, so taps go to onClick below.
                mItemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The base FlexibleViewHolder handling runs first; then the stored equipment
                // becomes the picker's result.
                super.onClick(v);
                mEquipmentPicker.setResult(mItem);
            }
        }

        private Equipment mItem;
        private boolean mSelected;
        private EquipmentPicker mEquipmentPicker;

        EquipmentItemView(EquipmentTypeItemView parentView, IPicker<Equipment>.ItemInfo item, EquipmentPicker equipmentPicker) {
            super(parentView);
            mSelected = item.current;
            mItem = item.item;
            mEquipmentPicker = equipmentPicker;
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
            return ViewType.Equipment.ordinal();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.vtl_picker_item_view;
        }

        /**
         * Equality and hashing follow the equipment id, as in the header class, with identity
         * hashing when the id is empty.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof EquipmentItemView) {
                EquipmentItemView inst = (EquipmentItemView) o;
                return TextUtils.equals(mItem.getId(), inst.mItem.getId());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return TextUtils.isEmpty(mItem.getId()) ? super.hashCode() : mItem.getId().hashCode();
        }
    }

    /**
     * Row that clears the choice; onPostProcess adds it only when the view model supplies
     * non-empty none text.
     */
    private static class NoneView extends AbstractFlexibleItem<NoneView.ViewHolder> {
        private EquipmentPicker mEquipmentPicker;

        NoneView(EquipmentPicker equipmentPicker) {
            mEquipmentPicker = equipmentPicker;
        }

        class ViewHolder extends FlexibleViewHolder {
            public ViewHolder(View itemView, FlexibleAdapter adapter) {
                super(itemView, adapter);
            }

            public void bindView(String text, boolean isSelected) {
                TextView itemView = (TextView) this.itemView;
                itemView.setText(text);
                TypefaceUtils.setTypeface(
                        isSelected ? "Whitney-Bold.otf" : "Whitney-Medium.otf", itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                mEquipmentPicker.setResult(null);
            }
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
            // Shown as selected whenever the picker has no current id.
            holder.bindView(mEquipmentPicker.getNoneOption(), TextUtils.isEmpty(mEquipmentPicker.getCurrentId()));
        }

        @Override
        public int getItemViewType() {
            return ViewType.None.ordinal();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.vtl_picker_item_view;
        }

        /**
         * All NoneView instances are equal and hash to 0; onPostProcess adds at most one per list.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof NoneView;
        }

        @Override
        public int hashCode() {
            return 0;
        }
    }

    /**
     * Placeholder shown alone when a search matches nothing; it is disabled and has no click
     * handling.
     */
    private static class EmptyView extends AbstractFlexibleItem<EmptyView.ViewHolder> {
        public EmptyView() {
        }

        class ViewHolder extends FlexibleViewHolder {
            public ViewHolder(View itemView, FlexibleAdapter adapter) {
                super(itemView, adapter);
            }

            public void bindView() {
                TextView itemView = (TextView) this.itemView;
                itemView.setText(R.string.empty_search);
                itemView.setEnabled(false);
            }
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view, adapter);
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

        /**
         * Every EmptyView equals every other, which matches its constant hash.
         */
        @Override
        public boolean equals(@Nullable Object that) {
            return (that instanceof EmptyView);
        }

        @Override
        public int hashCode() {
            return 0;
        }
    }

    /**
     * Both helpers cast getViewModel() to EquipmentPickerViewModel, the class that
     * getViewModelClass names.
     */
    private String getNoneOption() {
        return ((EquipmentPickerViewModel) getViewModel()).getNoneOption();
    }

    private List<String> getAllowedEquipmentTypes() {
        return ((EquipmentPickerViewModel) getViewModel()).getAllowedEquipmentTypes();
    }

    /**
     * Inner rather than static, because it reads the picker's adapter and search state while
     * drawing.
     */
    private class DividerItemDecoration extends RecyclerView.ItemDecoration {
        Drawable mDivider;

        DividerItemDecoration(Context context) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.divider_woda);
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            // A lone row during a search, such as the empty-search message, is drawn without a
            // divider.
            if (mAdapter.getItemCount() == 1 && isSearching()) return;
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Each divider starts just below the child's bottom margin and is as tall as the
                // drawable's intrinsic height. It spans the width inside the parent's horizontal
                // padding.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // RecyclerView.NO_POSITION = -1;
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) return;

            // Reserves the divider's height under every attached row, so the divider drawn in
            // onDraw sits in that gap.
            outRect.bottom = mDivider.getIntrinsicHeight();
        }
    }
}
