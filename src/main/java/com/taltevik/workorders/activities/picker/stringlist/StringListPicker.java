/*
 * Single-choice picker over a list of strings handed in through StringListPickerViewModel, where
 * rows may show a chevron icon. The view model's has-children flag decides whether the icon
 * appears. Items arrive through onPostProcess into a private adapter, and tapping a row's text
 * passes that item to setResult. The current item is drawn bold and labeled through a
 * current-selection format, and the picker reports itself as not searchable.
 */
package com.taltevik.workorders.activities.picker.stringlist;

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
import com.taltevik.workorders.model.BaseString;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.vtl.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class StringListPicker extends SingleChoicePicker<BaseString> {
    private Adapter mAdapter = new Adapter(new ArrayList<>(), this);

    public StringListPicker(LifecycleOwner lifecycleOwner, ViewModelFactory viewModelFactory) {
        super(lifecycleOwner, viewModelFactory);
    }

    @Override
    protected Class<? extends PickerViewModel<BaseString>> getViewModelClass() {
        return StringListPickerViewModel.class;
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), R.drawable.divider_woda));
    }

    @Override
    public void onPostProcess(List<IPicker<BaseString>.ItemInfo> list) {
        mAdapter.setData(list);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public IPicker.Searchable<BaseString> getSearchableDescription() {
        return BaseString::getString;
    }

    /**
     * Reads the has_chevron flag that the view model took from its extras.
     */
    private boolean hasChildren() {
        return ((StringListPickerViewModel) getViewModel()).hasChildren();
    }

    /**
     * Reports this picker as not searchable, unlike the planting type picker.
     */
    @Override
    public boolean isSearchable() {
        return false;
    }

    private static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        static final int VIEW_EMPTY = 0;
        static final int VIEW_ITEM = 1;

        private List<IPicker<BaseString>.ItemInfo> mItems;
        private StringListPicker mStringListPicker;

        public Adapter(List<IPicker<BaseString>.ItemInfo> data, StringListPicker stringListPicker) {
            mItems = data;
            mStringListPicker = stringListPicker;
        }

        private boolean shouldShowEmptyScreen() {
            // The message row shows only for an empty list during a search; otherwise an empty
            // list shows zero rows.
            return (mItems.size() == 0) && mStringListPicker.isSearching();
        }

        public void setData(List<IPicker<BaseString>.ItemInfo> data) {
            mItems = data;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view;
            switch (viewType) {
                case VIEW_ITEM:
                case VIEW_EMPTY:
                    // Both known types share the chevron layout.
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(
                            R.layout.vtl_picker_item_with_chevron, viewGroup, false);
                    break;
                default:
                    // Blank fallback for other view types, which getItemViewType never returns.
                    view = new View(viewGroup.getContext());
                    break;
            }
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            switch (getItemViewType(position)) {
                case VIEW_EMPTY:
                    viewHolder.bindEmptyView();
                    break;
                case VIEW_ITEM:
                    viewHolder.bindView(mItems.get(position));
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The type is decided by the state of the whole list, so position is unused.
            return shouldShowEmptyScreen() ? VIEW_EMPTY : VIEW_ITEM;
        }

        @Override
        public int getItemCount() {
            return shouldShowEmptyScreen() ? 1 : mItems.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View itemView) {
                super(itemView);
            }

            void bindView(IPicker<BaseString>.ItemInfo itemInfo) {
                String text = itemInfo.item.getString();
                TextView tv = itemView.findViewById(android.R.id.text1);
                // The current item's text goes through the current_selection format string with
                // the item text as its argument, and other items show their text unchanged.
                tv.setText(itemInfo.current ? tv.getContext().getString(R.string.current_selection, text) : text);
                TypefaceUtils.setTypeface(
                        itemInfo.current ? "Whitney-Bold.otf" : "Whitney-Medium.otf",
                        tv);
                // The listener sits on the text view, so only taps on the text select the item.
                tv.setOnClickListener(view -> mStringListPicker.setResult(itemInfo.item));
                View iconView = itemView.findViewById(android.R.id.icon1);
                // Chevron visibility is the same for every row, taken from the view model's flag.
                iconView.setVisibility(mStringListPicker.hasChildren() ? View.VISIBLE : View.GONE);
            }

            void bindEmptyView() {
                // Views are looked up on each bind rather than cached in the holder.
                TextView tv = itemView.findViewById(android.R.id.text1);
                tv.setText(R.string.empty_search);
                tv.setEnabled(false);
            }
        }
    }
}
