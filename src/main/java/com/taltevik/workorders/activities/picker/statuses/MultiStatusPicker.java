/*
 * Shows work order statuses as a multi-choice picker list in which picking or dropping an
 * incomplete subtype or the INCOMPLETE category keeps the two in step. getViewModelClass names
 * StatusPickerViewModel as the item source, search matches the translated name, and onPostProcess
 * swaps each new item list into the private Adapter. Each row's click handler works out the set of
 * statuses to change and sends it back through addResults or removeResults, using getCurrentItems
 * to see what is already chosen.
 */
package com.taltevik.workorders.activities.picker.statuses;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.adapters.MultiChoicePicker;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.vtl.DividerItemDecoration;
import com.taltevik.workorders.vtl.PickerIconItemView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MultiStatusPicker extends MultiChoicePicker<WorkOrderStatusType> {
    /**
     * Starts with an empty list, so the RecyclerView has no rows until the first onPostProcess.
     */
    private Adapter mAdapter = new Adapter(new ArrayList<>(), this);

    public MultiStatusPicker(LifecycleOwner lifecycleOwner, ViewModelFactory viewModelFactory) {
        super(lifecycleOwner, viewModelFactory);
    }

    @Override
    protected Class<? extends PickerViewModel<WorkOrderStatusType>> getViewModelClass() {
        return StatusPickerViewModel.class;
    }

    @Override
    public void onPostProcess(List<IPicker<WorkOrderStatusType>.ItemInfo> items) {
        mAdapter.setData(items);
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView view) {
        view.addItemDecoration(new DividerItemDecoration(view.getContext(), R.drawable.divider_woda));
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public IPicker.Searchable<WorkOrderStatusType> getSearchableDescription() {
        // Search matches against the translated name, the same text each row shows.
        return (WorkOrderStatusType t) -> t.getTranslatedName();
    }

    private static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private List<IPicker<WorkOrderStatusType>.ItemInfo> mItems;
        private MultiStatusPicker mStatusPicker;
        /**
         * Both lists are fetched once per adapter: the first is what clicking INCOMPLETE adds or
         * removes along with it, the second is the set that must all be chosen for a subtype click
         * to pull INCOMPLETE in.
         */
        private List<WorkOrderStatusType> mIncompleteCategory = StatusType.GetIncompleteWorkOrderStatuses(true);
        private List<WorkOrderStatusType> mIncompleteSubtypes = StatusType.GetIncompleteWorkOrderStatuses(false);

        public Adapter(List<IPicker<WorkOrderStatusType>.ItemInfo> items, MultiStatusPicker statusPicker) {
            mItems = items;
            mStatusPicker = statusPicker;
        }

        @NonNull
        @Override
        public Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            PickerIconItemView view = new PickerIconItemView(parent.getContext());
            ViewUtils.setLayoutParams(view);
            return new Adapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Adapter.ViewHolder holder, int position) {
            holder.bindView(mItems.get(position));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Replaces the list reference rather than copying it, then redraws every row because no
         * finer change is known.
         */
        public void setData(List<IPicker<WorkOrderStatusType>.ItemInfo> mItems) {
            this.mItems = mItems;
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }

            public void bindView(IPicker<WorkOrderStatusType>.ItemInfo item) {
                Context context = itemView.getContext();
                String text = item.item.getTranslatedName();
                // The status is looked up from the item's name, and it drives the icon, the indent
                // and the click rules below.
                StatusType statusType = StatusType.Value(item.item.getName());
                boolean isSubtype = StatusType.IsIncompleteSubtype(statusType);
                PickerIconItemView view = (PickerIconItemView) itemView;
                view.setText(text);
                // item.current marks a status that is already picked, shown bold and in the
                // selected state.
                view.setTypeface(item.current ? Typeface.BOLD : Typeface.NORMAL);
                view.setTextcolor(ContextCompat.getColor(context, R.color.black));
                Drawable icon = ContextCompat.getDrawable(context, StatusType.GetIconResId(statusType));
                view.setIcon(icon);
                view.showIconTextExtraSpace(false);
                // Incomplete subtypes are indented; all other statuses are not.
                view.showIndent(isSubtype);
                view.setSelected(item.current);
                view.setOnClickListener(v -> {
                    // The clicked status is always in the change set; related statuses are
                    // appended below.
                    List<WorkOrderStatusType> selections = new ArrayList<WorkOrderStatusType>() {{
                        add(item.item);
                    }};
                    // A subtype takes INCOMPLETE with it when it is being unpicked, or when
                    // picking it completes the subtype set. For example, with subtypes A and B and
                    // only A chosen, clicking B sends [B, INCOMPLETE] to addResults, and clicking
                    // A again sends [A, INCOMPLETE] to removeResults.
                    if (isSubtype) {
                        if (item.current || allIncompleteSubtypesAreSelected(item.item)) {
                            selections.add(StatusType.INCOMPLETE.getWorkOrderStatusType());
                        }
                    } else {
                        // Clicking INCOMPLETE itself picks or unpicks it together with every
                        // status in mIncompleteCategory.
                        if (statusType == StatusType.INCOMPLETE) {
                            selections.addAll(mIncompleteCategory);
                        }
                    }
                    // The click toggles: an unpicked row adds the whole change set, and a picked
                    // row removes it.
                    if (!item.current) {
                        mStatusPicker.addResults(selections);
                    } else {
                        mStatusPicker.removeResults(selections);
                    }
                });
            }

            /**
             * Treats the clicked status as already chosen and checks whether the current choices
             * plus it cover every incomplete subtype; an empty subtype list yields true.
             */
            private boolean allIncompleteSubtypesAreSelected(WorkOrderStatusType status) {
                HashSet<WorkOrderStatusType> selected = new HashSet<WorkOrderStatusType>() {{
                    addAll(mStatusPicker.getCurrentItems());
                    add(status);
                }};

                return selected.containsAll(mIncompleteSubtypes);
            }
        }
    }
}
