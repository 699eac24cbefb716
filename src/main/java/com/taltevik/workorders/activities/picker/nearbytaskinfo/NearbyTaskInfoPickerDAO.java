package com.taltevik.workorders.activities.picker.nearbytaskinfo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.NearbyTaskInfo;
import com.taltevik.workorders.networking.model.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Supplies the origins a harvest load can come from: the harvest task itself on its own boundary,
 * followed by the nearby task infos stored for that task, sorted by display name.
 */
public class NearbyTaskInfoPickerDAO extends PickerDAO<NearbyTaskInfo> {

    private final Context mContext;
    private Task mTask;
    private Boundary mBoundary;
    private List<NearbyTaskInfo> mNearbyTaskInfos = new ArrayList<>();

    @Inject
    NearbyTaskInfoPickerDAO(DependencyLoaderManager.Store store, Context context) {
        super(store);
        mContext = context;
    }

    void setTask(Task task) {
        mTask = task;
    }

    void setBoundary(Boundary boundary) {
        mBoundary = boundary;
    }

    @Override
    protected DependencyLoaderManager.Scheme getDataScheme() {
        return scheme(mTask != null ? mTask.getId() : null);
    }

    @Override
    protected List<NearbyTaskInfo> getData() {
        List<NearbyTaskInfo> infos = new ArrayList<>();

        NearbyTaskInfo own = mTask != null ? new NearbyTaskInfo(mTask, mBoundary) : null;
        for (NearbyTaskInfo info : mNearbyTaskInfos) {
            // The task's own entry is listed once, ahead of the nearby ones.
            if (own == null || !TextUtils.equals(own.getId(), info.getId())) {
                infos.add(info);
            }
        }
        Collections.sort(infos, (info1, info2) -> GetDisplayName(mContext, info1).compareToIgnoreCase(GetDisplayName(mContext, info2)));

        if (own != null) {
            infos.add(0, own);
        }
        return infos;
    }

    @Override
    public void dataLoaded(int loaderId, List<DBManageable> data) {
        if (loaderId == R.string.nearby_task_infos_loader) {
            // Each load replaces the list instead of appending to it.
            mNearbyTaskInfos.clear();
            for (DBManageable dbManageable : data) {
                mNearbyTaskInfos.add((NearbyTaskInfo) dbManageable);
            }
        }
    }

    /**
     * "boundary - task" when both names are known, otherwise whichever is known, otherwise "".
     */
    static String GetDisplayName(Context context, NearbyTaskInfo info) {
        String boundaryName = info.getBoundary() != null ? info.getBoundary().getName() : null;
        String taskName = info.getName();
        if (!TextUtils.isEmpty(boundaryName) && !TextUtils.isEmpty(taskName)) {
            return context.getString(R.string.dash_two_strings, boundaryName, taskName);
        }
        if (!TextUtils.isEmpty(boundaryName)) {
            return boundaryName;
        }
        return taskName != null ? taskName : "";
    }

    /**
     * Nearby tasks are stored under the id of the task they are near, so the infos are selected by
     * that id.
     */
    private static DependencyLoaderManager.Scheme scheme(String taskId) {
        DependencyLoaderManager.Scheme scheme = new DependencyLoaderManager.Scheme();
        scheme.shouldReloadGlobal = false;

        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(taskId)) {
            args.putString("id", taskId);
        }
        scheme.firstLoaders.add(new Pair<>(R.string.nearby_task_infos_loader, args));
        return scheme;
    }
}
