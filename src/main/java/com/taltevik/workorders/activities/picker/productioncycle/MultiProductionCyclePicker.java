/*
 * Shows production cycles as a multi-select list with a check mark on each chosen row. The shared
 * view model loads the cycles, onPostProcess hands each processed list to the nested adapter, and
 * tapping a row calls addResult or removeResult on this picker. The adapter keeps a reference back
 * to the picker to ask whether a search is active. So an empty filtered list shows a single
 * disabled empty-search row, while an empty unfiltered list shows no rows at all. The footer's
 * confirm button is the place where finish() is called.
 */
package com.taltevik.workorders.activities.picker.productioncycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.adapters.MultiChoicePicker;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.ProductionCycle;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.vtl.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MultiProductionCyclePicker extends MultiChoicePicker<ProductionCycle> {
    /**
     * Starts with an empty list so getAdapter can hand out a working adapter before any data
     * arrives; passing this lets rows call back into the picker.
     */
    private Adapter mAdapter = new Adapter(new ArrayList<>(), this);

    public MultiProductionCyclePicker(LifecycleOwner lifecycleOwner, ViewModelFactory viewModelFactory) {
        super(lifecycleOwner, viewModelFactory);
    }

    @Override
    protected Class<? extends PickerViewModel<ProductionCycle>> getViewModelClass() {
        // Same view model class as the single-choice picker, so both pickers load cycles through
        // the same DAO settings.
        return ProductionCyclePickerViewModel.class;
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        // Each call adds one more divider decoration to the given RecyclerView.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), R.drawable.divider_woda));
    }

    @Override
    public View createCustomFooter(Context context, ViewGroup parent) {
        // Inflated with attachToRoot false so the caller decides where the footer is added.
        View footer = LayoutInflater.from(context).inflate(R.layout.vtl_footer_button, parent, false);
        Button button = footer.findViewById(R.id.confirm_button);
        button.setText(context.getString(R.string.confirm));
        button.setOnClickListener(v -> finish());
        return footer;
    }

    @Override
    public void onPostProcess(List<IPicker<ProductionCycle>.ItemInfo> data) {
        // Replaces the whole adapter list; the current flag on each entry decides its check mark
        // and font.
        mAdapter.setData(data);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public IPicker.Searchable<ProductionCycle> getSearchableDescription() {
        // Search filtering matches against the cycle name only.
        return (IPicker.Searchable<ProductionCycle>) productionCycle -> productionCycle.getName();
    }

    /**
     * Nested static adapter that reaches its picker only through mProductionCyclePicker, which it
     * uses for isSearching, addResult and removeResult.
     */
    private static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        static final int VIEW_EMPTY = 0;
        static final int VIEW_ITEM = 1;
        private MultiProductionCyclePicker mProductionCyclePicker;

        private List<IPicker<ProductionCycle>.ItemInfo> mItems;

        public Adapter(List<IPicker<ProductionCycle>.ItemInfo> items, MultiProductionCyclePicker productionCyclePicker) {
            mItems = items;
            mProductionCyclePicker = productionCyclePicker;
        }

        /**
         * True only when there are no items and a search is active, e.g. 0 items while searching
         * gives one empty row, while 0 items without a search gives zero rows.
         */
        private boolean shouldShowEmptyScreen() {
            return mItems.size() == 0 && mProductionCyclePicker.isSearching();
        }

        public void setData(List<IPicker<ProductionCycle>.ItemInfo> data) {
            mItems = data;
            // The list object itself is swapped and the count can flip between the one empty row
            // and the real size, so a full refresh is used.
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // The empty row and the item rows share the checkable layout and differ only in how
            // they are bound.
            switch (viewType) {
                case VIEW_ITEM:
                case VIEW_EMPTY:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vtl_picker_checkable_item, parent, false);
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
            // Branches on getItemViewType(position) rather than the holder's own type, so the
            // decision follows the current list and search state.
            switch (getItemViewType(position)) {
                case VIEW_EMPTY:
                    holder.bindEmptyView();
                    break;
                case VIEW_ITEM:
                    // Only reached when the empty screen is off, so position indexes a real entry
                    // of mItems.
                    holder.bindView(mItems.get(position));
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Every position gets the same type because the empty screen, when shown, is the only
            // row.
            return shouldShowEmptyScreen() ? VIEW_EMPTY : VIEW_ITEM;
        }

        @Override
        public int getItemCount() {
            return shouldShowEmptyScreen() ? 1 : mItems.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTextView;
            private View mCheckedIcon;

            ViewHolder(View itemView) {
                super(itemView);
                mTextView = itemView.findViewById(android.R.id.text1);
                mCheckedIcon = itemView.findViewById(android.R.id.icon1);
            }

            void bindView(IPicker<ProductionCycle>.ItemInfo itemInfo) {
                mTextView.setText(itemInfo.item.getName());
                // Re-enables the text because a recycled holder may last have been bound as the
                // disabled empty row.
                mTextView.setEnabled(true);
                // Current items get the bold font and a visible check icon; others get the medium
                // font and no icon.
                TypefaceUtils.setTypeface(itemInfo.current ? "Whitney-Bold.otf" : "Whitney-Medium.otf", mTextView);
                mCheckedIcon.setVisibility(itemInfo.current ? View.VISIBLE : View.GONE);
                // Uses the current flag captured at bind time; this listener changes no view
                // itself, so the row only updates once new data comes back through onPostProcess.
                itemView.setOnClickListener(v -> {
                    if (!itemInfo.current)
                        mProductionCyclePicker.addResult(itemInfo.item);
                    else
                        mProductionCyclePicker.removeResult(itemInfo.item);
                });
            }

            void bindEmptyView() {
                mTextView.setText(R.string.empty_search);
                mTextView.setEnabled(false);
                mCheckedIcon.setVisibility(View.GONE);
                // Clears any listener left from an earlier item binding so tapping the empty row
                // does nothing.
                itemView.setOnClickListener(null);
            }
        }
    }
}
