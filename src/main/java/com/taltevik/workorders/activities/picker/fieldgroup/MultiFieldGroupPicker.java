/*
 * Multi-choice picker that lists field groups in a RecyclerView, marks chosen items with a check
 * icon and adds a Confirm footer button that ends the picker. The base MultiChoicePicker gets a
 * FieldGroupPickerViewModel through the factory, and each processed item list arrives in
 * onPostProcess, which hands it to the inner Adapter. Tapping a row calls addResult or
 * removeResult depending on whether that item is selected, and search matches on the field group
 * name. If a search finds nothing, the adapter shows one disabled placeholder row.
 */
package com.taltevik.workorders.activities.picker.fieldgroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.adapters.MultiChoicePicker;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.FieldGroup;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.vtl.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MultiFieldGroupPicker extends MultiChoicePicker<FieldGroup> {
    private Adapter mAdapter;

    public MultiFieldGroupPicker(LifecycleOwner owner, ViewModelFactory viewModelFactory) {
        super(owner, viewModelFactory);

        // The adapter starts with an empty list, so it can report a row count before the first
        // onPostProcess call.
        mAdapter = new Adapter(new ArrayList<>(), this);
    }

    @Override
    protected Class<? extends PickerViewModel<FieldGroup>> getViewModelClass() {
        return FieldGroupPickerViewModel.class;
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(
                new DividerItemDecoration(
                        recyclerView.getContext(),
                        R.drawable.divider_woda));
    }

    @Override
    public View createCustomFooter(Context context, ViewGroup parent) {
        View footer = LayoutInflater.from(context).inflate(R.layout.vtl_footer_button, parent, false);
        Button doneButton = footer.findViewById(R.id.confirm_button);
        doneButton.setText(context.getString(R.string.confirm));
        // Confirm only calls finish(), because each tap has already recorded its selection.
        doneButton.setOnClickListener(v -> finish());
        return footer;
    }

    @Override
    public void onPostProcess(List<IPicker<FieldGroup>.ItemInfo> items) {
        // The adapter keeps this list reference and does not copy it.
        mAdapter.setData(items);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public IPicker.Searchable<FieldGroup> getSearchableDescription() {
        // Search text is matched against each field group's name.
        return FieldGroup::getName;
    }

    /**
     * Adapter with two view types that share the checkable-row layout: normal items and an
     * empty-search placeholder.
     */
    private static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        static final int VIEW_EMPTY = 0;
        static final int VIEW_ITEM = 1;

        private List<IPicker<FieldGroup>.ItemInfo> mItems;
        private MultiFieldGroupPicker mFieldGroupPicker;

        public Adapter(List<IPicker<FieldGroup>.ItemInfo> items, MultiFieldGroupPicker picker) {
            mItems = items;
            mFieldGroupPicker = picker;
        }

        /**
         * An empty list with no active search returns false, which gives zero rows. An empty list
         * gives the placeholder row only while a search is active.
         */
        private boolean shouldShowEmptyScreen() {
            return mItems.size() == 0 && mFieldGroupPicker.isSearching();
        }

        public void setData(List<IPicker<FieldGroup>.ItemInfo> items) {
            mItems = items;
            // Each new list triggers a full refresh, with no per-item change notifications.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;

            switch (viewType) {
                case VIEW_EMPTY:
                // Both known view types inflate the same layout, and only their binding differs.
                case VIEW_ITEM:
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
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case VIEW_ITEM:
                    holder.bindView(mItems.get(position));
                    break;
                case VIEW_EMPTY:
                    holder.bindEmptyView();
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends on the state of the whole list, not on the position. Every row is
            // VIEW_ITEM unless the placeholder case applies, and then the single row is
            // VIEW_EMPTY.
            return (shouldShowEmptyScreen() ? VIEW_EMPTY : VIEW_ITEM);
        }

        @Override
        public int getItemCount() {
            // Example: 0 items during a search gives 1 placeholder row, 0 items with no search
            // gives 0 rows, and 5 items gives 5 rows.
            return shouldShowEmptyScreen() ? 1 : mItems.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTextView;
            private ImageView mCheckedImageView;

            ViewHolder(@NonNull View itemView) {
                super(itemView);

                mTextView = itemView.findViewById(android.R.id.text1);
                mCheckedImageView = itemView.findViewById(android.R.id.icon1);
            }

            void bindView(IPicker<FieldGroup>.ItemInfo defaultWrapper) {
                // The text is re-enabled because this holder may have shown the disabled
                // placeholder before.
                mTextView.setEnabled(true);
                mTextView.setText(defaultWrapper.item.getName());
                // A selected item uses the bold face and shows the check icon. An unselected item
                // uses the medium face and hides the icon.
                TypefaceUtils.setTypeface(defaultWrapper.current ? "Whitney-Bold.otf" : "Whitney-Medium.otf", mTextView);
                mCheckedImageView.setVisibility(defaultWrapper.current ? View.VISIBLE : View.GONE);

                // The click decides between add and remove from the current flag of the wrapper
                // captured when this row was bound.
                itemView.setOnClickListener(v -> {
                    if (!defaultWrapper.current) {
                        mFieldGroupPicker.addResult(defaultWrapper.item);
                    } else {
                        mFieldGroupPicker.removeResult(defaultWrapper.item);
                    }
                });
            }

            void bindEmptyView() {
                mTextView.setText(R.string.empty_search);
                mTextView.setEnabled(false);
                TypefaceUtils.setTypeface("Whitney-Medium.otf", mTextView);

                mCheckedImageView.setVisibility(View.GONE);
                // The click listener left from an earlier item binding is cleared, so tapping the
                // placeholder does nothing.
                itemView.setOnClickListener(null);
            }
        }
    }
}
