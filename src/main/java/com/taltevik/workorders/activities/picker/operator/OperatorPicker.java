/*
 * Shows a single-choice list of organization users, excluding any whose active flag is null or
 * false; tapping a row sets the picker's one result. Items processed by the base picker arrive in
 * onPostProcess and are passed to the nested Adapter. The Adapter asks the picker for the
 * signed-in id, the none option, the current id and the searching state while binding. The
 * optional none row sets a null result, and it is shown as current when the picker has no current
 * id. Unlike the multi-select variant, this one adds no footer.
 */
package com.taltevik.workorders.activities.picker.operator;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.adapters.SingleChoicePicker;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.views.UserItemView;
import com.taltevik.workorders.vtl.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class OperatorPicker extends SingleChoicePicker<OrganizationUser> {
    /**
     * Starts empty and is filled on each onPostProcess call.
     */
    private Adapter mAdapter = new Adapter(new ArrayList<>(), this);

    public OperatorPicker(LifecycleOwner lifecycleOwner, ViewModelFactory viewModelFactory) {
        super(lifecycleOwner, viewModelFactory);
    }

    @Override
    protected Class<? extends PickerViewModel<OrganizationUser>> getViewModelClass() {
        return OperatorPickerViewModel.class;
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), R.drawable.divider_woda));
    }

    @Override
    public void onPostProcess(List<IPicker<OrganizationUser>.ItemInfo> items) {
        mAdapter.setData(items);
    }

    @Override
    public boolean shouldExclude(OrganizationUser item) {
        // The null test runs before the negation so that a null active flag is never unboxed; such
        // users are excluded like inactive ones.
        return item.getActive() == null || !item.getActive() || super.shouldExclude(item);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public IPicker.Searchable<OrganizationUser> getSearchableDescription() {
        // Searching matches the formatted display name, which is also the text the rows show.
        return OperatorPicker::GetFullName;
    }

    private static String GetFullName(OrganizationUser operator) {
        return operator.getUser().getFormattedDisplayName();
    }

    private String getNoneOption() {
        return ((OperatorPickerViewModel)getViewModel()).getNoneOption();
    }

    private String getSignedInId() {
        return ((OperatorPickerViewModel)getViewModel()).getSignedInId();
    }

    private static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        static final int VIEW_EMPTY = 0;
        static final int VIEW_ITEM = 1;
        static final int VIEW_NONE = 2;

        private List<IPicker<OrganizationUser>.ItemInfo> mItems;
        private OperatorPicker mOperatorPicker;

        public Adapter(List<IPicker<OrganizationUser>.ItemInfo> items, @NonNull OperatorPicker operatorPicker) {
            mItems = items;
            mOperatorPicker = operatorPicker;
        }

        private boolean shouldShowEmptyScreen() {
            // The empty-search row appears only when a search matches nothing; an empty list
            // without a search shows only the none row, if there is one.
            return mItems.size() == 0 && mOperatorPicker.isSearching();
        }

        private boolean shouldShowNoneOption() {
            // A null none option, as returned when the argument was absent, hides the row.
            return !TextUtils.isEmpty(mOperatorPicker.getNoneOption());
        }

        public void setData(List<IPicker<OrganizationUser>.ItemInfo> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case VIEW_ITEM:
                case VIEW_NONE:
                    view = new UserItemView(parent.getContext());
                    break;
                case VIEW_EMPTY:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.vtl_picker_item_view, parent, false);
                    break;
                default:
                    view = new View(parent.getContext());
            }
            ViewUtils.setLayoutParams(view);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_ITEM:
                    // Subtracts the none row; for example, with the none row shown, position 1
                    // maps to mItems index 0.
                    position = position - (shouldShowNoneOption() ? 1 : 0);
                    holder.bindView(mItems.get(position), mOperatorPicker.getSignedInId());
                    break;
                case VIEW_NONE:
                    holder.bindNone(mOperatorPicker.getNoneOption(),
                            TextUtils.isEmpty(mOperatorPicker.getCurrentId()));
                    break;
                case VIEW_EMPTY:
                    holder.bindEmptyView();
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // An empty search wins over the none row, so then only VIEW_EMPTY is returned.
            return shouldShowEmptyScreen() ? VIEW_EMPTY :
                    (shouldShowNoneOption() && position == 0 ? VIEW_NONE : VIEW_ITEM);
        }

        @Override
        public int getItemCount() {
            // For example, 4 items with a none option give 5 rows, and a search with no matches
            // gives 1 row.
            return shouldShowEmptyScreen() ? 1 : (mItems.size() + (shouldShowNoneOption() ? 1 : 0));
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View itemView) {
                super(itemView);
            }

            void bindView(IPicker<OrganizationUser>.ItemInfo item, @Nullable String signedInId) {
                String fullName = GetFullName(item.item);
                // The you_selection label takes precedence over current_selection; if the
                // signed-in user is also current, only the "you" label shows, though the font
                // still turns bold.
                if (TextUtils.equals(item.item.getId(), signedInId)) {
                    fullName = itemView.getContext().getString(R.string.you_selection, fullName);
                } else if (item.current) {
                    fullName = itemView.getContext().getString(R.string.current_selection, fullName);
                }
                UserItemView userItemView = (UserItemView) this.itemView;
                userItemView.setAttributes(item.item.getId(), fullName, item.item.getUser().getImageUrl());
                userItemView.setFont(item.current ? "Whitney-Bold.otf" : "Whitney-Medium.otf");
                userItemView.setEnabled(true);
                userItemView.setTextColor(ContextCompat.getColor(itemView.getContext(),
                        item.item.getActive() ? R.color.gray1 : R.color.gray4));
                // One tap sets this user as the single result, with no toggling.
                userItemView.setOnClickListener(v -> mOperatorPicker.setResult(item.item));
            }

            void bindEmptyView() {
                TextView textView = (TextView) this.itemView;
                textView.setText(R.string.empty_search);
                textView.setEnabled(false);
            }

            void bindNone(String noneOption, boolean current) {
                // Wraps the none text in current_selection only when nothing is selected.
                String value = current ? this.itemView.getContext()
                        .getString(R.string.current_selection, noneOption) : noneOption;
                UserItemView noneView = (UserItemView) this.itemView;
                noneView.setAttributes(value);
                noneView.setFont(current ? "Whitney-Bold.otf" : "Whitney-Medium.otf");
                noneView.setTextColor(ContextCompat.getColor(this.itemView.getContext(),R.color.gray1));
                // A null result chooses no user.
                noneView.setOnClickListener(v -> mOperatorPicker.setResult(null));
            }
        }
    }
}
