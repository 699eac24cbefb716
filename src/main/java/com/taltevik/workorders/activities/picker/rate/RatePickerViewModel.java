/*
 * Rate picker view model that uses an empty picker DAO, so it loads nothing itself; initialize
 * takes the Rate items from the "data" parcelable list in the bundle.
 */
package com.taltevik.workorders.activities.picker.rate;

import android.os.Bundle;

import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.Rate;

import javax.inject.Inject;

public class RatePickerViewModel extends PickerViewModel<Rate> {

    @Inject
    RatePickerViewModel() {
        super(PickerDAO.GetEmptyPickerDAO());
    }

    @Override
    public synchronized void initialize(Bundle bundle) {
        super.initialize(bundle);
        setItems(bundle.getParcelableArrayList("data"));
    }
}
