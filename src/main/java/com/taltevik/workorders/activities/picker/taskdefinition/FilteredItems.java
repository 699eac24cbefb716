/*
 * Filter modes for the task-definition pickers: each constant lists the item names to show
 * disabled, and isEnabled is false only for a name in that list.
 */
package com.taltevik.workorders.activities.picker.taskdefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum FilteredItems {
    UnplannedWork("planting"),
    CreateTask("planting"),
    All();

    private final List<String> mDisabledItems;

    FilteredItems(String... disabledItems) {
        mDisabledItems = disabledItems == null
                ? new ArrayList<>()
                : Arrays.asList(disabledItems);
    }

    public boolean isEnabled(String name) {
        return mDisabledItems.contains(name) == false;
    }
}
