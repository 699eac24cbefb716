/*
 * Dagger factory for ProductPickerDAO. get fetches a loader store from its provider and builds a
 * new DAO on each call. create wraps a provider, and newProductPickerDAO reaches the
 * package-private constructor because it is in the same package.
 */
package com.taltevik.workorders.activities.picker.product;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductPickerDAO_Factory implements Factory<ProductPickerDAO> {
    private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

    public ProductPickerDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
        this.dlmStoreProvider = dlmStoreProvider;
    }

    @Override
    public ProductPickerDAO get() {
        return newProductPickerDAO(dlmStoreProvider.get());
    }

    public static ProductPickerDAO_Factory create(
            Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
        return new ProductPickerDAO_Factory(dlmStoreProvider);
    }

    public static ProductPickerDAO newProductPickerDAO(DependencyLoaderManager.Store dlmStore) {
        return new ProductPickerDAO(dlmStore);
    }
}
