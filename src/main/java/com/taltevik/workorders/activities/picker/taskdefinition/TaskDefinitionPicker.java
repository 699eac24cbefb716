/*
 * Single-choice picker for task definitions that uses the same view model as the multi-choice one
 * but replaces the current set with one entry on each pick. A tap on an enabled row posts that
 * one-element set and sets the definition as the result. The constructor's observer calls refresh
 * on each posted set, so the current-selection label and bold type move to the new choice. Rows
 * whose name the filter disables are greyed, carry a smaller trailing note and have no click
 * handler, and search is switched off.
 */
package com.taltevik.workorders.activities.picker.taskdefinition;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.adapters.SingleChoicePicker;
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

public class TaskDefinitionPicker extends SingleChoicePicker<TaskDefinition> {
    private Adapter mAdapter;

    public TaskDefinitionPicker(LifecycleOwner owner, ViewModelFactory viewModelFactory) {
        super(owner, viewModelFactory);
        // The adapter has 0 rows until the first onPostProcess; the next line calls refresh
        // whenever the current set is posted.
        mAdapter = new Adapter(new ArrayList<>(), this);
        ((TaskDefinitionPickerViewModel) getViewModel()).getCurrentTaskDefinitions().observe(owner, data -> refresh());
    }

    @Override
    protected Class<? extends PickerViewModel<TaskDefinition>> getViewModelClass() {
        return TaskDefinitionPickerViewModel.class;
    }

    private static String GetDisplayName(TaskDefinition taskDefinition) {
        return taskDefinition.getOption() != null ? taskDefinition.getTranslatedOption() : taskDefinition.getTranslatedName();
    }

    /**
     * With an empty set nothing is current; otherwise the base check must pass and the definition
     * must equal the chosen one.
     */
    @Override
    public boolean isCurrent(TaskDefinition definition) {
        TaskDefinition currentTaskDefinition = getCurrentTaskDefinition();
        return currentTaskDefinition != null && super.isCurrent(definition) && currentTaskDefinition.equals(definition);
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), R.drawable.divider_woda));
    }

    @Override
    public void onPostProcess(List<ItemInfo> itemsInfo) {
        mAdapter.setData(itemsInfo);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public IPicker.Searchable<TaskDefinition> getSearchableDescription() {
        return TaskDefinitionPicker::GetDisplayName;
    }

    @Override
    public boolean isSearchable() {
        return false;
    }

    private void setCurrentTaskDefinition(TaskDefinition taskDefinition) {
        ((TaskDefinitionPickerViewModel) getViewModel()).setCurrentTaskDefinition(taskDefinition);
    }

    /**
     * Returns null for an empty set. setCurrentTaskDefinition keeps one element, but a set seeded
     * from a bundle list can hold several, and then the element returned follows HashSet iteration
     * order.
     */
    private TaskDefinition getCurrentTaskDefinition() {
        Set<TaskDefinition> taskDefinitions = ((TaskDefinitionPickerViewModel) getViewModel()).getCurrentTaskDefinitionList();
        return taskDefinitions.isEmpty() == false ? (TaskDefinition) taskDefinitions.toArray()[0] : null;
    }

    private FilteredItems getFilteredItems() {
        return ((TaskDefinitionPickerViewModel) getViewModel()).getFilteredItems();
    }

    private static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        static final int VIEW_EMPTY  = 0;
        static final int VIEW_ITEM   = 1;

        private List<ItemInfo> mItems;
        private TaskDefinitionPicker mTaskDefinitionPicker;

        /**
         * True only for an empty list while searching; the adapter then shows one empty-search row
         * instead of none.
         */
        private boolean shouldShowEmptyScreen() {
            return mItems.size() == 0 && mTaskDefinitionPicker.isSearching();
        }

        public Adapter(List<ItemInfo> items, TaskDefinitionPicker taskDefinitionPicker) {
            mItems = items;
            mTaskDefinitionPicker = taskDefinitionPicker;
        }

        public void setData(List<ItemInfo> items) {
            mItems = items;
            notifyDataSetChanged();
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
                    // must be one.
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
        public int getItemViewType(int position) {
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

            void bindView(ItemInfo itemInfo) {
                Context context = itemView.getContext();
                String taskDefinitionName = GetDisplayName(itemInfo.item);
                // The cast relies on VIEW_ITEM holders always being built as PickerIconItemView.
                PickerIconItemView pickerIconItemView = (PickerIconItemView) itemView;

                // Bold is set before the filter check, so a current row still shows bold when it
                // is disabled.
                pickerIconItemView.setTypeface(itemInfo.current ? Typeface.BOLD : Typeface.NORMAL);

                if (mTaskDefinitionPicker.getFilteredItems().isEnabled(itemInfo.item.getName())) {
                    // The current row's name is wrapped by the current_selection format string.
                    pickerIconItemView.setText(itemInfo.current ? context.getString(R.string.current_selection, taskDefinitionName) : taskDefinitionName);
                    pickerIconItemView.setTextcolor(ContextCompat.getColor(context, R.color.black));
                    pickerIconItemView.setIcon(ContextCompat.getDrawable(context, TaskType.value(itemInfo.item).getIcon()));
                    // Posting the one-element set triggers the observer's refresh; setResult
                    // reports the choice to the base class.
                    pickerIconItemView.setOnClickListener(v -> {
                        mTaskDefinitionPicker.setCurrentTaskDefinition(itemInfo.item);
                        mTaskDefinitionPicker.setResult(itemInfo.item);
                    });
                } else {
                    // The listener is cleared below because recycled holders may still carry an
                    // enabled row's handler.
                    pickerIconItemView.setText(getDisabledDescription(context, taskDefinitionName));
                    pickerIconItemView.setTextcolor(ContextCompat.getColor(context, R.color.grey));

                    /* In order to actually gray out the icon, we need to access the icon, set a
                       colorFilter, and then set that as the icon */
                    pickerIconItemView.setOnClickListener(null);

                    // Without a drawable or its constant state, the icon is not replaced, and the
                    // view keeps the one from its previous binding.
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
                }

                // Every row is drawn unselected; the current choice is marked by its label and
                // bold text instead.
                pickerIconItemView.setSelected(false);
            }

            void bindEmptyView() {
                TextView textView = (TextView) itemView;
                textView.setText(R.string.empty_search);
                textView.setEnabled(false);
            }

            /**
             * Joins the name and the note through concat_two_strings, then shrinks everything
             * after the name to 12dp. The start index assumes the format puts the name first,
             * followed by exactly one character; for a 6-character name, the span runs from index
             * 7 to the end.
             */
            private CharSequence getDisabledDescription(Context context, String taskDefinitionName) {
                String unsupportedSegment = context.getString(R.string.planting_task_not_supported);
                String fullText = context.getString(R.string.concat_two_strings, taskDefinitionName, unsupportedSegment);
                SpannableString out = new SpannableString(fullText);
                out.setSpan(new AbsoluteSizeSpan(12, true), taskDefinitionName.length() + 1, fullText.length(), 0);
                return out;
            }
        }
    }
}
