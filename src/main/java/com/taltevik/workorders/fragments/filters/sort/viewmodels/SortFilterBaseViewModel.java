/*
 * Holds the chosen sort option for one filter screen, saves it per screen type and turns it into
 * JSON sorting criteria. Subclasses supply the sort type, whose prefix plus "task_sort_option"
 * forms the preference key, and the field name used for alphabetical sorts. The constructor
 * restores the saved option, setSortOption and resetToDefaultSortOption update the LiveData and
 * the preference together, and requestSearch emits the criteria as a one-shot event.
 */
package com.taltevik.workorders.fragments.filters.sort.viewmodels;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevik.workorders.R;
import com.taltevik.workorders.fragments.filters.sort.SortType;
import com.taltevik.workorders.livedata.SingleLiveEvent;
import com.taltevik.workorders.model.BaseString;
import com.taltevik.workorders.utils.AccountUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SortFilterBaseViewModel extends AndroidViewModel {

    private MutableLiveData<SortOption> mCurrentSortOption = new MutableLiveData<>();
    /**
     * One-shot event carrying the criteria built by requestSearch, or null when no criteria could
     * be built.
     */
    private SingleLiveEvent<JSONObject> mSearchParams = new SingleLiveEvent<>();
    private boolean mCancelPressed;

    public enum SortOption {
        SORT_NEAR_FAR(R.string.sort_near_far),
        SORT_FAR_NEAR(R.string.sort_far_near),
        SORT_A_Z(R.string.sort_a_z),
        SORT_Z_A(R.string.sort_z_a);

        private int mNameResId;

        SortOption(int id) {
            mNameResId = id;
        }

        public String getName(Context context) {
            return context.getString(mNameResId);
        }
    }

    /**
     * Calls the abstract getSortType() while the subclass is still being constructed, so overrides
     * must not depend on subclass fields.
     */
    SortFilterBaseViewModel(Application application) {
        super(application);
        SortOption option = SortOption.values()[0];
        try {
            // The preference holds the option's ordinal as text. A missing or non-numeric value
            // throws, the exception is ignored and SORT_NEAR_FAR stays. Index 0 and out-of-range
            // values also keep SORT_NEAR_FAR, while "3" restores SORT_Z_A.
            int index = Integer.parseInt(AccountUtils.getPreference(application, getSortType().getPrefix() + "task_sort_option"));
            if (index > 0 && index < SortOption.values().length) {
                option = SortOption.values()[index];
            }
        } catch (Exception ignore) {
        }
        mCurrentSortOption.setValue(option);
    }

    /**
     * Gives one entry per option in enum order and uses the localized name for both parts of each
     * BaseString, because setSortOption later matches on that name.
     */
    public static ArrayList<BaseString> GetSortOptions(Context context) {
        ArrayList<BaseString> options = new ArrayList<>();
        for (SortOption sortOption : SortOption.values()) {
            String name = sortOption.getName(context);
            options.add(new BaseString(name, name));
        }
        return options;
    }

    public LiveData<SortOption> getCurrentSortOption() {
        return mCurrentSortOption;
    }

    public void resetToDefaultSortOption() {
        saveSortOption(SortOption.SORT_A_Z);
    }

    public boolean hasDefaultSortOption() {
        return mCurrentSortOption.getValue() == SortOption.SORT_A_Z;
    }

    public void setSortOption(BaseString baseString) {
        saveSortOption(getSortOption(baseString));
    }

    /**
     * Updates the LiveData and stores the ordinal; for example, SORT_A_Z is saved as "2" under the
     * type's prefixed key.
     */
    private void saveSortOption(SortOption sortOption) {
        mCurrentSortOption.setValue(sortOption);
        AccountUtils.setPreference(
                getApplication(),
                getSortType().getPrefix() + "task_sort_option",
                String.valueOf(sortOption.ordinal())
        );
    }

    /**
     * Compares the picked string with each localized option name; when nothing matches, it falls
     * back to SORT_NEAR_FAR.
     */
    private SortOption getSortOption(BaseString baseString) {
        for (SortOption sortOption : SortOption.values()) {
            if (TextUtils.equals(baseString.getString(), sortOption.getName(getApplication()))) {
                return sortOption;
            }
        }
        return SortOption.SORT_NEAR_FAR;
    }

    public boolean currentSelectionNeedsLocation() {
        return (mCurrentSortOption.getValue() == SortOption.SORT_FAR_NEAR || mCurrentSortOption.getValue() == SortOption.SORT_NEAR_FAR);
    }

    /**
     * Starts from distance ascending, and the switch changes only the parts that differ. SORT_Z_A
     * gives {"field": getNameSearchKey(), "order": "descending"}, and SORT_FAR_NEAR gives distance
     * descending. With no current option, or when building the JSON fails, the option is reset to
     * SORT_A_Z and null is returned.
     */
    public JSONObject getJsonSortingCriteria() {
        SortOption sortOption = mCurrentSortOption.getValue();
        if (sortOption != null) {
            String field = "distance";
            String order = "ascending";
            switch (sortOption) {
                case SORT_A_Z:
                    field = getNameSearchKey();
                    break;
                case SORT_Z_A:
                    order = "descending";
                    field = getNameSearchKey();
                    break;
                case SORT_FAR_NEAR:
                    order = "descending";
                    break;
            }
            try {
                return new JSONObject()
                        .put("field", field)
                        .put("order", order);
            } catch (JSONException exc) {
            }
        }
        resetToDefaultSortOption();
        return null;
    }

    public LiveData<JSONObject> getSearchParams() {
        return mSearchParams;
    }

    public void requestSearch() {
        mSearchParams.setValue(getJsonSortingCriteria());
    }

    /**
     * Flag stored for callers; nothing in this class reads it.
     */
    public boolean isCancelPressed() {
        return mCancelPressed;
    }

    public void setCancelPressed(boolean mCancelPressed) {
        this.mCancelPressed = mCancelPressed;
    }

    protected abstract SortType getSortType();

    protected abstract String getNameSearchKey();
}
