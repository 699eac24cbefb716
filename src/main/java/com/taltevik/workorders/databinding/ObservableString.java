package com.taltevik.workorders.databinding;

import androidx.databinding.ObservableField;

/**
 * An observable String for data-binding variables (the mix name in the edit-mix header).
 */
public class ObservableString extends ObservableField<String> {
    public ObservableString(String value) {
        super(value);
    }
}
