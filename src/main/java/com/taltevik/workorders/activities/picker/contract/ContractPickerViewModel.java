/*
 * Extends the picker view model with contract parameters: initialize copies the crop product and
 * production cycle ids into the DAO and keeps the none-option label for ContractPicker to read.
 */
package com.taltevik.workorders.activities.picker.contract;

import android.os.Bundle;

import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.Contract;

import javax.inject.Inject;

public class ContractPickerViewModel extends PickerViewModel<Contract> {

    private String mNoneOption;

    @Inject
    ContractPickerViewModel(ContractPickerDAO dao) {
        super(dao);
    }

    @Override
    public synchronized void initialize(Bundle params) {
        // The base initialize runs first; the DAO setters and the none option follow inside the
        // same synchronized call.
        super.initialize(params);

        ((ContractPickerDAO) getDAO()).setCropProductId(params.getString("crop_product_id", ""));
        ((ContractPickerDAO) getDAO()).setProductionCycledId(params.getString("production_cycle_id", ""));
        // Null when the key is absent, which hides the none row.
        mNoneOption = params.getString("none_option");
    }

    String getNoneOption() {
        return mNoneOption;
    }
}
