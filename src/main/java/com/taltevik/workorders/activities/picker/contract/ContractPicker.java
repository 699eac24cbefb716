/*
 * Shows contracts as a single-choice list. The view model class named here supplies the data, and
 * onPostProcess hands each processed ItemInfo list to the nested adapter. Tapping a row calls
 * setResult with its contract, or with null for the optional none row. Each contract's label joins
 * its identifier and buyer name through a string resource, and the same label is the text that
 * searching matches. The none row appears only when the view model holds a non-empty none option.
 */
package com.taltevik.workorders.activities.picker.contract;

import android.content.Context;
import android.text.TextUtils;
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
import com.taltevik.workorders.networking.model.Contract;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.vtl.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ContractPicker extends SingleChoicePicker<Contract> {

    /**
     * Filled by mFragmentComponent.inject in the constructor; the search lambda from
     * getSearchableDescription reads it each time it runs.
     */
    @Inject
    Context mContext;

    private Adapter mAdapter;

    public ContractPicker(LifecycleOwner lifecycleOwner, ViewModelFactory viewModelFactory) {
        super(lifecycleOwner, viewModelFactory);

        mFragmentComponent.inject(this);
        // The adapter starts with an empty list, so until onPostProcess delivers data it shows
        // only the none row, if one is set.
        mAdapter = new Adapter(new ArrayList<>(), this);
    }

    @Override
    protected Class<? extends PickerViewModel<Contract>> getViewModelClass() {
        return ContractPickerViewModel.class;
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        // Puts a divider between rows, drawn from the divider_woda drawable.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), R.drawable.divider_woda));
    }

    @Override
    public void onPostProcess(List<IPicker<Contract>.ItemInfo> data) {
        // Replaces the adapter's list as a whole and redraws every row.
        mAdapter.setData(data);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public IPicker.Searchable<Contract> getSearchableDescription() {
        // Search matches the same identifier-and-buyer label that rows display, without the
        // current-selection wrapper added during binding.
        return (Contract contract) -> GetDisplayName(mContext, contract);
    }

    private String getNoneOption() {
        // Relies on the view model being the ContractPickerViewModel named in getViewModelClass.
        return ((ContractPickerViewModel) getViewModel()).getNoneOption();
    }

    private static String GetDisplayName(Context context, Contract contract) {
        return context.getString(R.string.dash_two_strings, contract.getIdentifier(), contract.getBuyerName());
    }

    private static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        /**
         * Row kinds: a single disabled message when a search finds nothing, a contract, or the
         * leading none row.
         */
        static final int VIEW_EMPTY = 0;
        static final int VIEW_ITEM = 1;
        static final int VIEW_NONE = 2;

        private List<IPicker<Contract>.ItemInfo> mItems;
        private ContractPicker mContractPicker;

        public Adapter(List<IPicker<Contract>.ItemInfo> items, ContractPicker picker) {
            mItems = items;
            mContractPicker = picker;
        }

        /**
         * Only a search with no hits shows the message; an empty list outside search shows no
         * rows, or just the none row.
         */
        private boolean shouldShowEmptyScreen() {
            return mItems.size() == 0 && mContractPicker.isSearching();
        }

        /**
         * True when the view model's none option is non-empty; a null option counts as empty.
         */
        private boolean shouldShowNoneOption() {
            return !TextUtils.isEmpty(mContractPicker.getNoneOption());
        }

        public void setData(List<IPicker<Contract>.ItemInfo> items) {
            mItems = items;
            this.notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch(viewType) {
                case VIEW_EMPTY:
                case VIEW_ITEM:
                case VIEW_NONE:
                    // All three kinds inflate the same layout, but as separate view types
                    // RecyclerView pools their holders apart, so a disabled empty row is not
                    // rebound as a clickable contract.
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vtl_picker_item_view, parent, false);
                    break;
                default:
                    view = new View(parent.getContext());
            }
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            switch(getItemViewType(position)) {
                case VIEW_ITEM:
                    // When present, the none row takes position 0 and shifts contracts down one:
                    // with a none row and three contracts, position 2 binds mItems.get(1).
                    int index = position - (shouldShowNoneOption() ? 1 : 0);
                    holder.bindView(mItems.get(index));
                    break;

                case VIEW_EMPTY:
                    holder.bindEmptyView();
                    break;

                case VIEW_NONE:
                    // The none row counts as current when no id is currently selected, and is then
                    // drawn in the bold font.
                    holder.bindNone(mContractPicker.getNoneOption(), TextUtils.isEmpty(mContractPicker.getCurrentId()));
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The empty check comes first, so during a search with no hits the single row is the
            // message even when a none option exists.
            if (shouldShowEmptyScreen()) {
                return VIEW_EMPTY;
            }

            if (shouldShowNoneOption() && position == 0) {
                return VIEW_NONE;
            }

            return VIEW_ITEM;
        }

        @Override
        public int getItemCount()  {
            if (shouldShowEmptyScreen()) {
                return 1;
            }

            // For example, three contracts plus a none option give four rows; with no contracts
            // and no search, only the none row remains, or zero rows without one.
            return mItems.size() + (shouldShowNoneOption() ? 1 : 0);
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ViewHolder(View itemView) {
                super(itemView);
            }

            void bindView(IPicker<Contract>.ItemInfo itemInfo) {
                String displayName = GetDisplayName(itemView.getContext(), itemInfo.item);

                TextView textView = (TextView) itemView;
                // The current contract gets the current_selection wrapper and the bold font;
                // others get the medium font, which resets a holder last bound to the current row.
                textView.setText(itemInfo.current ? textView.getContext().getString(R.string.current_selection, displayName) : displayName);
                TypefaceUtils.setTypeface(itemInfo.current ? "Whitney-Bold.otf" : "Whitney-Medium.otf", textView);

                // A fresh listener per bind captures this row's contract and replaces the one left
                // by an earlier bind of a recycled holder.
                textView.setOnClickListener(view -> mContractPicker.setResult(itemInfo.item));
            }

            void bindEmptyView() {
                TextView textView = (TextView) itemView;
                textView.setText(R.string.empty_search);
                // Disabled because this row has no listener and stands for no choice.
                textView.setEnabled(false);
            }

            void bindNone(String option, boolean current) {
                TextView textView = (TextView) itemView;
                textView.setText(option);
                TypefaceUtils.setTypeface(current ? "Whitney-Bold.otf" : "Whitney-Medium.otf", textView);

                // Choosing none returns a null result instead of a contract.
                textView.setOnClickListener(v -> mContractPicker.setResult(null));
            }
        }
    }
}
