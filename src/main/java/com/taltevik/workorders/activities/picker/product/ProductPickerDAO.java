/*
 * Loads product categories, products and recommended rates through DependencyLoaderManager for
 * either chemicals or fertilizers, and hands the picker the products sorted by category order.
 * scheme chains the loaders so categories load first, then products, then rates. dataLoaded gets
 * each result by loader id and fills the shared category map and product list. setType must run
 * before getDataScheme, since the scheme switch reads the type.
 */
package com.taltevik.workorders.activities.picker.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.ProductCategory;
import com.taltevik.workorders.networking.model.Rate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

public class ProductPickerDAO extends PickerDAO<Product> {

    private Product.Type mType;

    /**
     * Keyed by category id in arrival order. That order drives both the header order and the
     * product sort.
     */
    private LinkedHashMap<String, ProductCategory> mOrderedProductCategories = new LinkedHashMap<>();
    /**
     * Holds only products whose category was loaded. Rates are set into these same objects later.
     */
    private List<Product> mProducts = new ArrayList<>();

    @Inject
    ProductPickerDAO(DependencyLoaderManager.Store dlmStore) {
        super(dlmStore);
    }

    void setType(Product.Type type) {
        mType = type;
    }

    Collection<ProductCategory> getOrderedProductCategories() {
        return mOrderedProductCategories.values();
    }

    @Override
    protected DependencyLoaderManager.Scheme getDataScheme() {
        return scheme(mType, getCurrentId());
    }

    @Override
    protected List<Product> getData() {

        List<String> orderedKeys = new ArrayList<>(mOrderedProductCategories.keySet());
        // Sorts the stored list itself by each product's category index. With categories [A, B], a
        // B product (index 1) goes after an A product (index 0). The sort is stable, so products
        // within one category keep their load order.
        Collections.sort(mProducts, (p1, p2) -> orderedKeys.indexOf(p1.getCategoryId()) - orderedKeys.indexOf(p2.getCategoryId()));

        return mProducts;
    }

    @Override
    public void dataLoaded(int id, List<DBManageable> data) {

        switch (id) {
            case R.string.chemical_product_categories_loader:
            case R.string.fertilizer_product_categories_loader:
                // Each delivery replaces the categories instead of merging them.
                mOrderedProductCategories.clear();
                for (DBManageable dbManageable : data) {
                    ProductCategory productCategory = (ProductCategory) dbManageable;
                    mOrderedProductCategories.put(productCategory.getId(), productCategory);
                }

                break;
            case R.string.chemicals_loader:
            case R.string.fertilizers_loader:
                // Each delivery starts a fresh list and drops products whose category is not in
                // the map, so categories must arrive first, as scheme orders them.
                mProducts = new ArrayList<>();
                for (DBManageable dbManageable : data) {
                    Product product = (Product) dbManageable;
                    if (mOrderedProductCategories.containsKey(product.getCategoryId())) {
                        mProducts.add(product);
                    }
                }
                break;
            case R.string.recommended_rates_loader:
                // Each rate is set on every product whose recommended rate id matches, so products
                // sharing a rate all get the loaded object. This relies on products being loaded
                // before rates.
                for (DBManageable dbManageable : data) {
                    Rate rate = (Rate) dbManageable;
                    for (Product product : mProducts) {
                        if (TextUtils.equals(product.getRecommendedRate().getId(), rate.getId())) {
                            product.setRecommendedRate(rate);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Both branches build the same chain with different loader ids. The category loader starts
     * first, loadOrder maps it to the product loader, and the product loader to the rate loader. A
     * non-empty selected id is passed to the product loader under selected_id. Any other type
     * leaves the scheme with no loaders.
     */
    private static DependencyLoaderManager.Scheme scheme(Product.Type type, String selectedId) {
        DependencyLoaderManager.Scheme scheme = new DependencyLoaderManager.Scheme();
        scheme.shouldReloadGlobal = false;

        switch (type) {
            case Chemical:
                scheme.firstLoaders.add(new Pair<>(R.string.chemical_product_categories_loader, new Bundle()));
                List<Integer> productsLoader = new ArrayList<>();
                productsLoader.add(R.string.chemicals_loader);
                scheme.loadOrder.put(R.string.chemical_product_categories_loader, productsLoader);

                if (!TextUtils.isEmpty(selectedId)) {
                    Bundle productsLoaderArgs = new Bundle();
                    productsLoaderArgs.putString("selected_id", selectedId);
                    scheme.arguments.put(R.string.chemicals_loader, productsLoaderArgs);
                }

                List<Integer> rateLoader = new ArrayList<>();
                rateLoader.add(R.string.recommended_rates_loader);
                scheme.loadOrder.put(R.string.chemicals_loader, rateLoader);
                break;

            case Fertilizer:
                scheme.firstLoaders.add(new Pair<>(R.string.fertilizer_product_categories_loader, new Bundle()));
                List<Integer> fertilizersLoader = new ArrayList<>();
                fertilizersLoader.add(R.string.fertilizers_loader);
                scheme.loadOrder.put(R.string.fertilizer_product_categories_loader, fertilizersLoader);

                if (!TextUtils.isEmpty(selectedId)) {
                    Bundle fertilizerLoaderArgs = new Bundle();
                    fertilizerLoaderArgs.putString("selected_id", selectedId);
                    scheme.arguments.put(R.string.fertilizers_loader, fertilizerLoaderArgs);
                }

                List<Integer> fertRateLoader = new ArrayList<>();
                fertRateLoader.add(R.string.recommended_rates_loader);
                scheme.loadOrder.put(R.string.fertilizers_loader, fertRateLoader);
                break;
        }
        return scheme;
    }
}
