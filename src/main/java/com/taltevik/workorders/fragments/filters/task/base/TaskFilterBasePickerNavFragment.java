/*
 * Picker variant that navigates instead of keeping a selection. A chosen item is turned into a
 * navigation action and its arguments, and the current filter type is forwarded so the destination
 * can read it.
 */
package com.taltevik.workorders.fragments.filters.task.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.networking.model.Base;

import java.util.List;

public abstract class TaskFilterBasePickerNavFragment<T extends Base & Parcelable> extends TaskFilterBasePickerFragment<T> {

    private NavController mNavController;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNavController = NavHostFragment.findNavController(TaskFilterBasePickerNavFragment.this);
        setCurrentId(null);
    }

    @Override
    public TaskFilterData<T> getSelectedData() {
        // No selection is kept here, so flushData and onUpdateViewAllState pass null to the view
        // model.
        return null;
    }

    @Override
    public void onSelectionResult(Bundle result) {
        T baseResult = getBundleResult(result);
        Pair<Integer, Bundle> navParams = getNavActionParams(baseResult);

        // A null action id means the item leads nowhere, so nothing happens. Otherwise the extra
        // bundle is merged after "filter_type", so a "filter_type" key inside it would replace the
        // forwarded one.
        if (navParams.first != null) {
            Bundle finalResult = new Bundle();
            finalResult.putSerializable("filter_type", getFilterType());
            if (navParams.second != null) {
                finalResult.putAll(navParams.second);
            }
            mNavController.navigate(navParams.first, finalResult);
        }
    }

    protected abstract T getBundleResult(Bundle result);

    protected abstract Pair<Integer, Bundle> getNavActionParams(T baseResult);

    @Override
    protected <V extends Base & Parcelable> void onSelectionChanged(List<V> data) {
        // Selections are handled by navigating in onSelectionResult
    }
}
