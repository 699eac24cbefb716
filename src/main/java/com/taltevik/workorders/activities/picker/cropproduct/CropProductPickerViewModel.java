/*
 * Crop product picker view model that, after the base picker setup, reads the crop_type_id string
 * from the picker arguments and exposes it through getCropTypeId.
 */
package com.taltevik.workorders.activities.picker.cropproduct;

import android.os.Bundle;

import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.CropProduct;

import javax.inject.Inject;

public class CropProductPickerViewModel extends PickerViewModel<CropProduct> {

    private String mCropTypeId;

    @Inject
    CropProductPickerViewModel(CropProductPickerDAO dao) {
        super(dao);
    }

    @Override
    public synchronized void initialize(Bundle arguments) {
        super.initialize(arguments);
        // Runs after the base initialization and dereferences arguments, so the Bundle must be
        // non-null; a missing key leaves the id null.
        setCropTypeId(arguments.getString("crop_type_id"));
    }

    public String getCropTypeId() {
        return mCropTypeId;
    }

    private void setCropTypeId(String cropTypeId) {
        mCropTypeId = cropTypeId;
    }
}
