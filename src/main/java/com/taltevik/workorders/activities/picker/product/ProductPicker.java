/*
 * Shows products in a single-choice list grouped under sticky category headers, backed by one
 * FlexibleAdapter. The view model supplies the mode, which filters products by the unit types of
 * their recommended rate, and the ordered categories, which become header items. Each time the
 * base picker hands over its filtered items, onPostProcess rebuilds the adapter data: one row per
 * product, linked to its category header, or a single empty-result row when a search matches
 * nothing. Tapping a product row sets that product as the picker's result, and a custom decoration
 * draws a divider under each visible row.
 */
package com.taltevik.workorders.activities.picker.product;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.adapters.SingleChoicePicker;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.ProductCategory;
import com.taltevik.workorders.networking.model.UnitConfig;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.ExpandableViewHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductPicker extends SingleChoicePicker<Product> {

    /**
     * One adapter lasts for the picker's whole life. onPostProcess replaces its data set instead
     * of creating a new adapter, so the sticky-header setup from onRecyclerViewAttached stays in
     * place.
     */
    private FlexibleAdapter<IFlexible> mAdapter;

    /**
     * Chooses which extra unit check shouldExclude applies. Default adds none beyond the base
     * picker's own exclusion.
     */
    public enum Mode {
        Default, ForCarrier, ForInputApplication, ForTankMix, ForDryMix
    }

    /**
     * The ordinals serve as adapter view-type ids, so the three row kinds get separate view
     * holders even though product and empty rows share one layout.
     */
    private enum ViewType {
        Category, Product, Empty
    }

    public ProductPicker(LifecycleOwner lifecycleOwner, ViewModelFactory viewModelFactory) {
        super(lifecycleOwner, viewModelFactory);
        // The adapter starts empty with no listeners. The true flag turns on stable ids, which
        // FlexibleAdapter derives from each item's hashCode, so the hashCode overrides below
        // decide row identity.
        mAdapter = new FlexibleAdapter<>(new ArrayList<>(), null, true);
        mAdapter.expandItemsAtStartUp();
    }

    @Override
    protected Class<? extends PickerViewModel<Product>> getViewModelClass() {
        return ProductPickerViewModel.class;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext()));

        // The sticky header needs a container layered over the list. One is inflated and added
        // only when the RecyclerView sits in a FrameLayout; otherwise null is passed to
        // setStickyHeaders.
        ViewGroup view = null;
        if (recyclerView.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) recyclerView.getParent();
            view = (ViewGroup) LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_custom_sticky_header, parent, false);
            parent.addView(view);
        }
        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true, view);
    }

    @Override
    public boolean shouldExclude(Product item) {
        // An item is dropped if the base picker excludes it or if it fails the check for the
        // current mode. For example, in ForTankMix a product rated per volume or per area stays,
        // while one rated per mass is dropped.
        Mode mode = getMode();
        return super.shouldExclude(item) ||
                (mode == Mode.ForCarrier && !isValidCarrierProduct(item)) ||
                (mode == Mode.ForInputApplication && !isValidProduct(item)) ||
                (mode == Mode.ForTankMix && !isValidTankMixtureProduct(item)) ||
                (mode == Mode.ForDryMix && !isValidDryMixtureProduct(item));
    }

    /**
     * A carrier must be measured by volume and applied per area. A rate with a volume numerator
     * and an area denominator passes at once. A mass-per-area rate passes only if the unit config
     * lists an active category whose measurement type is volume.
     */
    private boolean isValidCarrierProduct(Product product) {
        boolean isValid = SIUnits.Type.VOLUME.getType().equals(product.getRecommendedRate().getNumeratorUnit().getType());
        // The unit config is optional; when it is null, only the rate's numerator decides.
        if (!isValid && product.getUnitConfig() != null) {
            for (UnitConfig.ActiveCategory activeCategory : product.getUnitConfig().getActiveCategories()) {
                if (TextUtils.equals(SIUnits.Type.VOLUME.getType(), activeCategory.getMeasurementType())) {
                    isValid = true;
                    break;
                }
            }
        }

        return isValid && isValidProduct(product);
    }

    /**
     * Input applications need rates expressed per area. TextUtils.equals makes a null unit type
     * fail instead of throwing.
     */
    private boolean isValidProduct(Product product) {
        return TextUtils.equals(product.getRecommendedRate().getDenominatorUnit().getType(), SIUnits.Type.AREA.getType());
    }

    /**
     * Tank mixes also accept rates per volume besides per area.
     */
    private boolean isValidTankMixtureProduct(Product product) {
        return TextUtils.equals(product.getRecommendedRate().getDenominatorUnit().getType(), SIUnits.Type.VOLUME.getType()) || isValidProduct(product);
    }

    /**
     * Dry mixes also accept rates per mass besides per area.
     */
    private boolean isValidDryMixtureProduct(Product product) {
        return TextUtils.equals(product.getRecommendedRate().getDenominatorUnit().getType(), SIUnits.Type.MASS.getType()) || isValidProduct(product);
    }

    @Override
    public void onPostProcess(List<IPicker<Product>.ItemInfo> itemInfos) {
        List<IFlexible> items = new ArrayList<>();
        if (itemInfos.isEmpty() && isSearching()) {
            items.add(new EmptyView());
        } else {
            Map<String, ProductCategoryItemView> headers = new LinkedHashMap<>();
            for (ProductCategory productCategory : getOrderedProductCategories()) {
                headers.put(productCategory.getId(), new ProductCategoryItemView(productCategory));
            }

            for (IPicker<Product>.ItemInfo itemInfo : itemInfos) {
                // Rows keep the incoming order, which ProductPickerDAO.getData sorts by category
                // position, so products of one category stay together under their header.
                items.add(new ProductItemView(headers.get(itemInfo.item.getCategoryId()), itemInfo, this));
            }
        }

        // Replaces the previous data set entirely, including any earlier empty-result row.
        mAdapter.updateDataSet(items);
    }

    @Override
    public IPicker.Searchable<Product> getSearchableDescription() {
        // Search matches against each product's display name.
        return Product::getDisplayName;
    }

    private List<ProductCategory> getOrderedProductCategories() {
        // This cast and the one in getMode rely on getViewModelClass returning
        // ProductPickerViewModel.
        return ((ProductPickerViewModel) getViewModel()).getOrderedProductCategories();
    }

    private Mode getMode() {
        return ((ProductPickerViewModel) getViewModel()).getMode();
    }

    /**
     * Header row for one category. It is set visible and not selectable, so it acts only as a
     * section title.
     */
    private static class ProductCategoryItemView extends AbstractHeaderItem<ProductCategoryItemView.ViewHolder> {
        private ProductCategory mProductCategory;

        ProductCategoryItemView(ProductCategory productCategory) {
            mProductCategory = productCategory;
            setHidden(false);
            setSelectable(false);
        }

        @Override
        public ProductCategoryItemView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            ViewUtils.setLayoutParams(view);
            // The true flag lets this holder serve as the sticky header.
            return new ViewHolder(view, adapter, true);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ProductCategoryItemView.ViewHolder holder, int position, List payloads) {
            holder.bindView(mProductCategory);
        }

        @Override
        public int getItemViewType() {
            return ViewType.Category.ordinal();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.vtl_picker_category_view;
        }

        /**
         * Headers are equal when their category ids match, so a header rebuilt on each
         * onPostProcess matches the earlier one for the same category.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof ProductCategoryItemView) {
                ProductCategoryItemView ci = (ProductCategoryItemView) o;
                return TextUtils.equals(mProductCategory.getId(), ci.mProductCategory.getId());
            }
            return false;
        }

        @Override
        public int hashCode() {
            // With a null or empty id, the identity hash is used instead of the id's hash.
            return TextUtils.isEmpty(mProductCategory.getId()) ? super.hashCode() : mProductCategory.getId().hashCode();
        }

        class ViewHolder extends ExpandableViewHolder {

            private TextView mTextView;

            public ViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
                super(view, adapter, stickyHeader);
                mTextView = (TextView) view;
            }

            public void bindView(ProductCategory productCategory) {
                mTextView.setText(productCategory.getTranslatedName());
            }
        }
    }

    /**
     * One product row, attached to its category header as its section. It keeps whether the
     * product is the current choice and a reference to the picker, so a tap can report the result.
     */
    private static class ProductItemView extends AbstractSectionableItem<ProductItemView.ViewHolder, ProductCategoryItemView> {
        private Product mItem;
        private boolean mSelected;
        private ProductPicker mProductPicker;


        ProductItemView(ProductCategoryItemView header, IPicker<Product>.ItemInfo itemInfo, ProductPicker productPicker) {
            super(header);
            mSelected = itemInfo.current;
            mItem = itemInfo.item;
            mProductPicker = productPicker;
        }

        @Override
        public ProductItemView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ProductItemView.ViewHolder holder, int position, List payloads) {
            holder.bindView(mItem, mSelected);
        }

        @Override
        public int getItemViewType() {
            return ViewType.Product.ordinal();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.vtl_picker_item_view;
        }

        /**
         * Product rows are equal when their product ids match, mirroring the header rule.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof ProductItemView) {
                ProductItemView ci = (ProductItemView) o;
                return TextUtils.equals(mItem.getId(), ci.mItem.getId());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return TextUtils.isEmpty(mItem.getId()) ? super.hashCode() : mItem.getId().hashCode();

        }

        class ViewHolder extends FlexibleViewHolder {

            private Product mItem;
            private TextView mItemView;

            public ViewHolder(View view, FlexibleAdapter adapter) {
                super(view, adapter);
                mItemView = (TextView) view;
            }

            public void bindView(Product item, boolean selected) {
                mItem = item;
                // The current choice is shown in bold, with its name inserted into the
                // current_selection string. Other rows show the plain name in the medium face.
                mItemView.setText(selected ? mItemView.getContext().getString(R.string.current_selection, item.getDisplayName()) : item.getDisplayName());
                TypefaceUtils.setTypeface(selected ? "Whitney-Bold.otf" : "Whitney-Medium.otf", mItemView);
                // The holder is its own click listener, so onClick below runs for each tap on the
                // row.
                mItemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // super.onClick lets FlexibleViewHolder run its own click handling before the
                // result is set.
                super.onClick(view);
                // Uses the product saved at bind time, so a recycled holder reports the product it
                // currently shows.
                mProductPicker.setResult(mItem);
            }
        }
    }

    /**
     * Placeholder row for a search with no matches. All instances are equal and hash to 0, so the
     * adapter treats any two as the same item.
     */
    private static class EmptyView extends AbstractFlexibleItem<EmptyView.ViewHolder> {

        EmptyView() {
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
            holder.bindView();
        }

        @Override
        public int getItemViewType() {
            return ViewType.Empty.ordinal();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.vtl_picker_item_view;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof EmptyView;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        class ViewHolder extends FlexibleViewHolder {

            public ViewHolder(View view, FlexibleAdapter adapter) {
                super(view, adapter);
            }

            public void bindView() {
                TextView textView = (TextView) itemView;
                textView.setText(R.string.empty_search);
                // The row is disabled and never gets a click listener, unlike product rows.
                textView.setEnabled(false);
            }
        }
    }

    /**
     * An inner (non-static) class because it reads the picker's adapter and search state.
     */
    private class DividerItemDecoration extends RecyclerView.ItemDecoration {

        Drawable mDivider;

        DividerItemDecoration(Context context) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.divider_woda);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            // Nothing is drawn while searching with exactly one row. That covers the empty-result
            // row, and also a search with a single match.
            if (mAdapter.getItemCount() == 1 && isSearching()) {
                return;
            }

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Example: a child with bottom 120 px, margin 0 and a 2 px divider gets bounds 120
                // to 122, inside the 2 px offset reserved by getItemOffsets.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Views with no adapter position get no reserved space below them.
            if (parent.getChildAdapterPosition(view) != RecyclerView.NO_POSITION) {
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            }
        }
    }
}
