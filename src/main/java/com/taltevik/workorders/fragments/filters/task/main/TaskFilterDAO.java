/*
 * Loads saved task filter rows, turns them into per-category filter data held in LiveData, and
 * saves or deletes those rows through the content resolver. load() runs a first pass that reads
 * the TaskFilter rows for a type. When that pass's barrier fires, loadTaskFilterDependencies fills
 * status and date data straight from the rows. It then schedules a second pass that fetches the
 * users, crop types, field groups, production cycles and task definitions whose ids the rows
 * reference, and dataLoaded stores each result in mData. onLoadFinished ends the sequence: it
 * applies defaults when there are no rows, recomputes hasDefaultData and clears isLoading.
 * mTaskFilters and mActiveCategories must be set before the dependency pass reads them.
 */
package com.taltevik.workorders.fragments.filters.task.main;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevik.workorders.R;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.fragments.filters.task.categories.assignees.AssigneesData;
import com.taltevik.workorders.fragments.filters.task.categories.calendar.CalendarData;
import com.taltevik.workorders.fragments.filters.task.categories.crops.CropTypeData;
import com.taltevik.workorders.fragments.filters.task.categories.fieldgroups.FieldGroupData;
import com.taltevik.workorders.fragments.filters.task.categories.productioncycles.ProductionCycleData;
import com.taltevik.workorders.fragments.filters.task.categories.status.StatusData;
import com.taltevik.workorders.fragments.filters.task.categories.types.TaskTypesData;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterCategory;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterLiveDataMapping;
import com.taltevik.workorders.interfaces.TaskType;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.FieldGroup;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.ProductionCycle;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.networking.model.TaskFilter;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import timber.log.Timber;

public class TaskFilterDAO implements DependencyLoaderManager.OnDataLoadedListener {
    @Inject
    Context mContext;

    /**
     * The fragment-scoped manager taken from the store; both load passes run through it and report
     * back to this object as listener.
     */
    private DependencyLoaderManager mDependencyLoaderManager;
    /**
     * Rows from the task filter loader, cleared at the start of each load and on reset; every
     * search-value lookup reads from this list by search key.
     */
    private List<TaskFilter> mTaskFilters;
    /**
     * Categories that get defaults in addDefaultData; it is replaced on each load and stays an
     * empty list before the first load, so no defaults are added until then.
     */
    private List<TaskFilterCategory> mActiveCategories;
    private TaskFilterLiveDataMapping mData;
    /**
     * True when the current mapping equals a mapping that holds only the defaults.
     */
    private MutableLiveData<Boolean> mHasDefaultData;
    /**
     * Guards load against starting twice; its value is null before the first load.
     */
    private MutableLiveData<Boolean> mIsLoading;

    @Inject
    TaskFilterDAO(DependencyLoaderManager.Store dependencyLoaderManager) {
        mDependencyLoaderManager = dependencyLoaderManager.getFragmentDLM();
        mActiveCategories = new ArrayList<>();
        mTaskFilters = new ArrayList<>();
        mData = new TaskFilterLiveDataMapping();
        mHasDefaultData = new MutableLiveData<>();
        mIsLoading = new MutableLiveData<>();
    }

    @Override
    public void dataLoaded(int loaderId, List<DBManageable> data) {
        int i;

        switch (loaderId) {
            case R.string.organization_users_loader:
                List<OrganizationUser> assignees = new ArrayList<>();

                for (DBManageable assignee : data) {
                    assignees.add((OrganizationUser) assignee);
                }

                mData.setData(TaskFilterCategory.Assignee, new AssigneesData(assignees));
                break;
            case R.string.task_definitions_loader:
                List<TaskDefinition> tasks = new ArrayList<>();
                // Subvalues of the "task_subtypes" rows, compared below against each definition's
                // option strings.
                ArrayList<String> subtasks = getSearchSubvalues("task_subtypes");

                for (DBManageable task : data) {
                    TaskDefinition definition = (TaskDefinition) task;

                    // Definitions with subtypes become one entry per selected option
                    if (TaskType.hasSubtypes(definition)) {
                        // Options and translated options are read at the same index, so the two
                        // lists must line up. Example: with options [A, B, C] and only B selected,
                        // one copy is added, with option B and the translated option at index 1. A
                        // subtyped definition with no selected option adds nothing.
                        for (i = 0; i < definition.getTaskAttributes().getType().getOptions().size(); i++) {
                            if (subtasks.contains(definition.getTaskAttributes().getType().getOptions().get(i))) {
                                TaskDefinition subtask = new TaskDefinition(definition);
                                subtask.setOption(definition.getTaskAttributes().getType().getOptions().get(i));
                                subtask.setTranslatedOption(definition.getTaskAttributes().getType().getTranslatedOptions().get(i));
                                tasks.add(subtask);
                            }
                        }
                    } else {
                        tasks.add(definition);
                    }
                }

                mData.setData(TaskFilterCategory.Task, new TaskTypesData(tasks));
                break;
            case R.string.crop_types_loader:
                List<CropType> crops = new ArrayList<>();

                for (DBManageable crop : data) {
                    crops.add((CropType) crop);
                }

                // The crop data is built with the type of the first row, or TASK_LIST when there
                // are no rows.
                TaskFilter.Type taskFilterType = !mTaskFilters.isEmpty() ? mTaskFilters.get(0).getType() : TaskFilter.Type.TASK_LIST;
                mData.setData(TaskFilterCategory.Crop, new CropTypeData(crops, taskFilterType));
                break;
            case R.string.production_cycles_loader:
                List<ProductionCycle> cycles = new ArrayList<>();

                for (DBManageable cycle : data) {
                    cycles.add((ProductionCycle) cycle);
                }

                mData.setData(TaskFilterCategory.ProductionCycle, new ProductionCycleData(cycles));
                break;
            case R.string.field_groups_loader:
                List<FieldGroup> groups = new ArrayList<>();

                for (DBManageable group : data) {
                    groups.add((FieldGroup) group);
                }

                mData.setData(TaskFilterCategory.FieldGroup, new FieldGroupData(groups));
                break;
            case R.string.task_filters_loader:
                for (DBManageable taskFilter : data) {
                    mTaskFilters.add((TaskFilter) taskFilter);
                }
                break;
        }
    }

