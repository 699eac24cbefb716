/*
 * Shows input storages as a single-choice list in a RecyclerView, backed by a FlexibleAdapter with
 * one sticky section header. onPostProcess turns the picker data into adapter items: either a lone
 * empty-search row, or an optional none row, any "unspecified" storage, then the name-sorted
 * storages under the storage-locations header. Clicking a row reports its storage through
 * setResult; the none row reports null. The none-option label comes from
 * InputStoragePickerViewModel, and the divider and sticky-header container are set up when the
 * list is attached.
 */
package com.taltevik.workorders.activities.picker.inputstorage;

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
import com.taltevik.workorders.networking.model.InputStorage;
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
import java.util.Collections;
import java.util.List;

public class InputStoragePicker extends SingleChoicePicker<InputStorage> {

    /**
     * Starts empty; onPostProcess replaces its contents with updateDataSet. Row clicks are handled
     * by each view holder rather than by adapter listeners.
     */
    private final FlexibleAdapter<IFlexible> mAdapter = new FlexibleAdapter<>(new ArrayList<>(), null, false);

    public InputStoragePicker(LifecycleOwner lifeCycleOwner, ViewModelFactory viewModelFactory) {
        super(lifeCycleOwner, viewModelFactory);
        // Requested in the constructor so that it already applies when the first data set arrives.
        mAdapter.expandItemsAtStartUp();
    }

    @Override
    protected Class<? extends PickerViewModel<InputStorage>> getViewModelClass() {
        return InputStoragePickerViewModel.class;
    }

