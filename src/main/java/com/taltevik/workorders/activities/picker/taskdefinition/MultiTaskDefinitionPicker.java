/*
 * Multi-choice picker for task definitions that keeps its selection in the shared
 * TaskDefinitionPickerViewModel set rather than in the picker itself. The base class hands
 * processed rows to onPostProcess, which pushes them into the private adapter. On a tap, a row
 * calls back into the picker to add or remove its definition, both in the view-model set and in
 * the results. The constructor observes that set, so every posted change calls refresh, and the
 * rows are rebound with their bold and selected states.
 */
package com.taltevik.workorders.activities.picker.taskdefinition;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.adapters.MultiChoicePicker;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.interfaces.TaskType;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.vtl.DividerItemDecoration;
import com.taltevik.workorders.vtl.PickerIconItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MultiTaskDefinitionPicker extends MultiChoicePicker<TaskDefinition> {

    /**
     * Created once and kept for the picker's life; onPostProcess swaps its list, so the
     * RecyclerView keeps the same adapter instance.
     */
    private Adapter mAdapter;

    public MultiTaskDefinitionPicker(LifecycleOwner owner, ViewModelFactory viewModelFactory) {
        super(owner, viewModelFactory);
        // Starting on an empty list gives 0 rows before the first onPostProcess; the next line
        // calls refresh on each posted change of the current set while owner is active.
        mAdapter = new Adapter(new ArrayList<>(), this);
        ((TaskDefinitionPickerViewModel) getViewModel()).getCurrentTaskDefinitions().observe(owner, data -> refresh());
    }

    @Override
    protected Class<? extends PickerViewModel<TaskDefinition>> getViewModelClass() {
        return TaskDefinitionPickerViewModel.class;
    }

    @Override
    public void onPostProcess(List<ItemInfo> itemsInfo) {
        mAdapter.setData(itemsInfo);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Entries with the same id but different options would all pass the id check alone; set
     * membership narrows current to the exact entries chosen.
     */
    @Override
    public boolean isCurrent(TaskDefinition taskDefinition) {
        //For the purposes of this picker, a task definition is current only if it is in the current array as well as the current id array.
        return super.isCurrent(taskDefinition) && getCurrentTaskDefinitions().contains(taskDefinition);
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), R.drawable.divider_woda));
    }

    private FilteredItems getFilteredItems() {
        return ((TaskDefinitionPickerViewModel) getViewModel()).getFilteredItems();
    }

    @Override
    public IPicker.Searchable<TaskDefinition> getSearchableDescription() {
        // Search matches the same text the rows display: the translated option for per-option
        // entries, the translated name otherwise.
        return MultiTaskDefinitionPicker::GetDisplayName;
    }

    private Set<TaskDefinition> getCurrentTaskDefinitions() {
        return ((TaskDefinitionPickerViewModel) getViewModel()).getCurrentTaskDefinitionList();
    }

    private void addCurrentTaskDefinition(TaskDefinition taskDefinition) {
        ((TaskDefinitionPickerViewModel) getViewModel()).addCurrentTaskDefinition(taskDefinition);
    }

    private void removeCurrentTaskDefinition(TaskDefinition taskDefinition) {
        ((TaskDefinitionPickerViewModel) getViewModel()).removeCurrentTaskDefinition(taskDefinition);
    }

    private boolean hasCurrentId(String id) {
        return ((TaskDefinitionPickerViewModel) getViewModel()).hasCurrentId(id);
    }

    /**
     * Entries with a non-null option show the option's translation; other definitions show their
     * translated name.
     */
    private static String GetDisplayName(TaskDefinition taskDefinition) {
        return taskDefinition.getOption() != null ? taskDefinition.getTranslatedOption() : taskDefinition.getTranslatedName();
    }

    /**
     * Renders one row per item, or a single disabled no-results row when a search matches nothing.
     */
    private static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        /**
         * Every position gets the same type, because the list is either all items or the one empty
         * row.
         */
        static final int VIEW_EMPTY  = 0;
        static final int VIEW_ITEM   = 1;

        private List<ItemInfo> mItems;
        private MultiTaskDefinitionPicker mMultiTaskDefinitionPicker;


        public Adapter(List<ItemInfo> items, MultiTaskDefinitionPicker multiTaskDefinitionPicker) {
            mItems = items;
            mMultiTaskDefinitionPicker = multiTaskDefinitionPicker;
        }

        @Override
        public int getItemViewType(int position) {
            return shouldShowEmptyView() ? VIEW_EMPTY : VIEW_ITEM;
        }

        @Override
        public Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;

            switch (viewType) {
                case VIEW_ITEM  :
                    view = new PickerIconItemView(parent.getContext());
                    break;

                case VIEW_EMPTY :
                    // bindEmptyView casts this inflated view to TextView, so the layout's root
                    // must stay a TextView.
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vtl_picker_item_view, parent, false);
                    break;

                default         :
                    view = new View(parent.getContext());
                    break;
            }

            ViewUtils.setLayoutParams(view);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(Adapter.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case VIEW_ITEM: holder.bindView(mItems.get(position));
                    break;
                case VIEW_EMPTY: holder.bindEmptyView();
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Example: a search with no matches gives 1 row, the empty row; an empty list while
            // not searching gives 0 rows.
            return shouldShowEmptyView() ? 1 : mItems.size();
        }

        public void setData(List<ItemInfo> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        private boolean shouldShowEmptyView() {
            return mItems.isEmpty() && mMultiTaskDefinitionPicker.isSearching();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }

            public void bindView(ItemInfo itemInfo) {
                Context context = itemView.getContext();
                // The cast relies on VIEW_ITEM holders always being created as PickerIconItemView.
                PickerIconItemView pickerIconItemView = ((PickerIconItemView) itemView);

                pickerIconItemView.setText(GetDisplayName(itemInfo.item));
                pickerIconItemView.setTypeface(itemInfo.current ? Typeface.BOLD : Typeface.NORMAL);

                // Only names the filter disables get the greyed branch, such as planting under
                // UnplannedWork or CreateTask; with All, every row is enabled.
                if (mMultiTaskDefinitionPicker.getFilteredItems().isEnabled(itemInfo.item.getName())) {
                    pickerIconItemView.setTextcolor(ContextCompat.getColor(context, R.color.black));
                    pickerIconItemView.setIcon(ContextCompat.getDrawable(context, TaskType.value(itemInfo.item).getIcon()));
                    // The listener captures this binding's itemInfo and is replaced on every bind,
                    // so a tap adds or removes according to current as it was at bind time.
                    pickerIconItemView.setOnClickListener(v -> {
                        if (itemInfo.current == false) {
                            mMultiTaskDefinitionPicker.addCurrentTaskDefinition(itemInfo.item);
                            mMultiTaskDefinitionPicker.addResult(itemInfo.item);
                        } else {
                            // Removing first matters: the view model edits the live set in place,
                            // so hasCurrentId below no longer counts this entry. The result is
                            // dropped only when no other chosen entry shares its id; otherwise the
                            // result stays, and refresh redraws this row as not current.
                            mMultiTaskDefinitionPicker.removeCurrentTaskDefinition(itemInfo.item);

                            if (mMultiTaskDefinitionPicker.hasCurrentId(itemInfo.item.getId()) == false) {
                                mMultiTaskDefinitionPicker.removeResult(itemInfo.item);
                            } else {
                                mMultiTaskDefinitionPicker.refresh();
                            }
                        }
                    });
                    pickerIconItemView.setSelected(itemInfo.current);
                } else {
                    // The listener is cleared because recycled holders may still carry an enabled
                    // row's click handler.
                    pickerIconItemView.setTextcolor(ContextCompat.getColor(context, R.color.grey));

                    /* In order to actually gray out the icon, we need to access the icon, set a
                       colorFilter, and then set that as the icon */
                    pickerIconItemView.setOnClickListener(null);

                    // If the drawable or its constant state is null, no icon is set here, and the
                    // view keeps the icon from its previous binding.
                    Drawable currentIcon = ContextCompat.getDrawable(context, TaskType.value(itemInfo.item).getIcon());
                    Drawable currentIconMutated = null;

                    if (currentIcon != null) {
                        Drawable.ConstantState iconConstantState = currentIcon.getConstantState();
                        if (iconConstantState != null) {
                            currentIconMutated = iconConstantState.newDrawable().mutate(); //This line keeps the colorFilter from being applied to all the existing views as well, thereby graying out everything
                        }
                    }

                    if (currentIconMutated != null) {
                        currentIconMutated.setColorFilter(ContextCompat.getColor(context, R.color.grey), PorterDuff.Mode.SRC_IN);
                        pickerIconItemView.setIcon(currentIconMutated);
                    }

                    // Disabled rows never show as selected, even when their definition is in the
                    // current set.
                    pickerIconItemView.setSelected(false);
                }
            }

            public void bindEmptyView() {
                TextView textView = (TextView) itemView;
                textView.setText(R.string.empty_search);
                textView.setEnabled(false);
            }
        }
    }
}
