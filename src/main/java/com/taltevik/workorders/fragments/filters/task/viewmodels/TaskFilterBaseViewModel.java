/*
 * Holds the filter selections for one task-filter screen and turns them into one-shot events for
 * the UI. Each category's LiveData feeds a mediator that rebuilds a comma-separated summary of the
 * applied filters. requestSearch posts a save event and then a search request built from the
 * current selections. While loading is unset or true, summary rebuilds and searches are deferred
 * through flags, and setLoading(false) replays them. The remaining methods only post events
 * carrying this screen's filter type (reset, reload, delete old or all filters, add data) for
 * observers to act on.
 */
package com.taltevik.workorders.fragments.filters.task.viewmodels;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevik.workorders.fragments.filters.task.data.TaskFilterCategory;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterLiveDataMapping;
import com.taltevik.workorders.fragments.filters.task.data.TaskSearchRequest;
import com.taltevik.workorders.livedata.SingleLiveEvent;
import com.taltevik.workorders.networking.model.TaskFilter;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class TaskFilterBaseViewModel extends AndroidViewModel {
    /**
     * Deferral flags: each is set when a summary rebuild or a search arrives during loading and
     * cleared once that work actually runs; the reuse flag keeps the argument of the last deferred
     * search.
     */
    private boolean mPostponedAppliedFilters, mPostponedSearchFiltersReused, mHasPostponedSearch;
    private TaskFilterLiveDataMapping mData = new TaskFilterLiveDataMapping();
    private MutableLiveData<Boolean> mIsReset = new MutableLiveData<>();
    private MediatorLiveData<String> mAppliedFilters = new MediatorLiveData<>();
    private SingleLiveEvent<TaskSearchRequest> mSearchData = new SingleLiveEvent<>();
    private SingleLiveEvent<Pair<TaskFilterCategory, TaskFilterData>> mAddDataRequested = new SingleLiveEvent<>();
    private SingleLiveEvent<Object> mResetRequested = new SingleLiveEvent<>();
    private SingleLiveEvent<TaskFilter.Type> mForceReloadRequested = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> mSaveRequested = new SingleLiveEvent<>();
    private SingleLiveEvent<TaskFilter.Type> mDeleteOldFilterRequested = new SingleLiveEvent<>();
    private SingleLiveEvent<TaskFilter.Type> mDeleteAllFilterRequested = new SingleLiveEvent<>();
    /**
     * Null until setLoading is first called, and null counts as still loading, so nothing runs
     * before the first setLoading(false).
     */
    private Boolean mIsLoading;
    /**
     * Selections set aside per category while 'view all' is on, so that turning it off can restore
     * them.
     */
    private HashMap<TaskFilterCategory, TaskFilterData> mPreviouslySelectedData = new HashMap<>();

    TaskFilterBaseViewModel(Application application) {
        super(application);

        TaskFilterCategory[] categories = TaskFilterCategory.values();
        for (TaskFilterCategory category : categories) {
            // Every category is registered as a source, not only the active ones, so a change in
            // any category rebuilds the summary.
            mAppliedFilters.addSource(mData.getData(category), data ->
                    updateAppliedFilters());
        }
    }

    public abstract TaskFilter.Type getFilterType();

    public abstract ArrayList<TaskFilterCategory> getActiveCategories();

    public TaskFilterLiveDataMapping getData() {
        return mData;
    }

    public TaskFilterData getData(TaskFilterCategory category) {
        return mData.getData(category).getValue();
    }

    public void setData(TaskFilterCategory category, TaskFilterData data) {
        mData.setData(category, data);
    }

    public LiveData<String> getAppliedFilters() {
        return mAppliedFilters;
    }

    private void updateAppliedFilters() {
        if (mIsLoading == null || mIsLoading) {
            mPostponedAppliedFilters = true;
            return;
        }

        mPostponedAppliedFilters = false;
        StringBuilder appliedFiltersBuilder = new StringBuilder();

        TaskFilterCategory[] categories = TaskFilterCategory.values();
        for (TaskFilterCategory category : categories) {
            TaskFilterData data = getData(category);
            if (data != null) {
                String asString = data.getAsString(getApplication());
                if (!TextUtils.isEmpty(asString)) {
                    appliedFiltersBuilder.append(asString).append(", ");
                }
            }
        }

        // Each entry is followed by ", ", so the last two characters are cut; for example "Corn,
        // North, " becomes "Corn, North". A length of 2 or less means nothing was appended, and
        // null is posted instead of an empty string.
        mAppliedFilters.postValue(appliedFiltersBuilder.length() > 2
                ? appliedFiltersBuilder.substring(0, appliedFiltersBuilder.length() - 2)
                : null);
    }

    public LiveData<TaskSearchRequest> getSearchData() {
        return mSearchData;
    }

    private TaskFilterData getPreviouslySelectedData(TaskFilterCategory category) {
        return mPreviouslySelectedData.get(category);
    }

    private void setPreviouslySelectedData(TaskFilterCategory category, TaskFilterData data) {
        mPreviouslySelectedData.put(category, data);
    }

    /**
     * Turning 'view all' on clears the category and sets the given data aside; turning it off
     * restores what was set aside (null if nothing was) and then clears it.
     */
    public void updateViewAllState(TaskFilterCategory category, TaskFilterData data, boolean isViewAllSelected) {
        if (isViewAllSelected) {
            mData.setData(category, null);
            setPreviouslySelectedData(category, data);
        } else {
            mData.setData(category, getPreviouslySelectedData(category));
            setPreviouslySelectedData(category, null);
        }
    }

    public LiveData<Boolean> isReset() {
        return mIsReset;
    }

    public void updateResetState(Boolean reset) {
        mIsReset.postValue(reset);
    }

    public void setLoading(boolean isLoading) {
        mIsLoading = isLoading;
        if (!isLoading) {
            if (mHasPostponedSearch) {
                // The deferred search runs on a later loop iteration instead of inline; Handler()
                // binds to the calling thread's Looper, so setLoading must be called on a thread
                // that has one.
                Handler handler = new Handler();
                handler.post(() -> requestSearch(mPostponedSearchFiltersReused));
            }

            if (mPostponedAppliedFilters) {
                updateAppliedFilters();
            }
        }
    }

    public LiveData<Pair<TaskFilterCategory, TaskFilterData>> getAddDataRequested() {
        return mAddDataRequested;
    }

    public LiveData<Object> getResetRequested() {
        return mResetRequested;
    }

    public LiveData<TaskFilter.Type> getForceReloadRequested() {
        return mForceReloadRequested;
    }

    public LiveData<Boolean> getSaveRequested() {
        return mSaveRequested;
    }

    public LiveData<TaskFilter.Type> getDeleteOldFilterRequested() {
        return mDeleteOldFilterRequested;
    }

    public LiveData<TaskFilter.Type> getDeleteAllFilterRequested() {
        return mDeleteAllFilterRequested;
    }

    /**
     * Uses setValue instead of postValue, so unlike the other events it must be called on the main
     * thread and reaches observers immediately.
     */
    public void flushData(TaskFilterCategory category, TaskFilterData data) {
        mAddDataRequested.setValue(new Pair<>(category, data));
    }

    public void reset() {
        // The map is replaced, not cleared, so after a reset, turning 'view all' off restores
        // nothing.
        mPreviouslySelectedData = new HashMap<>();
        mResetRequested.postValue(new Object());
    }

    public void requestSearch(boolean filtersReused) {
        if (mIsLoading == null || mIsLoading) {
            mHasPostponedSearch = true;
            mPostponedSearchFiltersReused = filtersReused;
            return;
        }

        mHasPostponedSearch = false;

        // Posts the save event, then a search request made from every category's current data with
        // no sorting criteria; filtersReused is passed through unchanged.
        mSaveRequested.postValue(true);

        mSearchData.postValue(new TaskSearchRequest(mData.getData(), null, filtersReused));
    }

    public void forceReload() {
        mForceReloadRequested.postValue(getFilterType());
    }

    public void setSearchSuccessful() {
        mDeleteOldFilterRequested.postValue(getFilterType());
    }

    public void purgeTaskFilters() {
        mDeleteAllFilterRequested.postValue(getFilterType());
    }
}
