/*
 * Supplies the items for a picker as LiveData: a subclass supplies a loading scheme and builds the
 * item list, and loadData hands that scheme to the dependency loader manager. When the scheme's
 * barrier reports that every loader has finished, the result of getData() is posted to mItems. The
 * view model pushes the current and excluded id lists in through the package-private setters, so
 * subclasses can read them while they build the data.
 */
package com.taltevik.workorders.activities.picker.model;

import android.os.Parcelable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.Base;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.records.Record;

import java.util.ArrayList;
import java.util.List;

public abstract class PickerDAO<T extends Base & Parcelable> implements DependencyLoaderManager.OnDataLoadedListener {
    private DependencyLoaderManager mDependencyLoaderManager;

    private List<String> mCurrentIds;
    private List<String> mExcludedIds;

    private MutableLiveData<List<T>> mItems;

    protected PickerDAO(DependencyLoaderManager.Store store) {
        // A null store leaves the manager null, and then loadData returns early; the empty DAO
        // from GetEmptyPickerDAO relies on this.
        if (store != null) { mDependencyLoaderManager = store.getFragmentDLM(); }

        mCurrentIds = new ArrayList<>();
        mExcludedIds = new ArrayList<>();

        mItems = new MutableLiveData<>();
    }

    void setCurrentIds(List<String> ids) {
        mCurrentIds = ids;
    }
    protected String getCurrentId() {
        // Only a single selection counts as the current id: ["a"] gives "a", while [] or ["a",
        // "b"] give null.
        return mCurrentIds.size() == 1 ? mCurrentIds.get(0) : null;
    }

    void setExcludedIds(List<String> ids) {
        mExcludedIds = ids;
    }
    protected List<String> getExcludedIds() {
        return mExcludedIds;
    }

    protected abstract DependencyLoaderManager.Scheme getDataScheme();
    protected abstract List<T> getData();

    /**
     * These loader callbacks do nothing; results reach the DAO only through the barrier listener
     * set in loadData.
     */
    @Override
    public void recordsLoaded(int fragmentLoaderId, List<Record> recordsList) { }
    @Override
    public void dataLoaded(int fragmentLoaderId, DBManageable object) { }
    @Override
    public void dataLoaded(int fragmentLoaderId, List<DBManageable> objectsList) { }

    public void loadData() {
        DependencyLoaderManager.Scheme scheme = getDataScheme();
        if (scheme == null || mDependencyLoaderManager == null) { return; }
        // The listener is attached before load is started, so it is in place when the loaders
        // finish; getData runs only then, after the dependencies are loaded.
        scheme.barrier().setOnLoadersFinishedListener(() -> setItems(getData()));

        mDependencyLoaderManager.load(scheme, this);
    }

    public LiveData<List<T>> getItems() {
        return mItems;
    }

    public void setItems(List<T> items) {
        // postValue may be called from any thread; observers get the value later on the main
        // thread, and of several quick posts only the last is delivered.
        mItems.postValue(items);
    }

    /**
     * With no store and a null scheme, loadData never posts, so getItems keeps no value.
     */
    public static <T extends Base & Parcelable> PickerDAO<T> GetEmptyPickerDAO() {
        return new PickerDAO<T>(null) {
            @Override
            protected DependencyLoaderManager.Scheme getDataScheme() { return null; }

            @Override
            protected List<T> getData() {
                return new ArrayList<>();
            }
        };
    }
}
