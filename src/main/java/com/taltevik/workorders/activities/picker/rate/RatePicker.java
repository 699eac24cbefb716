/*
 * Shows a single-choice list of Rate items, each labelled by its units-as-rate text, and hands the
 * tapped Rate to setResult. RatePickerViewModel supplies the items, and the list passed to
 * onPostProcess goes to the private Adapter, which rebinds every row. Search and the row label
 * share one function, GetDisplayName, so the text a user searches is the text they see. When a
 * search matches nothing, the adapter shows a single disabled row with the empty-search message
 * instead of a blank list.
 */
package com.taltevik.workorders.activities.picker.rate;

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
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.vtl.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class RatePicker extends SingleChoicePicker<Rate> {

    private Adapter mAdapter;

    public RatePicker(LifecycleOwner owner, ViewModelFactory vmFactory) {
        super(owner, vmFactory);
        // The adapter starts with an empty list. It keeps a reference to this picker so rows can
        // read the search state and deliver the chosen Rate.
        mAdapter = new Adapter(new ArrayList<>(), this);
    }

    @Override
    protected Class<? extends PickerViewModel<Rate>> getViewModelClass() {
        return RatePickerViewModel.class;
    }



    @Override
    public IPicker.Searchable<Rate> getSearchableDescription() {
        // Search matches on the same text that GetDisplayName produces for the row label.
        return RatePicker::GetDisplayName;
    }

    private static String GetDisplayName(Rate rate) {
        return rate.getUnitsAsRate();
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView view) {
        view.addItemDecoration(new DividerItemDecoration(view.getContext(), R.drawable.divider_woda));
    }

    @Override
    public void onPostProcess(List<IPicker<Rate>.ItemInfo> list) {
        // Replaces the adapter's whole list; setData then calls notifyDataSetChanged, so every
        // visible row is rebound.
        mAdapter.setData(list);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    private static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        /**
         * VIEW_EMPTY marks the single placeholder row for a search with no matches; VIEW_ITEM
         * marks a normal Rate row.
         */
        static final int VIEW_EMPTY = 0, VIEW_ITEM = 1;

        private List<IPicker<Rate>.ItemInfo> mItems;
        private RatePicker mRatePicker;

        public Adapter(List<IPicker<Rate>.ItemInfo> items, RatePicker ratePicker) {
            mItems = items;
            mRatePicker = ratePicker;
        }

        /**
         * The placeholder needs both an empty list and an active search; an empty list with no
         * search shows zero rows.
         */
        private boolean shouldShowEmptyScreen() {
            return mItems.size() == 0 && mRatePicker.isSearching();
        }

        public void setData(List<IPicker<Rate>.ItemInfo> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends on the whole list, not on the position; in empty mode the only
            // position is 0.
            return shouldShowEmptyScreen() ? VIEW_EMPTY : VIEW_ITEM;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view;
            // Both row types inflate the same layout, which bindView and bindEmptyView cast to
            // TextView.
            if (viewType == VIEW_EMPTY || viewType == VIEW_ITEM) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vtl_picker_item_view, parent, false);
            } else {
                view = new View(parent.getContext());
            }
            ViewUtils.setLayoutParams(view);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_EMPTY:
                    holder.bindEmptyView();
                    break;
                case VIEW_ITEM:
                    holder.bindView(mItems.get(position));
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Example: 0 items while searching gives a count of 1, the placeholder; 0 items with
            // no search gives 0; 5 items gives 5.
            return shouldShowEmptyScreen() ? 1 : mItems.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ViewHolder(View view) {
                super(view);
            }

            void bindView(IPicker<Rate>.ItemInfo item) {
                String item_txt = GetDisplayName(item.item);
                TextView textView = (TextView) itemView;
                // The current selection is wrapped in the current_selection format string and
                // drawn in the bold font; other rows use the plain label and the medium font.
                textView.setText(item.current ? textView.getContext().getString(R.string.current_selection, item_txt) : item_txt);
                String font = item.current ? "Whitney-Bold.otf" : "Whitney-Medium.otf";
                TypefaceUtils.setTypeface(font, textView);
                // Tapping a row passes its Rate to the picker's setResult.
                itemView.setOnClickListener(view -> mRatePicker.setResult(item.item));
            }

            void bindEmptyView() {
                TextView textView = (TextView) itemView;
                // The placeholder shows only the empty-search message and is disabled.
                textView.setText(R.string.empty_search);
                textView.setEnabled(false);
            }
        }
    }
}
