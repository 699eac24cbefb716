/*
 * Single-choice picker that keeps at most one chosen id in the view model's id list. setResult
 * builds a bundle with the id and item and delivers it through the base result path, then makes
 * that item current.
 */
package com.taltevik.workorders.activities.picker.adapters;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.taltevik.workorders.networking.model.Base;
import com.taltevik.workorders.viewmodel.ViewModelFactory;

import java.util.ArrayList;

public abstract class SingleChoicePicker<T extends Base & Parcelable> extends IPicker<T>
{
    public SingleChoicePicker(LifecycleOwner lifecycleOwner, ViewModelFactory viewModelFactory)
    {
        super(lifecycleOwner, viewModelFactory);
    }

    public String getCurrentId()
    {
        // Null unless exactly one id is set, e.g. an empty list or two ids both give null.
        return getViewModel().getCurrentIdsList().size() == 1 ? getViewModel().getCurrentIdsList().get(0) : null;
    }

    public void setCurrentId(String currentId)
    {
        getViewModel().setCurrentIds(new ArrayList<String>()
        {{
                // A null or empty id clears the selection instead of storing a blank entry.
                if (!TextUtils.isEmpty(currentId))
                {
                    add(currentId);
                }
            }});
    }

    @Override public boolean isCurrent(T item)
    {
        // TextUtils.equals treats two nulls as equal, so an item with a null id counts as current
        // when nothing is chosen.
        return TextUtils.equals(getCurrentId(), item.getId());
    }

    public Bundle getAdditionalResults() {
        return null;
    }
    /**
     * The item may be null.
     */
    public final void setResult(T item)
    {
        Bundle resultBundle = new Bundle();
        // Records the id current before this call: with "7" current and an item with id "9", the
        // bundle holds "7" and item 9, and then "9" becomes current.
        resultBundle.putString("id", getCurrentId());
        resultBundle.putParcelable("result", item);

        Bundle additionalResults = getAdditionalResults();
        if (additionalResults != null)
        {
            resultBundle.putAll(additionalResults);
        }

        setResultBundle(resultBundle);
        // A null item clears the selection.
        setCurrentId(item != null ? item.getId() : null);
    }

}
