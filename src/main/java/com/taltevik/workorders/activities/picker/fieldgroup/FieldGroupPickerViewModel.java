/*
 * View model for the field-group picker that passes the bundle's parent_id to its
 * FieldGroupPickerDAO, so loading is limited to that field-group type.
 */
package com.taltevik.workorders.activities.picker.fieldgroup;

import android.os.Bundle;

import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.FieldGroup;

import javax.inject.Inject;

public class FieldGroupPickerViewModel extends PickerViewModel<FieldGroup> {
    @Inject
    FieldGroupPickerViewModel(FieldGroupPickerDAO dao) {
        super(dao);
    }

    @Override
    public synchronized void initialize(Bundle bundle) {
        // Base initialization runs first. If the parent_id extra is missing, the DAO receives null
        // as its type id.
        super.initialize(bundle);

        ((FieldGroupPickerDAO) getDAO()).setFieldGroupTypeId(bundle.getString("parent_id"));
    }
}
