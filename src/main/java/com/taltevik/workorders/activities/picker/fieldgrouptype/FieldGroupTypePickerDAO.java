/*
 * Supplies field group types to the picker view model, sorted by name. The scheme asks the loader
 * store for one first loader, with an empty bundle and no global reload. dataLoaded fills the list
 * from that loader's results, and getData sorts it by name, ignoring case, before returning it.
 */
package com.taltevik.workorders.activities.picker.fieldgrouptype;

import android.os.Bundle;
import android.util.Pair;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.FieldGroupType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class FieldGroupTypePickerDAO extends PickerDAO<FieldGroupType> {

    /**
     * Filled only by dataLoaded. getData sorts this list in place and returns it directly.
     */
    private List<FieldGroupType> mFieldGroupTypes = new ArrayList<>();

    @Inject
    FieldGroupTypePickerDAO(DependencyLoaderManager.Store store) {
        super(store);
    }

    @Override
    protected DependencyLoaderManager.Scheme getDataScheme() {
        return scheme();
    }

    @Override
    protected List<FieldGroupType> getData() {
        // Sorts on every call, ignoring case; for example, "beta" and "Alpha" come out as "Alpha",
        // "beta".
        Collections.sort(mFieldGroupTypes, (f1, f2) -> f1.getName().compareToIgnoreCase(f2.getName()));
        return mFieldGroupTypes;
    }

    @Override
    public void dataLoaded(int loaderId, List<DBManageable> data) {
        // Results from any other loader id are ignored. A matching load replaces the previous
        // contents entirely instead of adding to them.
        if (loaderId == R.string.field_group_types_loader) {
            mFieldGroupTypes.clear();
            for (DBManageable field : data) {
                // The cast expects every record from this loader to be a FieldGroupType; any other
                // type throws ClassCastException.
                mFieldGroupTypes.add((FieldGroupType)field);
            }
        }
    }

    /**
     * Builds a new Scheme on each call, so callers never share or change one instance.
     */
    private static DependencyLoaderManager.Scheme scheme() {
        DependencyLoaderManager.Scheme sch = new DependencyLoaderManager.Scheme();

        sch.shouldReloadGlobal = false;

        sch.firstLoaders.add(Pair.create(R.string.field_group_types_loader, new Bundle()));

        return sch;
    }
}
