/*
 * Shows production cycles as a single-choice list where each row is a bare TextView. The shared
 * view model supplies the data, onPostProcess passes each processed list to the nested adapter,
 * and tapping a row passes that cycle to setResult on this picker. The current selection is marked
 * by wrapping its name in the current_selection string and using a bold font. When a search
 * matches nothing, the list shows one disabled empty-search row instead.
 */
package com.taltevik.workorders.activities.picker.productioncycle;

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
import com.taltevik.workorders.networking.model.ProductionCycle;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.vtl.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ProductionCyclePicker extends SingleChoicePicker<ProductionCycle> {
    /**
     * Starts with an empty list so the adapter exists before the first data load.
     */
    private Adapter mAdapter = new Adapter(new ArrayList<>(), this);

    public ProductionCyclePicker(LifecycleOwner lifecycleOwner, ViewModelFactory viewModelFactory) {
        super(lifecycleOwner, viewModelFactory);
    }

    @Override
    protected Class<? extends PickerViewModel<ProductionCycle>> getViewModelClass() {
        // Shares its view model class with the multi-choice picker.
        return ProductionCyclePickerViewModel.class;
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        // Each call adds another divider decoration to the given RecyclerView.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), R.drawable.divider_woda));
    }

    @Override
    public void onPostProcess(List<IPicker<ProductionCycle>.ItemInfo> data) {
        // Swaps in the latest processed list, whose current flags mark the selected cycle.
        mAdapter.setData(data);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public IPicker.Searchable<ProductionCycle> getSearchableDescription() {
        // Search text is compared with the cycle name.
        return (IPicker.Searchable<ProductionCycle>) productionCycle -> productionCycle.getName();
    }

    /**
     * Holds the item list plus a reference to the picker, used for isSearching and setResult.
     */
    private static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        static final int VIEW_EMPTY = 0;
        static final int VIEW_ITEM = 1;
        private ProductionCyclePicker mProductionCyclePicker;

        private List<IPicker<ProductionCycle>.ItemInfo> mItems;

        public Adapter(List<IPicker<ProductionCycle>.ItemInfo> items, ProductionCyclePicker productionCyclePicker) {
            mItems = items;
            mProductionCyclePicker = productionCyclePicker;
        }

        private boolean shouldShowEmptyScreen() {
            // True only for an empty list during a search; an empty list with no search yields no
            // rows at all.
            return mItems.size() == 0 && mProductionCyclePicker.isSearching();
        }

        public void setData(List<IPicker<ProductionCycle>.ItemInfo> data) {
            mItems = data;
            // The count can change from the real size to the single empty row, so the whole list
            // is refreshed.
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case VIEW_ITEM:
                case VIEW_EMPTY:
                    // The ViewHolder casts itemView to TextView, so this layout's root must be a
                    // TextView.
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vtl_picker_item_view, parent, false);
                    break;
                default:
                    view = new View(parent.getContext());
                    break;
            }
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Branches on getItemViewType so binding follows the current empty-screen state.
            switch (getItemViewType(position)) {
                case VIEW_EMPTY:
                    holder.bindEmptyView();
                    break;
                case VIEW_ITEM:
                    // Reached only when the empty screen is off, so position is within mItems.
                    holder.bindView(mItems.get(position));
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // One type for all positions, because the empty row is always alone.
            return shouldShowEmptyScreen() ? VIEW_EMPTY : VIEW_ITEM;
        }

        @Override
        public int getItemCount() {
            // Shows one row for the empty screen, otherwise one row per item.
            return shouldShowEmptyScreen() ? 1 : mItems.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Keeps no child views; itemView itself is the text view.
             */
            ViewHolder(View itemView) {
                super(itemView);
            }

            void bindView(IPicker<ProductionCycle>.ItemInfo itemInfo) {
                String text = itemInfo.item.getName();
                TextView textView = (TextView) itemView;
                // For a current item the name is passed as the format argument of
                // current_selection, so a cycle named "A" shows that string filled with "A"; other
                // items show the bare name.
                textView.setText(itemInfo.current ? textView.getContext().getString(R.string.current_selection, text) : text);
                TypefaceUtils.setTypeface(itemInfo.current ? "Whitney-Bold.otf" : "Whitney-Medium.otf", textView);
                // The tapped cycle is handed to setResult; the row's text changes only after a
                // later rebind.
                itemView.setOnClickListener(v -> mProductionCyclePicker.setResult(itemInfo.item));
            }

            void bindEmptyView() {
                TextView textView = (TextView) itemView;
                // Shows the empty-search message in a disabled text view.
                textView.setText(R.string.empty_search);
                textView.setEnabled(false);
            }
        }
    }
}
