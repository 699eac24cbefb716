/*
 * Presents field group types as a single-choice list in a RecyclerView, backed by
 * FieldGroupTypePickerViewModel. Item infos handed to onPostProcess replace the adapter's list,
 * and the adapter draws each one as a row. A row shows the type's name, in bold and wrapped in the
 * current-selection string when it is the current choice, plus a chevron when the view model's
 * has_chevron flag is set. Tapping a row passes its FieldGroupType to setResult. When a search
 * matches nothing, the adapter draws one disabled row with the empty-search text instead.
 */
package com.taltevik.workorders.activities.picker.fieldgrouptype;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.adapters.SingleChoicePicker;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.FieldGroupType;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.vtl.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class FieldGroupTypePicker extends SingleChoicePicker<FieldGroupType> {

    /**
     * One adapter is created in the constructor and kept for the picker's life. getAdapter always
     * returns this instance, and setData swaps the list inside it.
     */
    private Adapter mAdapter;

    public FieldGroupTypePicker(LifecycleOwner lifecycleOwner,
                                ViewModelFactory viewModelFactory) {
        super(lifecycleOwner, viewModelFactory);

        // The adapter starts with an empty list and has nothing to show until the first
        // onPostProcess call supplies data.
        mAdapter = new Adapter(new ArrayList<>(), this);
    }

    @Override
    protected Class<? extends PickerViewModel<FieldGroupType>> getViewModelClass() {
        return FieldGroupTypePickerViewModel.class;
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        // Each call adds one divider decoration, drawn with the divider_woda drawable, to the
        // RecyclerView it is given.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                R.drawable.divider_woda));
    }

    @Override
    public void onPostProcess(List<IPicker<FieldGroupType>.ItemInfo> itemInfos) {
        mAdapter.setData(itemInfos);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public IPicker.Searchable<FieldGroupType> getSearchableDescription() {
        // Search matches the same text the rows show, which is the type's name from
        // GetDisplayName.
        return FieldGroupTypePicker::GetDisplayName;
    }

    /**
     * Both row binding and search use this name, so the text a user sees is the text their search
     * is matched against.
     */
    private static String GetDisplayName(FieldGroupType fieldGroupType) {
        return fieldGroupType.getName();
    }

    /**
     * Reads the has_chevron flag the view model took from its launch extras. The cast relies on
     * getViewModel returning an instance of the class that getViewModelClass names.
     */
    private boolean hasChildren() {
        return ((FieldGroupTypePickerViewModel)getViewModel()).hasChildren();
    }

    private static class Adapter extends RecyclerView.Adapter<FieldGroupTypePicker.Adapter.ViewHolder> {

        /**
         * The two row kinds: a placeholder row for a search with no matches, and a normal row.
         */
        static final int VIEW_EMPTY = 0;
        static final int VIEW_ITEM = 1;

        private FieldGroupTypePicker mFieldGroupTypePicker;
        private List<IPicker<FieldGroupType>.ItemInfo> mItems;

        public Adapter(List<IPicker<FieldGroupType>.ItemInfo> items, FieldGroupTypePicker fieldGroupTypePicker) {
            mFieldGroupTypePicker = fieldGroupTypePicker;
            mItems = items;
        }

        /**
         * Only an empty list during a search gives the placeholder. An empty list with no search
         * active draws no rows at all.
         */
        private boolean shouldShowEmptyScreen() {
            return mItems.size() == 0 && mFieldGroupTypePicker.isSearching();
        }

        /**
         * Keeps the given list itself, not a copy, and redraws every row.
         */
        public void setData(List<IPicker<FieldGroupType>.ItemInfo> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        @Override
        public FieldGroupTypePicker.Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Both known view types inflate the same layout with a chevron; they differ only in
            // how they are bound. Any other type gets a bare View.
            switch (viewType) {
                case VIEW_ITEM:
                case VIEW_EMPTY:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.vtl_picker_item_with_chevron, parent, false);
                    break;
                default:
                    view = new View(parent.getContext());
                    break;
            }
            ViewUtils.setLayoutParams(view);
            return new FieldGroupTypePicker.Adapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FieldGroupTypePicker.Adapter.ViewHolder holder, int position) {
            // The view type depends on the state of the whole list, not on the position, so every
            // row in one pass has the same type.
            switch (getItemViewType(position)) {
                case VIEW_EMPTY:
                    holder.bindEmptyView();

                    break;
                case VIEW_ITEM:
                    // Indexing by position holds because VIEW_ITEM occurs only when the row count
                    // equals mItems.size().
                    holder.bindView(mItems.get(position));
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return shouldShowEmptyScreen() ? VIEW_EMPTY : VIEW_ITEM;
        }

        @Override
        public int getItemCount() {
            // Examples: no items while searching gives 1 placeholder row; no items without a
            // search gives 0 rows; 3 items gives 3 rows.
            return (shouldShowEmptyScreen()) ? 1 : mItems.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView mTextView;
            private View mChevronIcon;

            ViewHolder(View itemView) {
                super(itemView);

                // The inflated layout must contain views with the ids text1 and icon1, since both
                // binders use them without null checks.
                mTextView = itemView.findViewById(android.R.id.text1);
                mChevronIcon = itemView.findViewById(android.R.id.icon1);
            }

            void bindView(IPicker<FieldGroupType>.ItemInfo itemInfo) {
                final FieldGroupType fieldGroupType = itemInfo.item;
                // Re-enables the text, because a recycled holder may last have been bound as the
                // disabled placeholder.
                mTextView.setEnabled(true);
                String displayName = GetDisplayName(fieldGroupType);
                // The current choice is shown through the current_selection format string with the
                // name inserted; other rows show the plain name.
                mTextView.setText(itemInfo.current
                        ? mTextView.getContext().getString(R.string.current_selection, displayName)
                        : displayName);
                // The font weight marks the current choice: bold for the current row, medium for
                // the others.
                TypefaceUtils.setTypeface(itemInfo.current ? "Whitney-Bold.otf" : "Whitney-Medium.otf", mTextView);
                // Every row shows or hides its chevron alike, following the view model's single
                // flag rather than anything on the item.
                mChevronIcon.setVisibility((mFieldGroupTypePicker.hasChildren() ? View.VISIBLE : View.GONE));
                // The listener captures this bind's type, so a recycled holder always reports the
                // item it was last bound to.
                itemView.setOnClickListener(v ->
                        mFieldGroupTypePicker.setResult(fieldGroupType)
                );
            }

            void bindEmptyView() {
                mTextView.setText(R.string.empty_search);
                mTextView.setEnabled(false);
                mChevronIcon.setVisibility(View.GONE);
                // Removes the listener so a recycled placeholder row cannot report an item from an
                // earlier bind.
                itemView.setOnClickListener(null);
            }
        }
    }
}
