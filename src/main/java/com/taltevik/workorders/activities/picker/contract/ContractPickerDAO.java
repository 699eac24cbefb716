/*
 * Holds the contracts for the contract picker and describes how to load them. The crop product and
 * production cycle ids set by the view model go, with the current id, into the parameters of a
 * single contracts loader. dataLoaded swaps that loader's results into the list that getData
 * returns.
 */
package com.taltevik.workorders.activities.picker.contract;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.Contract;
import com.taltevik.workorders.networking.model.DBManageable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ContractPickerDAO extends PickerDAO<Contract> {

    /**
     * Both set from ContractPickerViewModel.initialize; an empty or null value leaves its key out
     * of the loader parameters.
     */
    private String mCropProductId;
    private String mProductionCycledId;
    private List<Contract> mContracts = new ArrayList<>();

    @Inject
    ContractPickerDAO(DependencyLoaderManager.Store store) {
        super(store);
    }

    void setCropProductId(String cropProductId) {
        mCropProductId = cropProductId;
    }

    void setProductionCycledId(String productionCycledId) {
        mProductionCycledId = productionCycledId;
    }

    @Override
    protected List<Contract> getData() {
        return mContracts;
    }

    @Override
    public DependencyLoaderManager.Scheme getDataScheme() {
        return scheme(mCropProductId, mProductionCycledId, getCurrentId());
    }

    @Override
    public void dataLoaded(int loaderId, List<DBManageable> models) {

        switch(loaderId) {
            case R.string.contracts_loader:
                // Cleared first so a reload replaces the list instead of appending; getData
                // returns this same list object, whose contents change in place.
                mContracts.clear();

                for(DBManageable model : models) {
                    mContracts.add((Contract) model);
                }
        }

    }

    /**
     * Each id goes in only when non-empty, so a picker opened without a crop product or production
     * cycle sends a bundle with neither key. The scheme has one first loader and no load order.
     */
    private static DependencyLoaderManager.Scheme scheme(String cropProductId, String productionCycleId, String currentId) {
        DependencyLoaderManager.Scheme scheme = new DependencyLoaderManager.Scheme();
        scheme.shouldReloadGlobal = false;
        Bundle params = new Bundle();

        if (!TextUtils.isEmpty(currentId)) {
            params.putString("selected_id", currentId);
        }

        if (!TextUtils.isEmpty(cropProductId)) {
            params.putString("crop_product_id", cropProductId);
        }

        if (!TextUtils.isEmpty(productionCycleId)) {
            params.putString("production_cycle_id", productionCycleId);
        }

        scheme.firstLoaders.add(new Pair<>(R.string.contracts_loader, params));

        return scheme;
    }
}