    @Override
    public void dataLoaded(int loaderId, DBManageable data) {

    }

    @Override
    public void recordsLoaded(int loaderId, List<Record> records) {

    }

    /**
     * Runs as the first pass's barrier listener. With no rows, or with rows that reference no ids,
     * it calls onLoadFinished directly; otherwise onLoadFinished is left to the second pass's
     * barrier, so this method never triggers it both ways.
     */
    private void loadTaskFilterDependencies() {
        boolean isDependencyLoadingStarted = false;

        if (!mTaskFilters.isEmpty()) {
            // Status and date need no lookup, so they are set from the rows before the second pass
            // is scheduled.
            loadStatuses();
            loadDates();

            DependencyLoaderManager.Scheme taskFilterDependencies = schemeTaskFilterDependencies();

            if (!taskFilterDependencies.getFirstLoaders().isEmpty()) {
                isDependencyLoadingStarted = true;
                taskFilterDependencies.barrier().setOnLoadersFinishedListener(this::onLoadFinished);
                mDependencyLoaderManager.load(taskFilterDependencies, this);
            }
        }

        if (!isDependencyLoadingStarted) {
            onLoadFinished();
        }
    }

    /**
     * Parses each "task_statuses" value with StatusType.Value, and the set drops duplicates, so
     * list order follows the HashSet. With no status rows, the Status data is left as it was.
     */
    private void loadStatuses() {
        Set<StatusType> statuses = new HashSet<>();
        ArrayList<String> searchStatuses = getSearchValues("task_statuses");

        for (String searchStatus : searchStatuses) {
            statuses.add(StatusType.Value(searchStatus));
        }

        if (!statuses.isEmpty()) {
            mData.setData(TaskFilterCategory.Status, new StatusData(new ArrayList<>(statuses)));
        }
    }

    /**
     * Uses the first row keyed "date". Its subvalue names the calendar type and its value is the
     * range given to GetDatesForDateRange. An unknown type name is logged and leaves the date data
     * unset. A CUSTOM type is applied only when the range parses to a non-null pair.
     */
    private void loadDates() {
        TaskFilter searchDate = null;

        for (TaskFilter taskFilter : mTaskFilters) {
            if (TextUtils.equals(taskFilter.getSearchKey(), "date")) {
                searchDate = taskFilter;
                break;
            }
        }

        if (searchDate != null && !TextUtils.isEmpty(searchDate.getSearchSubvalue())) {
            Pair<Date, Date> calendarDates = DateTimeUtils.GetDatesForDateRange(searchDate.getSearchValue());
            CalendarData.Type calendarType = null;

            try {
                calendarType = CalendarData.Type.valueOf(searchDate.getSearchSubvalue());
            } catch (IllegalArgumentException e) {
                Timber.e("Could not extract calendar type from DB: " + e);
            }

            if (calendarType != null) {
                switch (calendarType) {
                    case TODAY:
                    case ALL_YEAR:
                        mData.setData(TaskFilterCategory.Date, new CalendarData(new CalendarData.Details(calendarType)));
                        break;
                    case CUSTOM:
                        if (calendarDates != null) {
                            mData.setData(TaskFilterCategory.Date, new CalendarData(new CalendarData.Details(calendarDates.first, calendarDates.second)));
                        }
                        break;
                }
            }
        }
    }

