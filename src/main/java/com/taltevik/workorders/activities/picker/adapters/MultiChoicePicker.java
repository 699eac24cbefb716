/*
 * Multi-choice picker that keeps the chosen set as a list of ids in the view model and maps items
 * to ids for each add, remove or replace. finish packs the ids, the resolved items and any extra
 * results into one bundle and delivers it through the base result path.
 */
package com.taltevik.workorders.activities.picker.adapters;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.lifecycle.LifecycleOwner;

import com.taltevik.workorders.networking.model.Base;
import com.taltevik.workorders.viewmodel.ViewModelFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiChoicePicker<T extends Base & Parcelable> extends IPicker<T>
{
    public MultiChoicePicker(LifecycleOwner lifecycleOwner, ViewModelFactory viewModelFactory)
    {
        super(lifecycleOwner, viewModelFactory);
    }

    @Override public boolean isCurrent(T item)
    {
        // An item is current when its id is in the chosen id list.
        return getViewModel().getCurrentIdsList().contains(item.getId());
    }

    public final void addResult(T item)
    {
        getViewModel().addCurrentId(item.getId());
    }

    /**
     * Ids are collected first so the view model gets one bulk update instead of one per item.
     */
    public final void addResults(List<T> items)
    {
        List<String> idsToAdd = new ArrayList<>();
        for (T item : items)
        {
            idsToAdd.add(item.getId());
        }
        getViewModel().addCurrentIds(idsToAdd);
    }

    public final void removeResult(T item)
    {
        getViewModel().removeCurrentId(item.getId());
    }

    public final void removeResults(List<T> items)
    {
        List<String> idsToRemove = new ArrayList<>();
        for (T item : items)
        {
            idsToRemove.add(item.getId());
        }
        getViewModel().removeCurrentIds(idsToRemove);
    }

    public final void setCurrentIds(List<String> ids)
    {
        getViewModel().setCurrentIds(ids);
    }

    /**
     * Replaces the whole selection; null or an empty list clears it.
     */
    public final void setCurrentItems(List<T> items)
    {
        List<String> ids = new ArrayList<>();
        if (items != null)
        {
            for (T item : items)
            {
                ids.add(item.getId());
            }
        }
        setCurrentIds(ids);
    }

    public final List<T> getCurrentItems()
    {
        return getViewModel().getResults();
    }

    public Bundle getAdditionalResults() {
        return null;
    }

    public final void finish()
    {
        Bundle resultBundle = new Bundle();
        // Copies are stored, so later selection changes do not alter the delivered bundle.
        resultBundle.putStringArrayList("ids", new ArrayList<>(getViewModel().getCurrentIdsList()));
        resultBundle.putParcelableArrayList("result", new ArrayList<>(getViewModel().getResults()));

        Bundle additionalResults = getAdditionalResults();
        if (additionalResults != null)
        {
            // Extra results are merged last, so a key such as "ids" or "result" would overwrite
            // the base value.
            resultBundle.putAll(additionalResults);
        }

        // Only delivered if the picker is not already stopped.
        setResultBundle(resultBundle);
    }
}
