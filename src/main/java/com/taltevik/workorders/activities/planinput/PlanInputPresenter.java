/*
 * Presents the plan-input screen for one task: it reads the task id, work order id and forwarded
 * input from the fragment arguments, starts the dependency loader that matches the mode, and
 * builds the shared prescription list from the loader callbacks before refreshing the view. Rate
 * records and seed or product records are matched only against prescriptions already in the list,
 * so they attach only if the task's seeds or products loaded first. save writes each changed or
 * removed prescription, with its planned rate, through the content resolver and then asks for one
 * upload. start relies on the fields loadFragmentData sets, so it must come after it.
 */
package com.taltevik.workorders.activities.planinput;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputType;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.events.ConfirmEvent;
import com.taltevik.workorders.events.PlanInputEvent;
import com.taltevik.workorders.events.RemainingToPlantEvent;
import com.taltevik.workorders.fragments.baseplaninput.BasePlanInputContract;
import com.taltevik.workorders.fragments.baseplaninput.BasePlanInputPresenter;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Base;
import com.taltevik.workorders.networking.model.BoundaryShape;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Seed;
import com.taltevik.workorders.networking.model.SyncModel;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import com.taltevik.workorders.utils.WorkOrderStickyPreferences;
import com.taltevik.workorders.vtl.planinput.PlanInputItemContract;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Inject;

