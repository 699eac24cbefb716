package com.taltevik.workorders.activities.picker.multiinput;

import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.vtl.model.GenericInput;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * View model for the multi-input picker. Products and mixtures are read back from the item list,
 * so they follow its order (products first, then mixtures) and include mixtures added locally.
 */
public class MultiInputPickerViewModel extends PickerViewModel<GenericInput> {

    @Inject
    MultiInputPickerViewModel(MultiInputPickerDAO dao) {
        super(dao);
    }

    List<Product> getProducts() {
        List<Product> products = new ArrayList<>();
        for (GenericInput input : getItemsList()) {
            if (input instanceof Product) {
                products.add((Product) input);
            }
        }
        return products;
    }

    List<Mixture> getMixtures() {
        List<Mixture> mixtures = new ArrayList<>();
        for (GenericInput input : getItemsList()) {
            if (input instanceof Mixture) {
                mixtures.add((Mixture) input);
            }
        }
        return mixtures;
    }
}
