/*
 * Adds a none-option label to the generic picker view model. initialize reads "none_option" after
 * the superclass setup and leaves it null when the key is absent. InputStoragePicker shows the
 * none row only when this label is non-empty.
 */
package com.taltevik.workorders.activities.picker.inputstorage;

import android.os.Bundle;

import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.InputStorage;

import javax.inject.Inject;

public class InputStoragePickerViewModel extends PickerViewModel<InputStorage> {
    private String noneOption;

    @Inject()
    InputStoragePickerViewModel(InputStoragePickerDAO dao) {
        super(dao);
    }

    @Override
    public synchronized void initialize(Bundle arguments) {
        super.initialize(arguments);

        setNoneOption(arguments.getString("none_option", null));
    }

    //region Getters/Setters
    String getNoneOption() {
        return noneOption;
    }

    private void setNoneOption(String none_option) {
        this.noneOption = none_option;
    }
    //endregion
}