@PerFragment
public class PlanInputPresenter extends BasePlanInputPresenter implements PlanInputContract.Presenter,
    DependencyLoaderManager.OnDataLoadedListener {

    /**
     * Bundle keys shared by GetArguments and loadFragmentData. A key is written only when its
     * value is present, so a missing key reads back as null.
     */
    private static final String ARG_WORK_ORDER_ID = "work_order_id";
    private static final String ARG_TASK_ID = "task_id";
    private static final String ARG_FORWARDED_INPUT = "forwarded_input";

    /**
     * Runs the per-task seed or product loads that start requests, and reports results back
     * through the dataLoaded callbacks with this presenter as the listener.
     */
    private DependencyLoaderManager mDependencyLoaderManager;

    private String mWorkOrderId;
    private String mTaskId;

    /**
     * Input passed in by the caller to be shown as an extra row. start adds it once and then
     * clears it.
     */
    private GenericInput mForwardedInput;

    @Inject
    PlanInputPresenter(PlanInputContract.View view,
                       @FromActivity Context context,
                       Bus bus,
                       @FromFragment DependencyLoaderManager dependencyLoaderManager,
                       @FromFragment LoaderManager loaderManager) {
        super(view, context, bus, loaderManager);
        mDependencyLoaderManager = dependencyLoaderManager;
    }

    /**
     * Builds on the base argument bundle. An empty task id, an empty work order id or a null input
     * is left out rather than stored.
     */
    public static Bundle GetArguments(BasePlanInputContract.Mode mode,
                                      String taskId,
                                      String workOrderId,
                                      GenericInput genericInput,
                                      boolean showTaskInput,
                                      boolean editable) {
        Bundle args = BasePlanInputPresenter.GetArguments(mode, showTaskInput, editable, true);
        if (!TextUtils.isEmpty(workOrderId)) {
            args.putString(ARG_WORK_ORDER_ID, workOrderId);
        }
        if (!TextUtils.isEmpty(taskId)) {
            args.putString(ARG_TASK_ID, taskId);
        }
        if (genericInput != null) {
            args.putParcelable(ARG_FORWARDED_INPUT, genericInput);
        }
        return args;
    }

    /**
     * Called through method injection after construction. It takes the next code from the
     * activity's counter, so this presenter's planned-mix request has its own code among the
     * activity's requests.
     */
    @Inject
    void assignActivityRequestCodes(ActivityModule.ActivityRequestCode activityRequestCode) {
        ACTION_VIEW_PLANNED_MIX = activityRequestCode.next();
    }

    @Override
    public void loadFragmentData(Bundle arguments) {
        super.loadFragmentData(arguments);
        // Keys that GetArguments skipped come back null here. A null mTaskId makes start load
        // nothing.
        mWorkOrderId = arguments.getString(ARG_WORK_ORDER_ID);
        mTaskId = arguments.getString(ARG_TASK_ID);
        mForwardedInput = arguments.getParcelable(ARG_FORWARDED_INPUT);
    }

    @Override
    public void start() {
        super.start();
        // Adds the forwarded input once, passing the current prescription count. Clearing the
        // field afterwards stops a later start from adding the same input again.
        if (mForwardedInput != null) {
            addTemporaryInput(mForwardedInput, null, mTaskPrescriptions.size());
            mForwardedInput = null;
        }
        // Without a task id no data is loaded for any mode. Product and Seed modes load the task's
        // products or seeds through the dependency loader, and the results arrive in dataLoaded.
        if (!TextUtils.isEmpty(mTaskId)) {
            switch (mMode) {
                case Product:
                    mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.PlanProduct(mTaskId), this);
                    break;
                case Seed:
                    mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.PlanSeed(mTaskId), this);
                    break;
                // Combined and Mixture modes start no loader here. They mark the prescriptions as
                // finished loading and refresh straight away with whatever the list already holds.
                case Combined:
                case Mixture:
                    mTaskPrescriptionsFinishedLoading = true;
                    refresh();
                    break;
                default:
                    break;
            }
        }
    }

    // Loader
    @Override
    public void dataLoaded(int droidId, DBManageable data) {
        // Single-record results. Boundary shape and crop preference can be attached only after the
        // task itself has loaded; if either arrives while mTask is null, that record is dropped,
        // but the view is still refreshed.
        switch (droidId) {
            case R.string.task_loader:
                mTask = (Task) data;
                // getInputTypes returns a raw List, so it is copied into a typed InputType array
                // before being passed to the view.
                List inputTypes = mMode.getInputTypes(mTask);
                mView.setInputTypes((InputType[]) inputTypes.toArray(new InputType[inputTypes.size()]));
                break;
            case R.string.boundary_shape_loader:
                if (mTask != null) {
                    mTask.setBoundaryShape((BoundaryShape) data);
                }
                refresh();
                break;
            case R.string.crop_preference_loader:
                if (mTask != null) {
                    mTask.getCropType().setCropPreference((CropPreference) data);
                    mCropType = mTask.getCropType();
                }
                refresh();
                break;
        }

    }

    @Override
    public void dataLoaded(int droidId, List<DBManageable> dataList) {
        // List results. Task seeds or products fill the prescription list, and rates and input
        // records are then matched into it by id.
        switch (droidId) {
            case R.string.task_seeds_loader:
            case R.string.task_products_loader:
                // The loaded prescriptions are appended to the list, not swapped in for it, and no
                // refresh happens here. The rate loaders that follow sort the list and refresh it.
                mTaskPrescriptionsFinishedLoading = true;
                for (DBManageable fields : dataList) {
                    mTaskPrescriptions.add((TaskPrescription) fields);
                }
                break;
            // Each rate goes to the first prescription it matches, either by the planned rate id
            // or by the id of its input's rate. For example, if rate R matches the planned rate of
            // both prescription A and prescription B, only A receives it, because the loop breaks
            // after A.
            case R.string.recommended_rates_loader:
            case R.string.default_rates_loader: {
                for (DBManageable data : dataList) {
                    Rate rate = (Rate) data;
                    if (rate != null) {
                        for (TaskPrescription taskPrescription : mTaskPrescriptions) {
                            // Reset for each prescription; it tells the loop whether this
                            // prescription took the rate.
                            boolean rateAssigned = false;
                            if (TextUtils.equals(taskPrescription.getPlannedRate().getId(), rate.getId())) {
                                rateAssigned = true;
                                switch (taskPrescription.getInputType()) {
                                    case Mixture:
                                        ((TaskMixture) taskPrescription).setPrescribedRate(rate);
                                        break;
                                    case Product:
                                        ((TaskProduct) taskPrescription).setPrescribedRate(rate);
                                        break;
                                    case Seed:
                                        ((TaskSeed) taskPrescription).setPrescribedRate(rate);
                                        break;
                                    default:
                                        // A matching planned rate on an input type not listed
                                        // above does not count as assigned, so the search goes on
                                        // to the next prescription.
                                        rateAssigned = false;
                                        break;
                                }
                            }
                            // This check runs even when the planned rate already matched, so both
                            // the prescription and its input can receive the same rate.
                            if (taskPrescription.getGenericInput() != null
                                    && TextUtils.equals(taskPrescription.getGenericInput().getRate().getId(), rate.getId())) {
                                taskPrescription.getGenericInput().setRate(rate);
                                rateAssigned = true;
                            }
                            if (rateAssigned) {
                                break;
                            }
                        }
                    }
                }
                // The list is sorted only after every rate has been attached, and then the view is
                // refreshed once for the whole batch.
                sortTaskPrescriptions();
                refresh();
            }
            break;
            // Attaches each loaded seed, product or mixture record to the first prescription of
            // the same input type whose referenced id matches. Nothing is refreshed here.
            case R.string.seeds_loader:
            case R.string.products_loader: {
                for (DBManageable data : dataList) {
                    GenericInput genericInput = (GenericInput) data;
                    for (TaskPrescription taskPrescription : mTaskPrescriptions) {
                        // Null entries on either side are skipped rather than failing the
                        // cast-and-match below.
                        if (taskPrescription == null || genericInput == null) {
                            continue;
                        }
                        boolean foundInput = false;
                        switch (taskPrescription.getInputType()) {
                            case Mixture:
                                if (genericInput.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Mixture
                                        && TextUtils.equals(genericInput.getId(), ((TaskMixture) taskPrescription).getMixtureId())) {
                                    foundInput = true;
                                    ((TaskMixture) taskPrescription).setMixture((Mixture) genericInput);
                                }
                                break;
                            case Product:
                                if (genericInput.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Product
                                        && TextUtils.equals(genericInput.getId(), ((TaskProduct) taskPrescription).getProductId())) {
                                    foundInput = true;
                                    ((TaskProduct) taskPrescription).setProduct((Product) genericInput);
                                }
                                break;
                            case Seed:
                                if (genericInput.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Seed
                                        && TextUtils.equals(genericInput.getId(), ((TaskSeed) taskPrescription).getSeedId())) {
                                    foundInput = true;
                                    ((TaskSeed) taskPrescription).setSeed((Seed) genericInput);
                                }
                                break;
                        }
                        // Stops at the first match, so a record referenced by two prescriptions is
                        // attached only to the earlier one.
                        if (foundInput) {
                            break;
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Record results are not used by this presenter.
     */
    @Override
    public void recordsLoaded(int droidId, List<Record> loadedRecords) {
    }

    // end loaders

    @Override
    public PlanInputItemContract.View.DisplayParams getDisplayParams(TaskPrescription taskPrescription) {
        // indexOf gives -1 for an item not in the list. Such an item gets IME_ACTION_NEXT, and as a
        // seed it is never removable.
        final int arrayIndex = mTaskPrescriptions.indexOf(taskPrescription);
        // Done for the last item, next otherwise
        final int imeOptions = (arrayIndex == mTaskPrescriptions.size() - 1) ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT;
        boolean isRemovable = false;
        switch (taskPrescription.getInputType()) {
            case Seed:
                // A seed is removable only when the item just before or after it is also a
                // seed. For example, [Seed, Seed] gives both removable, but [Seed, Product,
                // Seed] gives neither.
                if (arrayIndex >= 0 && mTaskPrescriptions.size() > arrayIndex + 1
                        && mTaskPrescriptions.get(arrayIndex + 1).getInputType()
                        == com.taltevik.workorders.networking.vtl.model.InputType.Seed) {
                    isRemovable = true;
                } else if (arrayIndex > 0 && mTaskPrescriptions.get(arrayIndex - 1).getInputType()
                        == com.taltevik.workorders.networking.vtl.model.InputType.Seed) {
                    isRemovable = true;
                }
                break;
            // Products and mixtures can always be removed. Any other input type falls through and
            // stays not removable.
            case Product:
            case Mixture:
                isRemovable = true;
                break;
        }
        return new PlanInputItemContract.View.DisplayParams(mIsEditable, isRemovable, imeOptions);
    }

    @Override
    public void save() {
        // Set when anything is written, so that one upload is triggered after both loops.
        boolean tasksUpdated = false;
        for (TaskPrescription taskPrescription : mTaskPrescriptions) {
            SyncModel syncModel = (SyncModel) taskPrescription;
            // Prescriptions with sync status 2 are not written. Any other status is saved.
            if (syncModel.getSyncStatus().intValue() != 2) {
                // For status 7, the work order's sticky removed flag for this prescription is set
                // to false before the save, but only when a work order id was given.
                if (syncModel.getSyncStatus().intValue() == 7 && !TextUtils.isEmpty(mWorkOrderId)) {
                    WorkOrderStickyPreferences.SetTaskPrescriptionRemoved(mContext, mWorkOrderId, taskPrescription, false);
                }
                updateTaskPrescription(taskPrescription);
                tasksUpdated = true;
            }
        }
        // Removed prescriptions with status 7 are deleted from the database. Any other removed one
        // is written back with its current state instead.
        for (TaskPrescription taskPrescription : mRemovedTaskPrescriptions) {
            if (((SyncModel) taskPrescription).getSyncStatus().intValue() == 7) {
                deleteTaskPrescription(taskPrescription);
            } else {
                updateTaskPrescription(taskPrescription);
            }
            tasksUpdated = true;
        }
        // With nothing written, no upload is requested.
        if (tasksUpdated) {
            SyncUtils.TriggerUpload(mContext, false);
        }
    }

    private void updateTaskPrescription(TaskPrescription taskPrescription) {
        // Throws straight away on a null prescription, before any timestamp is set or anything is
        // written.
        Preconditions.checkNotNull(taskPrescription);
        ((Base) taskPrescription).setModifyDate(DateTimeUtils.DatetimeISONow());
        taskPrescription.getPlannedRate().setModifyDate(DateTimeUtils.DatetimeISONow());
        // The planned rate is stamped and saved before the prescription itself. If the insert
        // throws, the same values are written with an update instead.
        ContentValues rateContentValues = taskPrescription.getPlannedRate().save(ModelLoader.INSTANCE);
        try {
            mContext.getContentResolver().insert(GranularDatabase.DefaultRate.CONTENT_URI, rateContentValues);
        } catch (Exception e) {
            mContext.getContentResolver().update(GranularDatabase.DefaultRate.CONTENT_URI, rateContentValues, null, null);
        }

        Uri uri = getTaskPrescriptionUri(taskPrescription);
        // Mixtures are saved through ContentLoader after their mixture products are stamped. Other
        // types are inserted directly, falling back to an update if the insert throws.
        if (taskPrescription.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Mixture) {
            TaskMixture taskMixture = (TaskMixture) taskPrescription;
            for (MixtureProduct mixtureProduct : taskMixture.getMixture().getMixtureProducts()) {
                mixtureProduct.setModifyDate(DateTimeUtils.DatetimeISONow());
            }
            ContentLoader contentLoader = new ContentLoader(mContext);
            contentLoader.insertOrUpdate(taskMixture);
        } else {
            // A null URI, from an input type getTaskPrescriptionUri does not map, skips the
            // prescription row but not the rate saved above.
            if (uri != null) {
                ContentValues taskPrescriptionValues = ((DBManageable) taskPrescription).save(ModelLoader.INSTANCE);
                try {
                    mContext.getContentResolver().insert(uri, taskPrescriptionValues);
                } catch (Exception e) {
                    mContext.getContentResolver().update(uri, taskPrescriptionValues, null, null);
                }
            }
        }
        // Products also get their product record saved, which ensureProductExists does only for
        // status 7.
        if (taskPrescription.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Product) {
            ensureProductExists(taskPrescription);
        }
    }

    /**
     * Mixtures are removed through ContentLoader. Other mapped types are deleted by id from their
     * table, and unmapped types are left untouched.
     */
    private void deleteTaskPrescription(TaskPrescription taskPrescription) {
        Preconditions.checkNotNull(taskPrescription);
        Uri uri = getTaskPrescriptionUri(taskPrescription);
        if (taskPrescription.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Mixture) {
            TaskMixture taskMixture = (TaskMixture) taskPrescription;
            ContentLoader contentLoader = new ContentLoader(mContext);
            contentLoader.remove(taskMixture);
        } else {
            if (uri != null) {
                SelectionQueryBuilder builder = SelectionQueryBuilder.build()
                    .expr("id", " = ", taskPrescription.getId());
                mContext.getContentResolver().delete(uri, builder.getSelection(), builder.getArgsArray());
            }
        }
    }

    /**
     * Mixture and Product both map to the TaskProduct table and Seed maps to TaskSeed. Any other
     * input type gives null, which callers check for.
     */
    private Uri getTaskPrescriptionUri(TaskPrescription taskPrescription) {
        Uri uri = null;
        switch (taskPrescription.getInputType()) {
            case Mixture:
                uri = GranularDatabase.TaskProduct.CONTENT_URI;
                break;
            case Product:
                uri = GranularDatabase.TaskProduct.CONTENT_URI;
                break;
            case Seed:
                uri = GranularDatabase.TaskSeed.CONTENT_URI;
                break;
        }
        return uri;
    }

    /**
     * Only a prescription with sync status 7 that has an input attached saves that input into the
     * Product table.
     */
    private void ensureProductExists(TaskPrescription taskPrescription) {
        if (((SyncModel) taskPrescription).getSyncStatus().intValue() == 7
                && taskPrescription.getGenericInput() != null) {
            // The input is marked in sync before it is turned into content values, so the stored
            // row carries that status. An exception from the insert is caught and nothing more is
            // done.
            taskPrescription.getGenericInput().setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
            ContentValues contentValues = ((DBManageable) taskPrescription.getGenericInput()).save(ModelLoader.INSTANCE);
            try {
                mContext.getContentResolver().insert(GranularDatabase.Product.CONTENT_URI, contentValues);
            } catch (Exception e) {
            }
        }
    }

    @Override
    @Subscribe
    public void onRecomputeRemainingToPlantEvent(RemainingToPlantEvent recomputeRemainingToPlant) {
        super.onRecomputeRemainingToPlantEvent(recomputeRemainingToPlant);
    }

    @Override
    @Subscribe
    public void onPlanInputEvent(PlanInputEvent planInputEvent) {
        super.onPlanInputEvent(planInputEvent);
    }

    @Override
    @Subscribe
    public void onConfirmEvent(ConfirmEvent confirmEvent) {
        super.onConfirmEvent(confirmEvent);
    }

}
