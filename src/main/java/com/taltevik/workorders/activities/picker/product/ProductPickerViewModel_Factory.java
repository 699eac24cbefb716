/*
 * Dagger factory for ProductPickerViewModel. get pulls a DAO from its provider and passes it to
 * the package-private constructor through newProductPickerViewModel, giving a new view model on
 * each call.
 */
package com.taltevik.workorders.activities.picker.product;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductPickerViewModel_Factory implements Factory<ProductPickerViewModel> {
    private final Provider<ProductPickerDAO> productPickerDAOProvider;

    public ProductPickerViewModel_Factory(Provider<ProductPickerDAO> productPickerDAOProvider) {
        this.productPickerDAOProvider = productPickerDAOProvider;
    }

    @Override
    public ProductPickerViewModel get() {
        return newProductPickerViewModel(productPickerDAOProvider.get());
    }

    public static ProductPickerViewModel_Factory create(
            Provider<ProductPickerDAO> productPickerDAOProvider) {
        return new ProductPickerViewModel_Factory(productPickerDAOProvider);
    }

    public static ProductPickerViewModel newProductPickerViewModel(
            ProductPickerDAO productPickerDAO) {
        return new ProductPickerViewModel(productPickerDAO);
    }
}
