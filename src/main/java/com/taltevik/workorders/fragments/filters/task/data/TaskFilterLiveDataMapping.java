/*
 * Keeps one MediatorLiveData per filter category, created up front for every TaskFilterCategory
 * and never removed, so getData(type) returns a live object for any category. Callers either set
 * values directly or attach source LiveData with their own observers, and they observe each
 * category separately. getData() snapshots only non-null values, and isEmpty, clear and equals
 * each run across every category.
 */
package com.taltevik.workorders.fragments.filters.task.data;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class TaskFilterLiveDataMapping {
    private Map<TaskFilterCategory, MediatorLiveData<TaskFilterData>> mData;

    public TaskFilterLiveDataMapping() {
        mData = new HashMap<>();
        for (TaskFilterCategory dataType : TaskFilterCategory.values()) {
            mData.put(dataType, new MediatorLiveData<>());
        }
    }

    public void addSource(LiveData<TaskFilterData> data, TaskFilterCategory type, Observer<TaskFilterData> observer) {
        // Only the given observer decides what reaches the mediator, because adding a source does
        // not by itself copy its values.
        getData(type).addSource(data, observer);
    }

    public void removeSource(LiveData<TaskFilterData> data, TaskFilterCategory type) {
        getData(type).removeSource(data);
    }

    public void setData(TaskFilterCategory type, TaskFilterData data) {
        // LiveData.setValue must be called on the main thread.
        getData(type).setValue(data);
    }

    public MediatorLiveData<TaskFilterData> getData(TaskFilterCategory type) {
        return mData.get(type);
    }

    public Map<TaskFilterCategory, TaskFilterData> getData() {
        Map<TaskFilterCategory, TaskFilterData> result = new HashMap<>();
        for (Map.Entry<TaskFilterCategory, MediatorLiveData<TaskFilterData>> entry : mData.entrySet()) {
            // A category holding null is left out, so a cleared category is absent from the map
            // rather than mapped to null.
            if (entry.getValue().getValue() != null) {
                result.put(entry.getKey(), entry.getValue().getValue());
            }
        }
        return result;
    }

    public void observe(LifecycleOwner owner, TaskFilterCategory type, Observer<TaskFilterData> observer) {
        getData(type).observe(owner, observer);
    }

    public boolean isEmpty() {
        for (TaskFilterCategory type : TaskFilterCategory.values()) {
            TaskFilterData data = getData(type).getValue();
            // A value whose list is empty counts as empty, the same as null.
            if (data != null && !data.getData().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void clear() {
        for (TaskFilterCategory type : TaskFilterCategory.values()) {
            // Each category's observers receive null, one category at a time.
            setData(type, null);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TaskFilterLiveDataMapping)) {
            return false;
        }
        Map<TaskFilterCategory, TaskFilterData> product = getData();
        Map<TaskFilterCategory, TaskFilterData> other = ((TaskFilterLiveDataMapping) obj).getData();
        for (TaskFilterCategory type : TaskFilterCategory.values()) {
            TaskFilterData productData = product.get(type);
            TaskFilterData otherData = other.get(type);

            // Three cases fail: this side is null or empty while the other has items, the reverse,
            // or both are present with different contents compared as sets. Order and duplicates
            // are therefore ignored, e.g. [A, B] equals [B, A, A], and an empty list equals null.
            if ((productData == null || productData.getData().isEmpty())
                    && otherData != null && !otherData.getData().isEmpty()
                    || productData != null && !productData.getData().isEmpty()
                    && (otherData == null || otherData.getData().isEmpty())
                    || productData != null && otherData != null
                    && !new HashSet<>(productData.getData()).equals(new HashSet<>(otherData.getData()))) {
                return false;
            }
        }

        return true;
    }
}
