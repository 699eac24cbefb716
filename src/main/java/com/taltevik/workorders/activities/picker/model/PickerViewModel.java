/*
 * Holds the state of a picker screen: the item list mirrored from the DAO through a mediator, the
 * selected (current) ids, the excluded ids and the search query. initialize reads these from a
 * Bundle once and merges "id" and "ids" into the current ids. Every change to the current or
 * excluded ids is also forwarded to the DAO, so its getData can use them. getResults returns the
 * loaded items whose id is currently selected.
 */
package com.taltevik.workorders.activities.picker.model;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.taltevik.workorders.networking.model.Base;

import java.util.ArrayList;
import java.util.List;

public class PickerViewModel<T extends Base & Parcelable> extends ViewModel {
    private boolean mInitialized = false;

    private PickerDAO<T> mDAO;

    private MediatorLiveData<List<T>> mItems;
    private MutableLiveData<List<String>> mCurrentIds;
    private List<String> mExcludedIds;

    private MutableLiveData<String> mCurrentSearchQuery;

    public PickerViewModel(PickerDAO<T> dao) {
        mDAO = dao;

        mItems = new MediatorLiveData<>();

        mCurrentIds = new MutableLiveData<>();

        mCurrentSearchQuery = new MutableLiveData<>();

        // Wrap DAO LiveData in a mediator
        LiveData<List<T>> daoItems = mDAO.getItems();

        // Each DAO post is re-posted here, so items loaded by the DAO and items set through
        // setItems or addItem share one LiveData.
        mItems.addSource(daoItems, t -> mItems.postValue(t));
    }

    public synchronized void initialize(Bundle bundle) {
        // The flag, read under the lock, makes the bundle apply only once per view model, so later
        // calls keep any selection changes made since.
        if (mInitialized) { return; }

        String id = bundle.getString("id");
        List<String> ids = bundle.getStringArrayList("ids");
        ArrayList<String> excludedIds = bundle.getStringArrayList("excluded_ids");

        // Merge ids
        setCurrentIds(new ArrayList<String>() {
            {
                // The single id comes first, then the list: id "a" with ids ["b", "a"] gives ["a",
                // "b", "a"], because duplicates are not removed here.
                if (!TextUtils.isEmpty(id)) { add(id); }
                if (ids != null) { addAll(ids); }
            }
        });

        // When the key is absent, mExcludedIds stays null and the DAO keeps its own initial empty
        // list.
        if (excludedIds != null) { setExcludedIds(new ArrayList<>(excludedIds)); }

        mInitialized = true;
    }

    protected PickerDAO<T> getDAO() {
        return mDAO;
    }
    public void loadData() {
        mDAO.loadData();
    }

    public LiveData<List<T>> getItems() {
        return mItems;
    }
    public List<T> getItemsList() {
        // getValue sees only values already delivered; a value posted but not yet dispatched is
        // not returned.
        List<T> items = mItems.getValue();
        return items == null ? new ArrayList<>() : items;
    }
    public void setItems(List<T> items) {
        mItems.postValue(items);
    }
    public void addItem(int position, T item) {
        List<T> items = getItemsList();
        // The position must lie between 0 and the list size, or add throws
        // IndexOutOfBoundsException.
        items.add(position, item);

        mItems.postValue(items);
    }

    public LiveData<List<String>> getCurrentIds() {
        return mCurrentIds;
    }
    public List<String> getCurrentIdsList() {
        List<String> current = mCurrentIds.getValue();
        return current == null ? new ArrayList<>() : current;
    }
    public void setCurrentIds(List<String> ids) {
        mCurrentIds.postValue(ids);

        mDAO.setCurrentIds(ids);
    }
    public void addCurrentId(String id) {
        List<String> ids = getCurrentIdsList();

        // An id that is already present is not added again, but the list is still posted and
        // forwarded.
        if (!ids.contains(id)) {
            ids.add(id);
        }

        mCurrentIds.postValue(ids);

        mDAO.setCurrentIds(ids);
    }
    public void addCurrentIds(List<String> ids) {
        List<String> currentIds = getCurrentIdsList();

        for (String id:ids) {
            if (!currentIds.contains(id)) {
                currentIds.add(id);
            }
        }

        mCurrentIds.postValue(currentIds);

        mDAO.setCurrentIds(currentIds);
    }
    public void removeCurrentId(String id) {
        List<String> currentIds = getCurrentIdsList();

        // Posting and forwarding happen only when something was removed; remove drops just the
        // first occurrence.
        if (currentIds.remove(id)) {
            mCurrentIds.postValue(currentIds);

            mDAO.setCurrentIds(currentIds);
        }
    }
    public void removeCurrentIds(List<String> ids) {
        List<String> currentIds = getCurrentIdsList();

        // removeAll drops every occurrence of each given id.
        if (currentIds.removeAll(ids)) {
            mCurrentIds.postValue(currentIds);

            mDAO.setCurrentIds(currentIds);
        }
    }

    public List<String> getExcludedIds() {
        return mExcludedIds == null ? new ArrayList<>() : mExcludedIds;
    }
    /**
     * This is private, so the excluded ids are set only from the bundle in initialize.
     */
    private void setExcludedIds(List<String> ids) {
        mExcludedIds = ids;

        mDAO.setExcludedIds(ids);
    }

    public List<T> getResults() {
        List<T> flaggedResults = new ArrayList<>();

        for (T result: getItemsList()) {
            // Items keep their list order: items with ids a, b and c and current ids ["c", "a"]
            // give [a, c].
            if (getCurrentIdsList().contains(result.getId())) {
                flaggedResults.add(result);
            }
        }

        return flaggedResults;
    }

    public LiveData<String> getCurrentSearchQuery() {
        return mCurrentSearchQuery;
    }
    public String getCurrentSearchQueryValue() {
        return mCurrentSearchQuery.getValue();
    }
    public void setCurrentSearchQuery(String query) {
        mCurrentSearchQuery.postValue(query);
    }
}
