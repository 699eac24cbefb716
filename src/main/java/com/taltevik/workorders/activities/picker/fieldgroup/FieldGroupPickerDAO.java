/*
 * Picker data source for field groups. A view model first sets the parent field-group type id,
 * getDataScheme turns that id into a loader scheme, and dataLoaded copies the loader's results
 * into the list that getData returns. setFieldGroupTypeId must be called before the scheme is
 * requested, or the loader bundle carries no id.
 */
package com.taltevik.workorders.activities.picker.fieldgroup;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.FieldGroup;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class FieldGroupPickerDAO extends PickerDAO<FieldGroup> {

    private List<FieldGroup> mFieldGroups = new ArrayList<>();
    private String mFieldGroupTypeId;

    @Inject
    FieldGroupPickerDAO(DependencyLoaderManager.Store loaderManager) {
        super(loaderManager);
    }

    void setFieldGroupTypeId(String fieldGroupTypeId) {
        mFieldGroupTypeId = fieldGroupTypeId;
    }

    @Override
    protected DependencyLoaderManager.Scheme getDataScheme() {
        return scheme(mFieldGroupTypeId);
    }

    @Override
    protected List<FieldGroup> getData() {
        return mFieldGroups;
    }

    @Override
    public void dataLoaded(int loaderId, List<DBManageable> data) {
        // Results from any other loader id are ignored. Results from the field groups loader
        // replace the current list instead of adding to it.
        if (loaderId == R.string.field_groups_loader) {
            mFieldGroups.clear();
            for (DBManageable manageable : data) {
                // The cast expects every item from this loader to be a FieldGroup. Any other type
                // throws ClassCastException.
                mFieldGroups.add((FieldGroup) manageable);
            }
        }
    }

    private static DependencyLoaderManager.Scheme scheme(String fieldGroupTypeId) {
        DependencyLoaderManager.Scheme scheme = new DependencyLoaderManager.Scheme();
        //Do not reload the global data
        scheme.shouldReloadGlobal = false;

        Bundle bundle = new Bundle();
        // A null or empty id leaves the bundle without an id key instead of storing an empty
        // value.
        if (!TextUtils.isEmpty(fieldGroupTypeId)) {
            bundle.putString("id", fieldGroupTypeId);
        }
        // The field groups loader is the only loader in the scheme, and it runs with the id bundle
        // built above.
        scheme.firstLoaders.add(new Pair<>(R.string.field_groups_loader, bundle));
        return scheme;
    }

}
