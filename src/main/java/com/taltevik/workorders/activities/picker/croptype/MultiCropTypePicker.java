/*
 * Shows crop types as a multi-choice list and lets the user toggle them before confirming. The
 * picker gives the MultiChoicePicker base its view-model class and a search key. It receives
 * filtered rows through onPostProcess and hands them to a private RecyclerView adapter. Each row
 * click calls addResult or removeResult on the picker, chosen by the row's current flag, and the
 * footer's confirm button calls finish. When a search leaves no rows, the adapter shows a single
 * disabled message row instead of an empty list.
 */
package com.taltevik.workorders.activities.picker.croptype;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.adapters.MultiChoicePicker;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.views.CropProductItemView;
import com.taltevik.workorders.vtl.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MultiCropTypePicker extends MultiChoicePicker<CropType> {
    /**
     * Starts with an empty list and a back reference to this picker, which it asks for search
     * state; onPostProcess replaces the list later.
     */
    private Adapter mAdapter = new Adapter(new ArrayList<>(), this);

    public MultiCropTypePicker(LifecycleOwner lco, ViewModelFactory factory) {
        super(lco, factory);
    }

    @Override
    protected Class<? extends PickerViewModel<CropType>> getViewModelClass() {
        return CropTypePickerViewModel.class;
    }

    /**
     * Returns null when the item is missing or has no translated name, so both row labels and
     * search see null for such crops. Otherwise the translated name goes through
     * StringUtils.capitalize with a space as the separator.
     */
    static private String GetDisplayName(CropType item) {
        //to display the crops chosen, capitalizing
        return (item == null || TextUtils.isEmpty(item.getTranslatedDisplayName())) ? null :
            StringUtils.capitalize(item.getTranslatedDisplayName(), ' ');
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        // Each call adds one more decoration to the list.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.divider_woda));
    }

    @Override
    public View createCustomFooter(Context context, ViewGroup parent) {
        // Inflated with attachToRoot false, so the caller decides where the footer goes. The
        // confirm button only calls finish, because toggles already reached the picker through
        // addResult and removeResult.
        View footer = LayoutInflater.from(context).inflate(R.layout.vtl_footer_button, parent, false);
        Button btnConfirm = footer.findViewById(R.id.confirm_button);
        btnConfirm.setText(context.getString(R.string.confirm));
        btnConfirm.setOnClickListener(v -> finish());
        return footer;
    }

    @Override
    public void onPostProcess(List<IPicker<CropType>.ItemInfo> items) {
        // Replaces the adapter's list outright and triggers a full rebind, so every row's bold and
        // selected state is read again from the new ItemInfo objects.
        mAdapter.setData(items);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public IPicker.Searchable<CropType> getSearchableDescription() {
        // Search matches against the same capitalized display text that the rows show.
        return MultiCropTypePicker::GetDisplayName;
    }

    /**
     * Either shows one row per item or, when a search yields nothing, one placeholder row; the two
     * cases are never mixed.
     */
    private static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        static final int VIEW_EMPTY = 0;
        static final int VIEW_ITEM = 1;

        private List<IPicker<CropType>.ItemInfo> mItems;
        private MultiCropTypePicker mCropTypePicker;

        public Adapter(List<IPicker<CropType>.ItemInfo> items, MultiCropTypePicker cropTypePicker) {
            mItems = items;
            mCropTypePicker = cropTypePicker;
        }

        /**
         * Example: 0 items while searching gives true, and getItemCount reports 1. Example: 0
         * items without a search gives false, so the list is simply empty.
         */
        private boolean shouldShowEmptyScreen() {
            return mItems.size() == 0 && mCropTypePicker.isSearching();
        }

        public void setData(List<IPicker<CropType>.ItemInfo> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view;
            // Item rows are built in code as CropProductItemView. The empty row is inflated from a
            // layout, and bindEmptyView casts that layout's root to TextView.
            switch (viewType) {
                case VIEW_ITEM:
                    view = new CropProductItemView(viewGroup.getContext());
                    break;
                case VIEW_EMPTY:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vtl_picker_item_view, viewGroup, false);
                    break;
                default:
                    view = new View(viewGroup.getContext());
                    break;
            }
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MultiCropTypePicker.Adapter.ViewHolder viewHolder, int position) {
            // The view type comes from list state, not from the position, so all rows share one
            // type at any time.
            switch (getItemViewType(position)) {
                case VIEW_ITEM:
                    viewHolder.bindView(mItems.get(position));
                    break;
                case VIEW_EMPTY:
                    viewHolder.bindEmptyView();
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return (shouldShowEmptyScreen() ? VIEW_EMPTY : VIEW_ITEM);
        }

        @Override
        public int getItemCount() {
            return shouldShowEmptyScreen() ? 1 : mItems.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            /**
             * info.item must be non-null here, because its crop preference is read directly. A
             * missing preference leaves the colour and abbreviation null.
             */
            void bindView(IPicker<CropType>.ItemInfo info) {
                String name = GetDisplayName(info.item);
                CropPreference cropPreference = info.item.getCropPreference();

                CropProductItemView view = (CropProductItemView) itemView;
                if (cropPreference != null) {
                    view.setAttributes(name, cropPreference.getColor(), cropPreference.getAbbreviation());
                } else {
                    view.setAttributes(name, null, null);
                }
                // Bold type and the selected state both mirror info.current.
                view.setTypeface(info.current ? Typeface.BOLD : Typeface.NORMAL);
                view.setSelected(info.current);
                // The listener captures info from this bind and toggles it: it adds the item when
                // it is not current and removes it when it is. The flag only changes once a new
                // list arrives through setData.
                view.setOnClickListener((v) -> {
                    if (!info.current) {
                        mCropTypePicker.addResult(info.item);
                    } else {
                        mCropTypePicker.removeResult(info.item);
                    }
                });
            }

            void bindEmptyView() {
                TextView empty_search = (TextView) itemView;
                empty_search.setText(R.string.empty_search);
                // Disabled and given no click listener, so the message row cannot act as a choice.
                empty_search.setEnabled(false);
            }
        }
    }
}