    /**
     * A one-loader scheme for task filter rows. It passes the type together with the last search
     * date that save() recorded for that type.
     */
    private DependencyLoaderManager.Scheme schemeTaskFilters(TaskFilter.Type type) {
        DependencyLoaderManager.Scheme scheme = new DependencyLoaderManager.Scheme();
        scheme.shouldReloadGlobal = false;
        Bundle args = new Bundle();
        args.putString("task_list_last_search_date", AccountUtils.getLastSearchDate(mContext, type));
        args.putSerializable("task_types", type);
        Pair<Integer, Bundle> loaderAndArgs = new Pair<>(R.string.task_filters_loader, args);
        scheme.firstLoaders.add(loaderAndArgs);
        return scheme;
    }

    /**
     * Each category loader is added only when the rows hold ids for it, so the scheme can end up
     * with no first loaders, which the caller checks.
     */
    private DependencyLoaderManager.Scheme schemeTaskFilterDependencies() {
        DependencyLoaderManager.Scheme scheme = new DependencyLoaderManager.Scheme();
        scheme.shouldReloadGlobal = false;
        Bundle args = getFilterArgs("assignee_ids");

        if (!args.isEmpty()) {
            scheme.firstLoaders.add(new Pair<>(R.string.organization_users_loader, args));
        }

        // Decided by the first row's type: FIELD_PLAN rows look up crop ids under "crop_type_ids",
        // and every other type under "crop_subspecies_ids".
        String cropCodeArgs = !mTaskFilters.isEmpty() && mTaskFilters.get(0).getType() == TaskFilter.Type.FIELD_PLAN ? "crop_type_ids" : "crop_subspecies_ids";
        args = getFilterArgs(cropCodeArgs);

        if (!args.isEmpty()) {
            scheme.firstLoaders.add(new Pair<>(R.string.crop_types_loader, args));
        }

        args = getFilterArgs("field_group_ids");

        if (!args.isEmpty()) {
            scheme.firstLoaders.add(new Pair<>(R.string.field_groups_loader, args));
        }

        args = getFilterArgs("production_cycle_ids");

        if (!args.isEmpty()) {
            scheme.firstLoaders.add(new Pair<>(R.string.production_cycles_loader, args));
        }

        // Values from type and subtype rows are merged into one id list, so a single loader
        // fetches the definitions for both.
        ArrayList<String> taskTypeIds = new ArrayList<String>() {{
            addAll(getSearchValues("task_types"));
            addAll(getSearchValues("task_subtypes"));
        }};

        if (!taskTypeIds.isEmpty()) {
            args = new Bundle();
            args.putStringArrayList("ids", taskTypeIds);
            scheme.firstLoaders.add(new Pair<>(R.string.task_definitions_loader, args));
        }

        return scheme;
    }

    /**
     * Returns an empty bundle when no row has the key, which callers test with isEmpty to skip
     * that loader.
     */
    private Bundle getFilterArgs(String loaderArgKey) {
        Bundle args = new Bundle();
        ArrayList<String> taskTypeIds = getSearchValues(loaderArgKey);

        if (!taskTypeIds.isEmpty()) {
            args.putStringArrayList("ids", taskTypeIds);
        }

        return args;
    }

    /**
     * Collects the values in row order and keeps duplicates; getSearchSubvalues below does the
     * same with subvalues.
     */
    private ArrayList<String> getSearchValues(String key) {
        ArrayList<String> searchValues = new ArrayList<>();

        for (TaskFilter taskFilter : mTaskFilters) {
            if (TextUtils.equals(taskFilter.getSearchKey(), key)) {
                searchValues.add(taskFilter.getSearchValue());
            }
        }

        return searchValues;
    }

    private ArrayList<String> getSearchSubvalues(String key) {
        ArrayList<String> searchValues = new ArrayList<>();

        for (TaskFilter taskFilter : mTaskFilters) {
            if (TextUtils.equals(taskFilter.getSearchKey(), key)) {
                searchValues.add(taskFilter.getSearchSubvalue());
            }
        }

        return searchValues;
    }

    LiveData<TaskFilterData> getData(TaskFilterCategory taskFilterCategory) {
        return mData.getData(taskFilterCategory);
    }

    /**
     * Recomputes the default flag after every change so observers can tell whether the user's
     * filter differs from the defaults.
     */
    void setData(TaskFilterCategory taskFilterCategory, TaskFilterData taskFilterData) {
        mData.setData(taskFilterCategory, taskFilterData);
        checkDefaultData(mData);
    }

    LiveData<Boolean> hasDefaultData() {
        return mHasDefaultData;
    }

    LiveData<Boolean> isLoading() {
        return mIsLoading;
    }

