/*
 * View model for the seed picker that hands its SeedPickerDAO to the picker base. initialize runs
 * the base setup first, then passes the DAO the crop_type_id extra, or an empty string when that
 * extra is absent. getCropType reads the DAO's crop type, which is null until it has loaded.
 */
package com.taltevik.workorders.activities.picker.seed;

import android.os.Bundle;

import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.Seed;

import javax.inject.Inject;

public class SeedPickerViewModel extends PickerViewModel<Seed> {
    @Inject
    SeedPickerViewModel(SeedPickerDAO dao) {
        super(dao);
    }

    @Override
    public synchronized void initialize(Bundle extras) {
        super.initialize(extras);
        ((SeedPickerDAO) getDAO()).setCropTypeId(extras.getString("crop_type_id", ""));
    }

    public CropType getCropType() {
        return ((SeedPickerDAO) getDAO()).getCropType();
    }

}
