/*
 * Single-choice picker of planting types shown as plain strings, with a check mark beside the
 * current one. It uses StringListPickerViewModel for its items and receives the processed list
 * through onPostProcess, which pushes it into a private RecyclerView adapter. Tapping a row passes
 * that item to setResult. Search matches on each item's string, and an empty search result shows a
 * single disabled message row.
 */
package com.taltevik.workorders.activities.picker.stringlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class PlantingTypePicker extends SingleChoicePicker<BaseString> {
    /**
     * Starts with an empty list so getItemCount works before the first onPostProcess.
     */
    private Adapter mAdapter = new Adapter(new ArrayList<>(), this);

    public PlantingTypePicker(LifecycleOwner lifecycleOwner, ViewModelFactory viewModelFactory) {
        super(lifecycleOwner, viewModelFactory);
    }

    @Override
    protected Class<? extends PickerViewModel<BaseString>> getViewModelClass() {
        return StringListPickerViewModel.class;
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
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(
                recyclerView.getContext(), R.drawable.divider_woda));
    }

    @Override
    public IPicker.Searchable<BaseString> getSearchableDescription() {
        // Search text is matched against each item's string.
        return BaseString::getString;
    }

    private static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        static final int VIEW_EMPTY = 0;
        static final int VIEW_ITEM = 1;

        private List<IPicker<BaseString>.ItemInfo> mItems;
        private PlantingTypePicker mPlantingTypePicker;

        Adapter(List<IPicker<BaseString>.ItemInfo> data, PlantingTypePicker plantingTypePicker) {
            mItems = data;
            mPlantingTypePicker = plantingTypePicker;
        }

        /**
         * An empty list during a search shows one message row, while an empty list with no search
         * shows nothing.
         */
        private boolean shouldShowEmptyScreen() {
            return (mItems.size() == 0) && mPlantingTypePicker.isSearching();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view;
            // Both known types inflate the same checkable layout, and binding decides how the row
            // looks.
            switch (viewType) {
                case VIEW_ITEM:
                case VIEW_EMPTY:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vtl_picker_checkable_item, viewGroup, false);
                    break;
                default:
                    // Blank fallback for any other view type; getItemViewType only ever returns
                    // the two constants.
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
            // The type depends on the state of the whole list, not on position: in empty mode the
            // single row is the message row.
            return shouldShowEmptyScreen() ? VIEW_EMPTY : VIEW_ITEM;
        }

        @Override
        public int getItemCount() {
            return shouldShowEmptyScreen() ? 1 : mItems.size();
        }

        public void setData(List<IPicker<BaseString>.ItemInfo> data) {
            // Keeps the given list reference and redraws every row, without computing a diff.
            mItems = data;
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTextView;
            private ImageView mCheckedImageView;

            public ViewHolder(View itemView) {
                super(itemView);

                mTextView = itemView.findViewById(android.R.id.text1);
                mCheckedImageView = itemView.findViewById(android.R.id.icon1);
            }

            public void bindView(IPicker<BaseString>.ItemInfo itemInfo) {
                // Re-enables the text, because a holder recycled from the empty row arrives
                // disabled.
                mTextView.setEnabled(true);
                mTextView.setText(itemInfo.item.getString());
                // The current item is shown bold with its check visible, and every other item uses
                // medium weight with the check gone.
                TypefaceUtils.setTypeface(itemInfo.current ? "Whitney-Bold.otf" : "Whitney-Medium.otf", mTextView);
                mCheckedImageView.setVisibility(itemInfo.current ? View.VISIBLE : View.GONE);
                itemView.setOnClickListener(view -> mPlantingTypePicker.setResult(itemInfo.item));
            }

            public void bindEmptyView() {
                mTextView.setText(R.string.empty_search);
                mTextView.setEnabled(false);
                TypefaceUtils.setTypeface("Whitney-Medium.otf", mTextView);
                mCheckedImageView.setVisibility(View.GONE);
                // Clearing the listener stops a recycled item holder from still selecting its old
                // item when the message row is tapped.
                itemView.setOnClickListener(null);
            }
        }
    }
}
