/*
 * Shows crop products as a single-choice list. Each row is a CropProductItemView with its label
 * and, when the crop type has a preference, that preference's color and abbreviation. The view
 * model class named here supplies the data, and shouldExclude also drops products of other crop
 * types when the view model holds a crop type id. onPostProcess passes the resulting ItemInfo list
 * to the nested adapter, and a tapped row calls setResult with its product. Labels join crop type
 * and harvest product names and also serve as the search text.
 */
package com.taltevik.workorders.activities.picker.cropproduct;

import android.content.Context;
import android.graphics.Typeface;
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
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.views.CropProductItemView;
import com.taltevik.workorders.vtl.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CropProductPicker extends SingleChoicePicker<CropProduct> {

    /**
     * Injected in the constructor; getSearchableDescription uses it to build search labels.
     */
    @Inject
    Context mContext;

    private Adapter mAdapter;

    public CropProductPicker(LifecycleOwner lifecycleOwner, ViewModelFactory viewModelFactory) {
        super(lifecycleOwner, viewModelFactory);

        mFragmentComponent.inject(this);
        mAdapter = new Adapter(new ArrayList<>(), this);
    }

    @Override
    protected Class<? extends PickerViewModel<CropProduct>> getViewModelClass() {
        return CropProductPickerViewModel.class;
    }

    /**
     * Builds the label from up to two parts, each used only when its object exists and its
     * translated display name is non-empty. The first is the crop type name passed through
     * StringUtils.capitalize with a space separator, and the second is the harvest product name.
     * When both are present the dash_two_strings resource joins them. With one part the label is
     * that part alone, and with neither it is an empty string.
     */
    private static String GetDisplayValueForCrop(
            Context context, CropProduct cropProduct) {
        String displayValue = "";

        if (cropProduct.getCropType() != null &&
                !TextUtils.isEmpty(cropProduct.getCropType().getTranslatedDisplayName())) {
            displayValue = StringUtils.capitalize(cropProduct.getCropType().getTranslatedDisplayName(), ' ');
        }

        if (cropProduct.getHarvestProduct() != null &&
                !TextUtils.isEmpty(cropProduct.getHarvestProduct().getTranslatedDisplayName())) {
            String harvestProductName = cropProduct.getHarvestProduct().getTranslatedDisplayName();

            if (!TextUtils.isEmpty(displayValue)) {
                displayValue =
                        context.getResources()
                                .getString(R.string.dash_two_strings, displayValue, harvestProductName);
            } else {
                displayValue = harvestProductName;
            }
        }

        return displayValue;
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), R.drawable.divider_woda));
    }

    @Override
    public boolean shouldExclude(CropProduct cropProduct) {
        // With a crop type id of "A", a product whose crop type id is "B" is dropped; an empty or
        // null id applies no crop type filter and leaves only the base rules.
        String cropTypeId = ((CropProductPickerViewModel) getViewModel()).getCropTypeId();
        return super.shouldExclude(cropProduct) ||
                (!TextUtils.isEmpty(cropTypeId) && !TextUtils.equals(cropTypeId, cropProduct.getCropTypeId()));
    }

    @Override
    public void onPostProcess(List<IPicker<CropProduct>.ItemInfo> data) {
        mAdapter.setData(data);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public IPicker.Searchable<CropProduct> getSearchableDescription() {
        // Search text matches the row label, without the current-selection wrapper added during
        // binding.
        return (CropProduct cropProduct) -> GetDisplayValueForCrop(mContext, cropProduct);
    }

    private static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        /**
         * Only two row kinds: there is no none row, so positions map straight onto mItems.
         */
        static final int VIEW_EMPTY = 0;
        static final int VIEW_ITEM = 1;

        private List<IPicker<CropProduct>.ItemInfo> mItems;
        private CropProductPicker mCropProductPicker;

        public Adapter(List<IPicker<CropProduct>.ItemInfo> items, CropProductPicker picker) {
            mItems = items;
            mCropProductPicker = picker;
        }

        private boolean shouldShowEmptyScreen() {
            // Only a search with no matches shows the message; an empty list outside search shows
            // zero rows.
            return mItems.size() == 0 && mCropProductPicker.isSearching();
        }

        public void setData(List<IPicker<CropProduct>.ItemInfo> items) {
            mItems = items;
            this.notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case VIEW_ITEM:
                    // Items use the custom view, while the empty message uses the inflated layout
                    // that bindEmptyView casts to TextView.
                    view = new CropProductItemView(parent.getContext());
                    break;

                case VIEW_EMPTY:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vtl_picker_item_view, parent, false);
                    break;

                default:
                    view = new View(parent.getContext());
            }

            // Applied to every created view, including the plain View made for an unknown type.
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case VIEW_ITEM:
                    // Position is the list index directly, since no extra row comes before the
                    // items.
                    holder.bindView(mItems.get(position));
                    break;

                case VIEW_EMPTY:
                    holder.bindEmptyView();
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (shouldShowEmptyScreen()) {
                return VIEW_EMPTY;
            }

            return VIEW_ITEM;
        }

        @Override
        public int getItemCount() {
            if (shouldShowEmptyScreen()) {
                return 1;
            }

            return mItems.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ViewHolder(View itemView) {
                super(itemView);
            }

            void bindView(IPicker<CropProduct>.ItemInfo itemInfo) {
                Context context = itemView.getContext();

                String attributeValue =
                        GetDisplayValueForCrop(context, itemInfo.item);

                if (itemInfo.current) {
                    attributeValue = context.getString(R.string.current_selection, attributeValue);
                }

                // Relies on the item having a crop type, as CropProductPickerDAO.getData keeps
                // only products that do.
                CropPreference preference = itemInfo.item.getCropType().getCropPreference();

                CropProductItemView textView = (CropProductItemView) itemView;

                // Without a preference the row gets a null color and a null abbreviation.
                if (preference != null) {
                    textView.setAttributes(attributeValue, preference.getColor(), preference.getAbbreviation());
                } else {
                    textView.setAttributes(attributeValue, null, null);
                }
                // Bold marks the current product; NORMAL is set explicitly so a recycled row does
                // not stay bold.
                textView.setTypeface(itemInfo.current ? Typeface.BOLD : Typeface.NORMAL);

                // Each bind replaces the listener so a recycled holder reports its new product.
                textView.setOnClickListener(view -> mCropProductPicker.setResult(itemInfo.item));
            }

            void bindEmptyView() {
                TextView textView = (TextView) itemView;
                textView.setText(R.string.empty_search);
                // Disabled because the message row has no listener and stands for no choice.
                textView.setEnabled(false);
            }
        }
    }
}
