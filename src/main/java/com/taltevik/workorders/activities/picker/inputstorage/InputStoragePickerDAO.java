/*
 * Supplies the input storage picker with its data. The scheme asks the DependencyLoaderManager for
 * the input storages loader once, with an empty Bundle and without a global reload. dataLoaded
 * then refills the list that getData returns to PickerDAO.
 */
package com.taltevik.workorders.activities.picker.inputstorage;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.InputStorage;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class InputStoragePickerDAO extends PickerDAO<InputStorage> {

    private List<InputStorage> mInputStorages;

    @Inject()
    InputStoragePickerDAO( DependencyLoaderManager.Store store) {
        super(store);

        mInputStorages = new ArrayList<>();
    }

    @Override
    protected DependencyLoaderManager.Scheme getDataScheme() {
        return scheme();
    }

    //region Data Scheme
    private static DependencyLoaderManager.Scheme scheme() {
        DependencyLoaderManager.Scheme scheme = new DependencyLoaderManager.Scheme();

        scheme.shouldReloadGlobal = false;
        scheme.firstLoaders.add(new Pair<>(R.string.input_storages_loader, new Bundle()));
        return scheme;
    }
    //endregion

    @Override
    protected List<InputStorage> getData() {
        // Returns the same list instance that dataLoaded clears and refills, not a copy.
        return mInputStorages;
    }

    //region Data Loaded
    @Override
    public void dataLoaded(int loaderId, List<DBManageable> data) {
        // Clearing first makes each delivery replace the list rather than append to it. loaderId
        // is not checked because the scheme registers only one loader.
        mInputStorages.clear();

        InputStorage currentStorage;
        for (DBManageable item : data) {
            // Every element is cast to InputStorage. Null entries and storages with null or empty
            // names are dropped, so [A, null, unnamed] becomes [A].
            currentStorage = (InputStorage) item;
            if (currentStorage != null && !TextUtils.isEmpty(currentStorage.getName())) {
                mInputStorages.add(currentStorage);
            }
        }
    }
    //endregion
}
