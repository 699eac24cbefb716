/*
 * initialize reads the picker type and mode from the arguments and sets the DAO's product type
 * from the type. The view model then gives ProductPicker the mode and a copy of the ordered
 * categories.
 */
package com.taltevik.workorders.activities.picker.product;

import android.os.Bundle;

import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.ProductCategory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ProductPickerViewModel extends PickerViewModel<Product> {

    private ProductPicker.Mode mMode;

    @Inject
    ProductPickerViewModel(ProductPickerDAO productPickerDAO) {
        super(productPickerDAO);
    }

    public ProductPicker.Mode getMode() {
        // Default is returned until initialize sets a mode.
        return mMode == null ? ProductPicker.Mode.Default : mMode;
    }

    private void setMode(ProductPicker.Mode mode) {
        mMode = mode;
    }

    List<ProductCategory> getOrderedProductCategories() {
        // A new list is built on each call, so callers cannot change the DAO's map through it.
        return new ArrayList<>(((ProductPickerDAO) getDAO()).getOrderedProductCategories());
    }

    @Override
    public synchronized void initialize(Bundle arguments) {
        super.initialize(arguments);
        Picker picker = arguments.getParcelable("type");
        // The mode arrives as an ordinal, so 3 selects ForTankMix. A missing key means Default,
        // and a value outside 0 to 4 throws. Any picker type other than Chemical, including a
        // missing one, selects fertilizers.
        setMode(ProductPicker.Mode.values()[arguments.getInt("product_picker_mode", ProductPicker.Mode.Default.ordinal())]);
        ((ProductPickerDAO) getDAO()).setType(picker == Picker.Chemical ? Product.Type.Chemical : Product.Type.Fertilizer);
    }
}