    /**
     * A request that arrives while mIsLoading reads true is dropped. Otherwise it stores the
     * categories, clears the old rows, posts true and starts the first pass, whose barrier
     * continues in loadTaskFilterDependencies.
     */
    void load(TaskFilter.Type taskFilterType, List<TaskFilterCategory> activeCategories) {
        Boolean isLoading = mIsLoading.getValue();

        if (isLoading == null || !isLoading) {
            mActiveCategories = activeCategories;
            mTaskFilters.clear();
            mIsLoading.postValue(true);
            DependencyLoaderManager.Scheme scheme = schemeTaskFilters(taskFilterType);
            scheme.barrier().setOnLoadersFinishedListener(this::loadTaskFilterDependencies);
            mDependencyLoaderManager.load(scheme, this);
        }
    }

    /**
     * Defaults apply only when no saved rows exist at all; when rows exist, categories they don't
     * mention stay without data.
     */
    private void onLoadFinished() {
        if (mTaskFilters.isEmpty()) {
            addDefaultData(mData);
        }

        checkDefaultData(mData);
        mIsLoading.postValue(false);
    }

    /**
     * Clears data and rows and applies defaults for the current active categories, then posts true
     * without comparing, since the mapping now holds only defaults.
     */
    void reset() {
        mData.clear();
        mTaskFilters.clear();
        addDefaultData(mData);
        mHasDefaultData.postValue(true);
    }

    /**
     * Only Date (ALL_YEAR) and Status (five statuses) have defaults, and each is added only when
     * its category is active. It changes and returns the mapping it is given, so checkDefaultData
     * can build a fresh defaults-only mapping to compare against.
     */
    private TaskFilterLiveDataMapping addDefaultData(TaskFilterLiveDataMapping data) {
        if (mActiveCategories.contains(TaskFilterCategory.Date)) {
            data.setData(TaskFilterCategory.Date, new CalendarData(new CalendarData.Details(CalendarData.Type.ALL_YEAR)));
        }

        if (mActiveCategories.contains(TaskFilterCategory.Status)) {
            data.setData(TaskFilterCategory.Status, new StatusData(new ArrayList<StatusType>() {{
                add(StatusType.INCOMPLETE);
                add(StatusType.UNNASSIGNED);
                add(StatusType.ASSIGNED);
                add(StatusType.IN_PROGRESS);
                add(StatusType.PAUSED);
            }}));
        }

        return data;
    }

    /**
     * Compares the current mapping with a fresh defaults-only mapping through the mapping's
     * equals, and posts the result.
     */
    private void checkDefaultData(TaskFilterLiveDataMapping data) {
        mHasDefaultData.postValue(data.equals(addDefaultData(new TaskFilterLiveDataMapping())));
    }

    /**
     * One timestamp is recorded as the type's last search date and then stamped on every inserted
     * row, so all rows from one save share a search_date that deleteOldTaskFilters and the next
     * load can key on.
     */
    void save(TaskFilter.Type type, List<TaskFilter> taskFilters) {
        String searchDate = DateTimeUtils.DatetimeISONow();
        AccountUtils.setLastSearchDate(mContext, searchDate, type);

        for (TaskFilter taskFilter : taskFilters) {
            taskFilter.setType(type);
            taskFilter.setSearchDate(searchDate);
            mContext.getContentResolver().insert(GranularDatabase.TaskFilter.CONTENT_URI, taskFilter.save(ModelLoader.INSTANCE));
        }
    }

    /**
     * Keeps only the rows of the most recent save for the type, and deletes nothing when no date
     * has been recorded. filter_type is matched by the enum ordinal, so reordering TaskFilter.Type
     * constants changes which rows match. Failures are logged, not thrown.
     */
    void deleteOldTaskFilters(TaskFilter.Type type) {
        Uri uri = GranularDatabase.TaskFilter.CONTENT_URI;
        String lastSearchDate = AccountUtils.getLastSearchDate(mContext, type);

        if (lastSearchDate != null) {
            SelectionQueryBuilder query = SelectionQueryBuilder.build()
                    .expr("search_date", " != ", lastSearchDate)
                    .and().expr("filter_type", " = ", type.ordinal());

            try {
                mContext.getContentResolver().delete(uri, query.getSelection(), query.getArgsArray());
            } catch (Exception e) {
                Timber.e(e, "error deleting old search filters");
            }
        }
    }

    /**
     * Removes every row of the type, whatever its search date; failures are only logged.
     */
    void deleteAllTaskFilters(TaskFilter.Type type) {
        Uri uri = GranularDatabase.TaskFilter.CONTENT_URI;
        SelectionQueryBuilder query = SelectionQueryBuilder.build().expr("filter_type", " = ", type.ordinal());

        try {
            mContext.getContentResolver().delete(uri, query.getSelection(), query.getArgsArray());
        } catch (Exception e) {
            Timber.e(e, "error deleting search filters");
        }
    }
}
