/*
 * Keeps the year range and sort order for loading production cycles and turns them into a loader
 * scheme on request. The view model sets the three values through the package-private setters.
 * getDataScheme packs them into a Bundle under the production-cycles loader id. dataLoaded then
 * refills the list that getData returns.
 */
package com.taltevik.workorders.activities.picker.productioncycle;

import android.os.Bundle;
import android.util.Pair;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.ProductionCycle;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ProductionCyclePickerDAO extends PickerDAO<ProductionCycle> {

    /**
     * The same list instance is reused, so getData callers see each reload in place.
     */
    private List<ProductionCycle> mProductionCycles = new ArrayList<>();
    private int mStartYear;
    private int mEndYear;
    /**
     * Starts false until the setter is called.
     */
    private boolean mSortAscending;

    @Inject
    ProductionCyclePickerDAO(DependencyLoaderManager.Store store) {
        super(store);
    }

    void setStartYear(int startYear) {
        mStartYear = startYear;
    }

    void setEndYear(int endYear) {
        mEndYear = endYear;
    }

    void setSortAscending(boolean sortAscending) {
        mSortAscending = sortAscending;
    }

    @Override
    protected DependencyLoaderManager.Scheme getDataScheme() {
        // Builds a new scheme on each call so it reflects the latest setter values.
        return scheme(mStartYear, mEndYear, mSortAscending);
    }

    @Override
    protected List<ProductionCycle> getData() {
        return mProductionCycles;
    }

    @Override
    public void dataLoaded(int loaderId, List<DBManageable> data) {
        switch (loaderId) {
            // Only the production-cycles loader is handled; results from any other loader id are
            // ignored.
            case R.string.production_cycles_loader: {
                // Clears first so a reload replaces the previous cycles instead of appending to
                // them.
                mProductionCycles.clear();
                for (DBManageable dbManageable : data) {
                    // Assumes this loader returns only ProductionCycle rows; any other type throws
                    // ClassCastException.
                    mProductionCycles.add((ProductionCycle) dbManageable);
                }
                break;
            }
        }
    }

    private static DependencyLoaderManager.Scheme scheme(int startYear, int endYear, boolean sortAscending) {
        DependencyLoaderManager.Scheme scheme = new DependencyLoaderManager.Scheme();
        // Marks the load as not needing a global reload.
        scheme.shouldReloadGlobal = false;

        Bundle bundle = new Bundle();
        // These keys are the same ones the view model reads from its initialize Bundle.
        bundle.putInt("start_year", startYear);
        bundle.putInt("end_year", endYear);
        bundle.putBoolean("ascending", sortAscending);
        // Registers the loader as a first loader, keyed by the string resource id that dataLoaded
        // checks.
        scheme.firstLoaders.add(new Pair<>(R.string.production_cycles_loader, bundle));
        return scheme;
    }
}
