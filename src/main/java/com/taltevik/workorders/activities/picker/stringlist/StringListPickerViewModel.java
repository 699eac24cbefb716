/*
 * Holds a fixed list of strings handed in through the launch extras rather than loaded from a
 * database. It uses the empty picker DAO, and initialize reads the items and the chevron flag.
 */
package com.taltevik.workorders.activities.picker.stringlist;

import android.os.Bundle;

import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.model.BaseString;

import javax.inject.Inject;

public class StringListPickerViewModel extends PickerViewModel<BaseString> {
    private boolean mHasChildren;

    @Inject
    StringListPickerViewModel() {
        super(PickerDAO.GetEmptyPickerDAO());
    }

    @Override
    public synchronized void initialize(Bundle extras) {
        super.initialize(extras);

        // Items come from the "data" parcelable list, and the chevron flag defaults to false when
        // its key is absent.
        setItems(extras.getParcelableArrayList("data"));
        setHasChildren(extras.getBoolean("has_chevron", false));
    }

    boolean hasChildren() {
        return mHasChildren;
    }

    private void setHasChildren(boolean hasChildren) {
        mHasChildren = hasChildren;
    }
}
