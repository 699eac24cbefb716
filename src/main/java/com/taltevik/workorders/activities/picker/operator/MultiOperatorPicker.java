/*
 * Shows a multi-select list of organization users, excluding any whose active flag is null or
 * false, and lets the user toggle each one into or out of the picker's results. Items processed by
 * the base picker arrive in onPostProcess and are handed to the nested Adapter. The Adapter reads
 * the signed-in id, the none option and the searching state back from the picker each time it
 * binds a row. Those values come from OperatorPickerViewModel through casts of getViewModel(). The
 * footer button only calls finish(), and the optional none row clears every result before
 * finishing.
 */
package com.taltevik.workorders.activities.picker.operator;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.adapters.MultiChoicePicker;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.views.UserItemView;
import com.taltevik.workorders.vtl.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MultiOperatorPicker extends MultiChoicePicker<OrganizationUser> {
    /**
     * Starts with an empty list, so the list shows no user rows until the first onPostProcess call
     * replaces it.
     */
    private Adapter mAdapter = new Adapter(new ArrayList<>(), this);

    public MultiOperatorPicker(LifecycleOwner lifecycleOwner, ViewModelFactory viewModelFactory) {
        super(lifecycleOwner, viewModelFactory);
    }

    @Override
    protected Class<? extends PickerViewModel<OrganizationUser>> getViewModelClass() {
        return OperatorPickerViewModel.class;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), R.drawable.divider_woda));
    }

    @Override
    public View createCustomFooter(Context context, ViewGroup parent) {
        View footerView = LayoutInflater.from(context).inflate(R.layout.vtl_footer_button, parent, false);
        Button confirmButton = footerView.findViewById(R.id.confirm_button);
        confirmButton.setText(getConfirmButtonText());
        // Confirming records nothing new, because each row tap has already called addResult or
        // removeResult.
        confirmButton.setOnClickListener(v -> finish());

        return footerView;
    }

    @Override
    public void onPostProcess(List<IPicker<OrganizationUser>.ItemInfo> items) {
        mAdapter.setData(items);
    }

    @Override
    public boolean shouldExclude(OrganizationUser item) {
        // The null check comes before the negation so that a null Boolean is never unboxed; such
        // users are excluded along with inactive ones, and only then is the base rule consulted.
        return item.getActive() == null || !item.getActive() || super.shouldExclude(item);
    }

    @Override
    public IPicker.Searchable<OrganizationUser> getSearchableDescription() {
        // Search text is matched against the user's formatted display name, the same string the
        // rows show.
        return MultiOperatorPicker::GetFullName;
    }

    private static String GetFullName(OrganizationUser operator) {
        return operator.getUser().getFormattedDisplayName();
    }

    private String getSignedInId() {
        return ((OperatorPickerViewModel)getViewModel()).getSignedInId();
    }

    private String getConfirmButtonText() {
        return ((OperatorPickerViewModel)getViewModel()).getConfirmButtonText();
    }

    private String getNoneOption() {
        return ((OperatorPickerViewModel)getViewModel()).getNoneOption();
    }

    /**
     * Removes every item in the view model's list from the results and then closes, so the none
     * row acts as clear-and-close rather than a selectable entry.
     */
    private void deselectAll() {
        removeResults(getViewModel().getItemsList());
        finish();
    }

    /**
     * Positions are laid out as an optional none row at 0, followed by one row per item, or a
     * single empty-search row in place of everything.
     */
    private static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        static final int VIEW_EMPTY = 0;
        static final int VIEW_ITEM = 1;
        static final int VIEW_NONE = 2;

        private List<IPicker<OrganizationUser>.ItemInfo> mItems;
        private MultiOperatorPicker mOperatorPicker;

        public Adapter(List<IPicker<OrganizationUser>.ItemInfo> items, @NonNull MultiOperatorPicker operatorPicker) {
            mItems = items;
            mOperatorPicker = operatorPicker;
        }

        private boolean shouldShowEmptyScreen() {
            // The empty message appears only while a search matches nothing; with no search and no
            // items, the list shows just the none row, if there is one, or nothing.
            return mItems.size() == 0 && mOperatorPicker.isSearching();
        }

        private boolean shouldShowNoneOption() {
            // A null or empty none option hides the row, and TextUtils.isEmpty treats null as
            // empty.
            return !TextUtils.isEmpty(mOperatorPicker.getNoneOption());
        }

        public void setData(List<IPicker<OrganizationUser>.ItemInfo> items) {
            mItems = items;
            // The whole list is replaced, so every row is rebound.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case VIEW_ITEM:
                // The none row reuses UserItemView so that it looks like a user row.
                case VIEW_NONE:
                    view = new UserItemView(parent.getContext());
                    break;
                case VIEW_EMPTY:
                    // bindEmptyView casts this view to TextView, so the inflated layout's root
                    // must be a TextView.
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
        public void onBindViewHolder(@NonNull Adapter.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_ITEM:
                    // Shifts past the none row; for example, with a none option, adapter position
                    // 3 maps to mItems index 2.
                    position = position - (shouldShowNoneOption() ? 1 : 0);
                    holder.bindView(mItems.get(position), mOperatorPicker.getSignedInId());
                    break;
                case VIEW_NONE:
                    holder.bindNone(mOperatorPicker.getNoneOption());
                    break;
                case VIEW_EMPTY:
                    holder.bindEmptyView();
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The empty screen takes precedence, so during an empty search position 0 is
            // VIEW_EMPTY even when a none option is set.
            return shouldShowEmptyScreen() ? VIEW_EMPTY :
                    (shouldShowNoneOption() && position == 0 ? VIEW_NONE : VIEW_ITEM);
        }

        @Override
        public int getItemCount() {
            // For example, 5 items plus a none option give 6 rows, and a search with 0 matches
            // gives exactly 1 row.
            return shouldShowEmptyScreen() ? 1 : (mItems.size() + (shouldShowNoneOption() ? 1 : 0));
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View itemView) {
                super(itemView);
            }

            void bindView(IPicker<OrganizationUser>.ItemInfo item, @Nullable String signedInId) {
                UserItemView userItemView = (UserItemView) this.itemView;
                String fullName = MultiOperatorPicker.GetFullName(item.item);
                if (TextUtils.equals(item.item.getId(), signedInId)) {
                    // The signed-in user's name is wrapped in the you_selection string.
                    fullName = itemView.getContext().getString(R.string.you_selection, fullName);
                }
                userItemView.setAttributes(item.item.getId(), fullName, item.item.getUser().getImageUrl());
                // The bold font marks a user who is currently in the results.
                userItemView.setFont(item.current ? "Whitney-Bold.otf" : "Whitney-Medium.otf");
                userItemView.setEnabled(true);
                // Inactive users would be drawn in gray4, but shouldExclude drops users whose flag
                // is null or false.
                userItemView.setTextColor(ContextCompat.getColor(itemView.getContext(),
                        item.item.getActive() ? R.color.gray1 : R.color.gray4));
                userItemView.setOnClickListener(v -> {
                    // The listener captures this bind's item, so the choice between adding and
                    // removing depends on item.current as it was at bind time.
                    if (!item.current) {
                        mOperatorPicker.addResult(item.item);
                    } else {
                        mOperatorPicker.removeResult(item.item);
                    }
                });
                userItemView.setSelected(item.current);
            }

            void bindEmptyView() {
                TextView textView = (TextView) this.itemView;
                textView.setText(R.string.empty_search);
                textView.setEnabled(false);
            }

            void bindNone(String noneOption) {
                UserItemView noneView = (UserItemView) this.itemView;
                noneView.setEnabled(true);
                // In this multi-select picker the none row is never shown as selected.
                noneView.setSelected(false);
                noneView.setAttributes(noneOption);
                noneView.setFont("Whitney-Medium.otf");
                noneView.setTextColor(ContextCompat.getColor(this.itemView.getContext(),R.color.gray1));
                // Tapping none clears all selections and closes the picker.
                noneView.setOnClickListener(v -> mOperatorPicker.deselectAll());
            }
        }
    }
}