    //region Recycler View Initialization
    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext()));

        ViewGroup stickyContainer = null;
        // Sticky headers need a container laid over the list, so one is inflated into the parent
        // only when that parent is a FrameLayout. Otherwise null is passed on to setStickyHeaders.
        if (recyclerView.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) recyclerView.getParent();
            stickyContainer = (ViewGroup) LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_custom_sticky_header, parent, false);
            parent.addView(stickyContainer);
        }

        // Headers are displayed from the start so the storage-locations header appears together
        // with the first rows.
        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true, stickyContainer);
    }
    //endregion

    //region Data Processing
    @Override
    public void onPostProcess(List<IPicker<InputStorage>.ItemInfo> pickerData) {
        ArrayList<IFlexible> items = new ArrayList<>();

        // The empty-search row appears only while searching. With no data and no search, the list
        // holds at most the none row.
        if (pickerData.isEmpty() && isSearching()) {
            items.add(new EmptyView());
        } else {
            if (!TextUtils.isEmpty(getNoneOption())) {
                items.add(new NoneView(this));
            }

            InputStorageCategory inputStorageCategory = new InputStorageCategory();

            // Sorts in place with String.compareTo, which is case-sensitive, so "Zinc" comes
            // before "apple".
            Collections.sort(pickerData, (inputStorageItemInfo1, t1) -> inputStorageItemInfo1.item.getName().compareTo(t1.item.getName()));
            for (IPicker<InputStorage>.ItemInfo pickerItemWithSectionData : pickerData) {
                // The "unspecified" storage is shown at the top, without a section header
                if(pickerItemWithSectionData.item.getName().equalsIgnoreCase("unspecified")) {
                    // Goes right below the none row (index 1) or at the very top (index 0), with a
                    // null header so it stays outside the section. Example: with a none option and
                    // sorted names "Bin", "unspecified", the list becomes [None, Bin] and then
                    // [None, unspecified, Bin].
                    items.add(TextUtils.isEmpty(getNoneOption()) ? 0 : 1,
                            new InputStorageItemView(null,pickerItemWithSectionData,this));
                } else {
                    // All rows share this one header instance, so there is a single section and a
                    // single sticky header.
                    items.add(new InputStorageItemView(inputStorageCategory, pickerItemWithSectionData, this));
                }
            }
        }

        mAdapter.updateDataSet(items);
    }
    //endregion

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public IPicker.Searchable<InputStorage> getSearchableDescription() {
        // Searching matches against the storage name only.
        return inputStorage -> inputStorage.getName();
    }

    private String getNoneOption() {
        // The cast requires the picker's view model to be an InputStoragePickerViewModel, which
        // getViewModelClass requests.
        return ((InputStoragePickerViewModel) getViewModel()).getNoneOption();
    }

    /**
     * Draws a divider under each visible child, and reserves the same height below each row
     * through getItemOffsets.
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

            // When the adapter holds exactly one item during a search, as with the lone
            // empty-search row, no divider is drawn.
            if (mAdapter.getItemCount() == 1 && isSearching()) {
                return;
            }

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts below the child's bottom margin. For example, a child ending
                // at y=120 with a 0 margin and a 1px drawable gets bounds from 120 to 121.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Views without an adapter position get no extra space.
            if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
                return;
            }
            // This matches the height drawn in onDraw, so a divider never overlaps the next row.
            outRect.bottom = mDivider.getIntrinsicHeight();
        }
    }

    //region Flexible Items
    private enum ViewType {Category, InputStorage, Empty, None}

    /**
     * The single section header. Its text is the storage_locations string resource.
     */
    private static class InputStorageCategory extends AbstractHeaderItem<InputStorageCategory.ViewHolder> {
        private final int HEADER_TEXT = R.string.storage_locations;

        InputStorageCategory() {
            setHidden(false);
            setSelectable(false);
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            ViewUtils.setLayoutParams(view);
            // The true flag makes this holder usable as a sticky header.
            return new ViewHolder(view, adapter, true);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
            holder.bindView();
        }

        @Override
        public int getItemViewType() {
            // Each item class returns its own ViewType ordinal, so holders are not recycled across
            // item kinds even where the layout resource is shared.
            return ViewType.Category.ordinal();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.vtl_picker_category_view;
        }

        @Override
        public boolean equals(Object o) {
            // Equality and hashCode depend only on the constant HEADER_TEXT, so any two
            // InputStorageCategory instances compare equal, including headers built by different
            // onPostProcess calls.
            return o instanceof InputStorageCategory && TextUtils.equals(String.valueOf(HEADER_TEXT), String.valueOf(((InputStorageCategory) o).HEADER_TEXT));
        }

        @Override
        public int hashCode() {
            return HEADER_TEXT;
        }

        class ViewHolder extends ExpandableViewHolder {
            private TextView mTextView;
            private Context mContext;

            public ViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
                super(view, adapter, stickyHeader);

                // The root of vtl_picker_category_view is cast directly, so that root must be a
                // TextView.
                mTextView = (TextView) view;
                mContext = view.getContext();
            }

            public void bindView() {
                mTextView.setText(mContext.getString(HEADER_TEXT));
            }
        }
    }

    /**
     * A storage row. Its header is null for the "unspecified" storage and the shared category for
     * every other storage.
     */
    private static class InputStorageItemView extends AbstractSectionableItem<InputStorageItemView.ViewHolder, InputStorageCategory> {
        private InputStorage mInputStorageItem;
        private boolean mSelected;
        private InputStoragePicker mInputStoragePicker;

        public InputStorageItemView(InputStorageCategory header, IPicker<InputStorage>.ItemInfo inputStorageItemInfo, InputStoragePicker inputStoragePicker) {
            super(header);
            mInputStorageItem = inputStorageItemInfo.item;
            // The current flag from the picker data marks the storage that is selected at present.
            mSelected = inputStorageItemInfo.current;
            mInputStoragePicker = inputStoragePicker;
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
            holder.bindView(mInputStorageItem, mSelected);
        }

        @Override
        public int getItemViewType() {
            return ViewType.InputStorage.ordinal();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.vtl_picker_item_view;
        }

        @Override
        public boolean equals(Object o) {
            // Rows match by storage id, and TextUtils.equals treats two null ids as equal.
            return o instanceof InputStorageItemView && TextUtils.equals(mInputStorageItem.getId(), ((InputStorageItemView) o).mInputStorageItem.getId());
        }

        @Override
        public int hashCode() {
            // Uses the id's hash when the id is non-empty, otherwise the object's default hash.
            return TextUtils.isEmpty(mInputStorageItem.getId()) ? super.hashCode() : mInputStorageItem.getId().hashCode();
        }

        class ViewHolder extends FlexibleViewHolder {

            private InputStorage mInputStorageItem;
            private TextView mTextView;

            public ViewHolder(View view, FlexibleAdapter adapter) {
                super(view, adapter);
                mTextView = (TextView) view;
            }

            public void bindView(InputStorage inputStorageItem, boolean selected) {
                mInputStorageItem = inputStorageItem;

                // The current selection is shown through the current_selection string and in bold.
                // Inactive storages use gray4 instead of gray1.
                mTextView.setText(selected ? mTextView.getContext().getString(R.string.current_selection, inputStorageItem.getName()) : inputStorageItem.getName());
                mTextView.setTextColor(ContextCompat.getColor(mTextView.getContext(), inputStorageItem.isActive() ? R.color.gray1 : R.color.gray4));
                TypefaceUtils.setTypeface(selected ? "Whitney-Bold.otf" : "Whitney-Medium.otf", mTextView);
                // The listener is set on every bind so that onClick below handles taps on the
                // whole row.
                mTextView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                // FlexibleViewHolder's own click handling runs first, then the bound storage is
                // reported as the result.
                mInputStoragePicker.setResult(mInputStorageItem);
            }
        }
    }

    private static class NoneView extends AbstractFlexibleItem<NoneView.ViewHolder> {

        private InputStoragePicker mInputStoragePicker;

        NoneView(InputStoragePicker inputStoragePicker) {
            mInputStoragePicker = inputStoragePicker;
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
            // Shown in bold when getCurrentId is null or empty, meaning no storage is chosen.
            holder.bindView(mInputStoragePicker.getNoneOption(), TextUtils.isEmpty(mInputStoragePicker.getCurrentId()));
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
            // Any two NoneView instances are equal, and the constant hashCode keeps that
            // consistent.
            return o instanceof NoneView;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        class ViewHolder extends FlexibleViewHolder {

            public ViewHolder(View view, FlexibleAdapter adapter) {
                super(view, adapter);
            }

            public void bindView(String title, boolean selected) {
                TextView textView = (TextView) itemView;
                textView.setText(title);
                TypefaceUtils.setTypeface(selected ? "Whitney-Bold.otf" : "Whitney-Medium.otf", textView);
                textView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                // A null result stands for the none choice.
                mInputStoragePicker.setResult(null);
            }
        }
    }

    private static class EmptyView extends AbstractFlexibleItem<EmptyView.ViewHolder> {

        EmptyView() {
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

        @Override
        public boolean equals(Object o) {
            return o instanceof EmptyView;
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
                // The row is disabled and gets no click listener, so tapping it produces no
                // result.
                textView.setEnabled(false);
            }
        }
    }
    //endregion

}
