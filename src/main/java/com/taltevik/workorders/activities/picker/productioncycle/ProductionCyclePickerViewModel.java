/*
 * Feeds the picker's launch Bundle into the DAO, reading the year range and sort order after the
 * base initialization.
 */
package com.taltevik.workorders.activities.picker.productioncycle;

import android.os.Bundle;

import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.ProductionCycle;

import javax.inject.Inject;

public class ProductionCyclePickerViewModel extends PickerViewModel<ProductionCycle> {

    @Inject
    ProductionCyclePickerViewModel(ProductionCyclePickerDAO dao) {
        super(dao);
    }

    @Override
    public synchronized void initialize(Bundle data) {
        // Missing year keys read as 0 and a missing ascending key reads as true; the DAO holds
        // these values only after super.initialize returns.
        super.initialize(data);
        ((ProductionCyclePickerDAO) getDAO()).setStartYear(data.getInt("start_year"));
        ((ProductionCyclePickerDAO) getDAO()).setEndYear(data.getInt("end_year"));
        ((ProductionCyclePickerDAO) getDAO()).setSortAscending(data.getBoolean("ascending", true));
    }
}
