/*
 * Loads the task list through a DependencyLoaderManager and exposes it as LiveData. reloadData
 * builds a scheme that starts with a task search from the last saved search date. Under that
 * search, the scheme's loadOrder registers crop-preference and boundary loaders. dataLoaded fills
 * mLoadingTasks from the search, then attaches preferences and boundaries to those same task
 * objects in place. When every loader has finished, the barrier listener publishes mLoadingTasks
 * to mTasks. If there is no permission or no saved date, mTasks is set to null instead.
 */
package com.taltevik.workorders.fragments.tasklist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskFilter;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TaskListDAO implements DependencyLoaderManager.OnDataLoadedListener {

    @Inject
    Permissions mPermissions;
    @Inject
    Context mContext;

    /**
     * Holds results across loader callbacks. The same list object is published every time and is
     * cleared and refilled in place by the next search.
     */
    private List<Task> mLoadingTasks;
    private MutableLiveData<List<Task>> mTasks;
    private DependencyLoaderManager mDependencyLoaderManager;

    @Inject
    TaskListDAO(DependencyLoaderManager.Store DLMStore) {
        mDependencyLoaderManager = DLMStore.getFragmentDLM();
        mLoadingTasks = new ArrayList<>();
        mTasks = new MutableLiveData<>();
    }

    LiveData<List<Task>> getTasks() {
        return mTasks;
    }

    void reloadData() {
        // Without ViewTasksAndWorkOrders the date is never read, and isEmpty treats that null the
        // same as an empty string.
        String searchDate = mPermissions.hasPermission(Permissions.Permission.ViewTasksAndWorkOrders) ?
                AccountUtils.getLastSearchDate(mContext, TaskFilter.Type.TASK_LIST) : null;
        if (!TextUtils.isEmpty(searchDate)) {
            DependencyLoaderManager.Scheme scheme = scheme(searchDate);
            // The listener is attached before load starts, so the list is published only once
            // every loader in the scheme has finished.
            scheme.barrier().setOnLoadersFinishedListener(() -> mTasks.setValue(mLoadingTasks));
            mDependencyLoaderManager.load(scheme, this);
        } else {
            // Null rather than an empty list tells observers that no search was run.
            mTasks.setValue(null);
        }
    }

    @Override
    public void recordsLoaded(int loaderId, List<Record> data) {

    }

    @Override
    public void dataLoaded(int loaderId, List<DBManageable> data) {
        // Resource ids are not compile-time constants, so a switch cannot be used here
        if (loaderId == R.string.task_search_loader) {
            // Cleared first so a repeated search replaces the earlier results rather than
            // appending to them.
            mLoadingTasks.clear();
            for (DBManageable dbManageable : data) {
                mLoadingTasks.add((Task) dbManageable);
            }
        } else if (loaderId == R.string.crop_preferences_loader) {
            // This branch only changes tasks already in mLoadingTasks. It depends on the search
            // loader delivering first, which the loadOrder entry in scheme sets up.
            for (DBManageable dbManageable : data) {
                CropPreference cropPreference = (CropPreference) dbManageable;
                for (Task task : mLoadingTasks) {
                    // Matched by crop type id, so one preference is set on every task of that
                    // crop. Tasks with no matching preference are left unchanged.
                    if (TextUtils.equals(task.getCropType().getId(), cropPreference.getCropTypeId())) {
                        task.getCropType().setCropPreference(cropPreference);
                    }
                }
            }
        } else if (loaderId == R.string.boundaries_loader) {
            for (DBManageable dbManageable : data) {
                Boundary boundary = (Boundary) dbManageable;
                for (Task task : mLoadingTasks) {
                    // Every task whose boundary id matches gets this boundary. Tasks with no match
                    // keep whatever boundary they already had.
                    if (TextUtils.equals(task.getBoundaryId(), boundary.getId())) {
                        task.setBoundary(boundary);
                    }
                }
            }
        }
    }

    @Override
    public void dataLoaded(int loaderId, DBManageable data) {

    }

    private static DependencyLoaderManager.Scheme scheme(String searchDate) {
        DependencyLoaderManager.Scheme scheme = new DependencyLoaderManager.Scheme();
        scheme.shouldReloadGlobal = false;

        Bundle bundle = new Bundle();
        // The search date goes to the search loader under this key.
        bundle.putString("task_list_last_search_date", searchDate);
        Pair<Integer, Bundle> staticLoaders = new Pair<>(R.string.task_search_loader, bundle);
        scheme.firstLoaders.add(staticLoaders);

        List<Integer> taskLoaders = new ArrayList<>();
        taskLoaders.add(R.string.crop_preferences_loader);
        taskLoaders.add(R.string.boundaries_loader);
        // Crop preferences and boundaries are listed under the search loader, which makes them
        // follow it.
        scheme.loadOrder.put(R.string.task_search_loader, taskLoaders);
        return scheme;
    }
}
