/*
 * Lists the origins of a harvest load in a RecyclerView and returns the tapped one as the picker's
 * result. getViewModelClass names NearbyTaskInfoPickerViewModel as the view model to use.
 * onPostProcess hands the item list to the private Adapter. The search text and each row's label
 * both come from NearbyTaskInfoPickerDAO.GetDisplayName, so a search matches exactly what the rows
 * show.
 */
package com.taltevik.workorders.activities.picker.nearbytaskinfo;

import android.content.Context;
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
import com.taltevik.workorders.networking.model.NearbyTaskInfo;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.vtl.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Single-choice picker for the origin of a harvest load: the harvest task itself or a nearby task,
 * each shown as "boundary - task".
 */
public class NearbyTaskInfoPicker extends SingleChoicePicker<NearbyTaskInfo> {

    @Inject
    Context mContext;

    /**
     * Created once in the constructor. setData swaps its list instead of replacing the adapter, so
     * the RecyclerView keeps the same adapter object.
     */
    private Adapter mAdapter;

    public NearbyTaskInfoPicker(LifecycleOwner lifecycleOwner, ViewModelFactory viewModelFactory) {
        super(lifecycleOwner, viewModelFactory);

        // Injection has to come first, because the search description lambda reads mContext.
        mFragmentComponent.inject(this);
        // Starts with an empty list, so until onPostProcess runs there are no rows, or only the
        // empty-search row during a search.
        mAdapter = new Adapter(new ArrayList<>(), this);
    }

    @Override
    protected Class<? extends PickerViewModel<NearbyTaskInfo>> getViewModelClass() {
        return NearbyTaskInfoPickerViewModel.class;
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), R.drawable.divider_woda));
    }

    @Override
    public void onPostProcess(List<IPicker<NearbyTaskInfo>.ItemInfo> data) {
        mAdapter.setData(data);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public IPicker.Searchable<NearbyTaskInfo> getSearchableDescription() {
        // The search text is built with the injected context, while rows format with their
        // TextView's context.
        return (NearbyTaskInfo info) -> NearbyTaskInfoPickerDAO.GetDisplayName(mContext, info);
    }

    private static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        /**
         * Both view types inflate the same layout, so onCreateViewHolder ignores viewType and the
         * two differ only in how they are bound.
         */
        static final int VIEW_EMPTY = 0;
        static final int VIEW_ITEM = 1;

        private List<IPicker<NearbyTaskInfo>.ItemInfo> mItems;
        private NearbyTaskInfoPicker mPicker;

        Adapter(List<IPicker<NearbyTaskInfo>.ItemInfo> items, NearbyTaskInfoPicker picker) {
            mItems = items;
            mPicker = picker;
        }

        /**
         * The empty-state row appears only during a search.
         */
        private boolean shouldShowEmptyScreen() {
            // With no items and no active search the list is simply empty, with no placeholder
            // row.
            return mItems.size() == 0 && mPicker.isSearching();
        }

        void setData(List<IPicker<NearbyTaskInfo>.ItemInfo> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vtl_picker_item_view, parent, false);
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The type is checked first because in empty mode position 0 has no entry in mItems.
            if (getItemViewType(position) == VIEW_EMPTY) {
                holder.bindEmptyView();
            } else {
                holder.bindView(mItems.get(position));
            }
        }

        @Override
        public int getItemViewType(int position) {
            return shouldShowEmptyScreen() ? VIEW_EMPTY : VIEW_ITEM;
        }

        @Override
        public int getItemCount() {
            // Example: 0 items while searching gives 1, the placeholder row. 0 items without a
            // search gives 0. 5 items gives 5 either way.
            return shouldShowEmptyScreen() ? 1 : mItems.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ViewHolder(View itemView) {
                super(itemView);
            }

            void bindView(IPicker<NearbyTaskInfo>.ItemInfo itemInfo) {
                // The inflated layout is cast directly, so vtl_picker_item_view must have a
                // TextView as its root.
                TextView textView = (TextView) itemView;
                String displayName = NearbyTaskInfoPickerDAO.GetDisplayName(textView.getContext(), itemInfo.item);

                // The current selection is wrapped in the current_selection string and set bold.
                textView.setText(itemInfo.current ? textView.getContext().getString(R.string.current_selection, displayName) : displayName);
                TypefaceUtils.setTypeface(itemInfo.current ? "Whitney-Bold.otf" : "Whitney-Medium.otf", textView);
                // A recycled holder may last have shown the disabled empty row, so every bind
                // enables the view and sets its listener again.
                textView.setEnabled(true);

                // Captures the item bound now. Rebinding replaces the listener, so a tap returns
                // the item the row currently shows.
                textView.setOnClickListener(view -> mPicker.setResult(itemInfo.item));
            }

            void bindEmptyView() {
                TextView textView = (TextView) itemView;
                textView.setText(R.string.empty_search);
                // Disabled and without a listener, so the placeholder cannot be picked.
                textView.setEnabled(false);
                textView.setOnClickListener(null);
            }
        }
    }
}
