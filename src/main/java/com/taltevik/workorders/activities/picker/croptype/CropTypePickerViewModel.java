/*
 * View model for the crop type picker that requires a taxonomic rank in its arguments and forwards
 * that rank and an optional target crop_type_id to its CropTypePickerDAO, which uses them to
 * filter and sort the list.
 */
package com.taltevik.workorders.activities.picker.croptype;

import android.os.Bundle;

import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.CropType;

import java.util.List;

import javax.inject.Inject;

public class CropTypePickerViewModel extends PickerViewModel<CropType> {

    private CropType.TaxonomicRank mTaxonomicRank;

    @Inject
    CropTypePickerViewModel(CropTypePickerDAO cropTypePickerDAO) {
        super(cropTypePickerDAO);
    }

    @Override
    public synchronized void initialize(Bundle arguments) {
        super.initialize(arguments);
        mTaxonomicRank = (CropType.TaxonomicRank) arguments.getSerializable("taxonomic_rank");

        // Base initialization has already run when this throws, so a missing rank fails only after
        // it.
        if (mTaxonomicRank == null) {
            throw new IllegalArgumentException("Unspecified taxonomix rank");
        }

        ((CropTypePickerDAO) getDAO()).setTaxonomicRank(mTaxonomicRank);
        ((CropTypePickerDAO) getDAO()).setTargetCropTypeId(arguments.getString("crop_type_id"));
    }


    /**
     * Reads a rank other than the configured one from the same DAO caches; the picker uses it to
     * fetch species for section headers.
     */
    List<CropType> getData(CropType.TaxonomicRank rank) {
        return ((CropTypePickerDAO) getDAO()).getData(rank);
    }

    CropType.TaxonomicRank getTaxonomicRank() {
        return mTaxonomicRank;
    }

}
