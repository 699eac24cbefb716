/*
 * View model for the field group type picker, built on FieldGroupTypePickerDAO. After the base
 * initialization it reads the has_chevron extra into a flag, which the picker reads to show or
 * hide row chevrons.
 */
package com.taltevik.workorders.activities.picker.fieldgrouptype;

import android.os.Bundle;

import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.FieldGroupType;

import javax.inject.Inject;

public class FieldGroupTypePickerViewModel extends PickerViewModel<FieldGroupType> {


    /**
     * Set only in initialize and false until then.
     */
    private boolean mHasChildren;

    @Inject
    FieldGroupTypePickerViewModel(FieldGroupTypePickerDAO pickerDAO) {
        super(pickerDAO);
    }

    @Override
    public synchronized void initialize(Bundle extras) {
        super.initialize(extras);
        // extras is used without a null check. A missing key gives false, which hides the
        // chevrons.
        setHasChildren(extras.getBoolean("has_chevron", false));
    }

    boolean hasChildren() {
        return mHasChildren;
    }

    private void setHasChildren(boolean hasChildren) {
        mHasChildren = hasChildren;
    }
}
