/*
 * Wraps a list of selected crop types as task filter data and turns it into a display string, a
 * list of TaskFilter entries and a JSON object. The constructor fixes the id key once from the
 * filter type, and getTaskFilterData and getJsonData both use that key, so the filters and the
 * JSON name the same ids under the same key. A null list becomes an empty one, so every method can
 * iterate without a null check.
 */
package com.taltevik.workorders.fragments.filters.task.categories.crops;

import android.content.Context;
import android.text.TextUtils;

import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.TaskFilter;
import com.taltevik.workorders.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CropTypeData implements TaskFilterData<CropType> {

    private List<CropType> mCropTypes;
    private String mSearchKey;

    public CropTypeData(List<CropType> cropTypes, TaskFilter.Type filterType) {
        mCropTypes = cropTypes;
        if (mCropTypes == null) {
            mCropTypes = new ArrayList<>();
        }
        // Task-list filters key on "crop_subspecies_ids" and every other filter type keys on
        // "crop_type_ids".
        mSearchKey = filterType == TaskFilter.Type.TASK_LIST ?
                "crop_subspecies_ids" : "crop_type_ids";
    }

    @Override
    public List<CropType> getData() {
        return mCropTypes;
    }

    @Override
    public String getAsString(Context context) {
        StringBuilder builder = new StringBuilder();

        for (CropType data : mCropTypes) {
            String name = StringUtils.capitalize(data.getTranslatedName(), ' ');
            // The separator is skipped when the capitalized name is empty, so a blank name adds
            // nothing; for "wheat" and "barley" the builder holds "Wheat, Barley, ".
            builder.append(name).append(TextUtils.isEmpty(name) ? "" : ", ");
        }

        // Cutting the last two characters drops the trailing ", " and gives "Wheat, Barley"; with
        // no non-empty names the builder stays empty and null is returned.
        return builder.length() > 2 ?
                builder.substring(0, builder.length() - 2) : null;
    }

    @Override
    public List<TaskFilter> getTaskFilterData() {
        List<TaskFilter> taskFilters = new ArrayList<>();

        for (CropType data : mCropTypes) {
            taskFilters.add(new TaskFilter(mSearchKey, data.getId()));
        }

        return taskFilters;
    }

    @Override
    public JSONObject getJsonData() {
        JSONArray cropTypeIds = new JSONArray();

        for (CropType data : mCropTypes) {
            cropTypeIds.put(data.getId());
        }
        try {
            return new JSONObject().put(mSearchKey, cropTypeIds);
        } catch (JSONException e) {
            // On failure the error is only logged, and the method falls through to return null.
            Timber.e("Error while constructing the list of crop types: " + e);
        }

        return null;
    }
}
