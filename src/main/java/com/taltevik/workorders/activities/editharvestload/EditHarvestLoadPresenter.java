/*
 * Builds the presenter used to add or edit a harvest load, and writes transfer groups, group
 * members and transfers to their content provider tables. GetArguments and loadFragmentData use
 * the same "id" key for the load id, which getLoadingScheme needs in EDIT_LOAD mode. The
 * overridden save and remove hooks each choose between update and insert (or delete) from their
 * edit flag. finish places the saved and removed id lists in a result Intent and passes it to the
 * view.
 */
package com.taltevik.workorders.activities.editharvestload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerWorkOrder;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.events.BackPressedEvent;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferGroup;
import com.taltevik.workorders.networking.model.TransferGroupMember;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.inject.Inject;

@PerWorkOrder
public class EditHarvestLoadPresenter extends BaseEditHarvestLoadPresenter {

    /**
     * Load id read from the "id" argument; it is null when GetArguments was given a null or empty
     * load id.
     */
    private String mLoadId;
    /**
     * Created once in the constructor and used only to delete transfers that are not being edited.
     */
    private ContentLoader mContentLoader;

    /**
     * Adds "id" to the base bundle only when loadId is non-empty, so "" and null both leave the
     * key out and later read back as null.
     */
    static Bundle GetArguments(EditHarvestLoadContract.Mode mode,
                                     EditHarvestLoadContract.ConfigurationType configurationType,
                                     String taskId,
                                     WorkOrder workOrder,
                                     String loadId,
                                     Equipment equipment,
                                     String destinationId,
                                     String originId) {

        Bundle args = BaseEditHarvestLoadPresenter.GetArguments(mode,
                configurationType,
                taskId,
                workOrder,
                equipment,
                destinationId,
                originId);

        if (!TextUtils.isEmpty(loadId)) {
            args.putString("id", loadId);
        }

        return args;
    }

    @Inject
    public EditHarvestLoadPresenter(@NonNull EditHarvestLoadContract.View view,
                                    @NonNull Context context,
                                    @NonNull Bus bus,
                                    @NonNull @FromFragment DependencyLoaderManager dependencyLoaderManager,
                                    @NonNull @FromFragment LoaderManager loaderManager) {
        super(view, context, bus, dependencyLoaderManager, loaderManager);
        mContentLoader = new ContentLoader(context);
    }

    @Override
    public void loadFragmentData(@NonNull Bundle args) {
        super.loadFragmentData(args);
        // Reads the key written by GetArguments; Bundle.getString returns null when the key is
        // missing.
        mLoadId = args.getString("id");
    }

    @Subscribe
    @Override
    public void onBackPressedEvent(BackPressedEvent event) {
        // Declared again with @Subscribe so the bus finds a handler on this class; the behaviour
        // is the base implementation.
        super.onBackPressedEvent(event);
    }

    @Override
    protected DependencyLoaderManager.Scheme getLoadingScheme() {
        DependencyLoaderManager.Scheme scheme = null;
        switch (mMode) {
            case ADD_LOAD:
                scheme = DependencyLoaderManager.Scheme.AddHarvestLoad(mTaskId,
                        mPreferredDestinationId);
                break;
            case EDIT_LOAD:
                scheme = DependencyLoaderManager.Scheme.EditHarvestLoad(mTaskId, mLoadId);
                break;
        }
        return scheme;
    }

    @Override
    protected String getStickyPreferenceId() {
        // Sticky preferences are keyed by the work order id, so every load in the same work order
        // uses the same key.
        return mWorkOrder.getId();
    }

    @Override
    protected void saveTransferGroup(@NonNull TransferGroup tg, boolean edit) {
        if (edit) {
            mContext.getContentResolver().update(GranularDatabase.TransferGroup.CONTENT_URI,
                    tg.save(ModelLoader.INSTANCE), null, null);
        } else {
            mContext.getContentResolver().insert(GranularDatabase.TransferGroup.CONTENT_URI,
                    tg.save(ModelLoader.INSTANCE));
        }
    }

    @Override
    protected void saveTransferGroupMember(@NonNull TransferGroupMember tgm, boolean edit) {
        if (edit) {
            mContext.getContentResolver().update(GranularDatabase.TransferGroupMember.CONTENT_URI,
                    tgm.save(ModelLoader.INSTANCE), null, null);
        } else {
            mContext.getContentResolver().insert(GranularDatabase.TransferGroupMember.CONTENT_URI,
                    tgm.save(ModelLoader.INSTANCE));
        }
    }

    @Override
    protected void saveTransfer(@NonNull Transfer transfer, boolean edit) {
        if (edit) {
            mContext.getContentResolver().update(GranularDatabase.Transfer2.CONTENT_URI,
                    transfer.save(ModelLoader.INSTANCE), null, null);
        } else {
            mContext.getContentResolver().insert(GranularDatabase.Transfer2.CONTENT_URI,
                    transfer.save(ModelLoader.INSTANCE));
        }
    }

    @Override
    protected void removeTransfer(@NonNull Transfer t, boolean edit) {
        if (edit) {
            saveTransfer(t, true);
        } else {
            mContentLoader.deleteEntity(t, GranularDatabase.Transfer2.CONTENT_URI);
        }
    }

    @Override
    protected void finish(@NonNull ArrayList<String> saved,
                          @NonNull ArrayList<String> origin,
                          @NonNull ArrayList<String> deleted,
                          @NonNull ArrayList<String> deletedOrigin) {
        // Each of the four lists goes under its own extra key, and the view receives the Intent
        // through onFinish.
        Intent result = new Intent();

        result.putStringArrayListExtra("transfers", saved);
        result.putStringArrayListExtra("origin_ids", origin);
        result.putStringArrayListExtra("removed_transfers", deleted);
        result.putStringArrayListExtra("removed_transfers_origin", deletedOrigin);

        mView.onFinish(result);
    }
}
